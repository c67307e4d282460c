package ru.lanlaren.acontactnext;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.lanlaren.acontactnexttrial";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "trial";
  public static final int VERSION_CODE = 13130;
  public static final String VERSION_NAME = "9.03.23.17030";
  public static final boolean IS_GLOBAL_DEBUG = false;
  public static final boolean IS_DONATEBUILD = false;
  public static final boolean IS_NOT_SUPPORTED_API = false;
  public static final boolean IS_TRIALBUILD = true;
}
