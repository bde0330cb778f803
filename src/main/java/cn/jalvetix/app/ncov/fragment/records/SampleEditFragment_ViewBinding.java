/*
 * Connects twelve SuperTextView fields of a SampleEditFragment to views in its inflated layout and
 * releases them again. The constructor looks each one up by id in the given root view. Unbind then
 * nulls every field and the stored target, and the fragment must not use those fields afterwards.
 */
package cn.jalvetix.app.ncov.fragment.records;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalvetix.app.ncov.R;

import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class SampleEditFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only from construction until unbind; the double-unbind check reads this null state.
   */
  private SampleEditFragment target;

  @UiThread
  public SampleEditFragment_ViewBinding(SampleEditFragment target, View source) {
    this.target = target;

    // A required lookup throws an exception naming the field if the id is absent from the layout
    // or the view is not a SuperTextView.
    target.sampleCode = Utils.findRequiredViewAsType(source, R.id.sample_code, "field 'sampleCode'", SuperTextView.class);
    target.sampleType = Utils.findRequiredViewAsType(source, R.id.sample_type, "field 'sampleType'", SuperTextView.class);
    target.batchCode = Utils.findRequiredViewAsType(source, R.id.batch_code, "field 'batchCode'", SuperTextView.class);
    target.personIdNumber = Utils.findRequiredViewAsType(source, R.id.person_id_number, "field 'personIdNumber'", SuperTextView.class);
    target.personName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'personName'", SuperTextView.class);
    target.personSex = Utils.findRequiredViewAsType(source, R.id.person_sex, "field 'personSex'", SuperTextView.class);
    target.personAge = Utils.findRequiredViewAsType(source, R.id.person_age, "field 'personAge'", SuperTextView.class);
    target.contactPhone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'contactPhone'", SuperTextView.class);
    target.hospitalName = Utils.findRequiredViewAsType(source, R.id.hospital_name, "field 'hospitalName'", SuperTextView.class);
    target.saveSample = Utils.findRequiredViewAsType(source, R.id.save_sample, "field 'saveSample'", SuperTextView.class);
    target.deleteSample = Utils.findRequiredViewAsType(source, R.id.delete_sample, "field 'deleteSample'", SuperTextView.class);
    // Unlike the ids above, this one is camelCase, so the layout must declare it exactly as
    // personIdAddress.
    target.personIdAddress = Utils.findRequiredViewAsType(source, R.id.personIdAddress, "field 'personIdAddress'", SuperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SampleEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means any repeat call stops at the check above.
    this.target = null;

    target.sampleCode = null;
    target.sampleType = null;
    target.batchCode = null;
    target.personIdNumber = null;
    target.personName = null;
    target.personSex = null;
    target.personAge = null;
    target.contactPhone = null;
    target.hospitalName = null;
    target.saveSample = null;
    target.deleteSample = null;
    target.personIdAddress = null;
  }
}
