/*
 * Shows a splash screen for 500 ms, then opens LoginActivity and finishes itself so back cannot
 * return to it.
 */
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
    protected long getSplashDurationMillis() {
        // Duration in milliseconds that the base class shows the splash for.
        return 500;
    }

    @Override
    protected void onCreateActivity() {
        // Base-class setup and start; the base class calls onSplashFinished when the splash ends.
        initSplashView(0);
        startSplash(true);
    }

    @Override
    protected void onSplashFinished() {
        ActivityUtils.startActivity(LoginActivity.class);
        // Finishing after the start removes the splash from the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only keys accepted by KeyboardUtils.onDisableBackKeyDown reach default handling; all others are swallowed.
        if (KeyboardUtils.onDisableBackKeyDown(keyCode)) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
