/*
 * Covers navigation on the home screen. The bottom tabs and the drawer switch the view pager and
 * the toolbar title, and both stay in step. The about page opens from the drawer and from the 我的
 * page. Switching account returns to login. Logging out asks first and then finishes both home and
 * login. Pressing back twice also leaves the app. Views are found by their shown text, and the tap
 * helper climbs to the nearest clickable ancestor, because the text view inside a menu item or row
 * is often not the clickable view.
 */
package cn.jalvetix.app.ncov;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xuexiang.xpage.base.XPageActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Home navigation, the about page, switch account and the two ways out. */
public class HomeTest extends AppHarness {

    /** Taps the clickable view that holds the text (a menu item, a profile row). */
    private static void tap(View root, String text) {
        View view = find(root, text);
        // Stops at the first clickable view on the way up from the text's own view.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static void tapDrawer(HomeActivity home, String text) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // The drawer opens with an animation, so the looper is run before its menu items are
        // tapped.
        idle();
        tap(home.findViewById(R.id.nav_view), text);
    }

    private static String title(HomeActivity home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static View page(HomeActivity home) {
        return home.findViewById(R.id.view_pager);
    }

    @Test
    public void tabsAndDrawerSwitchPagesAndTitles() {
        HomeActivity home = home(false);
        ViewPager pager = home.findViewById(R.id.view_pager);
        BottomNavigationView bottom = home.findViewById(R.id.bottom_navigation);
        assertEquals("功能", title(home));
        tap(bottom, "历史数据");
        assertEquals(1, pager.getCurrentItem());
        assertEquals("历史数据", title(home));
        // Choosing a drawer item moves the pager and also selects the matching bottom tab, so the
        // two stay in step.
        tapDrawer(home, "待上传");
        assertEquals(2, pager.getCurrentItem());
        assertEquals("待上传", title(home));
        assertEquals(R.id.nav_records, bottom.getSelectedItemId());
        // Logging in leaves a dialog open; it is dismissed so that a new one can be told apart.
        Dialog startDialog = dialog();
        startDialog.dismiss();
        tapDrawer(home, "送检设置");
        // The 送检设置 drawer item must open a new dialog, not show the one from startup again.
        assertNotSame(startDialog, dialog());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        HomeActivity home = home(false);
        tapDrawer(home, "关于");
        List<String> texts = texts(next(home, XPageActivity.class));
        assertTrue(texts.toString(), texts.contains("核酸采样") && texts.contains("版本 1.0"));
        tap(home.findViewById(R.id.bottom_navigation), "我的");
        tap(page(home), "关于");
        assertTrue(texts(next(home, XPageActivity.class)).contains("核酸采样"));
    }

    @Test
    public void switchAccountGoesBackToLogin() {
        HomeActivity home = home(true);
        tap(home.findViewById(R.id.bottom_navigation), "我的");
        tap(page(home), "切换账号");
        // The stored token is emptied on the way back to login.
        assertEquals("", TokenUtils.getToken());
        assertTrue(home.isFinishing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutAsksThenFinishesTheApp() {
        HomeActivity home = home(false);
        tap(home.findViewById(R.id.bottom_navigation), "我的");
        tap(page(home), "退出程序");
        AlertDialog confirm = (AlertDialog) dialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定要退出程序吗？"));
        assertFalse(home.isFinishing());
        // The dialog alone does not finish anything; only the positive button closes both
        // activities.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing() && login.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        HomeActivity home = home(false);
        // The first back press only shows a hint toast; a second press right after it finishes
        // home and the login under it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing() && login.isFinishing());
    }
}
