/*
 * Checks the send-code dialog that the home screen shows after login. Each test fills and confirms
 * it through the inherited confirm helper, then reads the stored send code, site, mix count,
 * operate type or read type back from MMKV. Online, a known code stores its sampling site, and
 * each refused input raises a toast while the dialog stays open. Offline, the values are stored
 * with no server call, a count of 1 as common and above 1 as mixing. The OCR and QR read options
 * are checked by resetting shared static state first and then waiting for it to be filled.
 */
package cn.jalvetix.app.ncov;

import android.app.Dialog;
import android.widget.TextView;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.SystemUtil;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The send-code (settings) dialog that Home shows at start: J2 online and offline, J3 OCR and J4 QR authorisation. */
public class SettingsTest extends AppHarness {

    @Test
    public void knownSendCodeStoresCodeAndSite() {
        HomeActivity home = home(true);
        // The known code SC001 brings back its sampling site, and a count of 5 is stored as
        // mixing.
        MaterialDialog dialog = confirm(settings(), "SC001", "5");
        waitFor(() -> !dialog.isShowing());
        assertEquals("SC001", MMKVUtils.getString("send_code", ""));
        assertEquals("第一人民医院采样点", MMKVUtils.getString("sampling_site", ""));
        assertEquals(5, MMKVUtils.getInt("sample_number", 0));
        assertEquals("sampling_type_mixing", MMKVUtils.getString("operate_type", ""));
        // The home header then shows the confirmed code.
        assertEquals("送检代码：SC001", ((TextView) home.findViewById(R.id.tv_sign)).getText().toString());
    }

    @Test
    public void refusedSendCodesKeepTheDialogOpen() {
        home(true);
        MaterialDialog dialog = settings();
        confirm(dialog, "", "5");
        assertEquals("送检代码不能为空", toast());
        confirm(dialog, "SC001", "");
        assertEquals("混样数量不能为空", toast());
        // 0 and 101 fall just outside the 1-100 range.
        confirm(dialog, "SC001", "0");
        assertEquals("混样数量范围1-100", toast());
        confirm(dialog, "SC001", "101");
        assertEquals("混样数量范围1-100", toast());
        // NOPE is a code the server does not know.
        confirm(dialog, "NOPE", "5");
        waitForToast("送检代码不存在");
        // SC002 exists but has no sampling site, so it is refused as well.
        confirm(dialog, "SC002", "5");
        waitForToast("采样点不能为空");
        // After every refusal the dialog is still open and no site is stored.
        assertTrue(dialog.isShowing());
        assertEquals("", MMKVUtils.getString("sampling_site", ""));
    }

    @Test
    public void offlineStoresCodeCountAndType() {
        HomeActivity home = home(false);
        // Offline the dialog closes at once, with no wait for a server reply.
        MaterialDialog dialog = confirm(settings(), "OFF01", "1");
        assertFalse(dialog.isShowing());
        assertEquals("OFF01", MMKVUtils.getString("send_code", ""));
        assertEquals(1, MMKVUtils.getInt("sample_number", 0));
        // A count of 1 is stored as common.
        assertEquals("sampling_type_common", MMKVUtils.getString("operate_type", ""));
        assertEquals("送检代码：OFF01", ((TextView) home.findViewById(R.id.tv_sign)).getText().toString());
        // Opened again from the drawer: a count above 1 is mixing.
        home.showSettingDialog(false);
        confirm(settings(), "OFF02", "3");
        assertEquals(3, MMKVUtils.getInt("sample_number", 0));
        assertEquals("sampling_type_mixing", MMKVUtils.getString("operate_type", ""));
    }

    @Test
    public void ocrReaderIsAuthorised() {
        // The static flag is reset first, so the wait below can pass only through this flow's
        // authorisation.
        SystemUtil.ocrAuthorized = false;
        home(true);
        MaterialDialog dialog = settings();
        pick(dialog, R.id.read_option, "OCR读卡");
        confirm(dialog, "SC001", "5");
        waitFor(() -> SystemUtil.ocrAuthorized);
        assertEquals("OCR读卡", MMKVUtils.getString("read_type", ""));
    }

    @Test
    public void qrReaderGetsTheCardConfig() {
        // A fresh map, so the keys can come only from this flow.
        JalvetixAppConstant.configMap = new HashMap<>();
        home(true);
        MaterialDialog dialog = settings();
        pick(dialog, R.id.read_option, "二维码读卡");
        confirm(dialog, "SC001", "5");
        // Once the AK has arrived, the SK is read without waiting again.
        waitFor(() -> "identity-ak-0001".equals(JalvetixAppConstant.configMap.get("JALVETIX_IDENTITY_AK")));
        assertEquals("identity-sk-0001", JalvetixAppConstant.configMap.get("JALVETIX_IDENTITY_SK"));
    }

    /** The settings dialog on show. */
    private static MaterialDialog settings() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Having a batch_code field sets the settings dialog apart from other shown
            // MaterialDialogs.
            if (d.isShowing() && d instanceof MaterialDialog && d.findViewById(R.id.batch_code) != null) {
                return (MaterialDialog) d;
            }
        }
        throw new AssertionError("no settings dialog");
    }

    /** Taps the row and chooses the option in its picker. */
    private static void pick(MaterialDialog dialog, int row, String option) {
        dialog.findViewById(row).performClick();
        // The option list is the latest dialog, and the option is tapped by its text.
        click(dialog().getWindow().getDecorView(), option);
    }
}
