/*
 * Initialises, in sequence at process start, key-value storage, the UI and utility libraries,
 * aspect support, the page registry built from AppPageConfig's page list, and the local database
 * repository, which is then given JalvetixDataBase as its database.
 */
package cn.jalvetix.app.ncov;

import android.app.Application;

import cn.jalvetix.app.AppPageConfig;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.db.JalvetixDataBase;

import com.xuexiang.xaop.XAOP;
import com.xuexiang.xormlite.JalvetixDataBaseRepository;
import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;

/**
 * Sets up storage, the libraries, the page registry and the local database.
 */
public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKVUtils.init(this);
        XUI.init(this);
        XUtil.init(this);
        XAOP.init(this);
        PageConfig.init(AppPageConfig.getInstance().getPages());
        // SampleServiceOfflimeImpl asks this repository for its DBService when it is constructed,
        // so the repository is set up here, at app start, ahead of any such service.
        JalvetixDataBaseRepository.getInstance().init(this);
        JalvetixDataBaseRepository.getInstance().setIDatabase(new JalvetixDataBase());
    }
}
