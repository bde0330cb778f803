/*
 * Wires SampleFragment's nine SuperTextView fields to views in the inflated layout. unbind
 * reverses this by nulling the same fields and dropping its own reference to the fragment, so each
 * instance binds once and releases once.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalvetix.app.ncov.R;

import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Assigns each view field from the inflated layout by its resource id and clears them on unbind.
 * Utils.findRequiredViewAsType is given the field name, presumably to label a missing or mistyped view.
 */
public class SampleFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind; null marks the binding as already
   * released.
   */
  private SampleFragment target;

  @UiThread
  public SampleFragment_ViewBinding(SampleFragment target, View source) {
    this.target = target;

    // Must run on the UI thread after the layout is inflated, and every id listed here must exist
    // in source.
    target.sampleCode = Utils.findRequiredViewAsType(source, R.id.sample_code, "field 'sampleCode'", SuperTextView.class);
    target.batchCode = Utils.findRequiredViewAsType(source, R.id.batch_code, "field 'batchCode'", SuperTextView.class);
    target.personIdNumber = Utils.findRequiredViewAsType(source, R.id.person_id_number, "field 'personIdNumber'", SuperTextView.class);
    target.personName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'personName'", SuperTextView.class);
    target.personSex = Utils.findRequiredViewAsType(source, R.id.person_sex, "field 'personSex'", SuperTextView.class);
    target.personAge = Utils.findRequiredViewAsType(source, R.id.person_age, "field 'personAge'", SuperTextView.class);
    target.contactPhone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'contactPhone'", SuperTextView.class);
    target.hospitalName = Utils.findRequiredViewAsType(source, R.id.hospital_name, "field 'hospitalName'", SuperTextView.class);
    target.saveSample = Utils.findRequiredViewAsType(source, R.id.save_sample, "field 'saveSample'", SuperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SampleFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields must not be used until a new binding assigns them
    // again.
    target.sampleCode = null;
    target.batchCode = null;
    target.personIdNumber = null;
    target.personName = null;
    target.personSex = null;
    target.personAge = null;
    target.contactPhone = null;
    target.hospitalName = null;
    target.saveSample = null;
  }
}
