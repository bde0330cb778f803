package cn.jalvetix.app.ncov;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothFactory;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;

import com.xuexiang.xpage.base.XPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import device.BleIdCardReader;
import device.IdCardSam;
import device.RealSleepClock;
import device.SppIdCardReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 (connect a reader on the Bluetooth page) and J6a (read an ID card into the person sample page), for both reader types. */
@Config(shadows = {SppIdCardReader.class, RealSleepClock.class})
public class BluetoothTest extends AppHarness {

    // Only the last byte differs; a reader answers only at the BLE and SPP addresses, not at
    // NO_READER_MAC.
    private static final String BLE_MAC = "20:C3:8F:00:00:01";
    private static final String SPP_MAC = "20:C3:8F:00:00:02";
    private static final String NO_READER_MAC = "20:C3:8F:00:00:03";

    /** The phone's Bluetooth is on and the app may use it; no reader is linked yet (the app keeps that in a static). */
    @Before
    public void bluetoothOn() {
        // connected is static, so it is reset here so that a link from an earlier test does not
        // carry over.
        BluetoothFactory.connected = false;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Every permission the Bluetooth scan and connect may ask for is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @Test
    public void bluetoothPageListsAndConnectsReader() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice bonded = adapter.getRemoteDevice(BLE_MAC);
        shadowOf(bonded).setName("BLE读卡器");
        new BleIdCardReader(bonded);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        BluetoothDevice found = adapter.getRemoteDevice(NO_READER_MAC);
        shadowOf(found).setName("耳机");
        // Reader type A is used for the BLE reader.
        HomeActivity home = home("读卡器A");

        XPageActivity page = openTile(home, "蓝牙连接");
        // The page scans one second after it opens; the radio then reports one more device and the end of the scan.
        later();
        context().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        context().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        waitFor(() -> texts(page).contains("耳机"));
        assertTrue(texts(page).containsAll(Arrays.asList("BLE读卡器", BLE_MAC, "耳机", NO_READER_MAC)));

        tap(page, "BLE读卡器");
        waitForToast("已连接蓝牙:" + BLE_MAC);
        // A successful connect saves the address under bluetooth_mac.
        assertEquals(BLE_MAC, MMKVUtils.getString("bluetooth_mac", ""));
        assertEquals(R.drawable.ic_features_conn, bluetoothTileIcon(home));

        // Reader type B is the SPP reader; nothing answers at the headset's address.
        MMKVUtils.put("read_type", "读卡器B");
        tap(page, "耳机");
        waitForToast("蓝牙连接失败:" + NO_READER_MAC);
        // A failed connect keeps the last saved address, but the tile icon drops back to the
        // unlinked icon.
        assertEquals(BLE_MAC, MMKVUtils.getString("bluetooth_mac", ""));
        assertEquals(R.drawable.ic_features_bluetooth, bluetoothTileIcon(home));

        // The page is closed and opened again without location permission: the new page asks for it when it scans.
        page.finish();
        // Only fine location is withdrawn, which is enough for the scan to ask again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        XPageActivity again = openTile(home, "蓝牙连接");
        later();
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void readCardFillsPersonFromEachReaderType() {
        // Sex code "1" is expected to show as 男 and "2" as 女.
        new BleIdCardReader(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BLE_MAC)).sam
                .putCard("张三", "1", "01", "19900102", "北京市东城区正义路1号", "110101199001021234");
        SppIdCardReader.switchOn(SPP_MAC).putCard("李四", "2", "03", "20000315", "上海市黄浦区中山东一路2号", "310101200003154321");
        MMKVUtils.put("bluetooth_mac", BLE_MAC);
        XPageActivity page = samplePage("读卡器A");

        readCard(page);
        waitFor(() -> !field(page, R.id.person_name).isEmpty());
        // The age is computed from today's date, so the assertion holds whatever day the test
        // runs.
        assertEquals(Arrays.asList("张三", "110101199001021234", "男", age(1990, 1, 2), "北京市东城区正义路1号"), person(page));

        // The user switches to reader B and picks the SPP reader on the Bluetooth page, which clears the link first.
        MMKVUtils.put("read_type", "读卡器B");
        MMKVUtils.put("bluetooth_mac", SPP_MAC);
        // Clearing the link makes the next read connect to the newly saved address.
        BluetoothFactory.disconnect();
        readCard(page);
        waitFor(() -> "李四".equals(field(page, R.id.person_name)));
        assertEquals(Arrays.asList("李四", "310101200003154321", "女", age(2000, 3, 15), "上海市黄浦区中山东一路2号"), person(page));
    }

