package com.zalrorix.portals_package2925;

/**
 * Custom permission name needed to receive JPush messages for this package.
 */
public final class Manifest {
  public static final class permission {
    /**Allows an application to receive JPUSH messages.*/
    public static final String JPUSH_MESSAGE = "com.zalrorix.portals_package2925.permission.JPUSH_MESSAGE";
  }
}
