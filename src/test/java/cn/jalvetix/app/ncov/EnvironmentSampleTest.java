/*
 * Drives the environment sample page end to end through the shared app harness, which logs in,
 * confirms a send session with code SC001 and two samples, and opens the 环境采样 tile. Each test
 * fills the form by typing into its fields, attaches a small PNG through the gallery activity, and
 * taps save. The online test checks the record and image bytes that the stub server receives. The
 * offline test checks the local database row and the image paths stored in MMKV under that row's
 * id. The validation test shows that only the first failing check's message appears, in a fixed
 * order.
 */
package cn.jalvetix.app.ncov;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;

import com.luck.picture.lib.PictureSelectorActivity;
import com.xuexiang.xpage.base.XPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the environment sample page (环境采样), online and offline, and its validation. */
public class EnvironmentSampleTest extends AppHarness {

    /**
     * Written again before every test, so each test picks a freshly written file at a known
     * absolute path.
     */
    private File image;

    @Before
    public void writeImage() throws Exception {
        // Starting an intent that nothing handles fails, as it does on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The gallery lists this path, and the offline test compares it against the paths saved in
        // MMKV, so the file must stay where it was written.
        image = new File(context().getExternalFilesDir(null), "env-sample.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4×4 bitmap keeps the file tiny; its exact bytes are what the online test expects
            // the server to receive.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void savesOnlineWithUploadedImage() throws Exception {
        XPageActivity page = openPage(true);
        fill(page, "ENV-ON-0001", "桌面擦拭", "13800138000");
        pickImage(page);
        // The session was confirmed with 2 samples, so the save button still shows 2 saves left
        // before anything has been saved.
        assertTrue(texts(page).contains("保存(2)"));
        page.findViewById(R.id.save_sample).performClick();
        waitForToast("保存成功");

        // Batch code and sampling site are not typed here; they come from the session (SC001) and
        // from the hospital field with 采样点 appended.
        StubServer.Sample sample = byCode("ENV-ON-0001");
        assertEquals("桌面擦拭", sample.data.getString("personName"));
        assertEquals("SC001", sample.data.getString("batchCode"));
        assertEquals("第一人民医院采样点", sample.data.getString("samplingSite"));
        assertEquals(1, sample.files.size());
        // Byte-for-byte equality shows the upload sends the picked file unchanged.
        assertArrayEquals(Files.readAllBytes(image.toPath()), sample.files.get(0).bytes);
        // One save left; the form is cleared for the next sample.
        assertTrue(texts(page).contains("保存(1)"));
        assertEquals("", field(page, R.id.person_name));
    }

    @Test
    public void savesOfflineWithImagePathsUnderDatabaseId() {
        XPageActivity page = openPage(false);
        fill(page, "ENV-OFF-0001", "门把手", "");
        pickImage(page);
        assertTrue(texts(page).contains("保存(2)"));
        page.findViewById(R.id.save_sample).performClick();
        waitForToast("保存成功");

        // Passing null as the filter returns every local row, so exactly one row proves the
        // offline save stored one sample and nothing else.
        List<SampleEntity> rows = DataUtil.getInstance(false).querySamples(null);
        assertEquals(1, rows.size());
        SampleEntity row = rows.get(0);
        assertEquals("ENV-OFF-0001", row.getSampleCode());
        // No type was entered, so this is the type the page records for an environment sample.
        assertEquals("其它", row.getSampleType());
        assertEquals("SC001", row.getBatchCode());
        // The key is the row's database id turned into a string, and the value is the set of image
        // paths for that row.
        assertEquals(Collections.singleton(image.getAbsolutePath()),
                MMKVUtils.get(row.getDatabaseId() + "", new HashSet<String>()));
    }

    @Test
    public void validationFirstFailureWins() {
        XPageActivity page = openPage(false);
        // Clearing the batch code and typing a bad phone up front means those checks fail in turn
        // once the earlier fields are valid.
        edit(page, R.id.batch_code).setText("");
        edit(page, R.id.contact_phone).setText("123");
        assertSaveSays(page, "样本ID不能为空");
        // 21 characters, one over the limit.
        edit(page, R.id.sample_code).setText("123456789012345678901");
        assertSaveSays(page, "样本ID长度不能超过20个字符");
        edit(page, R.id.sample_code).setText("ENV-VAL-0001");
        assertSaveSays(page, "样本名称不能为空");
        // 101 characters, one over the name limit.
        edit(page, R.id.person_name).setText("名".repeat(101));
        assertSaveSays(page, "样本名称长度不能超过100个字符");
        edit(page, R.id.person_name).setText("空气");
        assertSaveSays(page, "送检代码不能为空");
        edit(page, R.id.batch_code).setText("SC001");
        assertSaveSays(page, "联系电话格式错误");
        edit(page, R.id.contact_phone).setText("1380013800a");
        assertSaveSays(page, "联系电话格式错误");
        // A lone hyphen passes the phone check, so the next failure is the missing image.
        edit(page, R.id.contact_phone).setText("-");
        assertSaveSays(page, "请上传图片");
        // No failed attempt may leave a row behind.
        assertTrue(DataUtil.getInstance(false).querySamples(null).isEmpty());
    }

    /** Logs in (online, or with no network), confirms send code SC001 with 2 samples, taps the 环境采样 tile. */
    private XPageActivity openPage(boolean online) {
        // The scanner opens at once (request 113); the tests type the sample code instead.
        return openTile(startSession(home(online), "2"), "环境采样");
    }

    /**
     * The batch code is left as the session filled it, and the phone may be empty, as in the
     * offline test.
     */
    private static void fill(Activity page, String code, String name, String phone) {
        edit(page, R.id.sample_code).setText(code);
        edit(page, R.id.person_name).setText(name);
        edit(page, R.id.hospital_name).setText("第一人民医院");
        edit(page, R.id.contact_phone).setText(phone);
    }

    /** Taps the add cell, picks the written image in the gallery and hands its result back. */
    private void pickImage(XPageActivity page) {
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult request;
        // Starting other activities for a result may come before the gallery, so those requests
        // are skipped until the picker's intent is found.
        do {
            request = shadowOf(page).getNextStartedActivityForResult();
        } while (!PictureSelectorActivity.class.getName().equals(request.intent.getComponent().getClassName()));
        PictureSelectorActivity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // If the path appears more than once, the last match is used.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (image.getAbsolutePath().equals(list.getItemAtPosition(i))) {
                position = i;
            }
        }
        // Clicking the row makes the gallery set its result and finish, which the next line
        // asserts.
        list.performItemClick(list.getChildAt(position), position, position);
        assertTrue(gallery.isFinishing());
        // Hands the gallery's result code and data back to the page, as the system would when the
        // picker closes.
        shadowOf(page).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // Lets the page process the result on the main looper, so the next label check sees the
        // added image.
        idle();
    }
}
