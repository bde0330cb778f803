/*
 * Routes IBluetoothService calls to the static ReadCardTask. The constructor initialises it,
 * connect opens the device, and readCard starts one background find-and-read pass. Results come
 * back on the main thread through ReadIDCardCallback. readCard returns success as soon as the pass
 * is started, and the real outcome reaches the BluetoothResultCallback from onFindCardResult or
 * onReadCard. Error codes are looked up in JinglunCode.codeMessages to build the toasts.
 */
package cn.jalvetix.app.ncov.system.bluetooth.jinglun2;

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

import com.evtator.plsy.reader.sdk.common.Info;

import java.util.Date;

/**
 * 京伦
 */
public class Jinglun2BluetoothServiceImpl implements IBluetoothService {


    public  Jinglun2BluetoothServiceImpl() {

        // ReadCardTask.init acts only on its first call, so later instances reuse the same reader
        // and handler.
        ReadCardTask.init(HomeActivity.getInstance().getApplicationContext());
    }

    @Override
    public int connect(BluetoothDevice device) {
        int ret = ReadCardTask.connect(device);
        if(BluetoothStatus.success==ret){
            return BluetoothStatus.success;
        }
        return BluetoothStatus.failure;
    }

    @Override
    public int readCard(BluetoothResultCallback callback) {

        // Runs a single pass against the device remembered by the last connect.
        ReadCardTask.readCard(ReadCardTask.Mode.SIGNAL, new ReadCardTask.ReadIDCardCallback() {
            @Override
            public void onFindCardResult(int ret) {
                // -19 and -20 end the attempt through the callback with failure and no toast.
                // Other negative codes only toast. ReadCardTask reads only after a non-negative
                // find result, so for those codes this callback is never called.
                if (ret == -19) {
                    callback.onResult(null, BluetoothStatus.failure, BluetoothFactory.typeJinglun2);
                } else if (ret < 0) {
                    if(ret == -20){
                        callback.onResult(null, BluetoothStatus.failure, BluetoothFactory.typeJinglun2);
                    }else {
                        // A code missing from the table is appended as the text "null".
                        XToastUtils.toast("找卡错误：【" + ret + "】" + JinglunCode.codeMessages.get(ret), Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onReadCard(int ret, Info.IDCardInfo rdCard) {
                // Any non-negative read code counts as success.
                if (ret >= 0) {
                    if (rdCard != null) {
                        PersonInfo personInfo = new PersonInfo();
                        personInfo.setName(StringUtil.clean(rdCard.name));
                        personInfo.setIdCard(rdCard.idNumber);//Id
                        personInfo.setSex(rdCard.gender);
                        // birthDate is expected in yyyyMMdd form. For example, "20010709" becomes
                        // "2001-07-09" before the age is computed.
                        String birthdayStr = rdCard.birthDate.substring(0, 4) + "-" + rdCard.birthDate.substring(4, 6) + "-" + rdCard.birthDate.substring(6, 8);
                        Date birthday = DateUtil.parseDate(birthdayStr);
                        personInfo.setAge(String.valueOf(DateUtil.getAge(birthday)));
                        personInfo.setAddress(StringUtil.clean(rdCard.address));//地址
                        callback.onResult(personInfo, BluetoothStatus.success, BluetoothFactory.typeJinglun2);
                    }
                } else {
                    // -21 and -5 skip the toast but still report failure below.
                    if(ret == -21 || ret == -5 ){

                    }else{
                        XToastUtils.toast("读卡错误：【" + ret + "】" + JinglunCode.codeMessages.get(ret), Toast.LENGTH_LONG);
                    }
                    callback.onResult(null, BluetoothStatus.failure, BluetoothFactory.typeJinglun2);

                }

            }

            // Left empty, so the start of a pass is not passed on.
            @Override
            public void onStart() {

            }

            // Left empty, so the end of a pass is not passed on.
            @Override
            public void onFinish() {

            }
        });

        // Returned before the background pass produces any result.
        return BluetoothStatus.success;
    }

    @Override
    public int disconnect() {
        // The ReadCardTask reader stays open until the next connect closes it.
        return BluetoothStatus.success;
    }

}
