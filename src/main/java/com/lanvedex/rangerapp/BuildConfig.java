package com.lanvedex.rangerapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvedex.fantic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fantic";
  public static final int VERSION_CODE = 121286;
  public static final String VERSION_NAME = "4.2#m-2019-gfcb136425.m-1331-g28d0b1de3.m-626-g1ee4083a";
  public static final String MeltavelSDKVersion = "0.3.8";
  public static final String MAPTILER_API_KEY = "YOUR_MAPTILER_API_KEY";
  public static final boolean is_Release_Build = true;
  public static final String rangerBaseVersion = "4.2";
}
