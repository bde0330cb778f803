/*
 * Handles the outcome of one Bluetooth ID-card read, writing the person's name, ID number, sex,
 * age, nation and address into the widgets of owner.fragment. The type string is compared with the
 * four BluetoothFactory type constants to select a branch, and a type matching none of them is
 * ignored. Every branch returns at once while JalvetixAppConstant.readCancelled is set, leaving
 * tipDialog and the form untouched. On success the fields are filled and tipDialog is closed, and
 * the typeHuashi branch also closes bluetoothDialog. On failure three of the four branches re-arm
 * showReadTip and close tipDialog; typeJinglun only clears BluetoothFactory.connected.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import cn.jalvetix.app.ncov.system.bluetooth.BluetoothFactory;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothResultCallback;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothStatus;
import cn.jalvetix.app.ncov.system.bluetooth.PersonInfo;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;

class SampleMixingFragment$14$1 implements BluetoothResultCallback {
    /**
     * Enclosing callback; every widget and dialog reference in this class is reached through its
     * fragment field.
     */
    SampleMixingFragment$14 owner;

    /**
     * type must be non-null because it is the receiver of each equals() call. Success means
     * personInfo is non-null and status equals BluetoothStatus.success; any other combination,
     * including a null personInfo with a success status, takes the failure path.
     */
    @Override
    public void onResult(PersonInfo personInfo, int status, String type) {
        if (type.equals(BluetoothFactory.typeHuashi)) {
            if (JalvetixAppConstant.readCancelled) {
                return;
            }
            if (personInfo != null && BluetoothStatus.success == status) {
                // A null personName means the form views are not available; the result is dropped,
                // but showReadTip is re-armed before returning.
                if (owner.fragment.personName == null) {
                    JalvetixAppConstant.showReadTip = true;
                    return;
                }
                // Values from PersonInfo are written exactly as the getters return them, with no
                // null or format check.
                owner.fragment.personName.setCenterEditString(personInfo.getName());
                owner.fragment.personIdNumber.setCenterEditString(personInfo.getIdCard());
                owner.fragment.personSex.setCenterEditString(personInfo.getSex());
                owner.fragment.personAge.setCenterEditString(personInfo.getAge());
                // Nation is set with setCenterString() rather than setCenterEditString(), unlike the other person fields.
                owner.fragment.personNation.setCenterString(personInfo.getNation());
                owner.fragment.personIdAddress.setCenterEditString(personInfo.getAddress());
                if (owner.fragment.tipDialog != null && owner.fragment.tipDialog.isShowing()) {
                    owner.fragment.tipDialog.dismiss();
                }
                // Only this branch closes bluetoothDialog in addition to tipDialog.
                if (owner.fragment.bluetoothDialog != null && owner.fragment.bluetoothDialog.isShowing()) {
                    owner.fragment.bluetoothDialog.dismiss();
                }
                JalvetixAppConstant.showReadTip = true;
            } else {
                // A failed read writes nothing, so the form keeps its earlier contents; the tip is
                // closed and showReadTip re-armed for the next attempt.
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
                // showReadTip is re-armed before the personName check here, the reverse of the
                // typeHuashi order, so a dropped result still re-enables the tip.
                JalvetixAppConstant.showReadTip = true;
                if (owner.fragment.personName == null) {
                    return;
                }
                owner.fragment.personName.setCenterEditString(personInfo.getName());
                owner.fragment.personIdNumber.setCenterEditString(personInfo.getIdCard());
                owner.fragment.personSex.setCenterEditString(personInfo.getSex());
                owner.fragment.personAge.setCenterEditString(personInfo.getAge());
                owner.fragment.personNation.setCenterString(personInfo.getNation());
                owner.fragment.personIdAddress.setCenterEditString(personInfo.getAddress());
                if (owner.fragment.tipDialog != null && owner.fragment.tipDialog.isShowing()) {
                    owner.fragment.tipDialog.dismiss();
                }
            } else {
                // Failure here only clears BluetoothFactory.connected; tipDialog stays open and
                // showReadTip keeps whatever value it had.
                BluetoothFactory.connected = false;
            }
        } else if (type.equals(BluetoothFactory.typeJinglun2)) {
            // On success this branch behaves like typeJinglun; on failure it behaves like
            // typeHuashi.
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
                owner.fragment.personNation.setCenterString(personInfo.getNation());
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
            // Identical handling to the typeJinglun2 branch.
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
                owner.fragment.personNation.setCenterString(personInfo.getNation());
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
