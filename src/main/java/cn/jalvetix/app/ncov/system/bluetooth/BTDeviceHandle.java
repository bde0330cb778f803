/*
 * Finds nearby Bluetooth devices through the default adapter and reports them to one listener.
 * startScan checks that an adapter exists and is on, asks for location permissions, copies bonded
 * devices into the static devices list, registers one receiver for found and finished broadcasts,
 * and restarts discovery. stopScan cancels discovery and unregisters that receiver. getInstance
 * must run first because it sets the activity, and the listener should be set before startScan.
 * Found devices go only to the listener; they join the list only if a caller passes them to
 * addDevice.
 */
package cn.jalvetix.app.ncov.system.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import cn.jalvetix.app.ncov.entity.bluetooth.BluetoothInfo;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;

import java.util.ArrayList;

/**
 * Process-wide scanner holding the Activity of the screen that called getInstance last; the list
 * of found devices is static and shared by every caller.
 */
public class BTDeviceHandle {
    /**
     * Created on the first getInstance call and never replaced, so entries persist across scans;
     * addDevice is the only method here that adds to it.
     */
    public static ArrayList<BluetoothInfo> devices;

    private BluetoothAdapter adapter = null;
    private Activity activity = null;

    private Intent foundFilterIntent = null;
    private Intent finishedFilterIntent = null;
    private OnDeviceFoundListener listener = null;

    // registerReceiver returns a sticky intent, not a registration marker, so registration is tracked here
    private boolean receiverRegistered = false;

    private static BTDeviceHandle instance;

    private BTDeviceHandle(){
    }

    /**
     * Each call keeps the activity passed, so the calling screen replaces an earlier one; the
     * default adapter is taken once.
     */
    public static BTDeviceHandle getInstance(Activity activity) {
        if(instance == null) {
            instance = new BTDeviceHandle();
            instance.adapter = BluetoothAdapter.getDefaultAdapter();

            devices = new ArrayList<BluetoothInfo>();
        }
        instance.activity = activity;

        return instance;
    }

    /**
     * When there is no adapter or Bluetooth is off, shows a toast naming the reason and returns
     * false, and startScan stops there.
     */
    private boolean isBluetoothReady() {
        if(this.adapter == null) {
            XToastUtils.error("当前设备无蓝牙");
            return false;
        }

        if(this.adapter.isEnabled() == false) {
            XToastUtils.error("请打开蓝牙");
            return false;
        }
        return true;
    }

    /**
     * Asks only when a needed location permission is missing. It uses request code 1 up to API 28,
     * and code 2 above, where background location is added. The answer arrives later in the
     * activity's callback, and this returns true in every case, so startScan goes on at once.
     */
    public boolean requestLocationPermission(){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if(ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
               ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] params = {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };

                ActivityCompat.requestPermissions(activity, params, 1);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)!= PackageManager.PERMISSION_GRANTED) {

                String[] params = {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                };

                ActivityCompat.requestPermissions(activity, params, 2);
            }
        }

        return true;
    }

    /**
     * Acts only when Bluetooth is off: it shows a toast and opens the system prompt to turn it on,
     * without waiting for the answer.
     */
    public void requestEnable() {
        if(this.adapter.isEnabled() == false) {
            XToastUtils.error("请打开蓝牙");

// 请求开启蓝牙设备
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            this.activity.startActivity(enableBtIntent);
        }
    }

    public void startScan() {
        if(this.isBluetoothReady() && this.requestLocationPermission()) {
            this.addBondedDevices();

            // Register for broadcasts when a device is discovered
            IntentFilter disFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            // Both registrations use the same receiver object, so the single unregisterReceiver
            // call in stopScan removes both filters.
            this.foundFilterIntent = this.activity.getApplicationContext().registerReceiver(this.receiver, disFoundFilter);

            IntentFilter disFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            this.finishedFilterIntent = this.activity.getApplicationContext().registerReceiver(this.receiver, disFinishedFilter);
            this.receiverRegistered = true;

            // A discovery already running is cancelled so that startDiscovery begins a fresh pass.
            if(this.adapter.isDiscovering()) {
                this.adapter.cancelDiscovery();
            }

            this.adapter.startDiscovery();
        }
    }

    /**
     * Can be called when no scan is running, because the adapter and flag checks skip what isn't
     * needed; it returns true in every case.
     */
    public boolean stopScan() {
        if (this.adapter != null && this.adapter.isDiscovering()) {
            this.adapter.cancelDiscovery();
        }

        if(this.receiverRegistered) {
            this.activity.getApplicationContext().unregisterReceiver(this.receiver);
            this.receiverRegistered = false;
        }

        return true;
    }

    /**
     * Static and independent of getInstance. It returns null when there is no adapter, and the
     * adapter throws IllegalArgumentException for an invalid address.
     */
    public static BluetoothDevice getRemoteDevice(String mac) throws IllegalArgumentException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter != null) {
            return bluetoothAdapter.getRemoteDevice(mac);
        }

        return null;
    }

    /**
     * Skips bonded devices without an address. Each entry added is marked connected and not
     * paired, and addDevice puts the address in place of an empty name.
     */
    private void addBondedDevices() {
        for (BluetoothDevice bluetoothDevice : adapter.getBondedDevices()) {
            String mac = bluetoothDevice.getAddress();
            String deviceName = bluetoothDevice.getName();

            if(mac == null || mac.isEmpty()) {
                continue;
            }

            BluetoothInfo deviceInfo = new BluetoothInfo();
            deviceInfo.setConnected(true);
            deviceInfo.setDeviceName(deviceName);
            deviceInfo.setDeviceAddress(mac);
            deviceInfo.setPaired(false);

            this.addDevice(deviceInfo);
        }
    }

    /**
     * Adds the entry unless one with the same address is stored, after filling an empty name with
     * the address. It also clears the paired flag on all stored entries, remembering the last that
     * had it, and restores it when the new entry is not paired. For example, with A paired and B
     * added unpaired, A ends paired again.
     */
    public void addDevice(BluetoothInfo deviceInfo) {
        if (deviceInfo!= null && StringUtil.isEmpty(deviceInfo.getDeviceName())) {
            deviceInfo.setDeviceName(deviceInfo.getDeviceAddress());
        }

        boolean isContain = false;
        BluetoothInfo connected = null;
        if (devices != null && devices.size() > 0) {
            for (BluetoothInfo info: devices) {
                if (info.getDeviceAddress().equals(deviceInfo.getDeviceAddress())) {
                    isContain = true;
                }

                if(info.isPaired()) {
                    connected = info;
                }

                info.setPaired(false);
            }
        }

        if (!isContain) {
            devices.add(deviceInfo);
        }

        if(deviceInfo.isPaired() == false && connected != null) {
            connected.setPaired(true);
        }
    }

    public void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
        this.listener = listener;
    }
    /**
     * Runs on the main thread. ACTION_FOUND passes the device with false, while discovery-finished
     * passes a null device with true, so listeners must accept a null device.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(BTDeviceHandle.this.listener != null) {
                    BTDeviceHandle.this.listener.onDeviceFound(device, false);
                }

                // When discovery is finished
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if(BTDeviceHandle.this.listener != null) {
                    BTDeviceHandle.this.listener.onDeviceFound(null, true);
                }
            }
        }
    };


    public interface OnDeviceFoundListener {
        void onDeviceFound(BluetoothDevice device, boolean isScanFinished);
    }
}
