/*
 * Returns a new sample service on each call, either the online or the offline implementation.
 * getSampleService chooses by the mutable static useOnline flag, which it reads on every call.
 * getInstance chooses by its argument alone and ignores the flag.
 */
package cn.jalvetix.app.ncov.system.utils.data;

import cn.jalvetix.app.ncov.data.sample.service.ISampleService;
import cn.jalvetix.app.ncov.data.sample.service.SampleServiceOfflimeImpl;
import cn.jalvetix.app.ncov.data.sample.service.SampleServiceOnlineImpl;

public class DataUtil {

    public static boolean useOnline=true;



    public static ISampleService getSampleService() {
        if(useOnline) {
            return new SampleServiceOnlineImpl();
        }else {
            return  new SampleServiceOfflimeImpl();
        }
    }

    public static ISampleService getInstance(boolean isOnline) {
        if(isOnline) {
            return new SampleServiceOnlineImpl();
        }else {
            return  new SampleServiceOfflimeImpl();
        }
    }
}
