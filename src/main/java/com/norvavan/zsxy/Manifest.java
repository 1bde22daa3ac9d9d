/*
 * Exposes the app's custom JPush message permission name as a string constant.
 */
package com.norvavan.zsxy;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.norvavan.zsxy.permission.JPUSH_MESSAGE";
  }
}