    @Test
    public void readCardWithoutCardOrReader() {
        XPageActivity page = samplePage("读卡器A");
        readCard(page);
        // With no address saved, the read asks the user to connect a reader.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("蓝牙未连接，请打开蓝牙并连接读卡器后重试"));
        dialog().dismiss();

        // A BLE reader with no card on it: the tip closes and nothing is filled.
        new BleIdCardReader(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BLE_MAC));
        MMKVUtils.put("bluetooth_mac", BLE_MAC);
        readCard(page);
        Dialog tip = dialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("请将身份证放在读卡器上，正在读卡..."));
        waitFor(() -> !tip.isShowing());
        // All five person fields stay empty.
        assertEquals(Arrays.asList("", "", "", "", ""), person(page));

        // An SPP reader with no card says so.
        IdCardSam spp = SppIdCardReader.switchOn(SPP_MAC);
        MMKVUtils.put("read_type", "读卡器B");
        MMKVUtils.put("bluetooth_mac", SPP_MAC);
        // connected is reset so that the read connects again to the new address.
        BluetoothFactory.connected = false;
        readCard(page);
        waitForToast("读卡失败,请重新读卡。");
        assertEquals(Arrays.asList("", "", "", "", ""), person(page));

        // No reader answers at the saved address: the retry dialog; 重试 tries again once a card reader is there.
        MMKVUtils.put("bluetooth_mac", NO_READER_MAC);
        BluetoothFactory.connected = false;
        readCard(page);
        Dialog retry = dialog();
        assertTrue(texts(retry.getWindow().getDecorView()).contains("蓝牙未连接，请打开蓝牙并连接读卡器后重试"));
        spp.putCard("王五", "1", "01", "19800101", "天津市和平区", "120101198001011111");
        MMKVUtils.put("bluetooth_mac", SPP_MAC);
        click(retry.getWindow().getDecorView(), "重试");
        // later lets the one-second delay after 重试 pass before waiting for the filled name.
        later();
        waitFor(() -> "王五".equals(field(page, R.id.person_name)));
    }

    /** Logs in offline with the given reader type set, and confirms the send-code dialog. */
    private HomeActivity home(String readType) {
        MMKVUtils.put("read_type", readType);
        // "5" is the mix count entered in the send-code dialog.
        return startSession(home(false), "5");
    }

    private XPageActivity samplePage(String readType) {
        return openTile(home(readType), "人员采样");
    }

    /** Taps the 读卡 row; the read starts a second later. */
    private static void readCard(XPageActivity page) {
        page.findViewById(R.id.read_card).performClick();
        later();
    }

    /** Taps the device row that shows this text; the connect starts a second later. */
    private static void tap(Activity activity, String text) {
        ((View) find(activity.getWindow().getDecorView(), text).getParent()).performClick();
        later();
    }

    private static int bluetoothTileIcon(HomeActivity home) {
        idle();
        View tile = (View) find(home.getWindow().getDecorView(), "蓝牙连接").getParent();
        // The icon is compared by the resource id its drawable was created from.
        return shadowOf(((ImageView) tile.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Name, ID number, sex, age and address as the page shows them. */
    private static List<String> person(XPageActivity page) {
        return Arrays.asList(field(page, R.id.person_name), field(page, R.id.person_id_number), field(page, R.id.person_sex),
                field(page, R.id.person_age), field(page, R.id.personIdAddress));
    }

    private static String age(int year, int month, int day) {
        // Only whole years count, so a birthday later this year gives one year less.
        return String.valueOf(Period.between(LocalDate.of(year, month, day), LocalDate.now()).getYears());
    }
}
