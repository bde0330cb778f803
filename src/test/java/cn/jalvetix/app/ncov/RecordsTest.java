/*
 * Covers the home screen's two record tabs without the send-code session. Rows go straight into
 * the local store through local, or onto the server through serverSample, and tab selects a page
 * from the bottom bar and returns its view. The pending tab is checked for its header counts,
 * status labels and colours, and for single and batch upload. The history tab is checked for date
 * choice, queries, a refused token and Excel export. serverSample takes the batch code from
 * characters 1 and 2 of each code, so the codes chosen keep each test's server rows apart.
 */
package cn.jalvetix.app.ncov;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.utils.DateUtil;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;

import com.alibaba.fastjson.JSONObject;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The two record tabs of HomeActivity: local pending rows (J9-J11) and server history (J13, J14). */
public class RecordsTest extends AppHarness {

    @Test
    public void pendingTabListsLocalRows() {
        HomeActivity home = homeWithoutSession(false);
        // Three rows but two distinct codes, because R9A-1 and R9A-2 share R9A before the first
        // "-"; this gives the header 全部数据(2-3).
        local("R9A-1", "110101199001011234", "sampling_type_common", "0", "2024-05-01 08:00:00");
        local("R9A-2", "110101199001011235", "sampling_type_mixing", "0", "2024-05-01 08:01:00");
        local("R9B", "110101199001011236", "sampling_type_mixing", "-1", "2024-05-01 08:02:00");
        View tab = tab(home, R.id.nav_records);
        List<String> texts = texts(tab);
        assertTrue(texts.contains("全部数据(2-3)"));
        assertTrue(texts.contains("(标准)SC9"));
        assertTrue(texts.contains("待上传"));
        assertTrue(texts.contains("2024-05-01 08:02:00"));
        // The label of the "-1" row is drawn red.
        assertEquals(Color.RED, ((TextView) find(tab, "上传失败")).getCurrentTextColor());
        // Offline, the batch-upload button is not shown.
        assertFalse(texts.contains("批量上传"));
    }

    @Test
    public void uploadOnePendingRecord() {
        HomeActivity home = homeWithoutSession(true);
        local("R11A", "110101199001011111", "sampling_type_common", "0", DateUtil.getCurrentTime());
        View tab = tab(home, R.id.nav_records);
        // card finds the list item by its code and name text, and tapping it uploads only that
        // row.
        card(tab, "R11A", "赵R11A").performClick();
        waitForToast("上传成功");
        assertEquals("110101199001011111", byCode("R11A").data.getString("personIdNumber"));
        // An uploaded row leaves the pending list.
        assertFalse(texts(tab).contains("编号：R11A\n姓名：赵R11A"));
        // The same person and code saved again: the server refuses it and the row turns "-1", red.
        local("R11A", "110101199001011111", "sampling_type_common", "0", DateUtil.getCurrentTime());
        // The header still shows the empty count from before the reinsert, and tapping it brings
        // the new row into the list.
        click(tab, "全部数据(0-0)");
        card(tab, "R11A", "赵R11A").performClick();
        waitForToast("上传失败:样本已存在");
        // get(0) is the only local row left.
        assertEquals("-1", DataUtil.getInstance(false).querySamples(null).get(0).getStatus());
        assertEquals(Color.RED, ((TextView) find(tab, "上传失败")).getCurrentTextColor());
    }

