/*
 * Wraps one iDRBtDev card-reader driver behind a lazily created, process-wide instance. It passes
 * connect, status, read and raw command calls straight through and returns the driver's integer
 * codes. readInfo is the one method that reshapes data: it reads the card into a driver
 * SecondIDInfo and copies its fields into an Info when the read code is 0.
 */
package cn.jalvetix.app.ncov.system.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.Evtator.iDRBtLib.iDRBtDev;

public class BTCardReader {

    /**
     * Created once in the constructor and shared by every caller of getInstance, so reader
     * connection state lives here for the whole process.
     */
    private iDRBtDev cardDevice = null;

    /**
     * Replaced on each readInfo call, so it holds the latest raw read, including one whose code
     * was not 0.
     */
    private iDRBtDev.SecondIDInfo secondIdInfo = null;

    private static BTCardReader instance;

    private BTCardReader() {
        cardDevice = new iDRBtDev();
    }

    public static BTCardReader getInstance() {
        if (instance == null) {
            instance = new BTCardReader();
        }

        return instance;
    }

    public int connect(BluetoothDevice btDevice) {
        // When the reader is not ready, it is disconnected first and then the device is connected;
        // otherwise 0 is returned with no connection attempt.
        if (cardDevice.isReady() == false) {
            cardDevice.disconnect();
            return cardDevice.connect(btDevice);
        } else {
            return 0;
        }
    }

    public void disconnect() {
        cardDevice.disconnect();
    }


    public int getDeviceStatus() {
        return cardDevice.checkStatus();
    }


    public int getCardStatus() {
        return cardDevice.readIdentity();
    }


    public int getReaderStatus() {
        return cardDevice.getCardType();
    }


    public int reserved() {
        return 0;
    }


    /**
     * Returns null when readSecondInfo gives any code other than 0, so callers must check for
     * null. photoPath and validPeriod are never filled here and stay null.
     */
    public Info readInfo() {
        Info info = null;
        secondIdInfo = cardDevice.new SecondIDInfo();
        int rst = cardDevice.readSecondInfo(secondIdInfo);
        if (rst == 0) {
            info = new Info();
            info.name = secondIdInfo.name;//姓名
            info.sex = secondIdInfo.sex;//性别
            info.nation = secondIdInfo.nation;//民族
            info.birthDate = secondIdInfo.birthDate;//出生日期
            info.issuingAuthority = secondIdInfo.issuingAuthority;//签发机构
            info.issueCount = secondIdInfo.issueCount;
            info.address = secondIdInfo.address;//住址
            info.idNumber = secondIdInfo.idNumber;//身份证号
            info.validFrom = secondIdInfo.validFrom;//有效期起始日期
            info.validTo = secondIdInfo.validTo;//有效期截至日期
            info.photo = secondIdInfo.photo;//照片位图
        }


        return info;
    }


    /**
     * The address data read into info1 is dropped; only the driver's result code reaches the
     * caller.
     */
    public int readMoreAddrInfo() {
        iDRBtDev.MoreAddrInfo info1 = cardDevice.new MoreAddrInfo();
        return cardDevice.readMoreAddress(info1);
    }


    public int sendCommand(byte[] cmdData) {
        return cardDevice.requestData(cmdData);
    }

    public class Info {
        public String name;//姓名
        public String sex;//性别
        public String nation;//民族
        public String birthDate;//出生日期
        public String address;//住址
        public String idNumber;//身份证号
        public String validFrom;//有效期起始日期
        public String validTo;//有效期截至日期
        public String photoPath;//照片文件路径
        public Bitmap photo;//照片位图
        public String issuingAuthority;//签发机构
        public String validPeriod;//有效期限
        public String issueCount;//签发次数
    }
}
