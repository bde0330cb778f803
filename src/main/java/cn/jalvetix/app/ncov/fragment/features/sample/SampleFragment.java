/*
 * Captures one standard sample record. On opening it launches a QR scanner and puts the scanned
 * text into the sample code. It then reads an ID card over Bluetooth to fill in the name, ID
 * number, sex and age. The save button runs validateInput, then either inserts a SampleEntity
 * through DataUtil's local sample service or posts the same fields as JSON to the server,
 * depending on DataUtil.useOnline. The scanner result arrives with request code 113, and the card
 * reader listener and startIdCardRead share the tipDialog field to decide whether to retry a read
 * or stop.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.fragment.features.qrcode.ScanCaptureFragment;
import cn.jalvetix.app.ncov.system.bluetooth.BTCardReader;
import cn.jalvetix.app.ncov.system.bluetooth.BTDeviceHandle;
import cn.jalvetix.app.ncov.system.bluetooth.IDCardReadTask;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.DateUtil;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Page(name = "标准采样", extra = R.drawable.ic_features_qrcode)
public class SampleFragment extends BaseFragment {

    @BindView(R.id.sample_code)
    SuperTextView sampleCode;
    @BindView(R.id.batch_code)
    SuperTextView batchCode;
    @BindView(R.id.person_id_number)
    SuperTextView personIdNumber;
    @BindView(R.id.person_name)
    SuperTextView personName;
    @BindView(R.id.person_sex)
    SuperTextView personSex;
    @BindView(R.id.person_age)
    SuperTextView personAge;
    @BindView(R.id.contact_phone)
    SuperTextView contactPhone;
    @BindView(R.id.hospital_name)
    SuperTextView hospitalName;
    @BindView(R.id.save_sample)
    SuperTextView saveSample;
    /**
     * Progress dialog shown while a card read is pending; it is null until the first read starts,
     * and the card reader listener checks whether it is still showing before retrying.
     */
    MaterialDialog tipDialog;
    @Override
    protected int getLayoutId() {
        // This layout must contain every id bound above, or binding fails.
        return R.layout.fragment_feature_sample;
    }

    @Override
    protected void initViews() {
        // Prefills the batch code from the value stored under "send_code", or an empty string if
        // none is stored, which validateInput then rejects.
        batchCode.setCenterEditString(MMKVUtils.getString("send_code",""));
        // Opens the scanner in a new activity as soon as the views exist; its result returns with
        // request code 113.
        PageOption.to(ScanCaptureFragment.class).setRequestCode(113).setNewActivity(true).open(this);

    }

    @Override
    protected void initListeners() {
        saveSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved unless validateInput passes; it shows its own error toast for
                // the first field that fails.
                if(validateInput()){
                    // Offline mode stores the record locally with status "0"; online mode sends
                    // the fields to the server and sets no status.
                    if(!DataUtil.useOnline) {
                        SampleEntity sampleEntity = new SampleEntity();
                        sampleEntity.setSampleCode(sampleCode.getCenterEditValue());
                        sampleEntity.setBatchCode(batchCode.getCenterEditValue());
                        sampleEntity.setPersonIdNumber(personIdNumber.getCenterEditValue());
                        sampleEntity.setPersonName(personName.getCenterEditValue());
                        sampleEntity.setContactPhone(contactPhone.getCenterEditValue());
                        // Sampling time is taken when save is pressed, not when the code was
                        // scanned.
                        sampleEntity.setSamplingTime(DateUtil.getCurrentTime());
                        sampleEntity.setPersonSex(personSex.getCenterEditValue());
                        sampleEntity.setPersonAge(personAge.getCenterEditValue());
                        sampleEntity.setSamplingType("sampling_type_common");
                        sampleEntity.setStatus("0");
                        sampleEntity.setHospitalName(hospitalName.getCenterEditValue());
                        // The success toast and popToBack follow the insert directly on the UI
                        // thread.
                        DataUtil.getSampleService().insert(sampleEntity);
                        XToastUtils.success("保存成功");
                        popToBack();
                    }else{
                        // Same values as the local entity minus status, serialized by JsonUtil
                        // into the request body.
                        Map<String,Object> params = new HashMap<>();
                        params.put("sampleCode", sampleCode.getCenterEditValue());
                        params.put("batchCode", batchCode.getCenterEditValue());
                        params.put("personIdNumber", personIdNumber.getCenterEditValue());
                        params.put("personName", personName.getCenterEditValue());
                        params.put("contactPhone", contactPhone.getCenterEditValue());
                        params.put("hospitalName", hospitalName.getCenterEditValue());
                        params.put("samplingTime", DateUtil.getCurrentTime());
                        params.put("personSex", personSex.getCenterEditValue());
                        params.put("personAge", personAge.getCenterEditValue());
                        params.put("samplingType","sampling_type_common");
                        // Sends the stored token as the Authorization header and the params as a
                        // JSON body; keepJson(true) leaves the response as a raw string for
                        // JsonUtil.parseSample.
                        XHttp.post(UrlUtil.sampleSaveUrl)
                                .headers("Authorization", TokenUtils.getToken())
                                .keepJson(true)
                                .upJson(JsonUtil.toJson(params))
                                .execute(new CallBack<String>() {
                                    @Override
                                    public void onSuccess(String s) throws Throwable {
                                        JalvetixResponse response = JsonUtil.parseSample(s);
                                        // Only a meta state of "000000" counts as saved. Any other
                                        // state goes first to TokenUtils.handleTokenState, and the
                                        // failure toast with the server message appears only when
                                        // that call returns false.
                                        if("000000".equals(response.getMeta().getState())){
                                            popToBack();
                                            XToastUtils.success("保存成功");
                                        }else{
                                            if(TokenUtils.handleTokenState(response.getMeta().getState(),getActivity())){
                                            }else{
                                                XToastUtils.error("保存失败:"+response.getMeta().getMsg());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        // Request failures show a generic message with no server
                                        // detail, and the page stays open with the entered values.
                                        XToastUtils.error("保存失败");
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                    }

                }
            }
        });
    }


    /**
     * 验证输入
     */
    public boolean validateInput(){
        // Checks run in a fixed order and stop at the first failure. Contact phone and hospital
        // name are never checked.
        if(StringUtil.isEmpty(sampleCode.getCenterEditValue())){
            XToastUtils.error("样本ID不能为空");
            return false;
        }
        // Length limits are 20 characters for the sample code, batch code and age, and 100 for the
        // name; a 21-character sample code stops here.
        if(sampleCode.getCenterEditValue().length() > 20){
            XToastUtils.error("样本ID长度不能超过20个字符");
            return false;
        }
        if(StringUtil.isEmpty(batchCode.getCenterEditValue())){
            XToastUtils.error("送检代码不能为空");
            return false;
        }
        if(batchCode.getCenterEditValue().length() > 20){
            XToastUtils.error("送检代码长度不能超过20个字符");
            return false;
        }
        // The ID number only has to be non-empty; its length and format are not checked.
        if(StringUtil.isEmpty(personIdNumber.getCenterEditValue())){
            XToastUtils.error("身份证不能为空");
            return false;
        }
        if(StringUtil.isEmpty(personName.getCenterEditValue())){
            XToastUtils.error("姓名不能为空");
            return false;
        }
        if(personName.getCenterEditValue().length() > 100){
            XToastUtils.error("姓名长度不能超过100个字符");
            return false;
        }
        if(StringUtil.isEmpty(personSex.getCenterEditValue())){
            XToastUtils.error("性别不能为空");
            return false;
        }
        // Only the exact strings "男", "女" or "-" are accepted, so a value with surrounding spaces
        // fails.
        Set<String> sexMap = new HashSet<>();
        sexMap.add("男");
        sexMap.add("女");
        sexMap.add("-");
        if(!sexMap.contains(personSex.getCenterEditValue())){
            XToastUtils.error("性别只能为男/女/-");
            return false;
        }
        if(StringUtil.isEmpty(personAge.getCenterEditValue())){
            XToastUtils.error("年龄不能为空");
            return false;
        }
        if(personAge.getCenterEditValue().length() > 20){
            XToastUtils.error("年龄长度不能超过20个字符");
            return false;
        }
        // The duplicate check runs only offline: a stored record with the same sample code and
        // sampling_type_common blocks the save. Online, no local duplicate check is made.
        if(!DataUtil.useOnline) {
            String sampleCodeId = sampleCode.getCenterEditValue();
            SampleEntity sampleEntity = new SampleEntity();
            sampleEntity.setSampleCode(sampleCodeId);
            sampleEntity.setSamplingType("sampling_type_common");
            SampleEntity existSample = DataUtil.getSampleService().findOne(sampleEntity);
            if(existSample != null){
                XToastUtils.error("样本ID不能重复");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isCacheable() {
        // Returning true tells the XPage framework this page may be cached.
        return true;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The same check appears in onActivityResult, so the scan is handled through whichever
        // callback delivers it.
        if(requestCode == 113 && resultCode == Activity.RESULT_OK){
            handleScanResult(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 113 && resultCode == Activity.RESULT_OK){
            handleScanResult(data);
        }
    }

    /**
     * 处理二维码扫描结果
     */
    private void handleScanResult(Intent data) {
        //处理扫描结果（在界面上显示）
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the decoded text in result_data and type 2 reports a decode
            // failure; any other type is ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_data");
                sampleCode.setCenterEditString(result);
                // The batch code is re-read from storage on each successful scan.
                batchCode.setCenterEditString(MMKVUtils.getString("send_code",""));
                //采样人信息
                startIdCardRead();
            } else if (bundle.getInt("result_type") == 2) {
                XToastUtils.toast("解析二维码失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 初始化身份证读取监听
     */
    private IDCardReadTask.ReaderTaskListener readerListener = new IDCardReadTask.ReaderTaskListener() {
        // State 0 with info fills the person fields and closes the dialog. State 1 starts another
        // read only while the dialog is still showing, so dismissing it with skip stops the
        // retries. States 3 and 4 keep waiting, and any other state closes the dialog.
        @Override
        public void onReadResult(BTCardReader.Info info, int state) {
            if(info != null && state == 0  ) {
                personName.setCenterEditString(info.name);
                personIdNumber.setCenterEditString(info.idNumber);
                personSex.setCenterEditString(info.sex);

                // birthDate is split as yyyyMMdd, so "19900315" becomes "1990-03-15" for
                // DateUtil.parseDate and then DateUtil.getAge. A value shorter than 8 characters
                // makes substring throw.
                String year = info.birthDate.substring(0, 4);
                String month = info.birthDate.substring(4, 6);
                String day = info.birthDate.substring(6, 8);
                personAge.setCenterEditString(
                        String.valueOf(DateUtil.getAge(DateUtil.parseDate(year+"-"+month+"-"+day))));
                if (tipDialog != null && tipDialog.isShowing()){
                    tipDialog.dismiss();
                }
            }else if(state == 1){
                if(tipDialog.isShowing()) {
                    startIdCardRead();
                }
            }else if(state == 3 || state == 4 ){
                // states 3 and 4 leave the dialog open
            }else {
                //提示读卡失败
                tipDialog.dismiss();
            }
        }
    };

    /**
     * 读身份证
     */
    private void startIdCardRead(){
        // A read needs a saved device address. Without one, or if connect returns nonzero or
        // throws, the retry dialog is shown and no read starts.
        String bluetooth_mac = MMKVUtils.getString("bluetooth_mac", "");
        if(StringUtil.isEmpty(bluetooth_mac)){
            showBluetoothRetryDialog();
            return;
        }
        try {
            if (BTCardReader.getInstance().connect(BTDeviceHandle.getRemoteDevice(bluetooth_mac)) != 0) {
                showBluetoothRetryDialog();
                return;
            }
        }catch(Exception e){
            showBluetoothRetryDialog();
            return;
        }
        // The shared read task is pointed at this fragment's listener before each read.
        IDCardReadTask readTask = IDCardReadTask.getInstance();
        readTask.setListener(readerListener);
        // A new progress dialog is built only when none is showing, so retries from state 1 reuse
        // the open one. It cannot be cancelled, so it closes only through its skip button or the
        // listener's dismiss calls.
        if(tipDialog == null || !tipDialog.isShowing()){
            tipDialog = new MaterialDialog.Builder(this.getContext())
                    .iconRes(R.drawable.icon_tip)
                    .limitIconToDefaultSize()
                    .title(R.string.tip_infos)
                    .content(R.string.tip_bluetooth_read)
                    .progress(true, 0)
                    .cancelable(false)
                    .negativeText(R.string.lab_skip).show();
        }
        // The read starts after a delay, on RxJavaUtils' scheduling, with the device address read
        // again from storage.
        RxJavaUtils.delay(1L, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        readTask.startRead(
                                MMKVUtils.getString("bluetooth_mac", ""),
                                false
                        );
                    }
                }
        );

    }
    /**
     * 打开蓝牙请求
     */
    public void showBluetoothRetryDialog(){
        // autoDismiss(false) keeps the dialog open after a button press unless the callback
        // dismisses it. Retry dismisses it and calls startIdCardRead again, which shows this
        // dialog once more if the device is still unreachable.
        new MaterialDialog.Builder(this.getContext())
                .content(R.string.tip_bluetooth_permission)
                .positiveText(R.string.lab_retry)
                .negativeText(R.string.lab_cancle)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        startIdCardRead();
                    }
                })
                .show();
    }
}
