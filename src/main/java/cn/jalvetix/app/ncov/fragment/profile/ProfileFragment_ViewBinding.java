/*
 * Connects ProfileFragment's six view fields to views found by id under the given root view, and
 * sets them back to null on unbind. With ButterKnife's findRequiredViewAsType, the constructor
 * fails if an id is missing or its view has a different type. unbind works only once, because a
 * second call finds target null and throws.
 */
package cn.jalvetix.app.ncov.fragment.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalvetix.app.ncov.R;

import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; null marks the bindings as cleared.
   */
  private ProfileFragment target;
  
  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment paramProfileFragment, View paramView) {
    this.target = paramProfileFragment;
    paramProfileFragment.rivHeadPic = Utils.findRequiredViewAsType(paramView, R.id.riv_head_pic, "field 'rivHeadPic'", RadiusImageView.class);
    paramProfileFragment.menuUpdate = Utils.findRequiredViewAsType(paramView, R.id.menu_update, "field 'menuUpdate'", SuperTextView.class);
    paramProfileFragment.menuAbout = Utils.findRequiredViewAsType(paramView, R.id.menu_about, "field 'menuAbout'", SuperTextView.class);
    paramProfileFragment.stvPwd = Utils.findRequiredViewAsType(paramView, R.id.stv_pwd, "field 'stvPwd'", SuperTextView.class);
    paramProfileFragment.menuChangeAccount = Utils.findRequiredViewAsType(paramView, R.id.menu_change_account, "field 'menuChangeAccount'", SuperTextView.class);
    paramProfileFragment.menuLogout = Utils.findRequiredViewAsType(paramView, R.id.menu_logout, "field 'menuLogout'", SuperTextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment profileFragment = this.target;
    if (profileFragment != null) {
      // The target is cleared first so that any repeated unbind takes the throwing path below.
      this.target = null;
      profileFragment.rivHeadPic = null;
      profileFragment.menuUpdate = null;
      profileFragment.menuAbout = null;
      profileFragment.stvPwd = null;
      profileFragment.menuChangeAccount = null;
      profileFragment.menuLogout = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
