/*
 * Connects through the BTCardReader singleton and reads cards through the IDCardReadTask
 * singleton, turning a successful read into a PersonInfo. readCard installs a listener and starts
 * a read, then returns startRead's code straight away. The person data arrives later in
 * onReadResult. This class stores no state of its own; everything lives in the two singletons.
 */
package cn.jalvetix.app.ncov.system.bluetooth.jinglun;

import android.bluetooth.BluetoothDevice;

import cn.jalvetix.app.ncov.system.bluetooth.BTCardReader;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothResultCallback;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothStatus;
import cn.jalvetix.app.ncov.system.bluetooth.IBluetoothService;
import cn.jalvetix.app.ncov.system.bluetooth.IDCardReadTask;
import cn.jalvetix.app.ncov.system.bluetooth.PersonInfo;
import cn.jalvetix.app.ncov.system.utils.DateUtil;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.StringUtil;

import java.util.Date;

/**
 * 京伦
 */
public class JinglunBluetoothServiceImpl implements IBluetoothService {

    @Override
    public int connect(BluetoothDevice device) {
        BTCardReader bt = BTCardReader.getInstance();
        // Any existing link is dropped first, so each connect starts a new connection, even to the
        // same device.
        bt.disconnect();
        int ret = bt.connect(device);
        if(BluetoothStatus.success==ret){
            return BluetoothStatus.success;
        }
        return BluetoothStatus.failure;
    }

    @Override
    public int readCard(BluetoothResultCallback callback) {

        IDCardReadTask idCardReadTask = IDCardReadTask.getInstance();
        IDCardReadTask.ReaderTaskListener readerTaskListener = new IDCardReadTask.ReaderTaskListener() {
            @Override
            public void onReadResult(BTCardReader.Info info, int ret) {
                // Success needs both non-null info and ret 0. Because ret goes to the callback
                // unchanged, 0 is the success status the callback sees.
                if (info != null && ret == 0) {
                    PersonInfo personInfo = new PersonInfo();
                    personInfo.setName(StringUtil.clean(info.name));
                    personInfo.setIdCard(info.idNumber);//Id
                    personInfo.setSex(info.sex);
                    // birthDate is expected as yyyyMMdd, at least 8 characters; the age is derived
                    // from it.
                    String birthdayStr = info.birthDate.substring(0, 4) + "-" + info.birthDate.substring(4, 6) + "-" + info.birthDate.substring(6, 8);
                    Date birthday = DateUtil.parseDate(birthdayStr);
                    personInfo.setAge(String.valueOf(DateUtil.getAge(birthday)));
                    personInfo.setAddress(StringUtil.clean(info.address));//地址
                    callback.onResult(personInfo, ret, "jinglun");
                } else if (ret == 3 || ret == 4) {

                } else {
                    // Codes 3 and 4 are dropped above without calling the callback. Every other
                    // failure reaches it with null data and the raw code.
                    callback.onResult(null, ret, "jinglun");
                }
            }
        };
        // Set before startRead so the listener is in place when the read reports back.
        idCardReadTask.setListener(readerTaskListener);

        // Reads from the MAC address saved in MMKV under "bluetooth_mac", not from the device
        // passed to connect. Nothing stored means the empty default is passed.
        int ret = idCardReadTask.startRead(MMKVUtils.getString("bluetooth_mac", ""), false);

        // This is startRead's own code, not one mapped to BluetoothStatus.
        return ret;
    }

    @Override
    public int disconnect() {
        return BluetoothStatus.success;
    }

}
