/*
 * Lists nearby Bluetooth devices found by the shared BTDeviceHandle and connects to one when its
 * row is tapped. Pulling to refresh waits one second, starts a scan and redraws the list from the
 * handle's device list. The found-device listener adds each device that has a non-empty address,
 * and redraws the list when the scan reports completion. A tap disconnects any current link
 * through BluetoothFactory and connects to the row's address. On success it stores that address
 * under "bluetooth_mac", marks the row paired and stops scanning. Both outcomes update the static
 * BluetoothFactory.connected flag and pass an icon to registerPages.
 */
package cn.jalvetix.app.ncov.fragment.features.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.entity.bluetooth.BluetoothInfo;
import cn.jalvetix.app.ncov.system.adapter.delegate.SimpleDelegateAdapter;
import cn.jalvetix.app.ncov.system.bluetooth.BTDeviceHandle;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothFactory;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothStatus;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.dialog.LoadingDialog;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 智能设备扫描展示页面
 *
 */
@Page(extra = R.drawable.ic_features_bluetooth,name = "蓝牙连接")
public class BluetoothFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.ll_stateful)
    StatefulLayout mLlStateful;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Draws its rows from deviceHandle.devices, and refresh is called with that same list after
     * scans and connects.
     */
    private SimpleDelegateAdapter<BluetoothInfo> deviceAdapter;

    /**
     * Assigned in initViews from BTDeviceHandle.getInstance, so the click handler, refresh and
     * onDestroyView all assume initViews has already run.
     */
    private BTDeviceHandle deviceHandle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bluetooth_list;
    }


    @Override
    protected void initViews() {
        WidgetUtils.initRecyclerView(mRecyclerView);
        // Each row shows name and address; rows with a null model are left unbound.
        deviceAdapter = new SimpleDelegateAdapter<BluetoothInfo>(R.layout.fragment_bluetooth_list_item, new LinearLayoutHelper()) {
            @Override
            protected void bindData(@NonNull RecyclerViewHolder holder, int position, final BluetoothInfo model) {
                if (model != null) {
                    //设置蓝牙设备名
                    holder.text(R.id.bluetooth_name, model.getDeviceName());
                    //设置蓝牙设备地址
                    holder.text(R.id.bluetooth_mac, model.getDeviceAddress());
                    holder.textColorId(R.id.bluetooth_mac, R.color.xui_config_color_light_blue_gray);
                    // Both colour checks run in order, so a device that is both connected and
                    // paired ends up green.
                    if (model.isConnected()) {
                        holder.textColorId(R.id.bluetooth_name, R.color.xui_config_color_light_blue);
                    }
                    if (model.isPaired()) {
                        holder.textColorId(R.id.bluetooth_name, R.color.xui_btn_green_normal_color);
                    }

                    //点击连接蓝牙
                    holder.click(R.id.bluetooth_item, new RecyclerViewHolder.OnViewItemClickListener<BluetoothInfo>(){
                        @Override
                        public void onViewItemClick(View view, BluetoothInfo item, int position) {
                            // When the stored read_type (default 读卡器A) is OCR or QR-code reading,
                            // no connection is attempted and only an info toast is shown.
                            if(MMKVUtils.getString("read_type", "读卡器A").equals("OCR读卡")){
                                String msg="OCR读卡无需连接蓝牙";
                                XToastUtils.info(msg);
                                return;
                            }
                            if(MMKVUtils.getString("read_type", "读卡器A").equals("二维码读卡")){
                                String msg="二维码读卡无需连接蓝牙";
                                XToastUtils.info(msg);
                                return;
                            }
                            //显示loading提示框
                            final LoadingDialog loadingDialog = WidgetUtils.getLoadingDialog(getContext()).setIconScale(0.4F).setLoadingSpeed(8).setLoadingIcon(R.drawable.jalvetix_app_logo);
                            loadingDialog.show();
                            // The connect runs in a short RxJavaUtils delay after the loading
                            // dialog is shown, and the dialog is dismissed on both outcomes.
                            RxJavaUtils.delay(1L, new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    //先断开已连接的蓝牙
                                    BluetoothFactory.disconnect();
                                    // Cleared before connecting so the flag stays false if the
                                    // attempt fails; it is set true only on success.
                                    BluetoothFactory.connected=false;
                                    // unselectDevice must run before the put below because it
                                    // reads the previously stored address. On a first connection
                                    // the stored default matches no row, since onDeviceFound never
                                    // lists empty addresses.
                                    if(BluetoothFactory.connect(item.getDeviceAddress()) == BluetoothStatus.success) {
                                        //取消上一个被选设备
                                        unselectDevice(MMKVUtils.getString("bluetooth_mac", ""), deviceHandle.devices);
                                        //设置选中这个设备
                                        MMKVUtils.put("bluetooth_mac", item.getDeviceAddress());
                                        item.setPaired(true);
                                        BluetoothFactory.connected=true;
                                        deviceAdapter.refresh(deviceHandle.devices);
                                        //停止扫描蓝牙
                                        deviceHandle.stopScan();
                                        //关闭提示Loading
                                        loadingDialog.dismiss();
                                        // Passes the connected icon here, while the failure branch
                                        // passes the plain Bluetooth icon.
                                        BluetoothFactory.registerPages(R.drawable.ic_features_conn);
                                        //提示信息
                                        XToastUtils.toast("已连接蓝牙:" + MMKVUtils.get("bluetooth_mac", ""), Toast.LENGTH_LONG);
                                    } else {
                                        //关闭提示Loading
                                        loadingDialog.dismiss();
                                        //显示断开状态
                                        BluetoothFactory.connected=false;
                                        BluetoothFactory.registerPages(R.drawable.ic_features_bluetooth);
                                        XToastUtils.toast("蓝牙连接失败:" + item.getDeviceAddress());
                                    }
                                }
                            });
                        }
                    },model, position);
                }
            }
        };
        // Pull-to-refresh is the only list action here; load-more is turned off.
        mRecyclerView.setAdapter(deviceAdapter);

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                scheduleRefresh(refreshLayout);
            }
        });
        mRefreshLayout.setEnableLoadMore(false);
        deviceHandle = BTDeviceHandle.getInstance(getActivity());
        //设置监听器
        deviceHandle.setOnDeviceFoundListener(deviceFoundListener);
        //获取请求
        deviceHandle.requestEnable();
        // Fires the refresh listener set above, which schedules the first scan. deviceHandle and
        // its listener must already be in place.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Waits 1000 ms before scanning. The task is posted on the refresh layout's view, so it runs
     * on the UI thread while the pull indicator stays visible.
     */
    private void scheduleRefresh(final RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                /** 刷新列表 */
                refreshDeviceList(refreshLayout);
            }
        }, 1000L);
    }

    /**
     * 选中一个设备后，要把之前选中的取消掉
     *
     * @param btMac 被选中的设备MAC
     * @param devs  设备列表
     */
    private void unselectDevice(String btMac, List<BluetoothInfo> devs) {
        // Clears the paired flag on every row whose address equals btMac, including repeated
        // addresses. An empty list leaves everything unchanged.
        if (devs.size() > 0) {
            for (BluetoothInfo model : devs) {
                if (btMac.equals(model.getDeviceAddress())) {
                    model.setPaired(false);
                }
            }
        }
    }


    //所有关于蓝牙的操作，请在deviceHandle中进行
    private BTDeviceHandle.OnDeviceFoundListener deviceFoundListener = new BTDeviceHandle.OnDeviceFoundListener() {

        /**
         * @param device   device 发现的设备
         * @param complete 是否扫描结束
         */
        @Override
        public void onDeviceFound(BluetoothDevice device, boolean complete) {

            // Devices without a name are kept, but those with a null or empty address are dropped.
            if (device != null) {
                String mac = device.getAddress();
                String name = device.getName();
                if (mac != null && !mac.isEmpty()) {
                    BluetoothInfo model = new BluetoothInfo();
                    model.setDeviceName(name);
                    model.setDeviceAddress(mac);
                    deviceHandle.addDevice(model);
                }
            }
            // A callback with a null device and complete true still redraws the list.
            if (complete) {
                //加载设备列表
                deviceAdapter.refresh(deviceHandle.devices);
            }
        }
    };


    /**
     * startScan only begins the scan, so the list drawn here is what the handle already holds.
     * onDeviceFound redraws it when the scan completes.
     */
    private void refreshDeviceList(final RefreshLayout refreshLayout) {
        deviceHandle.startScan();
        if(deviceHandle.devices!=null&&deviceHandle.devices.size()>0) {
            //加载设备列表
            deviceAdapter.refresh(deviceHandle.devices);
            // The stateful layout switches to content only for a non-empty list; otherwise it
            // keeps its current state.
            mLlStateful.showContent();
            mRefreshLayout.setEnableLoadMore(false);
        }else {
            //加载设备列表
            deviceAdapter.refresh(deviceHandle.devices);
        }
        // Ends the pull indicator whether or not any devices were found.
        refreshLayout.finishRefresh();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // The device handle is shared: stop its scan and drop this page's listener.
        deviceHandle.stopScan();
        deviceHandle.setOnDeviceFoundListener(null);
        super.onDestroyView();
    }
}
