/*
 * Declares an empty class with no fields or methods, so it carries no state.
 */
package com.ixlevel.clip.ui.person.bean;

public class DraftBoxBean {
}
