package app.config2;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.example.editvideo";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 88;
  public static final String versionName = "3.6.5";
  @Deprecated
  public static final String applicationIdCompat = "com.example.editvideo";
}
