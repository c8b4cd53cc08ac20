package app.build;

public final class BuildConfig {
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "3.6.5";
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_LOGGING = false;
  public static final String APPLICATION_ID = "com.selraria.nongxin.cn";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 88;
  
}
