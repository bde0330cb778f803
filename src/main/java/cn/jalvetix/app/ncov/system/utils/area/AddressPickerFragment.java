/*
 * Turns a province, city and county tree into parallel name lists for a three-level picker, and
 * records each area's code by name in JalvetixAppConstant.area_code. loadData hands the list to
 * the IOThread aspect inside a closure whose run calls buildAddressData. buildAddressData then
 * fills the static lists and sets dataLoaded. All of this state is static and shared by every
 * instance, and onDestroyView empties it.
 */
package cn.jalvetix.app.ncov.system.utils.area;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;

import com.xuexiang.xaop.annotation.IOThread;
import com.xuexiang.xaop.aspectj.IOThreadAspectJ;
import com.xuexiang.xpage.annotation.Page;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @title: OptionsPicker--条件选择器--省市区三级联动
 */
@Page(name = "OptionsPicker\n条件选择器--省市区三级联动")
public class AddressPickerFragment extends BaseFragment {

    /**
     * loadData方法的连接点静态信息
     */
    private static JoinPoint.StaticPart loadDataStaticPart = null;

    /**
     * loadData方法上的@IOThread注解缓存
     */
    private static Annotation ioThreadAnnotation;

    static {
        // This block must stay below the loadDataStaticPart declaration. Static initialisers run
        // in textual order, so that field's "= null" would otherwise overwrite the value set here.
        initJoinPointStaticPart();
    }

    /**
     * 所有的省份信息
     */
    private static List<ProvinceDetail> provinces = new ArrayList<>();
    /**
     * 所有的城市信息
     */
    private static List<List<String>> cityNames = new ArrayList<>();

    private static List<List<List<String>>> countyNames = new ArrayList<>();

    private static boolean dataLoaded = false;

    private static String selectedProvince = (String) MMKVUtils.get("collect_province","");
    private static String selectedCity = (String) MMKVUtils.get("collect_city","");
    private static String selectedCounty = (String) MMKVUtils.get("collect_county","");

    private static void initJoinPointStaticPart() {
        Factory factory = new Factory("AddressPickerFragment.java", AddressPickerFragment.class);
        loadDataStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "loadData", "cn.jalvetix.app.ncov.system.utils.area.AddressPickerFragment",
                        "java.util.List", "provinceInfos", "", "void"), 89);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feature_sample_environment;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {

    }

    /**
     * 解析省市区数据，并记录名称对应的地区编码
     */
    static final void buildAddressData(List<ProvinceDetail> provinceInfos, JoinPoint joinPoint) {
        // This stores the caller's list itself rather than a copy, so provinces.clear() in
        // onDestroyView also empties the list that was passed to loadData.
        provinces = provinceInfos;
        // Each province appends one entry to cityNames and one to countyNames, even when it has no
        // cities, so index i names the same province in all three lists. For example, province P
        // with city A (counties x, y) and city B (no counties) adds [A, B] to cityNames and [[x,
        // y], [""]] to countyNames.
        for (ProvinceDetail info : provinces) {
            // area_code is keyed by name alone, so a later province, city or county with the same
            // name overwrites the earlier code.
            JalvetixAppConstant.area_code.put(info.getName(), info.getCode());
            List<String> stringList = new ArrayList<>();
            List<List<String>> twoList = new ArrayList<>();
            List<CityInfo> cityInfos = info.getCities();
            if (cityInfos != null && cityInfos.size() > 0) {
                for (CityInfo cityInfo : cityInfos) {
                    stringList.add(cityInfo.getName());
                    List<String> threeList = new ArrayList<>();
                    if (cityInfo.getCounties()==null || cityInfo.getCounties().size()==0) {
                        // A city with null or no counties gets a single "" entry, so
                        // countyNames.get(i).get(j) still exists for it.
                        threeList.add("");
                    } else {
                        List<CountyInfo> countyInfos = cityInfo.getCounties();
                        if (countyInfos != null && countyInfos.size() > 0) {
                            for (CountyInfo countyInfo : countyInfos) {
                                threeList.add(countyInfo.getName());
                                JalvetixAppConstant.area_code.put(countyInfo.getName(), countyInfo.getCode());
                            }
                        }
                    }
                    // The city's code is stored after its counties' codes, so a county that shares
                    // the city's name ends up mapped to the city's code.
                    JalvetixAppConstant.area_code.put(cityInfo.getName(), cityInfo.getCode());
                    twoList.add(threeList);
                }
            }
            // These lists are appended to and never reset here, so loading again without
            // onDestroyView in between adds a second copy of every province's names.
            cityNames.add(stringList);
            countyNames.add(twoList);
        }
        dataLoaded = true;
    }

    /**
     * 加载数据，通过IOThread切面在IO线程执行解析
     */
    @IOThread
    public static void loadData(final List<ProvinceDetail> provinceInfos) {
        try {
            JoinPoint joinPoint = Factory.makeJP(loadDataStaticPart, null, null, provinceInfos);
            IOThreadAspectJ aspect = IOThreadAspectJ.aspectOf();
            Object[] closureArgs = {provinceInfos, joinPoint};
            // The state order, list first and then join point, must match the casts in
            // AddressPickerFragment$AjcClosure1.run.
            ProceedingJoinPoint proceedingJoinPoint = new AddressPickerFragment$AjcClosure1(closureArgs).linkClosureAndJoinPoint(65536);
            // The @IOThread annotation is read by reflection on the first call and cached in
            // ioThreadAnnotation for every later call.
            Annotation annotation = ioThreadAnnotation;
            if (annotation == null) {
                annotation = AddressPickerFragment.class.getDeclaredMethod("loadData", List.class).getAnnotation(IOThread.class);
                ioThreadAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (IOThread) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onDestroyView() {
        // 清空省市区数据
        provinces.clear();
        cityNames.clear();
        countyNames.clear();
        dataLoaded = false;
        super.onDestroyView();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes this cast a no-op, so any Throwable, including a checked one,
        // propagates unchanged and unwrapped.
        throw (T) thrown;
    }

}
