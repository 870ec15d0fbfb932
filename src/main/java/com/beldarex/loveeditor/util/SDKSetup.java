/*
 * An empty class with no fields, methods or static setup.
 */
package com.beldarex.loveeditor.util;

public class SDKSetup
{

}
