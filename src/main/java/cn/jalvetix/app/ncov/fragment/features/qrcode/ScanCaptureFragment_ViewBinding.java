/*
 * Wires ScanCaptureFragment's back-icon field and flash-light click handler to the layout, and
 * undoes both on unbind.
 */
package cn.jalvetix.app.ncov.fragment.features.qrcode;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.jalvetix.app.ncov.R;

public class ScanCaptureFragment_ViewBinding implements Unbinder {
  private ScanCaptureFragment target;

  /**
   * Kept so unbind can remove the click listener set in the constructor.
   */
  private View flashLightView;

  @UiThread
  public ScanCaptureFragment_ViewBinding(final ScanCaptureFragment target, View source) {
    this.target = target;

    View view;
    target.ivack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivack'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_flash_light, "method 'onClickFlashLight'");
    flashLightView = view;
    // DebouncingOnClickListener drops extra taps that arrive in quick succession, then forwards
    // the click to onClickFlashLight.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFlashLight(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanCaptureFragment target = this.target;
    // Because target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivack = null;

    // Removing the listener first stops a later tap from calling back into the fragment after
    // unbind.
    flashLightView.setOnClickListener(null);
    flashLightView = null;
  }
}
