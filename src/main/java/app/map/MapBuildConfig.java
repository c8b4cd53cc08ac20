/*
 * Fixed build constants for the map module, describing a non-debug release build with its
 * application id, version code and version name, all compile-time values.
 */
package app.map;

public final class MapBuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.selraria.nongxin.cn.map";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 88;
  public static final String versionName = "3.6.5";
  @Deprecated
  public static final String legacyApplicationId = "com.selraria.nongxin.cn.map";
}
