/*
 * Robolectric tests of the sample edit pages opened from cards on the records and history tabs.
 * Results are checked against the local database and the stub server. Each test logs in through
 * homeWithoutSession and seeds data, either as local rows with local or on the server with
 * serverPerson and post. It then opens an editor by tapping a card (openCard) or through
 * PageOption (open), types into SuperTextView fields, taps 保存 or 删除, and asserts on the toast and
 * on the stored data. Local rows are read back by database id through stored, and server records
 * by their id through server.
 */
package cn.jalvetix.app.ncov;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.activity.LoginActivity;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.fragment.records.SampleEditFragment;
import cn.jalvetix.app.ncov.fragment.records.SampleEnvironmentEditFragment;
import cn.jalvetix.app.ncov.system.utils.DateUtil;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J12 / J15: the record edit pages opened from a card of the records tabs. */
public class EditRecordTest extends AppHarness {

    /** The fields the environment editor requires. */
    private static final int[] ENVIRONMENT_FIELDS = {R.id.sample_code, R.id.batch_code, R.id.person_name};

    /** J12 person row: edit and save rewrites the row; another row's ID number + code is refused; delete after confirm. */
    @Test
    public void localPersonRecordIsEditedAndDeleted() {
        // Logging in offline keeps these edits in the local database. The send-code dialog is
        // dismissed because the edit pages do not need it.
        HomeActivity home = homeWithoutSession(false);
        // Both rows are pending with status "0". The second row supplies the ID number and code
        // that the duplicate check is later tested against.
        SampleEntity row = local("E12P1", "110101199001011234", "张三", "咽拭子", "0");
        SampleEntity other = local("E12P2", "110101199001015678", "李四", "咽拭子", "0");
        Fragment page = openCard(home, R.id.nav_records, "E12P1", "张三");
        // A row with status "0" shows 保存 on its button. The upload test below shows that a "-1"
        // row shows 上传 instead.
        assertEquals("保存", field(page, R.id.save_sample).getCenterString());
        assertEquals("110101199001011234", field(page, R.id.person_id_number).getCenterEditValue());

        type(page, R.id.person_name, "王五");
        page.getView().findViewById(R.id.save_sample).performClick();
        assertEquals("保存成功", toast());
        // later lets the page's one-second close after a save run before the row is read back.
        later();
        SampleEntity saved = stored(row.getDatabaseId());
        assertEquals("王五", saved.getPersonName());
        // local inserted this row with sampling_type_common, so saving from this editor is
        // expected to rewrite the sampling type as well as the name.
        assertEquals("sampling_type_mixing", saved.getSamplingType());

        // The card now shows the new name, so it has to be looked up by 王五.
        page = openCard(home, R.id.nav_records, "E12P1", "王五");
        type(page, R.id.person_id_number, "110101199001015678");
        // Gives this row both the ID number and the code of the other row. The save is expected to
        // be refused, and the toast names the code that already exists.
        type(page, R.id.sample_code, "E12P2");
        page.getView().findViewById(R.id.save_sample).performClick();
        assertEquals("保存失败 受检人：E12P2已存在", toast());
        // A refused save leaves the stored row untouched.
        assertEquals("E12P1", stored(row.getDatabaseId()).getSampleCode());

        page.getView().findViewById(R.id.delete_sample).performClick();
        AlertDialog confirm = (AlertDialog) dialog();
        // The first visible text in the confirm dialog is the delete prompt string.
        assertEquals(context().getString(R.string.lab_sample_delete), texts(confirm.getWindow().getDecorView()).get(0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除成功", toast());
        assertNull(stored(row.getDatabaseId()));
        // Only the edited row is removed; the other row sharing the batch stays.
        assertEquals("李四", stored(other.getDatabaseId()).getPersonName());
    }

    /** J12 environment row: its image comes from MMKV; saving needs an image, then rewrites the row; delete after confirm. */
    @Test
    public void localEnvironmentRecordIsEditedAndDeleted() throws IOException {
        HomeActivity home = homeWithoutSession(false);
        // Environment rows have an empty ID number and keep the place name in personName.
        SampleEntity row = local("E12E1", "", "冷库门把手", "其它", "0");
        String image = image("e12e1.jpg").getPath();
        // The editor reads a row's images from MMKV under the row's database id written as a
        // decimal string, stored as a set of file paths.
        MMKVUtils.put(row.getDatabaseId() + "", new HashSet<>(Collections.singleton(image)));
        Fragment page = openCard(home, R.id.nav_records, "E12E1", "冷库门把手");
        assertEquals("保存", field(page, R.id.save_sample).getCenterString());

        type(page, R.id.person_name, "冷库地面");
        // Removing the only image makes the save that follows fail with 请上传图片.
        page.getView().findViewById(R.id.iv_del).performClick();
        page.getView().findViewById(R.id.save_sample).performClick();
        assertEquals("请上传图片", toast());
        assertEquals("冷库门把手", stored(row.getDatabaseId()).getPersonName());

        // Closing and reopening the editor shows it again with the image still stored in MMKV,
        // since the earlier removal was never saved.
        page.getActivity().finish();
        page = openCard(home, R.id.nav_records, "E12E1", "冷库门把手");
        type(page, R.id.person_name, "冷库地面");
        page.getView().findViewById(R.id.save_sample).performClick();
        assertEquals("保存成功", toast());
        later();
        SampleEntity saved = stored(row.getDatabaseId());
        assertEquals("冷库地面", saved.getPersonName());
        assertEquals("0", saved.getStatus());
        // A successful save leaves the row's image set in MMKV as it was.
        assertEquals(Collections.singleton(image), MMKVUtils.get(row.getDatabaseId() + "", new HashSet<>()));

        page = openCard(home, R.id.nav_records, "E12E1", "冷库地面");
        page.getView().findViewById(R.id.delete_sample).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除成功", toast());
        assertNull(stored(row.getDatabaseId()));
        // The editor of a row that is gone saves and deletes nothing.
        PageOption.to(SampleEnvironmentEditFragment.class).setRequestCode(1).putInt("sample_key", row.getDatabaseId()).putBoolean("sample_online", true).setNewActivity(true).open(home.getActiveFragment());
        // Lets the page open for a database id whose row was just deleted.
        idle();
        // ENVIRONMENT_FIELDS are filled with "-" so the field checks pass; only the missing row
        // can then stop save and delete.
        saveAndDeleteDoNothing(next(home, XPageActivity.class).getSupportFragmentManager().getFragments().get(0), ENVIRONMENT_FIELDS);
    }

    /** J15 person record: the history card opens it from the server; save sends a PUT, delete removes it. */
    @Test
    public void serverPersonRecordIsEditedAndDeleted() {
        // An online login makes the history tab list records from the stub server.
        HomeActivity home = homeWithoutSession(true);
        String id = serverPerson("E15P1", "110101199001019999", "赵六");

        Fragment page = openCard(home, R.id.nav_history, "E15P1", "赵六");
        // The form fills from the server in the background, so the test waits for the loaded
        // address before typing over it.
        waitFor(() -> "北京市".equals(field(page, R.id.personIdAddress).getCenterEditValue()));
        // The sample code of a server record cannot be typed into: its input type is TYPE_NULL.
        assertEquals(InputType.TYPE_NULL, field(page, R.id.sample_code).getCenterEditText().getInputType());
        type(page, R.id.person_name, "赵七");
        page.getView().findViewById(R.id.save_sample).performClick();
        waitForToast("保存成功");
        later();
        // The PUT changes the record on the server itself, which is checked through its id.
        assertEquals("赵七", server(id).data.getString("personName"));

        Fragment again = openCard(home, R.id.nav_history, "E15P1", "赵七");
        waitFor(() -> "北京市".equals(field(again, R.id.personIdAddress).getCenterEditValue()));
        again.getView().findViewById(R.id.delete_sample).performClick();
        waitForToast("删除成功");
        // After the delete the server no longer holds a sample with this id.
        assertNull(server(id));
    }

    /** J15 environment record: the server image is kept by id (fileIds) when the record is saved as multipart; delete removes it. */
    @Test
    public void serverEnvironmentRecordIsEditedAndDeleted() throws IOException {
        HomeActivity home = homeWithoutSession(true);
        Map<String, Object> sample = new HashMap<>();
        sample.put("sampleCode", "E15E1");
        sample.put("batchCode", "SC001");
        sample.put("personName", "冷链外包装");
        sample.put("sampleType", "其它");
        sample.put("samplingTime", DateUtil.getCurrentTime());
        // Creates the record as the app's multipart upload does, with one image under "files", and
        // returns the id from the reply's data.id.
        String id = post(XHttp.post(UrlUtil.sampleSaveUrl).keepJson(true).headers("Authorization", TokenUtils.getToken()).params(sample)
                .uploadFiles("files", Collections.singletonList(image("e15e1.jpg")), (current, total, done) -> { }));
        // The id the server gave the uploaded file, used to check that a later save keeps the same
        // file.
        String fileId = server(id).files.get(0).id;

        Fragment page = openCard(home, R.id.nav_history, "E15E1", "冷链外包装");
        waitFor(() -> "冷链外包装".equals(field(page, R.id.person_name).getCenterEditValue()));
        type(page, R.id.person_name, "冷链内包装");
        page.getView().findViewById(R.id.save_sample).performClick();
        waitForToast("保存成功");
        later();
        StubServer.Sample saved = server(id);
        assertEquals("冷链内包装", saved.data.getString("personName"));
        assertEquals(1, saved.files.size());
        // Still one file with the same id: the edit refers to the kept file by id and does not
        // upload it again.
        assertEquals(fileId, saved.files.get(0).id);

        Fragment again = openCard(home, R.id.nav_history, "E15E1", "冷链内包装");
        waitFor(() -> "冷链内包装".equals(field(again, R.id.person_name).getCenterEditValue()));
        again.getView().findViewById(R.id.delete_sample).performClick();
        waitForToast("删除成功");
        assertNull(server(id));
    }

    /** J12 with a network: a failed ("-1") pending row opens its editor with 上传, which sends it and drops the local row. */
    @Test
    public void failedLocalRecordsAreUploadedFromTheEditor() throws IOException {
        // With a network, a failed row's editor offers an upload instead of a local save.
        HomeActivity home = homeWithoutSession(true);
        // Status "-1" marks a row whose upload failed, which makes the button read 上传.
        SampleEntity person = local("E12U1", "110101199001012222", "孙八", "咽拭子", "-1");
        SampleEntity env = local("E12U2", "", "电梯按钮", "其它", "-1");
        File image = image("e12u2.jpg");
        MMKVUtils.put(env.getDatabaseId() + "", new HashSet<>(Collections.singleton(image.getPath())));

        Fragment page = openCard(home, R.id.nav_records, "E12U1", "孙八");
        assertEquals("上传", field(page, R.id.save_sample).getCenterString());
        page.getView().findViewById(R.id.save_sample).performClick();
        waitForToast("上传成功");
        assertNull(stored(person.getDatabaseId()));
        // The server got the fields of the local row, including the 北京市 address that local sets.
        assertEquals("北京市", byCode("E12U1").data.getString("personIdAddress"));

        // Inserts the same code again; the server already holds E12U1, so this upload is refused.
        SampleEntity again = local("E12U1", "110101199001012222", "孙八", "咽拭子", "-1");
        page = openCard(home, R.id.nav_records, "E12U1", "孙八");
        page.getView().findViewById(R.id.save_sample).performClick();
        waitForToast("上传失败:样本已存在");
        // A refused upload keeps the local row with status "-1" so it can be sent again later.
        assertEquals("-1", stored(again.getDatabaseId()).getStatus());
        assertFalse("the loading dialog is closed", dialog().isShowing());

        page = openCard(home, R.id.nav_records, "E12U2", "电梯按钮");
        assertEquals("上传", field(page, R.id.save_sample).getCenterString());
        page.getView().findViewById(R.id.save_sample).performClick();
        // This upload is followed by waiting for the local row to disappear rather than by
        // checking a toast.
        waitFor(() -> stored(env.getDatabaseId()) == null);
        StubServer.Sample uploaded = byCode("E12U2");
        assertEquals("电梯按钮", uploaded.data.getString("personName"));
        assertEquals("其它", uploaded.data.getString("sampleType"));
        // The single image path kept in MMKV for this row arrives on the server as one file.
        assertEquals(1, uploaded.files.size());
    }

    /** The person editor's checks: first failure wins; the send code's length has its own text here. */
    @Test
    public void personEditorRefusesInvalidFields() {
        HomeActivity home = homeWithoutSession(false);
        SampleEntity row = local("E12V1", "110101199001013333", "周十", "咽拭子", "0");
        Fragment page = openCard(home, R.id.nav_records, "E12V1", "周十");
        View save = page.getView().findViewById(R.id.save_sample);
        // The send code is longer than 20 characters and the sex is also invalid; only the
        // send-code error is expected, because the first failed check decides the toast.
        type(page, R.id.batch_code, "SC0010000000000000000");
        type(page, R.id.person_sex, "X");
        save.performClick();
        assertEquals("送检代码长度不能超过20个字符", toast());
        type(page, R.id.batch_code, "SC001");
        save.performClick();
        assertEquals("性别只能为男/女/-", toast());
        type(page, R.id.person_sex, "女");
        // An age of 111 is refused. The "-" typed next passes the age check and moves the failure
        // on to the phone number.
        type(page, R.id.person_age, "111");
        save.performClick();
        assertEquals("年龄请输入合法值", toast());
        type(page, R.id.person_age, "-");
        // A letter in the phone number fails its format check.
        type(page, R.id.contact_phone, "1380000000a");
        save.performClick();
        assertEquals("联系电话格式错误", toast());
        // None of the refused saves reached the row, which still has the sex 男 that local set.
        assertEquals("男", stored(row.getDatabaseId()).getPersonSex());
    }

    /** J15 failures: a record gone from the server is neither saved nor loaded; a lost login goes back to the login page. */
    @Test
    public void serverRecordFailures() {
        HomeActivity home = homeWithoutSession(true);
        String id = serverPerson("E15F1", "110101199001014444", "吴一");
        Fragment page = openCard(home, R.id.nav_history, "E15F1", "吴一");
        waitFor(() -> "北京市".equals(field(page, R.id.personIdAddress).getCenterEditValue()));

        Map<String, Object> ids = new HashMap<>();
        ids.put("ids", Collections.singletonList(id));
        // Deletes the record directly on the server while its editor is open, so the save that
        // follows finds no record.
        post(XHttp.post(UrlUtil.SAMPLE_DELETE_URL).headers("Authorization", TokenUtils.getToken()).keepJson(true).upJson(JsonUtil.toJson(ids)));
        page.getView().findViewById(R.id.save_sample).performClick();
        waitForToast("保存失败:样本不存在");

        page.getActivity().finish();
        // Opening an editor for the deleted id makes its load fail, leaving the form empty.
        Fragment gone = open(home, SampleEditFragment.class, id);
        waitForToast("数据加载失败");
        assertEquals("", field(gone, R.id.person_name).getCenterEditValue());
        // A form typed into when its record did not load saves and deletes nothing.
        saveAndDeleteDoNothing(gone, R.id.sample_code, R.id.batch_code, R.id.person_id_number, R.id.personIdAddress, R.id.person_name, R.id.person_sex, R.id.person_age);
        // The environment editor is checked the same way for a record that is gone.
        Fragment goneEnvironment = open(home, SampleEnvironmentEditFragment.class, id);
        waitForToast("数据加载失败");
        saveAndDeleteDoNothing(goneEnvironment, ENVIRONMENT_FIELDS);

        // A token the server does not accept makes the next load send the user back to
        // LoginActivity.
        TokenUtils.setToken("stale");
        Fragment lost = open(home, SampleEditFragment.class, id);
        waitForToast("登录已失效，请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(lost.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Inserts a local row with fixed values (batch SC001, sex 男, age 30, address 北京市, sampling
     * type sampling_type_common) plus the given code, ID number, name, type and status. Callers
     * read its database id after the insert.
     */
    private static SampleEntity local(String code, String idNumber, String name, String sampleType, String status) {
        SampleEntity e = new SampleEntity();
        e.setSampleCode(code);
        e.setSampleType(sampleType);
        e.setBatchCode("SC001");
        e.setPersonIdNumber(idNumber);
        e.setPersonName(name);
        e.setPersonSex("男");
        e.setPersonAge("30");
        e.setPersonIdAddress("北京市");
        e.setSamplingTime(DateUtil.getCurrentTime());
        e.setSamplingType("sampling_type_common");
        e.setStatus(status);
        DataUtil.getInstance(false).insert(e);
        return e;
    }

    /**
     * Looks the row up by database id alone; the result is null once the row has been deleted.
     */
    private static SampleEntity stored(int databaseId) {
        SampleEntity query = new SampleEntity();
        query.setDatabaseId(databaseId);
        return DataUtil.getInstance(false).findOne(query);
    }

    /** Selects the tab, clicks the card that shows this code and name, and returns the edit page it opened. */
    private static Fragment openCard(HomeActivity home, int tab, String code, String name) {
        home.findViewById(tab).performClick();
        // The tab's list fills after the click, so this waits until a card with both lines of text
        // is shown.
        waitFor(() -> find(home.getWindow().getDecorView(), "编号：" + code + "\n姓名：" + name) != null);
        // card climbs from the text view to its card_view ancestor, which is the view that takes
        // the click.
        card(home.getWindow().getDecorView(), code, name).performClick();
        idle();
        XPageActivity activity = next(home, XPageActivity.class);
        // The edit page is the first fragment of the newly started XPageActivity.
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Opens an editor for a server record from the shown tab, the way a history card does. */
    private static Fragment open(HomeActivity home, Class<? extends XPageFragment> editor, String sampleId) {
        // Passes the server id as a String under sample_key.
        PageOption.to(editor).setRequestCode(1).putString("sample_key", sampleId).putBoolean("sample_online", false).setNewActivity(true).open(home.getActiveFragment());
        idle();
        return next(home, XPageActivity.class).getSupportFragmentManager().getFragments().get(0);
    }

    /** Fills the required fields with "-" and taps 保存 and 删除 on an editor whose record did not load: no dialog opens and nothing is sent. */
    private static void saveAndDeleteDoNothing(Fragment page, int... requiredFields) {
        // Remembers the latest toast; if it is unchanged afterwards, neither tap showed a message.
        String shown = toast();
        for (int field : requiredFields) {
            // "-" fills each required field, so the empty-field checks cannot be what stops the
            // save.
            type(page, field, "-");
        }
        page.getView().findViewById(R.id.save_sample).performClick();
        page.getView().findViewById(R.id.delete_sample).performClick();
        // Runs any one-second delayed action that the taps might have scheduled before the checks.
        later();
        // The delete confirmation must not have opened.
        assertFalse(dialog().isShowing());
        assertEquals(shown, toast());
    }

    private static SuperTextView field(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    private static void type(Fragment page, int id, String text) {
        field(page, id).getCenterEditText().setText(text);
    }

    private static File image(String name) throws IOException {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes four fixed bytes; the tests only need a small file that exists at a path.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    /** A person sample created on the server with the request the app's editor uploads with. */
    private static String serverPerson(String code, String idNumber, String name) {
        Map<String, Object> sample = new HashMap<>();
        sample.put("sampleCode", code);
        sample.put("sampleType", "咽拭子");
        sample.put("batchCode", "SC001");
        sample.put("personIdNumber", idNumber);
        sample.put("personName", name);
        sample.put("personSex", "男");
        sample.put("personAge", "30");
        sample.put("personIdAddress", "北京市");
        sample.put("samplingTime", DateUtil.getCurrentTime());
        // Posts the JSON body to sampleUrl and returns the id that the server's reply reports.
        return post(XHttp.post(UrlUtil.sampleUrl).headers("Authorization", TokenUtils.getToken()).keepJson(true).upJson(JsonUtil.toJson(sample)));
    }

    private static StubServer.Sample server(String id) {
        for (StubServer.Sample s : SERVER.samples()) {
            // Server samples are matched on the id field inside their data; null means no sample
            // has this id.
            if (id.equals(s.data.getString("id"))) {
                return s;
            }
        }
        return null;
    }
}
