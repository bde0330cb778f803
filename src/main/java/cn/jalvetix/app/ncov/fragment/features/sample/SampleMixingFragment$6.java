/*
 * Tip-dialog button callback that sets JalvetixAppConstant.readCancelled, so pending card-read
 * callbacks that check the flag discard their result; the fragment passed to the constructor is
 * kept in a final field.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import androidx.annotation.NonNull;

import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

class SampleMixingFragment$6 implements MaterialDialog.SingleButtonCallback {
    final SampleMixingFragment fragment;

    @Override
    public void onClick(@NonNull MaterialDialog m, @NonNull DialogAction d) {
        JalvetixAppConstant.readCancelled = true;
    }

    SampleMixingFragment$6(SampleMixingFragment fragment) {
        this.fragment = fragment;
    }

}
