/*
 * An AspectJ around-closure that calls AddressPickerFragment.buildAddressData. run ignores its
 * argument array and takes the province list and join point from the state given to the
 * constructor.
 */
package cn.jalvetix.app.ncov.system.utils.area;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddressPickerFragment$AjcClosure1 extends AroundClosure {
    public AddressPickerFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        AddressPickerFragment.buildAddressData((List)closureState[0], (JoinPoint)closureState[1]);
        return null;
    }
}
