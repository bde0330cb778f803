/*
 * Closure that lets the permission aspect proceed into the initViews body, passing on the fragment
 * and join point it was built with.
 */
package cn.jalvetix.app.ncov.fragment.profile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProfileFragment$AjcClosure1 extends AroundClosure {
  public ProfileFragment$AjcClosure1(Object[] paramArrayOfObject) {
    super(paramArrayOfObject);
  }
  
  @Override
  public Object run(Object[] paramArrayOfObject) {
    Object[] arrayOfObject = this.state;
    // Slots 0 and 1 follow the order of the args array built in initViews.
    ProfileFragment.initViewsPermissionAdvice((ProfileFragment)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
    return null;
  }
}
