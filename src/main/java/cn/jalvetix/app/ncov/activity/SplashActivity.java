package cn.jalvetix.app.ncov.activity;

import android.view.KeyEvent;

import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.widget.activity.BaseSplashActivity;
import com.xuexiang.xutil.app.ActivityUtils;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * @Description: 欢迎界面
 */
public class SplashActivity extends BaseSplashActivity implements CancelAdapt {
    @Override
    protected long a() {
        return 500;
    }

    @Override
    protected void b() {
        a(0);
        a(true);
    }

    /**
     * Finishes after starting LoginActivity so back cannot return to this screen.
     */
    @Override
    protected void c() {
        ActivityUtils.b(LoginActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only keys accepted by KeyboardUtils.a reach default handling; all others are swallowed.
        if (KeyboardUtils.a(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
