package ru.belderex.russianpoems.free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.belderex.russianpoems.free";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.34";
  public static final int VERSION_CODE = 34;
}
