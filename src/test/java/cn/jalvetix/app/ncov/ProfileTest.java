/*
 * Exercises the Profile page from the home screen. The password test opens the change-password
 * page and tries each refused input against the toast it raises. It then saves a valid password,
 * checks what the server holds for admin, logs in with the new password and puts the seeded one
 * back. The update test reads the upgrade dialog shown at login and from the menu, then raises the
 * installed version code and expects the menu check to report no newer version.
 */
package cn.jalvetix.app.ncov;

import android.app.AlertDialog;
import android.os.Looper;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.activity.LoginActivity;

import com.xuexiang.xpage.base.XPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Profile page: change password (J16) and the update check (J17). */
public class ProfileTest extends AppHarness {

    @Test
    public void changedPasswordLogsIn() {
        XPageActivity page = openPwd(home(true));
        save(page, "", "");
        assertEquals("新密码不能为空", toast());
        // abc12345 is eight characters long and is still refused with the format message.
        save(page, "abc12345", "abc12345");
        assertEquals("新密码由8-30位数字、字母或符号组成", toast());
        save(page, "New@12345", "");
        assertEquals("确认密码不能为空", toast());
        save(page, "New@12345", "New@12346");
        assertEquals("新密码与确认密码不一致", toast());
        save(page, "New@12345", "New@12345");
        waitForToast("密码修改成功");
        // A successful change closes the page.
        assertTrue(page.isFinishing());
        assertEquals("New@12345", SERVER.password("admin"));
        // The new password logs in; then the seeded one is put back for the other tests.
        XPageActivity again = openPwd(home(login("admin", "New@12345")));
        // The other tests log in as admin with Admin@123, so a failure here would leave them with
        // the changed password.
        save(again, "Admin@123", "Admin@123");
        waitFor(() -> "Admin@123".equals(SERVER.password("admin")));
    }

    @Test
    public void updateCheckOffersNewerVersionOrSaysNone() {
        // LoginActivity checks at start: the server offers version 2 to the installed version 1.
        HomeActivity home = home(true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("是否升级到1.1.0版本？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Clearing the latest dialog makes the next wait see only a dialog opened by the menu tap,
        // not the one left from login.
        ShadowAlertDialog.reset();
        home.findViewById(R.id.menu_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到1.1.0版本？", shadowOf(dialog).getTitle());
        assertEquals("修复已知问题", shadowOf(dialog).getMessage());
        dialog.dismiss();
        // The installed versionCode now matches the offered version 2, so the next check finds
        // nothing newer.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionCode = 2;
        // Advancing the main looper by two seconds runs the work posted within that time before
        // the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        home.findViewById(R.id.menu_update).performClick();
        waitForToast("已是最新版本");
    }

    /** Taps the Profile row 修改密码 and returns the page it opens. */
    private static XPageActivity openPwd(HomeActivity home) {
        home.findViewById(R.id.stv_pwd).performClick();
        return next(home, XPageActivity.class);
    }

    private static void save(XPageActivity page, String pwd, String confirm) {
        // The password field shares the id stv_pwd with the Profile row, but this lookup is on the
        // opened page.
        edit(page, R.id.stv_pwd).setText(pwd);
        edit(page, R.id.stv_pwd_confirm).setText(confirm);
        page.findViewById(R.id.sb_pwd_save).performClick();
        // idle lets the click's work finish, so toast() reads this save's message.
        idle();
    }
}
