/*
 * Handles the server reply to a sample save. onSuccess parses the body with JsonUtil.parseSample
 * and treats a meta state of "000000" as saved: it lowers owner.fragment.remainingCount, toasts,
 * schedules the upload dialog to close, then either leaves the page or clears the person fields
 * for the next sample. Any other state, or an error passed to onError, toasts a failure and only
 * closes the dialog, leaving the count and form unchanged.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import io.reactivex.functions.Consumer;

class SampleMixingFragment$6$3 extends CallBack<String> {
    SampleMixingFragment$6 owner;

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String s) throws Throwable {
        // getMeta() is dereferenced directly, so the parsed response and its meta must both be
        // present.
        JalvetixResponse response = JsonUtil.parseSample(s);
        if("000000".equals(response.getMeta().getState())) {
            // The count drops only after the server confirms. popToBack() is then called only when it
            // reaches exactly zero.
            owner.fragment.remainingCount -= 1;
            XToastUtils.success("保存成功");
            // The dialog is closed from a delayed callback, after the count and form have been
            // updated below.
            RxJavaUtils.delay(1L, new Consumer() {
                @Override
                public void accept(Object value) throws Exception {
                    this.handle((Long) value);
                }

                public void handle(Long value) throws Exception {
                    if(owner.fragment.uploadDialog != null && owner.fragment.uploadDialog.isShowing()) {
                        owner.fragment.uploadDialog.dismiss();
                    }

                }
            });
            if(owner.fragment.remainingCount == 0) {
                owner.fragment.popToBack();
            } else {
                // Sample code and batch code are not cleared, so they carry over to the next
                // person; nation and remark are reset along with the identity fields.
                owner.fragment.personIdNumber.setCenterEditString("");
                owner.fragment.personName.setCenterEditString("");
                owner.fragment.contactPhone.setCenterEditString("");
                owner.fragment.hospitalName.setCenterEditString("");
                owner.fragment.personSex.setCenterEditString("");
                owner.fragment.personAge.setCenterEditString("");
                owner.fragment.personNation.setCenterString("");
                owner.fragment.personIdAddress.setCenterEditString("");
                owner.fragment.remark.setCenterEditString("");
                // The button label shows the new count, for example a count of 5 before this save
                // becomes "(4)" after it.
                owner.fragment.saveSample.setCenterString("保存并移除卡片(" + owner.fragment.remainingCount + ")");
            }
        } else {
            // A rejected save keeps remainingCount and every field, so the same entry can be sent
            // again.
            XToastUtils.error("保存失败:" + response.getMeta().getMsg());
            RxJavaUtils.delay(1L, new Consumer() {
                @Override
                public void accept(Object value) throws Exception {
                    this.handle((Long) value);
                }

                public void handle(Long value) throws Exception {
                    if(owner.fragment.uploadDialog != null && owner.fragment.uploadDialog.isShowing()) {
                        owner.fragment.uploadDialog.dismiss();
                    }

                }
            });
        }

    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(ApiException e) {
        // Errors reported as ApiException end with the same toast-and-close effect as a rejected
        // reply.
        XToastUtils.error("保存失败");
        RxJavaUtils.delay(1L, new Consumer() {
            @Override
            public void accept(Object value) throws Exception {
                this.handle((Long) value);
            }

            public void handle(Long value) throws Exception {
                if(owner.fragment.uploadDialog != null && owner.fragment.uploadDialog.isShowing()) {
                    owner.fragment.uploadDialog.dismiss();
                }

            }
        });
    }
}
