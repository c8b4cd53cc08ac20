/*
 * Holds the names of custom permissions used for push messaging as compile-time string constants
 * in one nested class. Each value is the application id literal followed by a dotted permission
 * suffix.
 */
package app.build;

/**
 * Lists push permission names.
 */
public final class PushPermissions {

  public static final class PushPermission {

    public static final String MIPUSH_RECEIVE = "com.selraria.nongxin.cn.permission.MIPUSH_RECEIVE";

    public static final String RECEIVE_MSG = "com.selraria.nongxin.cn.permission.RECEIVE_MSG";

    /**
     * Unlike the other names, this one has a push segment before the permission part.
     */
    public static final String PUSH_MESSAGE = "com.selraria.nongxin.cn.push.permission.MESSAGE";

    public static final String C2D_MESSAGE = "com.selraria.nongxin.cn.permission.C2D_MESSAGE";

    public static final String PROCESS_PUSH_MSG = "com.selraria.nongxin.cn.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.selraria.nongxin.cn.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.selraria.nongxin.cn.permission.PUSH_WRITE_PROVIDER";

  }
}
