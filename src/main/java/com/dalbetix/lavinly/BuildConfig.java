package com.dalbetix.lavinly;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dalbetix.lavinly";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String PROFILE_URL = "https://app.example/web/";
  public static final String BASE_URL = "https://app.example/web/Api/";
  public static final String SHARED_DATABASE_NAME = "doctor_constant";
}
