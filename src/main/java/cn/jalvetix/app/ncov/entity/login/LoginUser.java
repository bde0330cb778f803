/*
 * Carries the user name, token and avatar URL parsed from a successful login reply; the login page
 * stores the token and user name.
 */
package cn.jalvetix.app.ncov.entity.login;

/**
 * The user returned by a successful login.
 */
public class LoginUser {
    private String userName;
    private String token;
    private String avatarUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
