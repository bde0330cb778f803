/*
 * Retry button handler: closes the dialog, clears BluetoothFactory.connected and calls
 * startReading() on the fragment again.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import androidx.annotation.NonNull;

import cn.jalvetix.app.ncov.system.bluetooth.BluetoothFactory;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

class SampleMixingFragment$16 implements MaterialDialog.SingleButtonCallback {
    SampleMixingFragment fragment;

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        dialog.dismiss();
        // Cleared before startReading(), which sets it back to true only after a successful
        // connect.
        BluetoothFactory.connected = false;
        fragment.startReading();
    }
}
