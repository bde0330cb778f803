/*
 * Connects to an ID card reader over Bluetooth through an IBluetoothService chosen by reader type,
 * and publishes the feature page list. connect resolves the address to a device, tries each type
 * from getReaderTypes and records the first one that succeeds in connectedType. readCard and
 * disconnect then build a new service object of that recorded type instead of reusing the one that
 * connected.
 */
package cn.jalvetix.app.ncov.system.bluetooth;

import android.bluetooth.BluetoothDevice;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.system.bluetooth.invs.InvsBluetoothServiceImpl;
import cn.jalvetix.app.ncov.system.bluetooth.jinglun2.Jinglun2BluetoothServiceImpl;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.core.BaseHomeFragment;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;

import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection state is static; once a connect succeeds, later connect calls return success without
 * touching the device until disconnect is called.
 */
public class BluetoothFactory {
    public static boolean connected = false;
    private static String connectedType;
    public static String typeHuashi = "huashi";
    public static String typeJinglun = "jinglun";

    public static String typeJinglun2 = "jinglun2";

    public static String typeInvs = "invs";

    /**
     * The address goes through BTDeviceHandle.getRemoteDevice, so a malformed address throws
     * IllegalArgumentException, and a device without an adapter passes null to the service.
     */
    public static int connect(String deviceAddress) {
        if(connected) {
            return BluetoothStatus.success;
        }

        BluetoothDevice btDeviceJinglun = BTDeviceHandle.getRemoteDevice(deviceAddress);
        List<String> readerTyps = getReaderTypes();
        for (String readerType:
                readerTyps) {
            IBluetoothService bluetoothService = createService(readerType);
            int res = bluetoothService.connect(btDeviceJinglun);
            if(BluetoothStatus.success == res) {
                connected = true;
                connectedType = readerType;
                return BluetoothStatus.success;
            }
        }
        return BluetoothStatus.failure;
    }

    /**
     * Returns null for any type other than jinglun2 and invs, including the huashi and jinglun
     * names above. getReaderTypes only yields those two.
     */
    private static  IBluetoothService createService(String readerType) {
        IBluetoothService readerService = null;
        if( readerType.equals(typeJinglun2)) {
            readerService = new Jinglun2BluetoothServiceImpl();
        } else if(readerType.equals(typeInvs)) {
            readerService = new InvsBluetoothServiceImpl();
        }
        return readerService;
    }

    /**
     * Always returns one type: jinglun2 when the stored read_type equals its default, which is
     * also what an unset key gives, and invs for any other stored value.
     */
    private static List<String> getReaderTypes()
    {
        List<String> readerType = new ArrayList<>();
        String readerA = MMKVUtils.getString("read_type", "读卡器A");
        if(readerA.equals("读卡器A")) {
            readerType.add(typeJinglun2);
        } else {
            readerType.add(typeInvs);
        }
        return readerType;
    }

    /**
     * Needs a prior successful connect so that connectedType names a reader type.
     */
    public static int readCard(BluetoothResultCallback callback) {
        return createService(connectedType).readCard(callback);
    }

    /**
     * Replaces the shared feature page list with three fixed pages, the last using menuIds as its
     * icon, then notifies BaseHomeFragment.pageCallback, which must already be set.
     */
    public static void registerPages(int menuIds) {
        JalvetixAppConstant.featurePages.clear();
        JalvetixAppConstant.featurePages.add(new PageInfo("人员采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleMixingFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));
        JalvetixAppConstant.featurePages.add(new PageInfo("环境采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleEnvironmentFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));
        JalvetixAppConstant.featurePages.add(new PageInfo("蓝牙连接", "cn.jalvetix.app.ncov.fragment.features.bluetooth.BluetoothFragment", "{\"\":\"\"}", CoreAnim.slide, menuIds));
        BaseHomeFragment.pageCallback.onPagesChanged(JalvetixAppConstant.featurePages);
    }

    /**
     * Resets connected, so a later connect call reaches the device again; connectedType is kept
     * until that connect replaces it.
     */
    public static void disconnect() {
        if(connected) {
            if(connectedType != null) {
                IBluetoothService bluetoothService = createService(connectedType);
                if (bluetoothService != null) {
                    bluetoothService.disconnect();
                }
            }
            connected = false;
        }
    }
}
