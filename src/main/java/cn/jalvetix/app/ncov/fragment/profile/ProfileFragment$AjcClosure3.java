/*
 * Closure that lets the single-click aspect proceed into the menu click body, passing on the
 * fragment, the clicked view and the join point it was built with.
 */
package cn.jalvetix.app.ncov.fragment.profile;

import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProfileFragment$AjcClosure3 extends AroundClosure {
  public ProfileFragment$AjcClosure3(Object[] paramArrayOfObject) {
    super(paramArrayOfObject);
  }
  
  @Override
  public Object run(Object[] paramArrayOfObject) {
    Object[] arrayOfObject = this.state;
    // Slots 0, 1 and 2 follow the order of the args array built in onClick; the run argument
    // itself is not read.
    ProfileFragment.onMenuClick((ProfileFragment)arrayOfObject[0], (SuperTextView)arrayOfObject[1], (JoinPoint)arrayOfObject[2]);
    return null;
  }
}
