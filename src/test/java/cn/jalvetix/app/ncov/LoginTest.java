/*
 * Checks the login page. An online login stores a token, switches the app to online data and shows
 * the user's name in the drawer header. A wrong password or a blank field keeps the user on the
 * page with its message. With no active network, any password leads to home in offline mode.
 */
package cn.jalvetix.app.ncov;

import android.net.ConnectivityManager;
import android.widget.TextView;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.activity.LoginActivity;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the login page, online and offline. */
public class LoginTest extends AppHarness {

    @Test
    public void loginOnlineShowsUserAndStoresToken() {
        // Starts from offline so the assertion shows that a successful online login turns online
        // mode on.
        DataUtil.useOnline = false;
        HomeActivity home = home(true);
        assertTrue(DataUtil.useOnline);
        assertFalse(TokenUtils.getToken().isEmpty());
        TextView user = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tv_avatar);
        assertEquals("采样员张", user.getText().toString());
    }

    @Test
    public void refusedOrBlankLoginStaysWithItsMessage() {
        LoginActivity login = login("admin", "wrong");
        waitForToast("用户名或密码错误");
        login("", "Admin@123");
        assertEquals("用户名不能为空", toast());
        login("admin", " ");
        assertEquals("密码不能为空", toast());
        // None of the three attempts started another activity or stored a token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", TokenUtils.getToken());
    }

    @Test
    public void loginOfflineGoesHomeOffline() {
        DataUtil.useOnline = true;
        // A null active network means no connection, so the login goes home offline and does not
        // check the password.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginActivity login = login("admin", "any");
        next(login, HomeActivity.class);
        assertFalse(DataUtil.useOnline);
    }
}
