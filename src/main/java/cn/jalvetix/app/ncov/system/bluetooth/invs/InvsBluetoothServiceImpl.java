/*
 * Wraps a BtReaderClient so that IBluetoothService calls reach the card reader. connect opens the
 * link by address, and readCard reads one card synchronously and maps it into a PersonInfo for the
 * callback. disconnect closes the link. The client is static and shared by all instances. It is
 * registered with the first instance as its IClientCallBack, so that instance's onResult(boolean)
 * shows the connection-state toasts.
 */
package cn.jalvetix.app.ncov.system.bluetooth.invs;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import cn.jalvetix.app.ncov.system.bluetooth.BluetoothFactory;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothResultCallback;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothStatus;
import cn.jalvetix.app.ncov.system.bluetooth.IBluetoothService;
import cn.jalvetix.app.ncov.system.bluetooth.PersonInfo;
import cn.jalvetix.app.ncov.system.utils.DateUtil;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;

import com.telvetor.BtReaderClient;
import com.telvetor.IClientCallBack;
import com.telvetor.InvsIdCard;
import com.xuexiang.xui.XUI;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 萨瑞微
 *
 */
public class InvsBluetoothServiceImpl implements IBluetoothService,IClientCallBack {
    /**
     * Created by the first constructor. Later instances reuse it and are not registered as its
     * listener.
     */
    private static BtReaderClient readerClient;

    public InvsBluetoothServiceImpl(){
        if (readerClient == null) {
            // Connection results arrive asynchronously through onResult(boolean), which only shows
            // a toast.
            readerClient = new BtReaderClient(XUI.getContext());
            // 设置监听事件（连接结果在监听事件里返回）
            readerClient.setCallBack(this);
        }
    }

    @Override
    public int connect(BluetoothDevice device) {
        // Success means the reader reported its socket connected; later changes to the link come
        // through the listener.
        if(readerClient.connect(device.getAddress())){
            // This result comes from the client's own connect return value, separate from the
            // asynchronous onResult notification.
            return BluetoothStatus.success;
        }else{
            return BluetoothStatus.failure;
        }

    }

    @Override
    public int readCard(BluetoothResultCallback callback) {
        // A null card means no data was read. That path toasts and reports failure with a null
        // PersonInfo.
        InvsIdCard card = readerClient.readIdCard();
        if(card!=null){
            PersonInfo personInfo = new PersonInfo();
            personInfo.setName(StringUtil.clean(card.name));
            personInfo.setIdCard(card.idNo);//Id
            personInfo.setSex(card.sex);
            personInfo.setAddress(StringUtil.clean(card.address));//地址
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");//出生日期，格式是yyyyMMdd
            // card.birth must hold at least 8 characters in yyyyMMdd form. For example, "19851201"
            // becomes "1985-12-01" and then an age, while a shorter string makes substring throw.
            String birthdayStr = card.birth.substring(0, 4) + "-" + card.birth.substring(4, 6) + "-" + card.birth.substring(6, 8);
            Date birthday = DateUtil.parseDate(birthdayStr);
            personInfo.setAge(String.valueOf(DateUtil.getAge(birthday)));
            callback.onResult(personInfo, BluetoothStatus.success, BluetoothFactory.typeInvs);
            return BluetoothStatus.success;
        }else{
            XToastUtils.toast("读卡失败,请重新读卡。", Toast.LENGTH_LONG);
            callback.onResult(null, BluetoothStatus.failure, BluetoothFactory.typeInvs);
            return BluetoothStatus.failure;
            
        }

    }

    @Override
    public int disconnect() {
        // Closes the shared client, which affects every instance. The method reports success
        // whatever happens.
        readerClient.disconnect();
        return BluetoothStatus.success;
    }

    @Override
    public void onResult(boolean b) {
        if(b){
            XToastUtils.toast("连接成功。", Toast.LENGTH_LONG);
        }else{
            XToastUtils.toast("连接失败。", Toast.LENGTH_LONG);
        }
    }
}
