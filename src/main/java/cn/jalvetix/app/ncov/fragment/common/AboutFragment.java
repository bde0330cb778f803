/*
 * Fills the about page with the app's label and its installed version name, both read from the
 * package manager when the views are set up.
 */
package cn.jalvetix.app.ncov.fragment.common;

import android.content.pm.PackageManager;
import android.widget.TextView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.system.core.BaseFragment;

import com.xuexiang.xpage.annotation.Page;

/**
 * Shows the app's name and version.
 */
@Page(name = "关于")
public class AboutFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initViews() {
        PackageManager packageManager = getContext().getPackageManager();
        TextView appName = getView().findViewById(R.id.tv_app_name);
        appName.setText(getContext().getApplicationInfo().loadLabel(packageManager));
        TextView version = getView().findViewById(R.id.tv_version);
        try {
            // If the package lookup fails, the error is only printed and the version view keeps
            // whatever text its layout gives it.
            version.setText("版本 " + packageManager.getPackageInfo(getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
