package share.api;

/**
 * The error code for Open Api.
 *
 */
public interface ErrorCodes {
    /**
     * 正常。
     */
    public static final int SUCCESS = 0;

    /**
     * 普通错误类型。
     */
    public static final int ERROR_COMMON = -1;

    /**
     * 用户点击取消并返回。
     */
    public static final int ERROR_USER_CANCEL = -2;

    /**
     * 发送失败。
     */
    public static final int ERROR_SEND_FAILED = -3;

    /**
     * 授权失败。
     */
    public static final int ERROR_AUTH_DENIED = -4;

    /**
     * 不支持错误。
     */
    public static final int ERROR_UNSUPPORTED = -5;

    /**
     * 未知错误。
     */
    public static final int ERROR_UNKNOWN = -6;
}
