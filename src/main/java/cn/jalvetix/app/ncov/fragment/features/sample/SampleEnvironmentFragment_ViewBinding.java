/*
 * Connects the fragment's annotated view fields to its inflated layout and releases them again.
 * The constructor looks up each view by id, checks its type and assigns it to the fragment field.
 * unbind clears the stored target first and then sets every bound field to null, so a second
 * unbind call fails instead of running twice.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalvetix.app.ncov.R;

import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class SampleEnvironmentFragment_ViewBinding implements Unbinder {
  private SampleEnvironmentFragment target;

  @UiThread
  public SampleEnvironmentFragment_ViewBinding(SampleEnvironmentFragment target, View source) {
    this.target = target;

    target.sampleCode = Utils.findRequiredViewAsType(source, R.id.sample_code, "field 'sampleCode'", SuperTextView.class);
    target.personName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'personName'", SuperTextView.class);
    target.batchCode = Utils.findRequiredViewAsType(source, R.id.batch_code, "field 'batchCode'", SuperTextView.class);
    target.personIdNumber = Utils.findRequiredViewAsType(source, R.id.person_id_number, "field 'personIdNumber'", SuperTextView.class);
    target.medicalRecordNo = Utils.findRequiredViewAsType(source, R.id.medical_record_no, "field 'medicalRecordNo'", SuperTextView.class);
    target.hospitalName = Utils.findRequiredViewAsType(source, R.id.hospital_name, "field 'hospitalName'", SuperTextView.class);
    target.contactPhone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'contactPhone'", SuperTextView.class);
    target.clinicalDiagnosis = Utils.findRequiredViewAsType(source, R.id.clinical_diagnosis, "field 'clinicalDiagnosis'", SuperTextView.class);
    target.saveSample = Utils.findRequiredViewAsType(source, R.id.save_sample, "field 'saveSample'", SuperTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied before it is cleared, so the fields below can still be set to null; a
    // second call finds null and throws.
    SampleEnvironmentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sampleCode = null;
    target.personName = null;
    target.batchCode = null;
    target.personIdNumber = null;
    target.medicalRecordNo = null;
    target.hospitalName = null;
    target.contactPhone = null;
    target.clinicalDiagnosis = null;
    target.saveSample = null;
    target.recyclerView = null;
  }
}
