/*
 * Binds thirteen view fields of SampleMixingFragment, twelve SuperTextViews and the TextView
 * qcode, and clears all of them in unbind. Besides the views SampleFragment uses, it binds
 * sample_type, read_card, personIdAddress and qcode.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalvetix.app.ncov.R;

import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Used like SampleFragment_ViewBinding: construct once after inflation and unbind once when the
 * views go away.
 */
public class SampleMixingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses null to detect a repeated call.
   */
  private SampleMixingFragment target;

  @UiThread
  public SampleMixingFragment_ViewBinding(SampleMixingFragment target, View source) {
    this.target = target;

    target.sampleCode = Utils.findRequiredViewAsType(source, R.id.sample_code, "field 'sampleCode'", SuperTextView.class);
    target.sampleType = Utils.findRequiredViewAsType(source, R.id.sample_type, "field 'sampleType'", SuperTextView.class);
    target.batchCode = Utils.findRequiredViewAsType(source, R.id.batch_code, "field 'batchCode'", SuperTextView.class);
    target.personIdNumber = Utils.findRequiredViewAsType(source, R.id.person_id_number, "field 'personIdNumber'", SuperTextView.class);
    target.personName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'personName'", SuperTextView.class);
    target.personSex = Utils.findRequiredViewAsType(source, R.id.person_sex, "field 'personSex'", SuperTextView.class);
    target.personAge = Utils.findRequiredViewAsType(source, R.id.person_age, "field 'personAge'", SuperTextView.class);
    target.contactPhone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'contactPhone'", SuperTextView.class);
    target.saveSample = Utils.findRequiredViewAsType(source, R.id.save_sample, "field 'saveSample'", SuperTextView.class);
    target.readCard = Utils.findRequiredViewAsType(source, R.id.read_card, "field 'readCard'", SuperTextView.class);
    target.hospitalName = Utils.findRequiredViewAsType(source, R.id.hospital_name, "field 'hospitalName'", SuperTextView.class);
    // This id is written in camel case as R.id.personIdAddress, unlike the snake-case ids above,
    // so the layout must declare it exactly that way.
    target.personIdAddress = Utils.findRequiredViewAsType(source, R.id.personIdAddress, "field 'personIdAddress'", SuperTextView.class);
    // qcode is looked up as a plain TextView rather than a SuperTextView, so any TextView in the
    // layout under that id satisfies it.
    target.qcode = Utils.findRequiredViewAsType(source, R.id.qcode, "field 'qcode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SampleMixingFragment target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirteen fields are cleared, including qcode, so the fragment must not touch them after
    // unbind.
    target.sampleCode = null;
    target.sampleType = null;
    target.batchCode = null;
    target.personIdNumber = null;
    target.personName = null;
    target.personSex = null;
    target.personAge = null;
    target.contactPhone = null;
    target.saveSample = null;
    target.readCard = null;
    target.hospitalName = null;
    target.personIdAddress = null;
    target.qcode = null;
  }
}
