/*
 * Hosts the main screen: a ViewPager of four fragments kept in step with a bottom navigation bar,
 * a side drawer and the toolbar title. All three look pages up by index in the home_titles string
 * array. On creation it builds the pager and drawer header, then opens the settings dialog. The
 * dialog's callback validates the send code and mix count and stores them in MMKV; in online mode
 * it also checks the code against the server and fetches reader authorization config. Selecting
 * page 1 or 2 from a menu refreshes that records fragment, and onDestroy releases the OCR instance
 * when OCR reading was in use.
 */
package cn.jalvetix.app.ncov.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.data.sample.entity.ContractEntity;
import cn.jalvetix.app.ncov.fragment.common.AboutFragment;
import cn.jalvetix.app.ncov.fragment.features.FeaturesFragment;
import cn.jalvetix.app.ncov.fragment.profile.ProfileFragment;
import cn.jalvetix.app.ncov.fragment.records.RecordsFragment;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.core.BaseActivity;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.SystemUtil;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.Utils;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.common.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the listener interfaces itself, so the toolbar menu, pager, bottom bar, header click
 * and double-press exit helper all call back into this one instance.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener, ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener, ClickUtils.OnClick2ExitListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigation;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * Header label for the current send code, filled in initNavHeader and rewritten whenever the
     * settings dialog accepts a new code.
     */
    TextView sendCodeView;

    /**
     * The index of a title in this array is the pager position, so its order must match the
     * fragments array in initViews and the bottom navigation menu, which onPageSelected reads by
     * position.
     */
    private String[] titles;

    /**
     * Kept as a field so selecting page 2 from a menu can call refreshRecords on it.
     */
    private RecordsFragment recordsFragment;

    /**
     * Kept as a field so selecting page 1 from a menu can call refreshRecords on it.
     */
    private RecordsFragment historyRecordsFragment;

    /**
     * Set in onCreate and not reset in onDestroy, so getInstance returns the most recently created
     * HomeActivity, or null before one exists.
     */
    private static HomeActivity instance;

    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isSupportSlideBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // initViews runs first so titles and the pager adapter exist before initDrawer attaches
        // listeners that index into them.
        initViews();
        initDrawer();
    }

    private void initViews() {
        titles = ResUtils.getStringArray(R.array.home_titles);
        // Assumes the array is non-empty; titles[0] belongs to pager page 0.
        toolbar.setTitle(titles[0]);
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(this);
        initNavHeader();

        // historyRecordsFragment, constructed with false, becomes page 1, and recordsFragment,
        // constructed with true, becomes page 2.
        recordsFragment = new RecordsFragment(true);
        historyRecordsFragment = new RecordsFragment(false);
        // Array order fixes pager positions 0 to 3, which the menu handlers find by title index.
        BaseFragment[] fragments = new BaseFragment[]{
                new FeaturesFragment(),
                historyRecordsFragment,
                recordsFragment,
                new ProfileFragment()
        };
        FragmentAdapter adapter = new FragmentAdapter<>(getSupportFragmentManager(), fragments);

        // A limit of titles.length - 1, e.g. 3 for four titles, keeps every page alive once
        // created, so the fragment fields keep pointing at the pages in use.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.setAdapter(adapter);

    }

    private void initNavHeader() {
        // A null tint list leaves the drawer menu icons in their own colors instead of the default
        // tint.
        navView.setItemIconTintList(null);
        View headerView = navView.getHeaderView(0);
        LinearLayout navHeader = headerView.findViewById(R.id.nav_header);
        RadiusImageView imageView = headerView.findViewById(R.id.iv_avatar);
        final TextView textView = headerView.findViewById(R.id.tv_avatar);
        sendCodeView = headerView.findViewById(R.id.tv_sign);
        // Header text and avatar tint follow the accent color: white on a dark accent, the theme's
        // title and explain colors otherwise.
        if (Utils.isColorDark(ThemeUtils.resolveColor(this, R.attr.colorAccent))) {
            textView.setTextColor(Color.WHITE);
            sendCodeView.setTextColor(Color.WHITE);
            // setImageTintList needs API 21, so older devices keep the untinted avatar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageTintList(ResUtils.getColors(R.color.xui_config_color_white));
            }
        } else {
            textView.setTextColor(ThemeUtils.resolveColor(this, R.attr.xui_config_color_title_text));
            sendCodeView.setTextColor(ThemeUtils.resolveColor(this, R.attr.xui_config_color_explain_text));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageTintList(ResUtils.getColors(R.color.xui_config_color_gray_3));
            }
        }
        // Shows the saved send code, or the placeholder XXXX when none has been saved yet.
        String sendCode = "送检代码：" + MMKVUtils.getString("send_code", "XXXX");
        sendCodeView.setText(sendCode);
        imageView.setImageResource(R.drawable.ic_default_head);
        textView.setText(TokenUtils.getUserInfo());
        navHeader.setOnClickListener(this);
        //送检代码
        showSettingDialog(true);
    }

    /***
     * 送检代码
     * @param isTaskStart 是否任务开始进入
     */
    public void showSettingDialog(Boolean isTaskStart) {
        // SystemUtil builds the dialog; this callback reads every field from the dialog's custom
        // view when the dialog invokes it.
        SystemUtil.showSettingDialog(this, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                String sendCode = ((SuperTextView) dialog.getCustomView().findViewById(R.id.batch_code)).getCenterEditValue();
                String mixNum = ((SuperTextView) dialog.getCustomView().findViewById(R.id.sample_num)).getCenterEditValue();
                final SuperTextView samplingSite = dialog.getCustomView().findViewById(R.id.sampling_site);
                // App type and read type are saved before any validation, so they persist even
                // when the send code or mix count is rejected below.
                MMKVUtils.put("app_type", "app_camera");
                String readerType = ((SuperTextView) dialog.getCustomView().findViewById(R.id.read_option)).getCenterString();
                MMKVUtils.put("read_type", readerType);
                // In online mode the chosen reader starts its authorization request; both requests
                // are asynchronous and run whether or not the rest of the form is valid.
                if (DataUtil.useOnline) {
                    if ("OCR读卡".equals(readerType)) {
                        checkOcrAuth();
                    }
                    if("二维码读卡".equals(readerType)){
                        checkQrAuth();
                    }
                }
                String typeTag = ((SuperTextView) dialog.getCustomView().findViewById(R.id.sample_type)).getCenterString();
                MMKVUtils.put("sample_type", typeTag);
                // A non-blank mix count is saved before its range check; non-numeric text makes
                // Integer.valueOf throw NumberFormatException, ending the callback with only the
                // earlier values stored.
                if (!StringUtil.isBlank(mixNum)) {
                    MMKVUtils.put("mix_num", Integer.valueOf(mixNum));
                }
                if (StringUtil.isBlank(sendCode)) {
                    XToastUtils.error("送检代码不能为空");
                    return;
                }
                if (StringUtil.isBlank(mixNum)) {
                    XToastUtils.error("混样数量不能为空");
                    return;
                }
                // Accepts 1 to 100: for example, 0 or 101 shows the range toast and returns
                // without dismissing the dialog.
                int nums = Integer.valueOf(mixNum);
                if (nums <= 0 || nums > 100) {
                    XToastUtils.error("混样数量范围1-100");
                    return;
                }
                // Offline, the send code is accepted without a server check and the dialog is
                // dismissed here.
                if (!DataUtil.useOnline) {
                    MMKVUtils.put("send_code", sendCode);
                    MMKVUtils.put("sample_number", Integer.valueOf(mixNum));
                    // A mix count of 1 stores sampling_type_common, and any other count in range
                    // stores sampling_type_mixing; for example, "1" gives common and "10" gives
                    // mixing.
                    if (Integer.valueOf(mixNum).equals(1) && "bj_ncov".equals("bj_ncov")) {
                        MMKVUtils.put("operate_type", "sampling_type_common");
                    } else {
                        MMKVUtils.put("operate_type", "sampling_type_mixing");
                    }
                    sendCodeView.setText("送检代码：" + MMKVUtils.getString("send_code", "XXXX"));
                    dialog.dismiss();
                    return;
                }

                // Online, the send code is looked up as a path segment of the batch-code URL, with
                // the token sent as the Authorization request parameter.
                Map<String, Object> params = new HashMap<>();
                params.put("Authorization", TokenUtils.getToken());
                XHttp.get(UrlUtil.batchCodeInfoUrl+"/"+sendCode).params(params).keepJson(true).execute(new CallBack<String>() {
                    @Override
                    public void onSuccess(String json) throws Throwable {
                        JalvetixResponse<ContractEntity> response = JsonUtil.parseContract(json);
                        // Only the state "000000" continues. Any other state is first passed to
                        // handleTokenState, and the error toast appears only when that returns
                        // false.
                        if ("000000".equals(response.getMeta().getState())) {
                            // A blank contract id means the code was not found: the site field is
                            // cleared and the dialog stays open.
                            if(!StringUtil.isBlank(response.getData().getContractId())) {
                                // The send code is saved before the site check, so a code whose
                                // contract file is empty is still stored even though the dialog
                                // then reports the empty site and stays open.
                                MMKVUtils.put("send_code", sendCode);
                                // The contract file is written into the site field and then read
                                // back for the blank check.
                                samplingSite.setCenterString(response.getData().getContractFile());
                                if(StringUtil.isBlank(samplingSite.getCenterString())){
                                    XToastUtils.error("采样点不能为空");
                                    return;
                                }
                                MMKVUtils.put("sampling_site", response.getData().getContractFile());
                                MMKVUtils.put("sample_number", Integer.valueOf(mixNum));
                                if (Integer.valueOf(mixNum).equals(1) && "bj_ncov".equals("bj_ncov")) {
                                    MMKVUtils.put("operate_type", "sampling_type_common");
                                } else {
                                    MMKVUtils.put("operate_type", "sampling_type_mixing");
                                }
                                // The empty default is never used here, because send_code was just
                                // written above.
                                sendCodeView.setText("送检代码：" + MMKVUtils.getString("send_code", ""));
                                dialog.dismiss();
                            }else{
                                samplingSite.setCenterString("");
                                XToastUtils.error("送检代码不存在");
                            }
                        } else {
                            if(!TokenUtils.handleTokenState(response.getMeta().getState(), HomeActivity.this.getActiveFragment().getActivity())){
                                XToastUtils.error("送检代码验证失败");
                            }
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Request failures show the same toast as a rejected state and leave the
                        // dialog open.
                        XToastUtils.error("送检代码验证失败");
                    }
                });

            }
        },isTaskStart);
    }

    protected void initDrawer() {
        // The toggle ties the toolbar navigation icon to the drawer; syncState after adding the
        // listener makes the icon match the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Drawer items go through handleNavItemClick, while pager swipes and bottom bar taps reach
        // this activity's listener methods.
        navView.setNavigationItemSelectedListener(this::handleNavItemClick);
        viewPager.addOnPageChangeListener(this);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    private boolean handleNavItemClick(MenuItem menuItem) {
        // Checkable items are page entries: the drawer closes and the title lookup picks the page;
        // non-checkable items are actions handled below.
        if (menuItem.isCheckable()) {
            drawerLayout.closeDrawers();
            return handleMenuSelection(menuItem);
        }

        int itemId = menuItem.getItemId();
        if (itemId == R.id.nav_about) {
            openPage(AboutFragment.class);
        } else if (itemId == R.id.nav_settings) {
            showSettingDialog(false);
        } else {
            // Any other action item only echoes its title in a toast.
            XToastUtils.toast("点击了:" + menuItem.getTitle());
        }
        return true;
    }

    /**
     * 处理菜单选择
     */
    private boolean handleMenuSelection(@NonNull MenuItem item) {
        // The title text, not the item id, maps a menu item to a page; a title missing from titles
        // gives -1 and the selection is refused.
        int menuIndex = CollectionUtils.arrayIndexOf(titles, item.getTitle());
        if (menuIndex != -1) {
            toolbar.setTitle(item.getTitle());
            // false switches the page without the scroll animation.
            viewPager.setCurrentItem(menuIndex, false);
            // Pages 1 and 2 reload their records each time they are chosen from a menu.
            if(menuIndex == 1){
                historyRecordsFragment.refreshRecords();
            }
            if(menuIndex == 2){
                recordsFragment.refreshRecords();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        return false;
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        MenuItem menuItem = bottomNavigation.getMenu().getItem(position);
        toolbar.setTitle(menuItem.getTitle());
        menuItem.setChecked(true);
        syncNavItem(menuItem);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int menuIndex = CollectionUtils.arrayIndexOf(titles, item.getTitle());
        if (menuIndex != -1) {
            toolbar.setTitle(item.getTitle());
            viewPager.setCurrentItem(menuIndex, false);
            syncNavItem(item);
            if(menuIndex == 1){
                historyRecordsFragment.refreshRecords();
            }
            if(menuIndex == 2){
                recordsFragment.refreshRecords();
            }
            return true;
        }
        return false;
    }

    private void syncNavItem(MenuItem item) {
        // The drawer and bottom menus share item ids; an id missing from the drawer menu is
        // skipped.
        MenuItem navItem = navView.getMenu().findItem(item.getItemId());
        if (navItem != null) {
            navItem.setChecked(true);
        }
    }


    /**
     * Fetches the card config and requires both JALVETIX identity entries to be non-blank before
     * calling OCR with the BAIDU_OCR entries from the same map. Only the token-success callback
     * sets SystemUtil.ocrAuthorized to true.
     */
    private void checkOcrAuth() {
        // Captured for the nested callbacks, where this refers to the anonymous listener.
        final Activity activity = this;
        Map<String, Object> params = new HashMap<>();
        params.put("Authorization", TokenUtils.getToken());
        XHttp.get(UrlUtil.cardConfigUrl).params(params).keepJson(true).execute(new CallBack<String>() {
            @Override
            public void onSuccess(String s) throws Throwable {
                JalvetixResponse<Map<String, String>> response = JsonUtil.parseConfigMap(s);
                if ("000000".equals(response.getMeta().getState())) {
                    if( response.getData() != null){
                        Map<String, String> data =  response.getData();
                        if(StringUtil.isBlank(data.get("JALVETIX_IDENTITY_AK")) || StringUtil.isBlank(data.get("JALVETIX_IDENTITY_SK"))){
                            XToastUtils.toast(activity,"OCR读卡未授权");
                            return;
                        }
                        // Token initialization is asynchronous; until onResult fires,
                        // SystemUtil.ocrAuthorized keeps whatever value it already had.
                        OCR.getInstance(activity).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
                            @Override
                            public void onResult(AccessToken accessToken) {
                                accessToken.getAccessToken();
                                SystemUtil.ocrAuthorized = true;
                            }

                            @Override
                            public void onError(OCRError ocrError) {
                                // A failed token initialization leaves ocrAuthorized unchanged and
                                // shows the not-authorized toast.
                                ocrError.printStackTrace();
                                XToastUtils.toast(activity,"OCR读卡未授权");
                            }
                        },activity.getApplicationContext(),data.get("BAIDU_OCR_AK"), data.get("BAIDU_OCR_SK"));
                    }else{
                        XToastUtils.toast(activity,"OCR读卡未授权");
                    }
                } else {
                    // Non-000000 states get the same token-state handling as the send-code check.
                    if(!TokenUtils.handleTokenState(response.getMeta().getState(), HomeActivity.this.getActiveFragment().getActivity())){
                        XToastUtils.error("OCR读卡授权失败");
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ApiException e) {
                XToastUtils.error("OCR读卡授权失败");
            }
        });
    }

    /**
     * Fetches the card config and stores any non-null data in JalvetixAppConstant.configMap, even
     * after the not-authorized toast for blank identity entries.
     */
    private void checkQrAuth() {
        // Captured for the nested callback, where this refers to the anonymous listener.
        final Activity activity = this;
        Map<String, Object> params = new HashMap<>();
        params.put("Authorization", TokenUtils.getToken());
        XHttp.get(UrlUtil.cardConfigUrl).params(params).keepJson(true).execute(new CallBack<String>() {
            @Override
            public void onSuccess(String s) throws Throwable {
                JalvetixResponse<Map<String, String>> response = JsonUtil.parseConfigMap(s);
                if ("000000".equals(response.getMeta().getState())) {
                    if( response.getData() != null){
                        Map<String, String> data =  response.getData();
                        if(StringUtil.isBlank(data.get("JALVETIX_IDENTITY_AK")) || StringUtil.isBlank(data.get("JALVETIX_IDENTITY_SK"))){
                            XToastUtils.toast(activity,"二维码读卡未授权");
                        }
                        // Assigns the response map itself to the static field, replacing any
                        // earlier map.
                        JalvetixAppConstant.configMap =data;
                    }else{
                        XToastUtils.toast(activity,"二维码读卡未授权");
                    }
                } else {
                    if(!TokenUtils.handleTokenState(response.getMeta().getState(), HomeActivity.this.getActiveFragment().getActivity())){
                        XToastUtils.error("二维码读卡授权失败");
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(ApiException e) {
                XToastUtils.error("二维码读卡授权失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to exitBy2Click with a 2000 ms window, which reports to onRetry or
        // onExit below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClickUtils.exitBy2Click(2000, this);
        }
        // True for back, so the default handler never finishes the activity; other keys go to
        // super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRetry() {
        XToastUtils.toast("再按一次退出程序");
    }

    @Override
    public void onExit() {
        // Exits the whole app through XUtil rather than only finishing this activity.
        XUtil.exitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // OCR.getInstance(this).release() runs only when the stored read type is OCR and online mode is on. Any
        // exception is swallowed so destruction completes.
        if (MMKVUtils.getString("read_type", "读卡器A").equals("OCR读卡")&& DataUtil.useOnline) {
            try {
                OCR.getInstance(this).release();
            } catch (Exception e) {
            }
        }
    }
}
