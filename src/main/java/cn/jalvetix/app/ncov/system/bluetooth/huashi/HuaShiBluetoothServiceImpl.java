/*
 * Adapts a Bluetooth ID-card reader SDK (HSBlueApi) to IBluetoothService. The constructor sets up
 * one shared API instance, connect opens a link by device address, and readCard finds a card,
 * reads it and turns its fields into a PersonInfo for the callback. The API is static, so every
 * instance of this class shares one reader session, and it exists only once a constructor has run.
 * Each call reports a BluetoothStatus code to its caller. Read failures also show a toast.
 */
package cn.jalvetix.app.ncov.system.bluetooth.huashi;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import cn.jalvetix.app.ncov.activity.HomeActivity;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothFactory;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothResultCallback;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothStatus;
import cn.jalvetix.app.ncov.system.bluetooth.IBluetoothService;
import cn.jalvetix.app.ncov.system.bluetooth.PersonInfo;
import cn.jalvetix.app.ncov.system.utils.DateUtil;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;

import com.huashi.bluetooth.HSBlueApi;
import com.huashi.bluetooth.IDCardInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 华视
 *
 */
public class HuaShiBluetoothServiceImpl implements IBluetoothService  {
    /**
     * Shared by all instances. The first constructor call creates it, and later calls never
     * replace it.
     */
    private static HSBlueApi hsBlueApi;


    public HuaShiBluetoothServiceImpl(){
        if (hsBlueApi == null) {
            // HomeActivity.getInstance() must already be set when the first instance is built.
            hsBlueApi = new HSBlueApi(HomeActivity.getInstance().getApplicationContext(), "");
            hsBlueApi.init();
        }
    }

    @Override
    public int connect(BluetoothDevice device) {

        // A connection is attempted only when unInit() returns 0; any other value gives failure without
        // touching the device.
        if (hsBlueApi.unInit() == 0) {
            // The device address is all the SDK receives. The raw return code is printed before it
            // is mapped.
            int ret = hsBlueApi.connect(device.getAddress());
            System.out.println("##############连接状态&&&&&&&&&&&&&&&&&&&&&" + ret);
            // Only an exact match with BluetoothStatus.success counts as success. Every other SDK
            // code collapses to failure.
            if(BluetoothStatus.success==ret){
                return BluetoothStatus.success;
            }
            return BluetoothStatus.failure;
        }
        return BluetoothStatus.failure;

    }

    @Override
    public int readCard(BluetoothResultCallback callback) {
        // Waits up to 500 ms for a card. A result of 1 goes on to reading, and 0 gives a toast
        // with callback status 2. Any other value returns failure without calling the callback at
        // all.
        int stat = hsBlueApi.Authenticate(500L);
        if (stat == 1) { //找卡成功
            IDCardInfo cardInfo = new IDCardInfo();
            // Fills cardInfo in place, with a 1500 ms limit for the read.
            int rreadStat = hsBlueApi.Read_Card(cardInfo, 1500L);
            if (rreadStat == 1) { // 返回1时表示读卡成功
                PersonInfo personInfo = new PersonInfo();
                personInfo.setName(StringUtil.clean(cardInfo.getPeopleName()));
                personInfo.setIdCard(cardInfo.getIDCard());//Id
                personInfo.setSex(cardInfo.getSex());
                personInfo.setAddress(StringUtil.clean(cardInfo.getAddr()));//地址
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");//出生日期，格式是yyyyMMdd
                // The birth date is formatted as yyyyMMdd and split into yyyy-MM-dd for
                // DateUtil.parseDate. For example, the 15 March 1990 date gives "19900315" and
                // then "1990-03-15".
                String birthdayStr = formatter.format(cardInfo.getBirthDate()).substring(0, 4) + "-" + formatter.format(cardInfo.getBirthDate()).substring(4, 6) + "-" + formatter.format(cardInfo.getBirthDate()).substring(6, 8);
                Date birthday = DateUtil.parseDate(birthdayStr);
                personInfo.setAge(String.valueOf(DateUtil.getAge(birthday)));
                // The type label here is the literal "huashi", while both failure paths pass
                // BluetoothFactory.typeHuashi.
                callback.onResult(personInfo, BluetoothStatus.success,"huashi");
                return BluetoothStatus.success;

            } else {
                XToastUtils.toast("读卡失败(" + rreadStat + "),请重新读卡。", Toast.LENGTH_LONG);
                callback.onResult(null, BluetoothStatus.failure, BluetoothFactory.typeHuashi);
                return BluetoothStatus.failure;

            }
        } else if (stat == 0) {
            XToastUtils.toast("读卡失败(" + stat + "),请重新读卡。", Toast.LENGTH_LONG);
            // The callback receives the raw status 2 rather than BluetoothStatus.failure, but the
            // method itself still returns failure.
            callback.onResult(null, 2, BluetoothFactory.typeHuashi);
            return BluetoothStatus.failure;

        }
        return BluetoothStatus.failure;
    }

    @Override
    public int disconnect() {
        // Nothing is released, so the shared API stays initialised for the next connect.
        return BluetoothStatus.success;
    }

}
