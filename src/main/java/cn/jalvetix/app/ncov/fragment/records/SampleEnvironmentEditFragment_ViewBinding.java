/*
 * Binds the views of SampleEnvironmentEditFragment: the constructor looks up each required view by
 * id under the given root and assigns it to the fragment's matching field, and the lookup throws
 * if a view is missing or of another type. unbind clears the same fields and the stored target,
 * and a second unbind throws.
 */
package cn.jalvetix.app.ncov.fragment.records;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalvetix.app.ncov.R;

import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Fields are assigned directly, so each bound field in the fragment must be visible within this
 * package.
 */
public class SampleEnvironmentEditFragment_ViewBinding implements Unbinder {
  private SampleEnvironmentEditFragment target;

  @UiThread
  public SampleEnvironmentEditFragment_ViewBinding(SampleEnvironmentEditFragment target, View source) {
    this.target = target;

    // The field description passed to each lookup appears in the exception message when the view
    // is absent or has a different class.
    target.clinicalDiagnosis = Utils.findRequiredViewAsType(source, R.id.clinical_diagnosis, "field 'clinicalDiagnosis'", SuperTextView.class);
    target.hospitalName = Utils.findRequiredViewAsType(source, R.id.hospital_name, "field 'hospitalName'", SuperTextView.class);
    target.sampleCode = Utils.findRequiredViewAsType(source, R.id.sample_code, "field 'sampleCode'", SuperTextView.class);
    target.batchCode = Utils.findRequiredViewAsType(source, R.id.batch_code, "field 'batchCode'", SuperTextView.class);
    target.personName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'personName'", SuperTextView.class);
    target.medicalRecordNo = Utils.findRequiredViewAsType(source, R.id.medical_record_no, "field 'medicalRecordNo'", SuperTextView.class);
    target.contactPhone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'contactPhone'", SuperTextView.class);
    target.personIdNumber = Utils.findRequiredViewAsType(source, R.id.person_id_number, "field 'personIdNumber'", SuperTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.saveSample = Utils.findRequiredViewAsType(source, R.id.save_sample, "field 'saveSample'", SuperTextView.class);
    target.deleteSample = Utils.findRequiredViewAsType(source, R.id.delete_sample, "field 'deleteSample'", SuperTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SampleEnvironmentEditFragment target = this.target;
    // The stored target doubles as a guard: null means unbind already ran, so a repeated call
    // throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so the binding no longer keeps the fragment
    // reachable.
    this.target = null;

    // Nulling every bound field releases the views once the fragment's view is gone; any field
    // bound in the constructor needs its matching line here.
    target.clinicalDiagnosis = null;
    target.hospitalName = null;
    target.sampleCode = null;
    target.batchCode = null;
    target.personName = null;
    target.medicalRecordNo = null;
    target.contactPhone = null;
    target.personIdNumber = null;
    target.recyclerView = null;
    target.saveSample = null;
    target.deleteSample = null;
  }
}
