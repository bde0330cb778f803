/*
 * Reads a user name and password, rejects blank ones with a toast, then checks the active network.
 * Without a connection it sets DataUtil.useOnline to false and opens the home activity at once;
 * with one it posts the credentials as JSON to the login URL. On a success state it stores the
 * token and user name, sets useOnline to true and opens home; any other reply or a request failure
 * shows an error toast and stays on this page.
 */
package cn.jalvetix.app.ncov.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.entity.login.LoginUser;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in against the server when there is a network, or goes on offline without one. This is the
 * one place that sets DataUtil.useOnline.
 */
@Page(anim = CoreAnim.none)
public class LoginFragment extends BaseFragment {

    private EditText etUsername;
    private EditText etPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected TitleBar createTitleBar() {
        return null;
    }

    @Override
    protected void initViews() {
        etUsername = getView().findViewById(R.id.et_username);
        etPassword = getView().findViewById(R.id.et_password);
    }

    @Override
    protected void initListeners() {
        getView().findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        // The blank checks run before the network check, so empty fields are refused even when
        // offline.
        if (StringUtil.isBlank(username)) {
            XToastUtils.error("用户名不能为空");
            return;
        }
        if (StringUtil.isBlank(password)) {
            XToastUtils.error("密码不能为空");
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not yet connected, sends the user on in offline mode without
        // checking the credentials.
        if (network == null || !network.isConnected()) {
            DataUtil.useOnline = false;
            startHome();
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        // The request is asynchronous: login returns at once and the callbacks below finish the
        // flow.
        XHttp.post(UrlUtil.loginUrl).upJson(JsonUtil.toJson(body)).execute(new CallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String json) throws Throwable {
                JalvetixResponse<LoginUser> response = JsonUtil.parseLoginUser(json);
                // Only the state 000000 counts as success; any other state shows the server's own
                // message.
                if ("000000".equals(response.getMeta().getState())) {
                    // The token and user name are saved before useOnline is set and home opens, so
                    // the next screen finds them in place.
                    TokenUtils.setToken(response.getData().getToken());
                    TokenUtils.setUserInfo(response.getData().getUserName());
                    DataUtil.useOnline = true;
                    startHome();
                } else {
                    XToastUtils.error(response.getMeta().getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                // Covers network and server errors; the message from the exception is appended to
                // the toast text.
                XToastUtils.error("登录失败：" + e.getMessage());
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Opens HomeActivity on top; this page itself is not closed here.
     */
    private void startHome() {
        startActivity(new Intent(getContext(), HomeActivity.class));
    }
}
