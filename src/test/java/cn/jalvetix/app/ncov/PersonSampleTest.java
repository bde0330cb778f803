/*
 * Drives the person-sample page end to end: each test logs in online or offline through the
 * inherited AppHarness helpers, opens the page with a mix count, types a person with fillPerson
 * and taps save. The online test reads what reached the server by sample code, and checks that the
 * save button's bracketed count drops by one while the ID and name clear for the next person. The
 * offline test reads the row back from the local store and saves the same code again to see it
 * refused. The validation test walks the form's rules in the order the page checks them.
 */
package cn.jalvetix.app.ncov;

import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;

import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6: the person sample page (人员采样), typed in without a card reader, saved online and offline; its validation. */
public class PersonSampleTest extends AppHarness {

    @Test
    public void savesOnlineToServerAndCountsDown() {
        // "3" is the mix count confirmed when the session starts, and the save button shows it in
        // brackets before any save.
        XPageActivity page = openSamplePage(true, "3");
        assertEquals("保存并移除卡片(3)", centre(page, R.id.save_sample));
        fillPerson(page, "PS-ON-0001", "110101199001011234");
        page.findViewById(R.id.save_sample).performClick();
        waitForToast("保存成功");

        // byCode returns what the server received under this sample code, so null would mean the
        // save never reached it.
        StubServer.Sample sent = byCode("PS-ON-0001");
        assertTrue(sent != null);
        assertEquals("110101199001011234", sent.data.getString("personIdNumber"));
        assertEquals("张三", sent.data.getString("personName"));
        // fillPerson never sets the batch code, so SC001 is the value the page filled in from the
        // session.
        assertEquals("SC001", sent.data.getString("batchCode"));
        // One save takes the count from 3 to 2; the person fields are emptied for the next card,
        // but the sample code stays.
        assertEquals("保存并移除卡片(2)", centre(page, R.id.save_sample));
        assertEquals("", field(page, R.id.person_id_number));
        assertEquals("", field(page, R.id.person_name));
        assertEquals("PS-ON-0001", field(page, R.id.sample_code));
    }

    @Test
    public void savesOfflineToSqliteAndRefusesDuplicate() {
        XPageActivity page = openSamplePage(false, "3");
        fillPerson(page, "PS-OFF-0001", "110101199001015678");
        page.findViewById(R.id.save_sample).performClick();
        waitForToast("保存成功");

        List<SampleEntity> rows = localRows("PS-OFF-0001");
        assertEquals(1, rows.size());
        assertEquals("PS-OFF-0001", rows.get(0).getSampleCode());
        assertEquals("110101199001015678", rows.get(0).getPersonIdNumber());
        // A newly stored local row has status "0", the not-yet-uploaded state.
        assertEquals("0", rows.get(0).getStatus());
        assertEquals("保存并移除卡片(2)", centre(page, R.id.save_sample));

        // The same code and ID again: the save is refused, no second row appears and the count
        // stays at 2, so a failed save does not count down.
        fillPerson(page, "PS-OFF-0001", "110101199001015678");
        page.findViewById(R.id.save_sample).performClick();
        waitForToast("保存失败 受检人：PS-OFF-0001已存在");
        assertEquals(1, localRows("PS-OFF-0001").size());
        assertEquals("保存并移除卡片(2)", centre(page, R.id.save_sample));
    }

