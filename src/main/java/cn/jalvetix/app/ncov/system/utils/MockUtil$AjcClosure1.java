/*
 * Closure whose run ignores its arguments and calls MockUtil.buildDemoData with the join point
 * held in state[0].
 */
package cn.jalvetix.app.ncov.system.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MockUtil$AjcClosure1 extends AroundClosure {
    public MockUtil$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return (MockUtil.buildDemoData((JoinPoint) this.state[0]));
    }
}
