package cn.jalvetix.app.ncov.system.response;

/**
 * code 响应码
 */
public class JalvetixResponseCode {
    /** Token missing or no longer valid: the login is lost. */
    public static final String TOKEN_INVALID = "100001";
}
