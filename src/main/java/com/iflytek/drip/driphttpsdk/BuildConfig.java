package com.iflytek.drip.driphttpsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.iflytek.drip.driphttpsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1012;
  public static final String VERSION_NAME = "1.0";
  public static final boolean ENABLE_LOG = false;
}
