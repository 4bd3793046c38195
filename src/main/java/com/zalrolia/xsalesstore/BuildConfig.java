package com.zalrolia.xsalesstore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrolia.xsalesstore";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "1.0.19";
  public static final String storeAPI = System.getProperty("storeAPI", "https://app.catalog-backend.example/api/");
}
