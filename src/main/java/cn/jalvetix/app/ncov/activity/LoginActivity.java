/*
 * Opens the login fragment with the launching intent's extras and starts an update check. The back
 * key becomes a two-press exit that ends the process.
 */
package cn.jalvetix.app.ncov.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jalvetix.app.ncov.fragment.login.LoginFragment;
import cn.jalvetix.app.ncov.system.core.BaseActivity;
import cn.jalvetix.app.ncov.system.utils.sdkinit.XUpdateInit;

public class LoginActivity extends BaseActivity {

    /**
     * Time of the last counted back press in ms; the initial 0 makes the first press always show
     * the prompt.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openPage(LoginFragment.class, getIntent().getExtras());
        try {
            // Update check failures are only logged and do not block the login screen.
            XUpdateInit.checkUpdate(getContext().getApplicationContext(), false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 添加双击返回键退出应用程序的功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press counts; key repeats and up events fall through
        // to return false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // finish followed by System.exit ends the process, not only this activity. For
                // example, presses at 0 ms and 1500 ms exit, while presses at 0 and 2500 ms just
                // show the prompt again.
                System.exit(0);
            }
            return true;
        }
        // Other keys are reported as unhandled without calling super.
        return false;
    }
}
