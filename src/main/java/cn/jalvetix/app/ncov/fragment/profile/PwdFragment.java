/*
 * Lets the user set a new password. The save button's listener checks the two inputs in order and
 * stops at the first failure with an error toast. When both pass, it posts both values as JSON
 * with the stored token in the Authorization header. On success the reply's meta state is checked:
 * a success state shows a toast and leaves the page. Any other state goes to
 * TokenUtils.handleTokenState first and otherwise shows the server message. Network or API errors
 * only show a toast.
 */
package cn.jalvetix.app.ncov.fragment.profile;

import android.view.View;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.HashMap;
import java.util.Map;

@Page(name = "修改密码")
public class PwdFragment extends BaseFragment {

    @BindView(R.id.stv_pwd)
    SuperTextView stvPwd;
    @BindView(R.id.stv_pwd_confirm)
    SuperTextView stvPwdConfirm;
    @BindView(R.id.sb_pwd_save)
    SuperButton sbPwdSave;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_pwd;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        sbPwdSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: new password present, new password valid, confirmation
                // present, both equal. The first check that fails returns before any request is
                // made.
                if (StringUtil.isBlank(stvPwd.getCenterEditValue())) {
                    XToastUtils.error("新密码不能为空");
                    return;
                }
                if (!isValidPassword(stvPwd.getCenterEditValue())) {
                    XToastUtils.error("新密码由8-30位数字、字母或符号组成");
                    return;
                }

                if (StringUtil.isBlank(stvPwdConfirm.getCenterEditValue())) {
                    XToastUtils.error("确认密码不能为空");
                    return;
                }
                // Exact, case-sensitive comparison, so "Abc123!x" and "abc123!x" count as
                // different and are rejected.
                if (!stvPwd.getCenterEditValue().equals(stvPwdConfirm.getCenterEditValue())) {
                    XToastUtils.error("新密码与确认密码不一致");
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("newPassword", stvPwd.getCenterEditValue());
                map.put("newPasswordConfirm", stvPwdConfirm.getCenterEditValue());

                // The token is read when save is tapped, and the callback is typed String, so
                // onSuccess gets the body text for parseMeta.
                XHttp.post(UrlUtil.passwordUpdateUrl)
                        .headers("Authorization", TokenUtils.getToken())
                        .keepJson(true)
                        .upJson(JsonUtil.toJson(map))
                        .execute(new CallBack<String>() {
                            @Override
                            public void onSuccess(String data) throws Throwable {
                                JalvetixResponse dataResponse = JsonUtil.parseMeta(data);
                                // Only the state "000000" counts as success. On success, pwd_tip
                                // is reset to an empty string before popToBack() is called.
                                if ("000000".equals(dataResponse.getMeta().getState())) {
                                    XToastUtils.success("密码修改成功");
                                    //清除
                                    MMKVUtils.put("pwd_tip", "");
                                    // PwdFragment.this is needed here because a plain this would
                                    // be the anonymous callback.
                                    PwdFragment.this.popToBack();
                                } else {
                                    // When handleTokenState returns true for this state, no
                                    // failure toast is shown.
                                    if(TokenUtils.handleTokenState(dataResponse.getMeta().getState(), getActivity())){

                                    } else {
                                        XToastUtils.error("密码修改失败：" + dataResponse.getMeta().getMsg());
                                    }

                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                // Only the exception message is shown; the inputs stay as typed,
                                // so the user can tap save again.
                                XToastUtils.error("密码修改失败：" + e.getMessage());
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
            }
        });
    }

    /**
     * Requires the whole string to be 8 to 30 characters long, with at least one digit, one ASCII
     * letter and one other character anywhere in it. For example, "abc12345" fails for lack of a
     * symbol, "abc1234!" passes, and any 31-character string fails on length.
     */
    public static boolean isValidPassword(String password) {
        String regex = "(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,30}";
        return password.matches(regex);
    }
}
