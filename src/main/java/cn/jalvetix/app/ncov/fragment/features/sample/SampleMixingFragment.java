/*
 * Collects one sample record per person: a sample code (scanned or typed), sample type, batch code
 * and identity fields filled from a Bluetooth card reader, camera OCR of an ID card, or a scanned
 * QR code looked up on a server. Saving runs validateInput(), then either inserts a SampleEntity
 * locally or posts JSON to the server depending on DataUtil.useOnline; each successful save lowers
 * remainingCount, then clears the person fields or calls popToBack() once the count reaches zero
 * or below. The read paths share JalvetixAppConstant.readCancelled and showReadTip with tipDialog:
 * a read shows tipDialog, its button sets readCancelled, and result callbacks drop data while it
 * is set. startReading() picks the read path from the saved read_type.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.data.sample.entity.IdentityEntity;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.data.sample.entity.WechatCardEntity;
import cn.jalvetix.app.ncov.fragment.features.qrcode.ScanCaptureFragment;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothFactory;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothResultCallback;
import cn.jalvetix.app.ncov.system.bluetooth.BluetoothStatus;
import cn.jalvetix.app.ncov.system.bluetooth.PersonInfo;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.DateUtil;
import cn.jalvetix.app.ncov.system.utils.DigestUtils;
import cn.jalvetix.app.ncov.system.utils.FileUtil;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.SystemUtil;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Page for sampling one person at a time. A counter limits how many samples can be saved before
 * the page calls popToBack().
 */
@Page(name = "人员采样", extra = R.drawable.ic_features_qrcode)
public class SampleMixingFragment extends BaseFragment {

    /**
     * Views bound from R.layout.fragment_feature_sample; their values are what validateInput()
     * checks and what the save handler stores or sends.
     */
    @BindView(R.id.sample_code)
    SuperTextView sampleCode;
    @BindView(R.id.sample_type)
    SuperTextView sampleType;
    @BindView(R.id.batch_code)
    SuperTextView batchCode;
    @BindView(R.id.read_card)
    SuperTextView readCard;
    @BindView(R.id.person_id_number)
    SuperTextView personIdNumber;
    @BindView(R.id.person_name)
    SuperTextView personName;
    @BindView(R.id.contact_phone)
    SuperTextView contactPhone;
    @BindView(R.id.save_sample)
    SuperTextView saveSample;
    @BindView(R.id.hospital_name)
    SuperTextView hospitalName;
    /**
     * Holds the code from a QCODE scan; it is saved with the sample and cleared along with the
     * person fields.
     */
    @BindView(R.id.qcode)
    TextView qcode;
    @BindView(R.id.person_sex)
    SuperTextView personSex;
    @BindView(R.id.person_age)
    SuperTextView personAge;
    @BindView(R.id.personIdAddress)
    SuperTextView personIdAddress;

    SuperTextView personNation;

    SuperTextView remark;


    /**
     * Loading dialog shown while a save runs; every save outcome, including a local duplicate,
     * closes it from a delayed callback.
     */
    MaterialDialog uploadDialog;

    /**
     * Tip shown while a card read is pending; its button sets readCancelled. A new one is created
     * only when none is showing.
     */
    MaterialDialog tipDialog;

    /**
     * Closed by a successful huashi Bluetooth read if it is showing.
     */
    MaterialDialog bluetoothDialog;

