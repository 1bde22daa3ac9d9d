package com.norvavan.zsxy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(/*BUILD_CONFIG_INSERT_START*/"false"/*BUILD_CONFIG_INSERT_END*/);
  public static final String APPLICATION_ID = /*BUILD_CONFIG_INSERT_START*/"com.norvavan.zsxy"/*BUILD_CONFIG_INSERT_END*/;
  public static final String BUILD_TYPE = /*BUILD_CONFIG_INSERT_START*/"release"/*BUILD_CONFIG_INSERT_END*/;
  public static final String FLAVOR = /*BUILD_CONFIG_INSERT_START*/""/*BUILD_CONFIG_INSERT_END*/;
  public static final int VERSION_CODE = /*BUILD_CONFIG_INSERT_START*/128/*BUILD_CONFIG_INSERT_END*/;
  public static final String VERSION_NAME = /*BUILD_CONFIG_INSERT_START*/"1.2.8"/*BUILD_CONFIG_INSERT_END*/;
  public static final String WEB_URL = /*BUILD_CONFIG_INSERT_START*/"http://web.service.example"/*BUILD_CONFIG_INSERT_END*/;
  public static final String APP_SECRET = /*BUILD_CONFIG_INSERT_START*/"APP_SECRET_PLACEHOLDER"/*BUILD_CONFIG_INSERT_END*/;
  public static final String APP_KEY = /*BUILD_CONFIG_INSERT_START*/"APP_KEY_PLACEHOLDER"/*BUILD_CONFIG_INSERT_END*/;
  public static final String BASE_URL = /*BUILD_CONFIG_INSERT_START*/"http://api.service.example/"/*BUILD_CONFIG_INSERT_END*/;
}
