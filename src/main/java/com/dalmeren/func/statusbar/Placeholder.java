/*
 * Declares an empty package-private class with no members.
 */
package com.dalmeren.func.statusbar;

class Placeholder {
}
