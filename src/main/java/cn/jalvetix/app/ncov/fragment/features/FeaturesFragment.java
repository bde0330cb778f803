package cn.jalvetix.app.ncov.fragment.features;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.core.BaseHomeFragment;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能应用扩展页面
 *
 */
@Page(anim = CoreAnim.none, name = "功能")
public class FeaturesFragment extends BaseHomeFragment {
    @Override
    protected List<PageInfo> getPageList() {
        // The list is rebuilt on every call and published through JalvetixAppConstant.featurePages
        // before it is returned. Callers therefore see the same instance as any code that reads
        // that field.
        List<PageInfo> list = new ArrayList<>();
        // Every entry passes the literal JSON {"":""} as its parameter string. The class names
        // must match the fully qualified names of the target fragments.
        list.add(new PageInfo("人员采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleMixingFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));
        list.add(new PageInfo("环境采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleEnvironmentFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));
        list.add(new PageInfo("蓝牙连接", "cn.jalvetix.app.ncov.fragment.features.bluetooth.BluetoothFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_bluetooth));
        JalvetixAppConstant.featurePages=list;
        return JalvetixAppConstant.featurePages;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
