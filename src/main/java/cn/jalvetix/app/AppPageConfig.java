/*
 * Holds a fixed registry of xpage PageInfo entries, each pairing a title with a fragment class
 * name, a JSON parameter string, a transition animation and an icon resource. The constructor
 * fills the lists once, and getInstance creates that single instance lazily. Callers read the
 * registry through getPages, which returns only the main list.
 */
package cn.jalvetix.app;

import cn.jalvetix.app.ncov.R;

import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xpage.model.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class AppPageConfig {

    /**
     * Stays null until the first getInstance call builds the registry.
     */
    private static AppPageConfig instance = null;

    private List<PageInfo> pages = new ArrayList<>();
    /**
     * Collects the entries that carry a drawable icon; each one is also added to pages with the
     * same values.
     */
    private List<PageInfo> iconPages = new ArrayList<>();
    private List<PageInfo> hiddenPages = new ArrayList<>();
    private List<PageInfo> reservedPages = new ArrayList<>();

    private AppPageConfig() {
        // Arguments are the title, fully qualified fragment class name, parameter JSON, animation,
        // and icon resource id, where -1 marks an entry with no icon.
        pages.add(new PageInfo("关于", "cn.jalvetix.app.ncov.fragment.common.AboutFragment", "{\"\":\"\"}", CoreAnim.slide, -1));

        //功能页面
        iconPages.add(new PageInfo("蓝牙连接", "cn.jalvetix.app.ncov.fragment.features.bluetooth.BluetoothFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_bluetooth));
        // Repeats the icon entry in pages so that getPages also returns it.
        pages.add(new PageInfo("蓝牙连接", "cn.jalvetix.app.ncov.fragment.features.bluetooth.BluetoothFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_bluetooth));
        pages.add(new PageInfo("功能", "cn.jalvetix.app.ncov.fragment.features.FeaturesFragment", "{\"\":\"\"}", CoreAnim.none, -1));
        pages.add(new PageInfo("扫码", "cn.jalvetix.app.ncov.fragment.features.qrcode.ScanCaptureFragment", "{\"\":\"\"}", CoreAnim.none, -1));

        iconPages.add(new PageInfo("环境采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleEnvironmentFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));
        pages.add(new PageInfo("环境采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleEnvironmentFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));

        iconPages.add(new PageInfo("标准采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));
        pages.add(new PageInfo("标准采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));

        iconPages.add(new PageInfo("人员采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleMixingFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));
        pages.add(new PageInfo("人员采样", "cn.jalvetix.app.ncov.fragment.features.sample.SampleMixingFragment", "{\"\":\"\"}", CoreAnim.slide, R.drawable.ic_features_qrcode));



        pages.add(new PageInfo("LoginFragment", "cn.jalvetix.app.ncov.fragment.login.LoginFragment", "{\"\":\"\"}", CoreAnim.none, -1));

        pages.add(new PageInfo("ProfileFragment", "cn.jalvetix.app.ncov.fragment.profile.ProfileFragment", "{\"\":\"\"}", CoreAnim.none, -1));
        pages.add(new PageInfo("修改密码", "cn.jalvetix.app.ncov.fragment.profile.PwdFragment", "{\"\":\"\"}", CoreAnim.slide, -1));

        pages.add(new PageInfo("信息列表", "cn.jalvetix.app.ncov.fragment.records.RecordsFragment", "{\"\":\"\"}", CoreAnim.none, -1));
        // Both edit pages declare a sample_key parameter, unlike the other entries.
        pages.add(new PageInfo("人员样本修改", "cn.jalvetix.app.ncov.fragment.records.SampleEditFragment", "{\"sample_key\":\"\"}", CoreAnim.slide, -1));
        pages.add(new PageInfo("环境样本修改", "cn.jalvetix.app.ncov.fragment.records.SampleEnvironmentEditFragment", "{\"sample_key\":\"\"}", CoreAnim.slide, -1));

    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops a second
     * construction when two threads pass the outer check together.
     */
    public static AppPageConfig getInstance() {
        if (instance == null) {
            synchronized (AppPageConfig.class) {
                if (instance == null) {
                    instance = new AppPageConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes to it alter the shared
     * registry.
     */
    public List<PageInfo> getPages() {
        return pages;
    }



}
