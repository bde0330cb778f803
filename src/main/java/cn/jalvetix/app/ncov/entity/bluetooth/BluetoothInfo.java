package cn.jalvetix.app.ncov.entity.bluetooth;

/**
 * A Bluetooth device in the device list: its name, its address, and whether it is connected and
 * paired as the reader.
 */
public class BluetoothInfo {
    private String deviceName;
    private String deviceAddress;
    /**
     * The two flags are separate and both start false. Nothing here keeps them consistent, so
     * paired may be true while connected is false.
     */
    private boolean connected;
    private boolean paired;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isPaired() {
        return paired;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }
}
