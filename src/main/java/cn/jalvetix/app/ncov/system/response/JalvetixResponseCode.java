package cn.jalvetix.app.ncov.system.response;

/**
 * code 响应码
 */
public class JalvetixResponseCode {
    /** Success. */
    public static final String SUCCESS = "000000";
    /** Token missing or no longer valid: the login is lost. */
    public static final String TOKEN_INVALID = "100001";
    /** Any other failure. */
    public static final String FAILURE = "200001";
    /** The sample is already stored on the server. */
    public static final String SAMPLE_EXISTS = "300000";
}
