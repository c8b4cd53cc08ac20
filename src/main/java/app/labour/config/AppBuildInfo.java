/*
 * Fixed build values for the labour module, exposed as compile-time constants.
 */
package app.labour.config;

/**
 * Build constants of the labour module.
 */
public final class AppBuildInfo {
    /**
     * As compile-time constants, these values are inlined into code that reads them, so changing
     * one requires recompiling those readers.
     */
    public static final boolean debug = false;
    public static final String applicationId = "com.selraria.nongxin.cn.labour";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 88;
    public static final String versionName = "3.6.5";

    @Deprecated
    public static final String applicationIdLegacy = "com.selraria.nongxin.cn.labour";
}
