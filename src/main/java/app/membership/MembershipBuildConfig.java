/*
 * Fixed build constants for the membership module, describing a non-debug release build with its
 * application id, version code and version name, all compile-time values.
 */
package app.membership;

public final class MembershipBuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.selraria.nongxin.cn.membership";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 88;
  public static final String versionName = "3.6.5";
  @Deprecated
  public static final String legacyApplicationId = "com.selraria.nongxin.cn.membership";
}
