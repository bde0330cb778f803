/*
 * Starts the app as a launcher would: the splash activity is built from the package's launch
 * intent, and the test follows it to the login screen. The login window is drawn into a bitmap
 * saved as target/start.png, and its texts are printed and must include 登录.
 */
package cn.jalvetix.app.ncov;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.jalvetix.app.ncov.activity.LoginActivity;
import cn.jalvetix.app.ncov.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The README's start command: the app from its launcher intent, a screenshot and the texts of the screen reached. */
public class StartTest extends AppHarness {

    @Test
    public void startReachesLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                context().getPackageManager().getLaunchIntentForPackage(context().getPackageName())).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        View screen = login.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = texts(login);
        System.out.println("Screen texts: " + texts);
        assertTrue(texts.contains("登录"));
    }
}
