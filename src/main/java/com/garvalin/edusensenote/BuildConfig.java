package com.garvalin.edusensenote;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "garvalin.edusense.note";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Free";
  public static final int VERSION_CODE = 92;
  public static final String VERSION_NAME = "EdusenseNote V5.3.9.16";
}
