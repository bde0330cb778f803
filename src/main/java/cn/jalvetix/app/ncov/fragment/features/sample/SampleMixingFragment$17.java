/*
 * Dialog retry handler that dismisses the dialog, marks the Bluetooth reader disconnected and
 * restarts the read through the fragment.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import androidx.annotation.NonNull;

import cn.jalvetix.app.ncov.system.bluetooth.BluetoothFactory;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

class SampleMixingFragment$17 implements MaterialDialog.SingleButtonCallback {
    SampleMixingFragment fragment;

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        dialog.dismiss();
        // startReading() sets the flag to true again only when its connect succeeds.
        BluetoothFactory.connected = false;
        fragment.startReading();
    }
}
