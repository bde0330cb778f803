package cn.jalvetix.app.ncov.system.response;

/**
 * code 响应码
 */
public class JalvetixResponseCode {
}
