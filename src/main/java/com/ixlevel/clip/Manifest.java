/*
 * Holds the custom permission name for push messages as a constant.
 */
package com.ixlevel.clip;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.beldarex.king.androids.permission.JPUSH_MESSAGE";
  }
}