    /**
     * Samples still allowed before the page closes; loaded from the sample_number setting and
     * lowered once per successful save.
     */
    int remainingCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feature_sample;
    }

    /**
     * Adds a title-bar action that starts a read directly; unlike the read-card row, it does not
     * clear the person fields or reset readCancelled first.
     */
    @Override
    protected TitleBar createTitleBar() {
        TitleBar bar = super.createTitleBar();
        bar.addAction(new TitleBar.TextAction("读卡") {
            @Override
            public void performAction(View view) {
                startReading();
            }
        });
        return bar;
    }

    /**
     * Loads saved settings into the form and, depending on app_type and read_type, opens the
     * sample-code scanner and sets up OCR.
     */
    @Override
    protected void initViews() {
        // Example: with sample_number unset the count is 5 and the save button reads "保存并移除卡片(5)".
        this.remainingCount = MMKVUtils.getInt("sample_number", 5);
        this.saveSample.setCenterString("保存并移除卡片(" + this.remainingCount + ")");
        // Batch code is prefilled from the saved send_code value; handleCodeResult() reloads it
        // after each sample-code scan.
        this.batchCode.setCenterEditString(MMKVUtils.getString("send_code", ""));
        // Stores the sample code field's current value under sample_code when the views are set
        // up.
        MMKVUtils.put("sample_code", sampleCode.getCenterEditValue());
        // In app_camera mode, which is the default, the sample-code scanner opens at once; its
        // result returns with request code 113 and goes to handleCodeResult().
        if (MMKVUtils.getString("app_type", "app_camera").equals("app_camera")) {
            PageOption.to(ScanCaptureFragment.class).setRequestCode(113).setNewActivity(true).open(this);
        }
        // OCR camera support is set up only for the OCR read type in online mode; onDestroy()
        // releases it under the same condition.
        if (MMKVUtils.getString("read_type", "读卡器A").equals("OCR读卡") && DataUtil.useOnline) {
            initOcr();
        }

        // Sample type comes from the sample_type setting and is changed through a picker filled
        // from SAMPLE_TYPES.
        sampleType.setCenterString(MMKVUtils.getString("sample_type", "咽拭子"));
        sampleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the picker on the current sample type. It falls back to index 0 when
                // the field is blank or has no match in SAMPLE_TYPES.
                int selectOptions = 0;
                for (int i = 0; i < JalvetixAppConstant.SAMPLE_TYPES.length; i++) {
                    if (sampleType.getCenterString() == null || sampleType.getCenterString().trim().length() == 0) {
                        selectOptions = 0;
                        break;
                    } else {
                        if (sampleType.getCenterString().equals(JalvetixAppConstant.SAMPLE_TYPES[i])) {
                            selectOptions = i;
                            break;
                        }
                    }
                }
                // The picker cannot be dismissed by tapping outside it and opens on selectOptions,
                // for example index 2 when the field equals SAMPLE_TYPES[2].
                OptionsPickerView pvOptions3 = new OptionsPickerBuilder(getContext(), (view, options1, option2, options3) -> onOptionSelected(view, options1, option2, options3)).setTitleText("样本类型").setOutSideCancelable(false).setSelectOptions(selectOptions).build();
                pvOptions3.setPicker(JalvetixAppConstant.SAMPLE_TYPES);

                pvOptions3.show();
            }

            private boolean onOptionSelected(View v, int options1, int option2, int options3) {
                // options1 indexes SAMPLE_TYPES directly, because the picker was filled from that
                // same array.
                sampleType.setCenterString(JalvetixAppConstant.SAMPLE_TYPES[options1]);
                return false;
            }
        });
    }

    /**
     * Resets both shared read flags when listeners are set up, so a cancellation left over from an
     * earlier page does not suppress the first read here.
     */
    @Override
    protected void initListeners() {
        JalvetixAppConstant.readCancelled = false;
        JalvetixAppConstant.showReadTip = true;
        // Outside app_camera mode the sample code field is made focusable and focused so the code
        // can be entered directly.
        if (!MMKVUtils.getString("app_type", "app_camera").equals("app_camera")) {
            sampleCode.getCenterEditText().setFocusable(true);
            sampleCode.getCenterEditText().setFocusableInTouchMode(true);
            sampleCode.getCenterEditText().requestFocus();
            sampleCode.getCenterEditText().addTextChangedListener(new TextWatcher() {
                private String previousValue;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Captures the field's value before each edit.
                    previousValue = sampleCode.getCenterEditValue();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (sampleCode.hasCenterEditFocus() && StringUtil.isEmpty(previousValue)) {
                        StringUtil.isEmpty(sampleCode.getCenterEditValue());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }

        // Read-card row: clears readCancelled, the person fields and qcode before starting a read,
        // so values from the previous person cannot mix with the new result. Sample code, batch
        // code and sample type are left alone.
        this.readCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalvetixAppConstant.readCancelled = false;
                personIdNumber.setCenterEditString("");
                personName.setCenterEditString("");
                contactPhone.setCenterEditString("");
                hospitalName.setCenterEditString("");
                personSex.setCenterEditString("");
                personAge.setCenterEditString("");
                personIdAddress.setCenterEditString("");
                qcode.setText("");
                startReading();
            }
        });

        saveSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is shown or saved unless validateInput() passes; it toasts the first
                // problem it finds.
                if (validateInput()) {
                    // Reuses a loading dialog that is still up instead of opening a second one.
                    if (uploadDialog == null || !uploadDialog.isShowing()) {
                        uploadDialog = SystemUtil.showLoadingDialog(getContext(), R.string.data_upload);
                    }

                    // DataUtil.useOnline decides between a local database insert and a server
                    // post.
                    if (!DataUtil.useOnline) {
                        List<SampleEntity> localSampleList = DataUtil.getInstance(false).querySamples(null);
                        // A null or empty list skips the duplicate check.
                        if (localSampleList != null && localSampleList.size() != 0) {
                            for (SampleEntity ns : localSampleList) {
                                // A stored sample with both the same ID number and the same sample
                                // code blocks the save; a match on only one of them is allowed.
                                if (personIdNumber.getCenterEditValue().equals(ns.getPersonIdNumber()) && sampleCode.getCenterEditValue().equals(ns.getSampleCode())) {
                                    XToastUtils.error("保存失败 受检人：" + ns.getSampleCode() + "已存在");
                                    RxJavaUtils.delay(1, new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                                uploadDialog.dismiss();
                                            }
                                        }
                                    });
                                    // A duplicate leaves remainingCount and the form unchanged.
                                    return;
                                }
                            }
                        }

                        // The local record carries the same fields as the online payload except
                        // mixNum.
                        SampleEntity sample = new SampleEntity();
                        sample.setSampleCode(sampleCode.getCenterEditValue());
                        sample.setSampleType(sampleType.getCenterString());
                        sample.setBatchCode(batchCode.getCenterEditValue());
                        sample.setPersonIdNumber(personIdNumber.getCenterEditValue());
                        sample.setPersonName(personName.getCenterEditValue());
                        sample.setContactPhone(contactPhone.getCenterEditValue());
                        sample.setHospitalName(hospitalName.getCenterEditValue());
                        // The sampling time is taken when Save is pressed, not when the card was
                        // read.
                        sample.setSamplingTime(DateUtil.getCurrentTime());
                        sample.setPersonSex(personSex.getCenterEditValue());
                        sample.setPersonAge(personAge.getCenterEditValue());
                        sample.setSamplingType(MMKVUtils.getString("operate_type", "sampling_type_mixing"));
                        sample.setStatus("0");
                        sample.setPersonIdAddress(personIdAddress.getCenterEditValue());
                        sample.setQcode(qcode.getText().toString());
                        sample.setSamplingSite(MMKVUtils.getString("sampling_site", ""));
                        // After insert() returns, success is toasted and the count lowered.
                        DataUtil.getInstance(false).insert(sample);
                        XToastUtils.success("保存成功");
                        RxJavaUtils.delay(1, new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (uploadDialog != null && uploadDialog.isShowing()) {
                                    uploadDialog.dismiss();
                                }
                            }
                        });
                        // Offline, the page calls popToBack() once the count is at or below zero. The
                        // sample code and batch code stay filled for the next person.
                        remainingCount--;
                        if (remainingCount <= 0) {
                            popToBack();
                        } else {
                            personIdNumber.setCenterEditString("");
                            personName.setCenterEditString("");
                            contactPhone.setCenterEditString("");
                            hospitalName.setCenterEditString("");
                            personSex.setCenterEditString("");
                            personAge.setCenterEditString("");
                            personIdAddress.setCenterEditString("");
                            qcode.setText("");
                            saveSample.setCenterString("保存并移除卡片(" + remainingCount + ")");
                        }
                    } else {
                        // Online payload; mixNum comes from the mix_num setting, 0 when unset, and
                        // is the one field the local record lacks.
                        Map<String, Object> map = new HashMap<>();
                        map.put("sampleCode", sampleCode.getCenterEditValue());
                        map.put("sampleType", sampleType.getCenterString());
                        map.put("batchCode", batchCode.getCenterEditValue());
                        map.put("personIdNumber", personIdNumber.getCenterEditValue());
                        map.put("personName", personName.getCenterEditValue());
                        map.put("contactPhone", contactPhone.getCenterEditValue());
                        map.put("hospitalName", hospitalName.getCenterEditValue());
                        map.put("qcode", qcode.getText().toString());
                        map.put("samplingSite", MMKVUtils.getString("sampling_site", ""));
                        map.put("samplingTime", DateUtil.getCurrentTime());
                        map.put("personSex", personSex.getCenterEditValue());
                        map.put("personAge", personAge.getCenterEditValue());
                        map.put("samplingType", MMKVUtils.getString("operate_type", "sampling_type_mixing"));
                        map.put("personIdAddress", personIdAddress.getCenterEditValue());
                        map.put("mixNum", MMKVUtils.getInt("mix_num", 0));
                        // Posted as JSON with the token in the Authorization header; the reply
                        // arrives asynchronously, so remainingCount changes only inside the
                        // callback.
                        XHttp.post(UrlUtil.sampleSaveUrl).headers("Authorization", TokenUtils.getToken()).keepJson(true).upJson(JsonUtil.toJson(map)).execute(new CallBack<String>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String s) throws Throwable {
                                JalvetixResponse response = JsonUtil.parseSample(s);
                                // A meta state of "000000" is the only reply treated as saved.
                                if ("000000".equals(response.getMeta().getState())) {
                                    remainingCount--;
                                    XToastUtils.success("保存成功");
                                    RxJavaUtils.delay(1, new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                                uploadDialog.dismiss();
                                            }
                                        }
                                    });
                                    // Uses the same at-or-below-zero test as the offline path, for
                                    // example a count of 1 drops to 0 and the page closes.
                                    if (remainingCount <= 0) {
                                        popToBack();
                                    } else {
                                        // Clears the same fields as the offline path and relabels
                                        // the button with the new count.
                                        personIdNumber.setCenterEditString("");
                                        personName.setCenterEditString("");
                                        contactPhone.setCenterEditString("");
                                        hospitalName.setCenterEditString("");
                                        personSex.setCenterEditString("");
                                        personAge.setCenterEditString("");
                                        personIdAddress.setCenterEditString("");
                                        qcode.setText("");
                                        saveSample.setCenterString("保存并移除卡片(" + remainingCount + ")");
                                    }
                                } else {
                                    // On a rejected save the count and form stay as they were;
                                    // after the delay the reply state is also passed to
                                    // TokenUtils.handleTokenState with the activity.
                                    XToastUtils.error("保存失败:" + response.getMeta().getMsg());
                                    RxJavaUtils.delay(1, new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                                uploadDialog.dismiss();
                                            }
                                            TokenUtils.handleTokenState(response.getMeta().getState(), getActivity());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(ApiException e) {
                                // A failed request only toasts and closes the dialog; the entry
                                // stays filled for another attempt.
                                XToastUtils.error("保存失败");
                                RxJavaUtils.delay(1, new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        if (uploadDialog != null && uploadDialog.isShowing()) {
                                            uploadDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, toasting its message and
     * returning false; true means every rule held. Rules: sample code and batch code 1 to 20
     * characters, ID number non-empty, address up to 500, name up to 100, sex one of 男, 女 or -,
     * age - or a whole number from 1 to 110, and phone optional but, unless -, exactly 11
     * characters that parse as a long.
     */
    public boolean validateInput() {
        if (StringUtil.isEmpty(this.sampleCode.getCenterEditValue())) {
            XToastUtils.error("样本ID不能为空");
            return false;
        } else if (this.sampleCode.getCenterEditValue().length() > 20) {
            XToastUtils.error("样本ID长度不能超过20个字符");
            return false;
        }

        if (StringUtil.isEmpty(this.batchCode.getCenterEditValue())) {
            XToastUtils.error("送检代码不能为空");
            return false;
        } else if (this.batchCode.getCenterEditValue().length() > 20) {
            XToastUtils.error("送检代码长度不能超过20个字符");
            return false;
        }

        if (StringUtil.isEmpty(this.personIdNumber.getCenterEditValue())) {
            XToastUtils.error("身份证不能为空");
            return false;
        }

        if (StringUtil.isEmpty(this.personIdAddress.getCenterEditValue())) {
            XToastUtils.error("住址不能为空");
            return false;
        } else if (this.personIdAddress.getCenterEditValue().length() > 500) {
            XToastUtils.error("住址不能超过500个字符");
            return false;
        }

        if (StringUtil.isEmpty(this.personName.getCenterEditValue())) {
            XToastUtils.error("姓名不能为空");
            return false;
        } else if (this.personName.getCenterEditValue().length() > 100) {
            XToastUtils.error("姓名长度不能超过100个字符");
            return false;
        }

        if (StringUtil.isEmpty(this.personSex.getCenterEditValue())) {
            XToastUtils.error("性别不能为空");
            return false;
        } else {
            Set set = new HashSet();
            set.add("男");
            set.add("女");
            set.add("-");
            if (!set.contains(this.personSex.getCenterEditValue())) {
                XToastUtils.error("性别只能为男/女/-");
                return false;
            }
        }

        if (StringUtil.isEmpty(this.personAge.getCenterEditValue())) {
            XToastUtils.error("年龄不能为空");
            return false;
        } else {
            String currentAge = personAge.getCenterEditValue();
            // Example: "0" and "111" fail the range test, "35" passes, and "3.5" or " 35" throw in
            // Integer.valueOf and are caught as invalid.
            if (!currentAge.equals("-")) {
                try {
                    int age = Integer.valueOf(currentAge);
                    if (age <= 0 || age > 110) {
                        XToastUtils.error("年龄请输入合法值");
                        return false;
                    }
                } catch (Exception e) {
                    XToastUtils.error("年龄请输入合法值");
                    return false;
                }
            }
        }

        // Example: empty or "-" passes, "13800000000" passes, "1380000000" fails on length and
        // "1380000000a" fails to parse.
        String centerEditValue = this.contactPhone.getCenterEditValue();
        if (!StringUtil.isEmpty(centerEditValue)) {
            String phone = this.contactPhone.getCenterEditValue();
            if (!phone.equals("-")) {
                if (phone.length() != 11) {
                    XToastUtils.error("联系电话格式错误");
                    return false;
                }
                try {
                    Long.valueOf(phone);
                } catch (Exception ex) {
                    XToastUtils.error("联系电话格式错误");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Results from scanner pages opened through PageOption arrive here and go to the same handlers
     * onActivityResult uses.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request codes: 113 is the sample-code scan and 115 is the person QR scan.
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            handleCodeResult(data);
        } else if (requestCode == 115 && resultCode == Activity.RESULT_OK) {
            handleScanResult(data);
        }
    }

    /**
     * Besides the two scan codes, request code 102 is the CameraActivity started by openCamera().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 识别成功回调，二维码识别
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            handleCodeResult(data);
        } else if (requestCode == 115 && resultCode == Activity.RESULT_OK) {
            handleScanResult(data);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // The photo is read back from the same save file openCamera() passed as
            // outputFilePath; the returned contentType picks the card side, and any other value is
            // ignored.
            if (data != null) {
                String filePath =
                        FileUtil.getSaveFile(getActivity().getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(data.getStringExtra("contentType"))) {
                    String contentType = data.getStringExtra("contentType");
                    if ("IDCardFront".equals(contentType)) {
                        recognizeIdCard("front", filePath);
                    } else if ("IDCardBack".equals(contentType)) {
                        recognizeIdCard("back", filePath);
                    }
                }
            }
        }
    }

    /**
     * Handles the person QR scan from request 115. data must be non-null, since getExtras() is
     * called on it directly.
     */
    private void handleScanResult(Intent data) {
        Activity activity = getActivity();
        Bundle bundle = data.getExtras();
        String scanResult = null;
        if (bundle != null) {
            // A result_type of 1 carries the decoded text and 2 means decoding failed. Any other
            // value, or a missing bundle, is ignored.
            if (bundle.getInt("result_type") == 1) {
                scanResult = bundle.getString("result_data");
            } else if (bundle.getInt("result_type") == 2) {
                XToastUtils.toast("解析二维码失败", Toast.LENGTH_LONG);
                return;
            }
        }
        if (scanResult == null) {
            return;
        }
        // Shows the read tip only while showReadTip is set and no tip is up; its button sets
        // readCancelled so the lookup result is discarded.
        if (JalvetixAppConstant.showReadTip && (tipDialog == null || !tipDialog.isShowing())) {
            tipDialog = SystemUtil.showTipDialog(getContext(), R.string.tip_card_read, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog m, @NonNull DialogAction d) {
                    JalvetixAppConstant.readCancelled = true;
                }
            });
        }
        // Example: "QCODE123" goes to loadWechatCard() with the whole string, while a code without
        // that prefix goes to loadIdentity().
        if (scanResult.startsWith("QCODE")) {
            loadWechatCard(scanResult);
        } else {
            loadIdentity(scanResult);
        }
    }

    /**
     * Looks up a QCODE scan on the server, sending the code and the token as request parameters.
     */
    private void loadWechatCard(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("qcode", code);
        params.put("Authorization", TokenUtils.getToken());
        XHttp.get(UrlUtil.wechatCardUrl).keepJson(true).params(params).execute(new CallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) throws Throwable {
                JalvetixResponse response = JsonUtil.parseWechatCard(s);
                if ("000000".equals(response.getMeta().getState())) {
                    // A cancelled read returns here without closing tipDialog or clearing
                    // readCancelled.
                    if (JalvetixAppConstant.readCancelled) {
                        return;
                    }
                    WechatCardEntity wechatcard = (WechatCardEntity) response.getData();
                    if (wechatcard != null) {
                        // Each null value becomes an empty string, so fields missing from the
                        // reply are blanked rather than left from before.
                        personName.setCenterEditString(wechatcard.getName() != null ? wechatcard.getName() : "");
                        personIdNumber.setCenterEditString(wechatcard.getIdNumber() != null ? wechatcard.getIdNumber() : "");
                        personSex.setCenterEditString(wechatcard.getSex() != null ? wechatcard.getSex() : "");
                        personAge.setCenterEditString(wechatcard.getAge() != null ? wechatcard.getAge() : "");
                        personIdAddress.setCenterEditString(wechatcard.getAddress() != null ? wechatcard.getAddress() : "");
                        contactPhone.setCenterEditString(wechatcard.getPhone() != null ? wechatcard.getPhone() : "");
                        // The full scanned code is kept in qcode so the save sends it with the
                        // sample.
                        qcode.setText(code);
                    }
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    // readCancelled is cleared on every completed lookup that was not cancelled,
                    // success or not, so the next read is not suppressed.
                    JalvetixAppConstant.readCancelled = false;
                    // This toast can appear after fields were already filled; a reply without an
                    // ID number is still reported as invalid.
                    if (wechatcard == null || StringUtil.isEmpty(wechatcard.getIdNumber())) {
                        XToastUtils.toast("无效二维码", Toast.LENGTH_LONG);
                    }
                } else {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    JalvetixAppConstant.readCancelled = false;
                    XToastUtils.toast("获取数据失败:" + response.getMeta().getMsg(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(ApiException e) {
                // Request failures close the tip and clear readCancelled just like a rejected
                // reply.
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                JalvetixAppConstant.readCancelled = false;
                XToastUtils.toast("获取数据失败", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Looks up a non-QCODE scan with a signed request: accessKey carries the configured key, and
     * signature is the upper-case hex digest of the code followed by the configured secret.
     * openQrScanner() refuses to open when either value is empty.
     */
    private void loadIdentity(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessKey", JalvetixAppConstant.configMap.get("JALVETIX_IDENTITY_AK"));
        // Example: code "ABC" signs the bytes of "ABC" followed by the secret; getBytes() uses the
        // platform default charset.
        String to = code + JalvetixAppConstant.configMap.get("JALVETIX_IDENTITY_SK");
        params.put("signature", DigestUtils.digestHex(to.getBytes()).toUpperCase());
        // The code is also appended to the URL path after identityUrl and a slash.
        XHttp.get(UrlUtil.identityUrl + "/" + code).keepJson(true).params(params).execute(new CallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) throws Throwable {
                JalvetixResponse response = JsonUtil.parseIdentity(s);
                if ("000000".equals(response.getMeta().getState())) {
                    if (JalvetixAppConstant.readCancelled) {
                        return;
                    }
                    IdentityEntity identity = (IdentityEntity) response.getData();
                    if (identity != null) {
                        personName.setCenterEditString(identity.getName() != null ? identity.getName() : "");
                        personIdNumber.setCenterEditString(identity.getIdNumber() != null ? identity.getIdNumber() : "");
                        personSex.setCenterEditString(identity.getSex() != null ? identity.getSex() : "");
                        personAge.setCenterEditString(identity.getAge() != null ? identity.getAge() : "");
                        personIdAddress.setCenterEditString(identity.getAddress() != null ? identity.getAddress() : "");
                        contactPhone.setCenterEditString(identity.getPhone() != null ? identity.getPhone() : "");
                        // Unlike the card lookup, this one also fills hospitalName and does not
                        // set qcode.
                        hospitalName.setCenterEditString(identity.getHospitalName() != null ? identity.getHospitalName() : "");
                    }
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    JalvetixAppConstant.readCancelled = false;
                    // Validity here depends on getId() being non-null, not on the ID number.
                    if (identity == null || identity.getId() == null) {
                        XToastUtils.toast("无效二维码", Toast.LENGTH_LONG);
                    }
                } else {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    JalvetixAppConstant.readCancelled = false;
                    XToastUtils.toast("获取数据失败:" + response.getMeta().getMsg(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(ApiException e) {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                JalvetixAppConstant.readCancelled = false;
                XToastUtils.toast("获取数据失败", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Runs OCR on the saved card photo for the given side, "front" or "back", and fills the person
     * fields from the recognized words. Direction detection is on, and the tip dialog follows the
     * same showReadTip rule as the other read paths.
     */
    private void recognizeIdCard(String idCardSide, String filePath) {
        final Activity activity = getActivity();
        //身份证识别
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);
        param.setImageQuality(20);
        if (JalvetixAppConstant.showReadTip && (tipDialog == null || !tipDialog.isShowing())) {
            tipDialog = SystemUtil.showTipDialog(getContext(), R.string.tip_card_read, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog m, @NonNull DialogAction d) {
                    JalvetixAppConstant.readCancelled = true;
                }
            });
        }
        // The OCR call is asynchronous; the outcome arrives in onResult or onError.
        OCR.getInstance(getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result is ignored entirely, leaving tipDialog open and readCancelled
                // unchanged.
                if (result != null) {
                    if (JalvetixAppConstant.readCancelled) {
                        return;
                    }
                    // Each missing word object yields an empty field; contact phone and hospital
                    // are not touched by OCR.
                    personName.setCenterEditString(result.getName() != null ? result.getName().getWords() : "");
                    personIdNumber.setCenterEditString(result.getIdNumber() != null ? result.getIdNumber().getWords() : "");
                    personSex.setCenterEditString(result.getGender() != null ? result.getGender().getWords() : "");
                    if (result.getBirthday() != null && result.getBirthday().getWords().length() >= 8) {
                        String birthday = result.getBirthday().getWords();
                        // The birth date is an 8-digit yyyyMMdd string, for example "19900105"
                        // becomes "1990-01-05". A shorter one gives no age.
                        String year = birthday.substring(0, 4);
                        String month = birthday.substring(4, 6);
                        String day = birthday.substring(6, 8);
                        // The value DateUtil.getAge returns is written as text; validateInput()
                        // later requires it to be between 1 and 110.
                        personAge.setCenterEditString(String.valueOf(DateUtil.getAge(DateUtil.parseDate(year + "-" + month + "-" + day))));
                    }
                    personIdAddress.setCenterEditString(result.getAddress() != null ? result.getAddress().getWords() : "");
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    JalvetixAppConstant.readCancelled = false;
                }
            }

            // 读取失败时的回调，对错误原因进行解释
            @Override
            public void onError(OCRError error) {
                // On OCR failure the tip is closed and the SDK message shown; readCancelled keeps
                // its value.
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                XToastUtils.showMessage(activity, "识别失败:" + error.getMessage());
            }
        });
    }

    /**
     * Fills the sample code from a scan with request 113. Result type 1 sets the code and reloads
     * batch code from send_code, type 2 toasts a parse failure, and a null intent, missing extras
     * or any other type changes nothing.
     */
    private void handleCodeResult(Intent data) {
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_data");
                sampleCode.setCenterEditString(result);
                batchCode.setCenterEditString(MMKVUtils.getString("send_code", ""));
            } else if (bundle.getInt("result_type") == 2) {
                XToastUtils.toast("解析二维码失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Starts a person read from the read_type setting: the OCR type opens the camera, the QR type
     * opens the scanner, and any other value, including the default, uses the Bluetooth reader at
     * the saved bluetooth_mac.
     */
    final void startReading() {
        if (MMKVUtils.getString("read_type", "读卡器A").equals("OCR读卡")) {
            openCamera();
        } else if (MMKVUtils.getString("read_type", "读卡器A").equals("二维码读卡")) {
            openQrScanner();
        } else {
            // Without a saved MAC address the retry dialog appears instead of a connect attempt.
            if (StringUtil.isEmpty(MMKVUtils.getString("bluetooth_mac", ""))) {
                showBluetoothRetryDialog();
            } else {
                try {
                    String macAddress = MMKVUtils.getString("bluetooth_mac", "");
                    System.out.println("##########读卡连接############" + macAddress);
                    // connect() returns a status code synchronously; anything other than
                    // BluetoothStatus.success, or any exception, shows the retry dialog and stops
                    // before the read.
                    int result = BluetoothFactory.connect(macAddress);
                    System.out.println("##########读卡连接状态############" + result);
                    if (result != BluetoothStatus.success) {
                        showBluetoothRetryDialog();
                        return;
                    } else {
                        // On success the shared connected flag is set and the connected icon is
                        // registered with BluetoothFactory; the cancel button in
                        // showBluetoothRetryDialog() registers the other icon.
                        BluetoothFactory.connected = true;
                        BluetoothFactory.registerPages(R.drawable.ic_features_conn);
                    }
                } catch (Exception e) {
                    showBluetoothRetryDialog();
                    return;
                }
                // Cleared here so a cancel from an earlier read does not discard this one.
                JalvetixAppConstant.readCancelled = false;
                if (JalvetixAppConstant.showReadTip && (tipDialog == null || !tipDialog.isShowing())) {
                    tipDialog = SystemUtil.showTipDialog(getContext(), R.string.tip_bluetooth_read, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog m, @NonNull DialogAction d) {
                            JalvetixAppConstant.readCancelled = true;
                        }
                    });
                }
                // The read itself starts from a RxJavaUtils delay, after the tip dialog has been
                // shown.
                RxJavaUtils.delay(1, new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        BluetoothFactory.readCard(new BluetoothResultCallback() {
                            @Override
                            public void onResult(PersonInfo personInfo, int status, String type) {
                                // A set readCancelled drops the result, success needs a non-null
                                // personInfo and the success status, and a type matching no branch
                                // is ignored. This branch matches the literal "huashi" and also
                                // closes bluetoothDialog.
                                if (type.equals("huashi")) {
                                    if (JalvetixAppConstant.readCancelled) {
                                        return;
                                    }
                                    if (personInfo != null && BluetoothStatus.success == status) {
                                        personName.setCenterEditString(personInfo.getName());
                                        personIdNumber.setCenterEditString(personInfo.getIdCard());
                                        personSex.setCenterEditString(personInfo.getSex());
                                        personAge.setCenterEditString(personInfo.getAge());
                                        personIdAddress.setCenterEditString(personInfo.getAddress());
                                        if (tipDialog != null && tipDialog.isShowing()) {
                                            tipDialog.dismiss();
                                        }
                                        if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
                                            bluetoothDialog.dismiss();
                                        }
                                        JalvetixAppConstant.showReadTip = true;
                                    } else {
                                        JalvetixAppConstant.showReadTip = true;
                                        if (tipDialog != null && tipDialog.isShowing()) {
                                            tipDialog.dismiss();
                                        }
                                    }
                                } else if (type.equals(BluetoothFactory.typeJinglun)) {
                                    // This branch fills the fields without a personName null
                                    // check, and a failed read only clears
                                    // BluetoothFactory.connected, leaving tipDialog open.
                                    if (JalvetixAppConstant.readCancelled) {
                                        return;
                                    }
                                    if (personInfo != null && BluetoothStatus.success == status) {
                                        JalvetixAppConstant.showReadTip = true;
                                        personName.setCenterEditString(personInfo.getName());
                                        personIdNumber.setCenterEditString(personInfo.getIdCard());
                                        personSex.setCenterEditString(personInfo.getSex());
                                        personAge.setCenterEditString(personInfo.getAge());
                                        personIdAddress.setCenterEditString(personInfo.getAddress());
                                        if (tipDialog != null && tipDialog.isShowing()) {
                                            tipDialog.dismiss();
                                        }
                                    } else {
                                        BluetoothFactory.connected = false;
                                    }
                                } else if (type.equals(BluetoothFactory.typeJinglun2)) {
                                    // typeJinglun2 and typeInvs re-arm showReadTip first, drop the
                                    // result if personName is null, and on failure close
                                    // tipDialog.
                                    if (JalvetixAppConstant.readCancelled) {
                                        return;
                                    }
                                    if (personInfo != null && BluetoothStatus.success == status) {
                                        JalvetixAppConstant.showReadTip = true;
                                        if (personName == null) {
                                            return;
                                        }
                                        personName.setCenterEditString(personInfo.getName());
                                        personIdNumber.setCenterEditString(personInfo.getIdCard());
                                        personSex.setCenterEditString(personInfo.getSex());
                                        personAge.setCenterEditString(personInfo.getAge());
                                        personIdAddress.setCenterEditString(personInfo.getAddress());
                                        if (tipDialog != null && tipDialog.isShowing()) {
                                            tipDialog.dismiss();
                                        }
                                    } else {
                                        JalvetixAppConstant.showReadTip = true;
                                        if (tipDialog != null && tipDialog.isShowing()) {
                                            tipDialog.dismiss();
                                        }
                                    }
                                } else if (type.equals(BluetoothFactory.typeInvs)) {
                                    if (JalvetixAppConstant.readCancelled) {
                                        return;
                                    }
                                    if (personInfo != null && BluetoothStatus.success == status) {
                                        JalvetixAppConstant.showReadTip = true;
                                        if (personName == null) {
                                            return;
                                        }
                                        personName.setCenterEditString(personInfo.getName());
                                        personIdNumber.setCenterEditString(personInfo.getIdCard());
                                        personSex.setCenterEditString(personInfo.getSex());
                                        personAge.setCenterEditString(personInfo.getAge());
                                        personIdAddress.setCenterEditString(personInfo.getAddress());
                                        if (tipDialog != null && tipDialog.isShowing()) {
                                            tipDialog.dismiss();
                                        }
                                    } else {
                                        JalvetixAppConstant.showReadTip = true;
                                        if (tipDialog != null && tipDialog.isShowing()) {
                                            tipDialog.dismiss();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Initialises the OCR camera's native helper with the SDK licence, only when
     * SystemUtil.ocrAuthorized is set. Errors are reported by toast; codes 10, 11 and 12 map to
     * fixed messages and any other code is shown as its number.
     */
    private void initOcr() {
        final Activity activity = getActivity();
        if (SystemUtil.ocrAuthorized) {
            CameraNativeHelper.init(getContext(), OCR.getInstance(getContext()).getLicense(),
                    new CameraNativeHelper.CameraNativeInitCallback() {
                        @Override
                        public void onError(int errorCode, Throwable e) {
                            String msg;
                            switch (errorCode) {
                                case 10:
                                    msg = "加载so失败，请确保apk中存在ui部分的so";
                                    break;
                                case 11:
                                    msg = "授权本地质量控制token获取失败";
                                    break;
                                case 12:
                                    msg = "本地质量控制";
                                    break;
                                default:
                                    msg = String.valueOf(errorCode);
                            }
                            XToastUtils.showMessage(activity, "相机读卡配置失败:" + msg);
                        }
                    });
        }
    }


    /**
     * Opens the SDK camera for the front of an ID card with native scanning on; the photo goes to
     * FileUtil's save file and the result returns with request code 102. Without OCR authorisation
     * it only toasts.
     */
    private void openCamera() {
        if (!SystemUtil.ocrAuthorized) {
            XToastUtils.error("相机读卡授权失败");
            return;
        }
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(getActivity().getApplicationContext()).getAbsolutePath());
        intent.putExtra("nativeEnable",
                true);
        intent.putExtra("nativeEnableManual", true);
        intent.putExtra("contentType", "IDCardFront");
        startActivityForResult(intent, 102);
    }

    /**
     * Opens the person scanner with request 115 only when both identity keys that loadIdentity()
     * uses are configured; otherwise it toasts an authorisation failure.
     */
    private void openQrScanner() {
        if (StringUtil.isEmpty(JalvetixAppConstant.configMap.get("JALVETIX_IDENTITY_AK")) || StringUtil.isEmpty(JalvetixAppConstant.configMap.get("JALVETIX_IDENTITY_SK"))) {
            XToastUtils.error("二维码读卡授权失败");
        } else {
            PageOption.to(ScanCaptureFragment.class).setRequestCode(115).setNewActivity(true).open(this);
        }
    }

    /**
     * Releases the OCR camera helper under the same read-type and online condition that initOcr()
     * runs under; any exception from release is caught so super.onDestroy() still runs.
     */
    @Override
    public void onDestroy() {
        if (MMKVUtils.getString("read_type", "读卡器A").equals("OCR读卡") && DataUtil.useOnline) {
            try {
                CameraNativeHelper.release();
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    /**
     * Marks the reader disconnected and shows a retry or cancel dialog. With autoDismiss off, each
     * button closes the dialog itself: retry clears connected again and calls startReading(), so
     * repeated failures reopen this dialog, and cancel registers the Bluetooth icon with
     * BluetoothFactory.
     */
    public void showBluetoothRetryDialog() {
        BluetoothFactory.connected = false;
        new MaterialDialog.Builder(getContext())
                .content(R.string.tip_bluetooth_permission)
                .positiveText(R.string.lab_retry)
                .negativeText(R.string.lab_cancle)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog m, @NonNull DialogAction d) {
                        m.dismiss();
                        BluetoothFactory.connected = false;
                        startReading();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog m, @NonNull DialogAction d) {
                BluetoothFactory.registerPages(R.drawable.ic_features_bluetooth);
                m.dismiss();
            }
        }).show();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }
}
