package cn.jalvetix.app.ncov.system.utils;

/**
 * Server endpoints, all built from one base address (system property "jalvetix.server").
 */
public class UrlUtil {

    /**
     * This is read once when the class loads. A later change of the property does not move the
     * endpoints.
     */
    public static final String BASE_URL = System.getProperty("jalvetix.server", "http://127.0.0.1:8080");

    /**
     * Every URL is fixed at class load as BASE_URL plus a path. BASE_URL must not end with a
     * slash, or the paths get a double slash.
     */
    public static final String loginUrl = BASE_URL + "/api/login";

    /** GET url + "/" + send code. */
    public static final String batchCodeInfoUrl = BASE_URL + "/api/contract";

    public static final String cardConfigUrl = BASE_URL + "/api/card/config";

    /** GET url + "/" + code. */
    public static final String identityUrl = BASE_URL + "/api/identity";

    public static final String wechatCardUrl = BASE_URL + "/api/wechat/card";

    /** GET list, POST JSON create, PUT url + "/" + sample id. */
    public static final String sampleUrl = BASE_URL + "/api/sample";

    /** POST create (JSON or multipart), POST url + "/" + sample id to update (multipart). */
    public static final String sampleSaveUrl = BASE_URL + "/api/sample/save";

    /** POST multipart create with files. */
    public static final String sampleFileUploadUrl = BASE_URL + "/api/sample/upload";

    /** GET url + "/" + sample id. */
    public static final String sampleDetailUrl = BASE_URL + "/api/sample/detail";

    public static final String SAMPLE_DELETE_URL = BASE_URL + "/api/sample/delete";

    public static final String passwordUpdateUrl = BASE_URL + "/api/user/password";

    public static final String updateUrl = BASE_URL + "/api/update/check";
}
