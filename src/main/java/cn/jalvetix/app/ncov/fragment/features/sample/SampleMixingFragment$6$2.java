/*
 * Delayed consumer that dismisses owner.fragment.uploadDialog when it is showing; accept() casts
 * its argument to Long, so only Long emissions are handled.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import io.reactivex.functions.Consumer;

class SampleMixingFragment$6$2 implements Consumer {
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