    @Test
    public void uploadAllPendingRecords() throws Exception {
        HomeActivity home = homeWithoutSession(true);
        // R10B is put on the server first, so its local copy is one the server already holds.
        serverSample("R10B", "110101199001011011", DateUtil.getCurrentTime());
        local("R10A", "110101199001011010", "sampling_type_mixing", "0", DateUtil.getCurrentTime());
        local("R10B", "110101199001011011", "sampling_type_mixing", "0", DateUtil.getCurrentTime());
        // An environment sample goes up as multipart with the image kept under its databaseId.
        SampleEntity environment = local("R10C", "", "sampling_type_mixing", "0", DateUtil.getCurrentTime());
        // local always stores 咽拭子, so the type is changed and saved after the insert.
        environment.setSampleType("其它");
        DataUtil.getInstance(false).updateSample(environment);
        File image = new File(context().getCacheDir(), "r10c.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The key is the row's databaseId as text, read after the insert; the value is the set of
        // image paths.
        MMKVUtils.put(environment.getDatabaseId() + "", new HashSet<>(Collections.singletonList(image.getPath())));
        View tab = tab(home, R.id.nav_records);
        click(tab, "批量上传");
        later();
        // A new row is stored; a row the server already holds (300000) also counts as uploaded.
        waitFor(() -> DataUtil.getInstance(false).querySamples(null).isEmpty());
        later();
        assertEquals("110101199001011010", byCode("R10A").data.getString("personIdNumber"));
        // The environment sample reached the server with one file named after the image.
        assertEquals(1, byCode("R10C").files.size());
        assertEquals("r10c.jpg", byCode("R10C").files.get(0).fileName);
        // The last dialog shown is closed once every row is handled.
        assertFalse(dialog().isShowing());
        assertTrue(texts(tab).contains("全部数据(0-0)"));
    }

    @Test
    public void browseServerHistory() {
        HomeActivity home = homeWithoutSession(true);
        // R13A-1 is dated now and the other two 2019-07-13, so only R13A-1 is in today's default
        // list.
        serverSample("R13A-1", "110101199001011301", DateUtil.getCurrentTime());
        serverSample("R13A-2", "110101199001011302", "2019-07-13 09:00:00");
        serverSample("R13B", "110101199001011303", "2019-07-13 10:00:00");
        View tab = tab(home, R.id.nav_history);
        waitFor(() -> find(tab, "编号：R13A-1\n姓名：赵R13A-1") != null);
        // R13B is dated another day, so it is not in today's list.
        assertFalse(texts(tab).contains("编号：R13B\n姓名：赵R13B"));
        // The header starts with the query date, and tapping it opens a date picker.
        click(tab, header(tab, DateUtil.getCurrentDate()));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months start at 0, so 6 is July, which gives 2019-07-13.
        picker.updateDate(2019, 6, 13);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // That day holds R13A-2 and R13B, whose prefixes R13A and R13B differ, giving (2-2).
        waitFor(() -> find(tab, "2019-07-13(2-2)") != null);
        click(tab, "查询");
        type(R.id.query_sample_code, "R13B");
        click(dialog().getWindow().getDecorView(), "查询");
        // Only R13B matches the code query, giving (1-1).
        waitFor(() -> find(tab, "2019-07-13(1-1)") != null);
        assertTrue(texts(tab).contains("编号：R13B\n姓名：赵R13B"));
        // SC13 comes from characters 1 and 2 of R13B.
        assertTrue(texts(tab).contains("SC13"));
        // A query the server refuses still ends the refresh, so the next query runs.
        String token = TokenUtils.getToken();
        // The server does not accept this token, so the next query is refused.
        TokenUtils.setToken("stale");
        click(tab, "查询");
        click(dialog().getWindow().getDecorView(), "查询");
        waitForToast("登录已失效，请重新登录");
        // Restoring the logged-in token lets the last query succeed.
        TokenUtils.setToken(token);
        click(tab, "查询");
        type(R.id.query_sample_code, "R13A-2");
        click(dialog().getWindow().getDecorView(), "查询");
        waitFor(() -> find(tab, "编号：R13A-2\n姓名：赵R13A-2") != null);
    }

    @Test
    public void exportQueriedRecords() throws Exception {
        HomeActivity home = homeWithoutSession(true);
        // Times one and two seconds past midnight keep both rows on today and put them in a fixed
        // order.
        serverSample("R14A-1", "110101199001011401", DateUtil.getCurrentDate() + " 00:00:01");
        serverSample("R14A-2", "110101199001011402", DateUtil.getCurrentDate() + " 00:00:02");
        View tab = tab(home, R.id.nav_history);
        click(tab, "查询");
        // SC14 is the batch code serverSample derives for both R14A codes.
        type(R.id.query_batch_code, "SC14");
        click(dialog().getWindow().getDecorView(), "查询");
        // Both codes share the prefix R14A, so the count is one distinct of two.
        waitFor(() -> find(tab, DateUtil.getCurrentDate() + "(1-2)") != null);
        click(tab, "查询");
        click(dialog().getWindow().getDecorView(), "导出Excel");
        later();
        // The file is named after today's date inside a jalvetix folder of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "jalvetix/" + DateUtil.getCurrentDate() + ".xls");
        waitForToast("导出Excel成功:" + file.getPath());
        Workbook book = Workbook.getWorkbook(file);
        Sheet sheet = book.getSheet(0);
        // The sheet takes its name from the header text.
        assertEquals(DateUtil.getCurrentDate() + "(1-2)", sheet.getName());
        // One header row plus the two data rows.
        assertEquals(3, sheet.getRows());
        assertEquals("样本ID", sheet.getCell(0, 0).getContents());
        assertEquals("采样日期", sheet.getCell(9, 0).getContents());
        // R14A-2, the later sample, is the first data row, so rows run newest first.
        assertEquals("R14A-2", sheet.getCell(0, 1).getContents());
        // R14A-1 is the second data row, with its ID number in column 2 and its time in column 9.
        assertEquals("110101199001011401", sheet.getCell(2, 2).getContents());
        assertEquals(DateUtil.getCurrentDate() + " 00:00:01", sheet.getCell(9, 2).getContents());
        book.close();
    }

    @Test
    public void statusLabelsAndDistinctCount() {
        HomeActivity home = homeWithoutSession(false);
        // Codes count by the part before their first "-": B, B-1-2 and B7-3 are two distinct codes.
        local("B", "110101199001011501", "sampling_type_mixing", "1", "2024-05-02 08:00:00");
        local("B-1-2", "110101199001011502", "sampling_type_mixing", "0", "2024-05-02 08:01:00");
        local("B7-3", "110101199001011503", "sampling_type_mixing", "0", "2024-05-02 08:02:00");
        View records = tab(home, R.id.nav_records);
        assertTrue(texts(records).contains("全部数据(2-3)"));
        // The status "1" row is labelled 已上传 and is not drawn red.
        assertFalse(Color.RED == ((TextView) find(records, "已上传")).getCurrentTextColor());
        // Only "-1" is red, also on a card that showed a failed row before.
        SampleEntity b = DataUtil.getInstance(false).querySamples(null).get(0);
        for (String status : new String[]{"-1", "0"}) {
            b.setStatus(status);
            DataUtil.getInstance(false).updateSample(b);
            click(records, "全部数据(2-3)");
            assertEquals(status.equals("-1"), Color.RED == ((TextView) find(records, JalvetixAppConstant.STATUS_MAP.get(status))).getCurrentTextColor());
        }
        // Offline the history tab cannot ask the server: it is emptied, with a warning.
        View history = tab(home, R.id.nav_history);
        assertEquals("当前处于离线状态", toast());
        assertTrue(texts(history).contains(DateUtil.getCurrentDate() + "(0-0)"));
    }

    /** A saved sample, stored as the offline sample service keeps it. */
    private static SampleEntity local(String code, String idNumber, String samplingType, String status, String time) {
        // Every row gets type 咽拭子, batch SC9, a fixed phone and a name made of 赵 and the code;
        // tests that need another type change it and update.
        SampleEntity sample = new SampleEntity();
        sample.setSampleCode(code);
        sample.setSampleType("咽拭子");
        sample.setBatchCode("SC9");
        sample.setPersonIdNumber(idNumber);
        sample.setPersonName("赵" + code);
        sample.setContactPhone("13700000009");
        sample.setSamplingTime(time);
        sample.setSamplingType(samplingType);
        sample.setStatus(status);
        DataUtil.getInstance(false).insert(sample);
        return sample;
    }

    /** Selects a record tab from the bottom bar and returns its page. */
    private static View tab(HomeActivity home, int itemId) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        // idle lets the pager switch before its current page is read.
        idle();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The view is taken from the adapter's fragment at the pager's current index.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The header text of the history tab, which starts with the query date. */
    private static String header(View tab, String date) {
        // Any text that starts with the date and "(" is the header, whatever its counts.
        for (String text : texts(tab)) {
            if (text.startsWith(date + "(")) {
                return text;
            }
        }
        // Reaching here means no text starts with that date.
        throw new AssertionError("no header for " + date);
    }

    /** Types into a field of the dialog showing last. */
    private static void type(int fieldId, String text) {
        ((SuperTextView) dialog().findViewById(fieldId)).getCenterEditText().setText(text);
    }

    /** A sample created on the server by another device, with the logged-in token. */
    private static void serverSample(String code, String idNumber, String time) {
        JSONObject json = new JSONObject();
        json.put("sampleCode", code);
        // Characters 1 and 2 of the code follow SC, so R13B gives SC13 and R10B gives SC10.
        json.put("batchCode", "SC" + code.substring(1, 3));
        json.put("personIdNumber", idNumber);
        json.put("personName", "赵" + code);
        json.put("contactPhone", "13700000009");
        json.put("samplingTime", time);
        // The request carries the logged-in token, and a non-empty reply is required.
        assertFalse(post(XHttp.post(UrlUtil.sampleUrl).headers("Authorization", TokenUtils.getToken()).keepJson(true).upJson(json.toJSONString())).isEmpty());
    }
}
