/*
 * Delay consumer that closes owner.fragment.uploadDialog if it is still showing; accept() casts
 * the emitted value to Long, so any other type throws ClassCastException.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import io.reactivex.functions.Consumer;

class SampleMixingFragment$6$1 implements Consumer {
    SampleMixingFragment$6 owner;

    @Override
    public void accept(Object value) throws Exception {
        this.handle((Long) value);
    }

    public void handle(Long value) throws Exception {
        if(this.owner.fragment.uploadDialog != null && this.owner.fragment.uploadDialog.isShowing()) {
            this.owner.fragment.uploadDialog.dismiss();
        }

    }
}