    @Test
    public void validationFirstFailureWins() {
        XPageActivity page = openSamplePage(false, "3");
        // All empty: the sample code is checked first; each field filled in order moves to the next rule.
        edit(page, R.id.batch_code).setText("");
        assertSaveSays(page, "样本ID不能为空");
        // 21 characters, one past the limit of 20.
        edit(page, R.id.sample_code).setText("123456789012345678901");
        assertSaveSays(page, "样本ID长度不能超过20个字符");
        edit(page, R.id.sample_code).setText("PS-VAL-0001");
        assertSaveSays(page, "送检代码不能为空");
        edit(page, R.id.batch_code).setText("123456789012345678901");
        assertSaveSays(page, "送检代码长度不能超过20个字符");
        edit(page, R.id.batch_code).setText("SC001");
        assertSaveSays(page, "身份证不能为空");
        // This ID passes, and the next rule reached is the address.
        edit(page, R.id.person_id_number).setText("110101199001019999");
        assertSaveSays(page, "住址不能为空");
        // 501 characters, one past the 500 limit.
        edit(page, R.id.personIdAddress).setText("x".repeat(501));
        assertSaveSays(page, "住址不能超过500个字符");
        edit(page, R.id.personIdAddress).setText("北京市东城区");
        assertSaveSays(page, "姓名不能为空");
        // 101 characters, one past the 100 limit.
        edit(page, R.id.person_name).setText("x".repeat(101));
        assertSaveSays(page, "姓名长度不能超过100个字符");
        edit(page, R.id.person_name).setText("李四");
        assertSaveSays(page, "性别不能为空");
        // Only 男, 女 or "-" pass, so "M" is refused.
        edit(page, R.id.person_sex).setText("M");
        assertSaveSays(page, "性别只能为男/女/-");
        edit(page, R.id.person_sex).setText("女");
        assertSaveSays(page, "年龄不能为空");
        // An age of 111 and a non-number raise the same message.
        edit(page, R.id.person_age).setText("111");
        assertSaveSays(page, "年龄请输入合法值");
        edit(page, R.id.person_age).setText("abc");
        assertSaveSays(page, "年龄请输入合法值");
        // "-" is accepted for age, so the phone is the next rule reached.
        edit(page, R.id.person_age).setText("-");
        // Ten digits fail, and so do eleven characters ending in a letter, while fillPerson's
        // 13800000000 passes.
        edit(page, R.id.contact_phone).setText("1380000000");
        assertSaveSays(page, "联系电话格式错误");
        edit(page, R.id.contact_phone).setText("1380000000x");
        assertSaveSays(page, "联系电话格式错误");
        // None of the refused saves stored a row.
        assertTrue(localRows("PS-VAL-0001").isEmpty());
        // "-" stands for no phone; now every rule passes and the row is stored.
        edit(page, R.id.contact_phone).setText("-");
        page.findViewById(R.id.save_sample).performClick();
        waitForToast("保存成功");
        assertEquals(1, localRows("PS-VAL-0001").size());
    }

    /** Logs in (online as admin, or offline with no network), confirms the send-code dialog and taps the 人员采样 tile. */
    private XPageActivity openSamplePage(boolean online, String count) {
        // The page opens the sample-code scanner at once (request 113); the user comes straight back from it.
        return openTile(startSession(home(online), count), "人员采样");
    }

    /**
     * Fills every field a person needs except the batch code, which the page supplies; name, sex,
     * age, phone and address are fixed, so tests differ only in code and ID.
     */
    private static void fillPerson(XPageActivity page, String sampleCode, String idNumber) {
        edit(page, R.id.sample_code).setText(sampleCode);
        edit(page, R.id.person_id_number).setText(idNumber);
        edit(page, R.id.person_name).setText("张三");
        edit(page, R.id.person_sex).setText("男");
        edit(page, R.id.person_age).setText("35");
        edit(page, R.id.contact_phone).setText("13800000000");
        edit(page, R.id.personIdAddress).setText("北京市东城区");
    }

    /** The local rows with this sample code. */
    private static List<SampleEntity> localRows(String sampleCode) {
        // querySamples is called with no filter and the rows are narrowed by code here, so rows
        // with other codes do not enter the count.
        return DataUtil.getInstance(false).querySamples(null).stream()
                .filter(row -> sampleCode.equals(row.getSampleCode())).collect(Collectors.toList());
    }

    private static String centre(XPageActivity page, int id) {
        // The save button is a SuperTextView whose centre string holds the label and the remaining
        // count.
        return ((SuperTextView) page.findViewById(id)).getCenterString();
    }
}
