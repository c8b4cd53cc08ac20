package app.config3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selraria.nongxin.cn.job";
  @java.lang.Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.selraria.nongxin.cn.job";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 88;
  public static final String VERSION_NAME = "3.6.5";
}
