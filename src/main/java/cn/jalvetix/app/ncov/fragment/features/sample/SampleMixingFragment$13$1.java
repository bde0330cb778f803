/*
 * Receives the outcome of one Bluetooth ID-card read and copies the person's name, ID number, sex,
 * age and address into the SuperTextView fields of owner.fragment. The branch is picked by
 * comparing the type string with the four BluetoothFactory type constants, and a type that matches
 * none of them does nothing. Every branch first returns if JalvetixAppConstant.readCancelled is
 * set, so a read cancelled from the tip dialog leaves the form and the dialogs as they were. The
 * branches differ in side effects: only typeHuashi also closes bluetoothDialog, and only a failed
 * typeJinglun read clears BluetoothFactory.connected instead of closing tipDialog.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import cn.jalvetix.app.ncov.system.bluetooth.BluetoothFactory;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothResultCallback;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothStatus;
import cn.jalvetix.app.ncov.system.bluetooth.PersonInfo;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;

class SampleMixingFragment$13$1 implements BluetoothResultCallback {
    /**
     * Enclosing callback; all widget and dialog access in this class goes through its fragment
     * field.
     */
    SampleMixingFragment$13 owner;

    /**
     * type must be non-null, because each branch calls type.equals() on it. A read counts as
     * successful only when personInfo is non-null and status equals BluetoothStatus.success;
     * anything else takes the failure path of its branch.
     */
    @Override
    public void onResult(PersonInfo personInfo, int status, String type) {
        if (type.equals(BluetoothFactory.typeHuashi)) {
            if (JalvetixAppConstant.readCancelled) {
                return;
            }
            if (personInfo != null && BluetoothStatus.success == status) {
                // When the form views are gone (personName is null), the result is dropped, but
                // showReadTip is still set back to true so the next read can show its tip.
                if (owner.fragment.personName == null) {
                    JalvetixAppConstant.showReadTip = true;
                    return;
                }
                // Getter values are written as returned, with no null or format check on them.
                owner.fragment.personName.setCenterEditString(personInfo.getName());
                owner.fragment.personIdNumber.setCenterEditString(personInfo.getIdCard());
                owner.fragment.personSex.setCenterEditString(personInfo.getSex());
                owner.fragment.personAge.setCenterEditString(personInfo.getAge());
                owner.fragment.personIdAddress.setCenterEditString(personInfo.getAddress());
                if (owner.fragment.tipDialog != null && owner.fragment.tipDialog.isShowing()) {
                    owner.fragment.tipDialog.dismiss();
                }
                // Only this branch closes bluetoothDialog as well as tipDialog.
                if (owner.fragment.bluetoothDialog != null && owner.fragment.bluetoothDialog.isShowing()) {
                    owner.fragment.bluetoothDialog.dismiss();
                }
                JalvetixAppConstant.showReadTip = true;
            } else {
                // A failed read closes the tip and re-arms showReadTip, but writes nothing, so the
                // form keeps its previous contents.
                JalvetixAppConstant.showReadTip = true;
                if (owner.fragment.tipDialog != null && owner.fragment.tipDialog.isShowing()) {
                    owner.fragment.tipDialog.dismiss();
                }
            }
        } else if (type.equals(BluetoothFactory.typeJinglun)) {
            if (JalvetixAppConstant.readCancelled) {
                return;
            }
            if (personInfo != null && BluetoothStatus.success == status) {
                // Here showReadTip is set before the personName null check, the reverse of the
                // typeHuashi order, so it is re-armed even when the result is dropped.
                JalvetixAppConstant.showReadTip = true;
                if (owner.fragment.personName == null) {
                    return;
                }
                owner.fragment.personName.setCenterEditString(personInfo.getName());
                owner.fragment.personIdNumber.setCenterEditString(personInfo.getIdCard());
                owner.fragment.personSex.setCenterEditString(personInfo.getSex());
                owner.fragment.personAge.setCenterEditString(personInfo.getAge());
                owner.fragment.personIdAddress.setCenterEditString(personInfo.getAddress());
                if (owner.fragment.tipDialog != null && owner.fragment.tipDialog.isShowing()) {
                    owner.fragment.tipDialog.dismiss();
                }
            } else {
                // A failed read here only marks the reader disconnected; tipDialog stays open and
                // showReadTip keeps its value.
                BluetoothFactory.connected = false;
            }
        } else if (type.equals(BluetoothFactory.typeJinglun2)) {
            // On success this branch matches typeJinglun; on failure it matches typeHuashi,
            // re-arming showReadTip and closing tipDialog without touching the connection flag.
            if (JalvetixAppConstant.readCancelled) {
                return;
            }
            if (personInfo != null && BluetoothStatus.success == status) {
                JalvetixAppConstant.showReadTip = true;
                if (owner.fragment.personName == null) {
                    return;
                }
                owner.fragment.personName.setCenterEditString(personInfo.getName());
                owner.fragment.personIdNumber.setCenterEditString(personInfo.getIdCard());
                owner.fragment.personSex.setCenterEditString(personInfo.getSex());
                owner.fragment.personAge.setCenterEditString(personInfo.getAge());
                owner.fragment.personIdAddress.setCenterEditString(personInfo.getAddress());
                if (owner.fragment.tipDialog != null && owner.fragment.tipDialog.isShowing()) {
                    owner.fragment.tipDialog.dismiss();
                }
            } else {
                JalvetixAppConstant.showReadTip = true;
                if (owner.fragment.tipDialog != null && owner.fragment.tipDialog.isShowing()) {
                    owner.fragment.tipDialog.dismiss();
                }
            }
        } else if (type.equals(BluetoothFactory.typeInvs)) {
            // Same handling as the typeJinglun2 branch, both on success and on failure.
            if (JalvetixAppConstant.readCancelled) {
                return;
            }
            if (personInfo != null && BluetoothStatus.success == status) {
                JalvetixAppConstant.showReadTip = true;
                if (owner.fragment.personName == null) {
                    return;
                }
                owner.fragment.personName.setCenterEditString(personInfo.getName());
                owner.fragment.personIdNumber.setCenterEditString(personInfo.getIdCard());
                owner.fragment.personSex.setCenterEditString(personInfo.getSex());
                owner.fragment.personAge.setCenterEditString(personInfo.getAge());
                owner.fragment.personIdAddress.setCenterEditString(personInfo.getAddress());
                if (owner.fragment.tipDialog != null && owner.fragment.tipDialog.isShowing()) {
                    owner.fragment.tipDialog.dismiss();
                }
            } else {
                JalvetixAppConstant.showReadTip = true;
                if (owner.fragment.tipDialog != null && owner.fragment.tipDialog.isShowing()) {
                    owner.fragment.tipDialog.dismiss();
                }
            }
        }
    }
}
