/*
 * Tests how the person-sample page fills person fields from an ID card read by OCR or from a
 * scanned QR code, and how the scan page fills the sample code. The QR camera is shadowed, and its
 * static picture field supplies the matrix the scan page decodes. The OCR camera reads the card
 * fields from the file named by a system property. Each login helper resets the static
 * authorisation state and presets the reader type in MMKV. Online logins wait for authorisation to
 * finish; offline logins never get it, so the readers refuse to run.
 */
package cn.jalvetix.app.ncov;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.fragment.features.sample.SampleMixingFragment;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.SystemUtil;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xuexiang.xpage.base.XPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;

import device.QrCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Person ID data on the person-sample page by OCR and by QR code, and the scan page that reads the codes. */
@Config(shadows = QrCamera.class)
public class IdCodeTest extends AppHarness {

    @Test
    public void scanPageFillsSampleCode() throws Exception {
        HomeActivity home = home(false, "读卡器A");
        // A 400×300 QR matrix for the camera shadow to hand to the scan page, which the
        // person-sample page opens at once.
        QrCamera.picture = new QRCodeWriter().encode("IDC-S-0001", BarcodeFormat.QR_CODE, 400, 300);
        assertEquals("IDC-S-0001", field(mixingPage(home), R.id.sample_code));
        // An empty matrix holds no code, so decoding fails and the page shows a toast instead of a
        // code.
        QrCamera.picture = new BitMatrix(400, 300);
        mixingPage(home);
        assertEquals("解析二维码失败", toast());
    }

    @Test
    public void ocrFillsPerson() throws Exception {
        Activity page = mixingPage(home(true, "OCR读卡"));
        readOcr(page, "姓名=赵敏\n公民身份号码=110101199002034521\n性别=女\n民族=汉\n出生=19900203\n住址=北京市朝阳区建国路3号");
        waitFor(() -> !field(page, R.id.person_name).isEmpty());
        assertEquals("赵敏", field(page, R.id.person_name));
        assertEquals("110101199002034521", field(page, R.id.person_id_number));
        assertEquals("女", field(page, R.id.person_sex));
        // The expected age is computed the same way at test time, as whole years from the birth
        // date to today, so the assertion does not go stale.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 2, 3), LocalDate.now()).getYears()), field(page, R.id.person_age));
        assertEquals("北京市朝阳区建国路3号", field(page, R.id.personIdAddress));
        // A birth date read only in part gives no age; the other fields are still filled.
        readOcr(page, "姓名=钱多\n出生=1990");
        waitFor(() -> field(page, R.id.person_name).equals("钱多"));
        // The property is process-wide, so it is cleared to keep later tests from reading this
        // card file.
        System.clearProperty("ocr.camera.picture");
    }

    @Test
    public void qrCodeFillsPerson() throws Exception {
        Activity page = mixingPage(home(true, "二维码读卡"));
        readQr(page, "ID20200001");
        waitFor(() -> !field(page, R.id.person_name).isEmpty());
        assertEquals("110101198601011228", field(page, R.id.person_id_number));
        assertEquals("第一人民医院", field(page, R.id.hospital_name));
        readQr(page, "QCODE20200001");
        waitFor(() -> !field(page, R.id.person_name).isEmpty());
        assertEquals("李强", field(page, R.id.person_name));
        assertEquals("北京市西城区复兴门2号", field(page, R.id.personIdAddress));
        assertEquals("QCODE20200001", ((TextView) page.findViewById(R.id.qcode)).getText().toString());
        readQr(page, "ID29999999");
        waitForToast("无效二维码");
        // A scan page that comes back with no code leaves the page as it is.
        ((SampleMixingFragment) ((XPageActivity) page).getSupportFragmentManager().getFragments().get(0)).onFragmentResult(115, Activity.RESULT_OK, new Intent());
        // The latest toast is still the earlier one, so the empty result raised no new message.
        assertEquals("无效二维码", toast());
    }

    @Test
    public void readersRefusedWithoutAuthorisation() {
        Activity page = mixingPage(home(false, "OCR读卡"));
        page.findViewById(R.id.read_card).performClick();
        assertEquals("相机读卡授权失败", toast());
        // Without authorisation no camera or scan activity is started.
        assertNull(shadowOf(page).getNextStartedActivity());
        MMKVUtils.put("read_type", "二维码读卡");
        page.findViewById(R.id.read_card).performClick();
        assertEquals("二维码读卡授权失败", toast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Logs in (online as admin, or offline) with the reader preset, and confirms the settings dialog. */
    private HomeActivity home(boolean online, String readType) {
        // The config map, the OCR flag and the camera picture are static, so they are reset first
        // to keep one test's state out of the next.
        JalvetixAppConstant.configMap = new HashMap<>();
        SystemUtil.ocrAuthorized = false;
        QrCamera.picture = null;
        // The page reads the reader type from this preference, so it must be set before login.
        MMKVUtils.put("read_type", readType);
        HomeActivity home = startSession(home(online), "3");
        if (online) {
            // OCR counts as ready once its flag is set; QR reading is ready once the identity key
            // appears in the config map.
            waitFor(() -> readType.equals("OCR读卡") ? SystemUtil.ocrAuthorized : JalvetixAppConstant.configMap.containsKey("JALVETIX_IDENTITY_SK"));
        }
        return home;
    }

    /** Opens the person-sample page from its tile; the page opens the sample-code scan at once (no frame without a picture). */
    private Activity mixingPage(HomeActivity home) {
        Activity page = openTile(home, "人员采样");
        openScan(page);
        return page;
    }

    private static void openScan(Activity opener) {
        next(opener, XPageActivity.class);
        idle();
    }

    /** Taps 读卡 and takes a picture with the OCR camera; the picture carries these card fields. */
    private void readOcr(Activity page, String card) throws Exception {
        // A plain text file of key=value lines stands in as the photo taken by the camera
        // activity.
        File picture = File.createTempFile("idcard", ".txt");
        Files.write(picture.toPath(), card.getBytes(StandardCharsets.UTF_8));
        System.setProperty("ocr.camera.picture", picture.getPath());
        page.findViewById(R.id.read_card).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals("IDCardFront", camera.intent.getStringExtra("contentType"));
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        // Feeds the camera's result back to the page, which then fills the fields on its own time;
        // callers wait for the fields to change.
        shadowOf(page).receiveResult(camera.intent, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
    }

    private void readQr(Activity page, String code) throws Exception {
        // Set before tapping 读卡 so that the scan page it opens decodes this code.
        QrCamera.picture = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 300);
        page.findViewById(R.id.read_card).performClick();
        openScan(page);
    }
}
