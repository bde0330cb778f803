/*
 * Binds PwdFragment's two input rows and its save button by id under the root view, and sets them
 * back to null on unbind. A second unbind throws IllegalStateException because target is already
 * null.
 */
package cn.jalvetix.app.ncov.fragment.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalvetix.app.ncov.R;

import com.xuexiang.xui.widget.textview.supertextview.SuperButton;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class PwdFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind; null means the bindings are cleared.
   */
  private PwdFragment target;
  
  @UiThread
  public PwdFragment_ViewBinding(PwdFragment paramPwdFragment, View paramView) {
    this.target = paramPwdFragment;
    paramPwdFragment.stvPwd = Utils.findRequiredViewAsType(paramView, R.id.stv_pwd, "field 'stvPwd'", SuperTextView.class);
    paramPwdFragment.stvPwdConfirm = Utils.findRequiredViewAsType(paramView, R.id.stv_pwd_confirm, "field 'stvPwdConfirm'", SuperTextView.class);
    paramPwdFragment.sbPwdSave = Utils.findRequiredViewAsType(paramView, R.id.sb_pwd_save, "field 'sbPwdSave'", SuperButton.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    PwdFragment pwdFragment = this.target;
    if (pwdFragment != null) {
      this.target = null;
      pwdFragment.stvPwd = null;
      pwdFragment.stvPwdConfirm = null;
      pwdFragment.sbPwdSave = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
