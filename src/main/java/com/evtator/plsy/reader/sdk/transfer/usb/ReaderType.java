/*
 * Names the USB transfer modes a reader can use, each with a numeric code; valueOf(int) maps 0 to
 * 3 to their constants and any other number, such as 7, to UNKNOWN.
 */
package com.evtator.plsy.reader.sdk.transfer.usb;

/**
 * 读卡器类型
 */
@SuppressWarnings("unused")
public enum ReaderType {
    /**
     * USB直连/HID RESET模式
     */
    USB(0),
    /**
     * USB旧SAM(05.03)
     */
    USB_OLDSAM(1),
    /**
     * HID CTRL_TRANS模式
     */
    HID_CTRL(2),
    /**
     * HID INT_TRANS模式
     */
    HID_INT(3),
    /**
     * 未知
     */
    UNKNOWN(255);

    private int value;

    private ReaderType(int value) {
        this.value = value;
    }

    public static ReaderType valueOf(int v) {

        switch (v) {
            case 0:
                return USB;
            case 1:
                return ReaderType.USB_OLDSAM;
            case 2:
                return HID_CTRL;
            case 3:
                return HID_INT;
            default:
                return UNKNOWN;
        }
    }

}
