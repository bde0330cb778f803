/*
 * Page for editing one sample record, filled from its arguments in loadData and submitted by the
 * save button. The "sample_online" argument picks the source: when true the record is read from
 * the local store by an int "sample_key" database id, otherwise it is fetched from the
 * sample-detail endpoint by a string "sample_key". Saving first runs validateForm, then either
 * rewrites the local row, POSTs the local record to the server and deletes its local copy, or PUTs
 * the edits to the server record, depending on online and DataUtil.useOnline. The loaded record,
 * the online flag and the loading dialog are fields shared with SampleDeleteClickListener, and
 * save and delete do nothing while no record has loaded.
 */
package cn.jalvetix.app.ncov.fragment.records;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.SystemUtil;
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
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The "sample_key" parameter is read in loadData as an int database id or a string server id,
 * depending on "sample_online".
 */
@Page(name = "人员样本修改",params = "sample_key")
public class SampleEditFragment extends BaseFragment {

    @BindView(R.id.save_sample)
    SuperTextView saveSample;
    @BindView(R.id.delete_sample)
    SuperTextView deleteSample;

    @BindView(R.id.sampleCode)
    SuperTextView sampleCode;
    @BindView(R.id.batchCode)
    SuperTextView batchCode;
    @BindView(R.id.personIdNumber)
    SuperTextView personIdNumber;
    @BindView(R.id.personIdAddress)
    SuperTextView personIdAddress;
    @BindView(R.id.hospitalName)
    SuperTextView hospitalName;
    @BindView(R.id.personName)
    SuperTextView personName;
    @BindView(R.id.personSex)
    SuperTextView personSex;
    @BindView(R.id.personAge)
    SuperTextView personAge;
    @BindView(R.id.sampleType)
    SuperTextView sampleType;
    @BindView(R.id.contactPhone)
    SuperTextView contactPhone;

    /**
     * Created by the save handler only when none is showing, so a second tap while it is visible
     * reuses it; closed by the delayed consumers or by the POST callback's onCompleted.
     */
    MaterialDialog loadingDialog;
    /**
     * Record being edited; null until loadData finds it. Besides filling the form it supplies
     * values the form does not show, such as samplingTime, samplingSite, qcode and both ids.
     */
    SampleEntity sampleEntity;
    /**
     * True when the record comes from the local store, false when it lives on the server; as a
     * field it is false until loadData reads "sample_online".
     */
    boolean online;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_sample_edit;
    }

    @Override
    protected void initViews() {
        // Local record: the button reads 保存 (save) when useOnline is false and 上传 (upload) when
        // true, matching the save handler, which rewrites the local row in the first case and
        // posts to the server in the second.
        if (online){
            if (!DataUtil.useOnline){
                saveSample.setCenterString("保存");
            }else {
                saveSample.setCenterString("上传");
            }
            deleteSample.setVisibility(View.VISIBLE);
        }else {
            // Server record: TYPE_NULL keeps the soft keyboard from editing the sample code, and
            // grey text marks it as fixed.
            saveSample.setCenterString("保存");
            sampleCode.getCenterEditText().setInputType(InputType.TYPE_NULL);
            sampleCode.getCenterEditText().setTextColor(Color.GRAY);
            deleteSample.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        saveSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is built or sent unless the record loaded and every field passes
                // validateForm.
                if (sampleEntity != null && validateForm()){
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = SystemUtil.showLoadingDialog(getContext(), R.string.data_upload);
                    }
                    // Request body from the visible fields; sample type is read with
                    // getCenterString because the picker sets it as display text rather than edit
                    // text.
                    Map<String,Object> jsonMap = new HashMap<>();
                    jsonMap.put("sampleCode",sampleCode.getCenterEditValue());
                    jsonMap.put("sampleType",sampleType.getCenterString());

                    jsonMap.put("batchCode",batchCode.getCenterEditValue());
                    jsonMap.put("personIdNumber",personIdNumber.getCenterEditValue());
                    jsonMap.put("personName",personName.getCenterEditValue());

                    jsonMap.put("contactPhone",contactPhone.getCenterEditValue());

                    jsonMap.put("hospitalName",hospitalName.getCenterEditValue());

                    jsonMap.put("personSex",personSex.getCenterEditValue());
                    jsonMap.put("personAge",personAge.getCenterEditValue());
                    jsonMap.put("personIdAddress",personIdAddress.getCenterEditValue());
                    // Local record: values the form does not show are copied from the loaded
                    // entity so the server receives them too.
                    if (online){
                        jsonMap.put("samplingTime",sampleEntity.getSamplingTime());
                        jsonMap.put("samplingType",sampleEntity.getSamplingType());
                        jsonMap.put("samplingSite",sampleEntity.getSamplingSite());
                        jsonMap.put("qcode",sampleEntity.getQcode());

                        // Without useOnline the edit stays on the device: a new entity is built
                        // from the form and written over the row with the same database id.
                        if (!DataUtil.useOnline){
                            SampleEntity dbSampleEntity = new SampleEntity();
                            dbSampleEntity.setSampleCode(sampleCode.getCenterEditValue());
                            dbSampleEntity.setSampleType(sampleType.getCenterString());
                            dbSampleEntity.setBatchCode(batchCode.getCenterEditValue());
                            dbSampleEntity.setPersonIdNumber(personIdNumber.getCenterEditValue());
                            dbSampleEntity.setPersonName(personName.getCenterEditValue());
                            dbSampleEntity.setContactPhone(contactPhone.getCenterEditValue());

                            dbSampleEntity.setPersonSex(personSex.getCenterEditValue());
                            dbSampleEntity.setPersonAge(personAge.getCenterEditValue());
                            dbSampleEntity.setHospitalName(hospitalName.getCenterEditValue());

                            // Sampling type is set to this fixed value rather than copied from the
                            // loaded entity, so every local save stores it.
                            dbSampleEntity.setSamplingType("sampling_type_mixing");
                            dbSampleEntity.setSamplingTime(sampleEntity.getSamplingTime());
                            dbSampleEntity.setSamplingSite(sampleEntity.getSamplingSite());
                            dbSampleEntity.setQcode(sampleEntity.getQcode());

                            // Status is reset to "0" on every local save.
                            dbSampleEntity.setStatus("0");
                            dbSampleEntity.setPersonIdAddress(personIdAddress.getCenterEditValue());
                            dbSampleEntity.setDatabaseId(sampleEntity.getDatabaseId());

                            // Duplicate check over all local rows: another row with the same ID
                            // number and sample code fails the save. The row being edited is
                            // skipped by database id, so saving row 5 with values already on row 5
                            // passes, while matching row 7 fails.
                            List<SampleEntity> list = DataUtil.getInstance(false).querySamples(null);
                            if (list != null && list.size() != 0){
                                // The loop variable hides the field of the same name, so the
                                // record being edited is reached below as
                                // SampleEditFragment.this.sampleEntity.
                                for (SampleEntity sampleEntity :
                                        list) {
                                    if (sampleEntity.getPersonIdNumber().equals(personIdNumber.getCenterEditValue())
                                            && sampleEntity.getSampleCode().equals(sampleCode.getCenterEditValue())
                                            && !sampleEntity.getDatabaseId().equals(SampleEditFragment.this.sampleEntity.getDatabaseId())){
                                        XToastUtils.error("保存失败 受检人："+dbSampleEntity.getSampleCode()+"已存在");

                                        Consumer<Long> c = new Consumer<Long>() {
                                            @Override
                                            public void accept(Long o) throws Exception {
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                            }
                                        };
                                        // The dialog is closed through RxJavaUtils.delay rather
                                        // than inline, and return ends the save before anything is
                                        // written.
                                        RxJavaUtils.delay(1L, c);
                                        return;
                                    }
                                }
                            }
                            // Reached only when no other row matched.
                            DataUtil.getInstance(false).updateSample(dbSampleEntity);
                            XToastUtils.success("保存成功");
                            Consumer<Long> c = new Consumer<Long>() {
                                @Override
                                public void accept(Long o) throws Exception {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        // popToBack is inside the isShowing check, so the page
                                        // closes only if the dialog was still up when the delay
                                        // fired; this path sets no fragment result.
                                        popToBack();
                                    }

                                }
                            };
                            RxJavaUtils.delay(1L, c);

                            return;
                        }
                        // With useOnline the local record is POSTed to sampleUrl, and on state
                        // "000000" its local row is deleted, so the record moves from the device
                        // to the server rather than being copied.
                        XHttp.post(UrlUtil.sampleUrl).headers("Authorization", TokenUtils.getToken()).keepJson(true).upJson(JsonUtil.toJson(jsonMap)).execute(new CallBack<String>() {
                            @Override
                            public void onSuccess(String s) throws Throwable {
                                // Parsed with parseSample, but only the meta state and msg are
                                // read here.
                                JalvetixResponse entity = JsonUtil.parseSample(s);
                                if ("000000".equals(entity.getMeta().getState())){
                                    // Uses the loaded entity's database id, the same row the form
                                    // was filled from.
                                    DataUtil.getInstance(false).deleteById(sampleEntity.getDatabaseId());
                                    XToastUtils.success("上传成功");
                                    Intent intent = new Intent();
                                    // RESULT_OK tells the previous page to refresh its list.
                                    setFragmentResult(Activity.RESULT_OK,intent);
                                    popToBack();
                                }else {
                                    // Non-success states go to handleTokenState first; the failure
                                    // toast shows only when it returns false.
                                    if (!TokenUtils.handleTokenState(entity.getMeta().getState(),getActivity())){
                                        XToastUtils.error("上传失败:"+entity.getMeta().getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                XToastUtils.error("上传失败"+e.getDetailMessage());
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onCompleted() {
                                // The loading dialog for this POST is closed here rather than in
                                // onSuccess or onError.
                                loadingDialog.dismiss();
                            }
                        });
                    }else {
                        // Server record: only samplingTime is taken from the entity, and the
                        // record is updated in place with PUT to sampleUrl + "/" + sampleId, e.g.
                        // sampleUrl/42 for sample id 42.
                        jsonMap.put("samplingTime",sampleEntity.getSamplingTime());
                        XHttp.put(UrlUtil.sampleUrl+"/"+sampleEntity.getSampleId()).headers("Authorization", TokenUtils.getToken()).keepJson(true).upJson(JsonUtil.toJson(jsonMap)).execute(new CallBack<String>() {
                            @Override
                            public void onSuccess(String s) throws Throwable {
                                JalvetixResponse entity = JsonUtil.parseMeta(s);
                                // The success toast shows at once, while closing the dialog,
                                // setting result -1 and popping back wait for the delayed
                                // consumer; as in the local path, the page closes only if the
                                // dialog is still showing then.
                                if ("000000".equals(entity.getMeta().getState())){
                                    XToastUtils.success("保存成功");
                                    Consumer<Long> c = new Consumer<Long>() {
                                        @Override
                                        public void accept(Long o) throws Exception {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                                Intent intent = new Intent();
                                                setFragmentResult(-1,intent);
                                                popToBack();
                                            }

                                        }
                                    };
                                    RxJavaUtils.delay(1L, c);
                                }else {
                                    // A failed state keeps the page open with the user's edits so
                                    // they can retry; only the dialog is closed, after the delay.
                                    XToastUtils.error("保存失败:"+entity.getMeta().getMsg());
                                    Consumer<Long> c1 = new Consumer<Long>() {
                                        @Override
                                        public void accept(Long o) throws Exception {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }

                                        }
                                    };
                                    RxJavaUtils.delay(1L, c1);
                                }

                            }

                            @Override
                            public void onError(ApiException e) {
                                // Same handling as a failed state: error toast, delayed dialog
                                // close, page kept.
                                XToastUtils.error("保存失败"+e.getDetailMessage());
                                Consumer<Long> c = new Consumer<Long>() {
                                    @Override
                                    public void accept(Long o) throws Exception {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }

                                    }
                                };
                                RxJavaUtils.delay(1L, c);
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onCompleted() {

                            }
                        });


                    }




                }
            }
        });

        // The delete listener reads sampleEntity and online when clicked, not now, so values
        // loadData sets after this call still reach it.
        if (deleteSample != null){
            deleteSample.setOnClickListener(new SampleDeleteClickListener(SampleEditFragment.this));
        }
    }

    @Override
    protected void loadData() {
        Bundle bundle = this.getArguments();
        if (bundle != null){
            // A missing "sample_online" means false, so the record is fetched from the server.
            online  = bundle.getBoolean("sample_online",false);
            if (online){
                // Absent key gives -1, which is still passed to findOne; if that returns null the
                // form stays empty and sampleEntity stays null, disabling save and delete.
                int entityID = bundle.getInt("sample_key", -1);
                final SampleEntity query = new SampleEntity();
                query.setDatabaseId(entityID);
                SampleEntity sampleEntity1 = DataUtil.getInstance(false).findOne(query);
                if (sampleEntity1 != null){
                    this.sampleEntity = sampleEntity1;
                    sampleCode.setCenterEditString(sampleEntity.getSampleCode());
                    this.batchCode.setCenterEditString(sampleEntity.getBatchCode());
                    this.personIdNumber.setCenterEditString(sampleEntity.getPersonIdNumber());
                    this.personName.setCenterEditString(sampleEntity.getPersonName());
                    this.contactPhone.setCenterEditString(sampleEntity.getContactPhone());
                    this.personSex.setCenterEditString(sampleEntity.getPersonSex());
                    this.personAge.setCenterEditString(sampleEntity.getPersonAge());
                    this.hospitalName.setCenterEditString(sampleEntity.getHospitalName());
                    this.personIdAddress.setCenterEditString(sampleEntity.getPersonIdAddress());
                    // Sample type is shown text, not an edit box; tapping it opens a picker over
                    // SAMPLE_TYPES.
                    this.sampleType.setCenterString(sampleEntity.getSampleType());
                    this.sampleType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Preselects the shown type: the index of the first SAMPLE_TYPES entry
                            // equal to the text, or 0 when the text is blank or matches none. If
                            // the text equals SAMPLE_TYPES[2], defaultIndex is 2.
                            int defaultIndex = 0;
                            for (int i = 0; i < JalvetixAppConstant.SAMPLE_TYPES.length; i++) {
                                if (sampleType.getCenterString() != null && sampleType.getCenterString().trim().length() != 0 && sampleType.getCenterString().equals(JalvetixAppConstant.SAMPLE_TYPES[i])){
                                    defaultIndex = i;
                                    break;
                                }
                            }
                            // option1 is the chosen row of the single-column picker; only the
                            // displayed string changes, and save reads it back from the view.
                            // setOutSideCancelable(false) stops a tap outside from closing the
                            // picker.
                            OptionsPickerView samplePickerView =new OptionsPickerBuilder(getContext(), (pickerView, option1, option2, option3) -> {
                                sampleType.setCenterString(JalvetixAppConstant.SAMPLE_TYPES[option1]);

                                return false;
                            }).setTitleText("样本类型").setOutSideCancelable(false).setSelectOptions(defaultIndex).build();
                            samplePickerView.setPicker(JalvetixAppConstant.SAMPLE_TYPES);
                            samplePickerView.show();
                        }
                    });
                }
            }else {
                // Server records are keyed by a string id; a missing key gives "" and the request
                // goes to sampleDetailUrl + "/".
                String id = bundle.getString("sample_key","");
                XHttp.get(UrlUtil.sampleDetailUrl+"/"+id).headers("Authorization", TokenUtils.getToken()).keepJson(true).execute(new CallBack<String>() {
                    @Override
                    public void onSuccess(String s) throws Throwable {
                        // The form, the record and the picker are set only for state "000000" with
                        // non-null data; otherwise sampleEntity stays as it was and save and
                        // delete keep doing nothing if it is null.
                        JalvetixResponse<SampleEntity> entity = JsonUtil.parseSampleDetail(s);
                        if ("000000".equals(entity.getMeta().getState())){
                            SampleEntity sampleEntity1 = entity.getData();
                            if (sampleEntity1 != null){
                                sampleEntity = sampleEntity1;
                                sampleCode.setCenterEditString(sampleEntity.getSampleCode());
                                batchCode.setCenterEditString(sampleEntity.getBatchCode());
                                personIdNumber.setCenterEditString(sampleEntity.getPersonIdNumber());
                                personName.setCenterEditString(sampleEntity.getPersonName());
                                contactPhone.setCenterEditString(sampleEntity.getContactPhone());
                                hospitalName.setCenterEditString(sampleEntity.getHospitalName());
                                personSex.setCenterEditString(sampleEntity.getPersonSex());
                                personAge.setCenterEditString(sampleEntity.getPersonAge());

                                personIdAddress.setCenterEditString(sampleEntity.getPersonIdAddress());
                                sampleType.setCenterString(sampleEntity.getSampleType());
                                // Same picker and preselection rule as for local records.
                                sampleType.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int defaultIndex = 0;
                                        for (int i = 0; i < JalvetixAppConstant.SAMPLE_TYPES.length; i++) {
                                            if (sampleType.getCenterString() != null && sampleType.getCenterString().trim().length() != 0 && sampleType.getCenterString().equals(JalvetixAppConstant.SAMPLE_TYPES[i])){
                                                defaultIndex = i;
                                                break;
                                            }
                                        }
                                        OptionsPickerView samplePickerView =new OptionsPickerBuilder(getContext(), (pickerView, option1, option2, option3) -> {
                                            sampleType.setCenterString(JalvetixAppConstant.SAMPLE_TYPES[option1]);
                                            return false;
                                        }).setTitleText("样本类型").setOutSideCancelable(false).setSelectOptions(defaultIndex).build();
                                        samplePickerView.setPicker(JalvetixAppConstant.SAMPLE_TYPES);
                                        samplePickerView.show();
                                    }
                                });
                            }
                        }else {
                            // handleTokenState sees the state first; the generic load-failure
                            // toast appears only when it returns false.
                            if (!TokenUtils.handleTokenState(entity.getMeta().getState(),getActivity())){
                                XToastUtils.error("数据加载失败");
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On failure the form stays empty and sampleEntity is left unset.
                        XToastUtils.error("数据加载失败:"+e.getDetailMessage());
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
            }

        }
    }
    /**
     * Lets the user leave the page with a swipe as well as the back action.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }


    /**
     * Checks the fields in form order and stops at the first failure with one error toast; returns
     * true only when all pass. Sample code and batch code are required and at most 20 characters,
     * ID number is only required, address at most 500 and name at most 100 characters.
     */
    public boolean validateForm(){
        if (StringUtil.isEmpty(sampleCode.getCenterEditValue())){
            XToastUtils.error("样本ID不能为空");
            return false;
        }
        if (sampleCode.getCenterEditValue().length()> 20){
            XToastUtils.error("样本ID长度不能超过20个字符");
            return false;
        }
        if (StringUtil.isEmpty(batchCode.getCenterEditValue())){
            XToastUtils.error("送检代码不能为空");
            return false;
        }
        if (batchCode.getCenterEditValue().length()> 20){
            XToastUtils.error("送检代码长度不能超过20个字符");
            return false;
        }
        if (StringUtil.isEmpty(personIdNumber.getCenterEditValue())){
            XToastUtils.error("身份证不能为空");
            return false;
        }

        if (StringUtil.isEmpty(personIdAddress.getCenterEditValue())){
            XToastUtils.error("住址不能为空");
            return false;
        }
        if (personIdAddress.getCenterEditValue().length() > 500){
            XToastUtils.error("住址不能超过500个字符");
            return false;
        }

        if (StringUtil.isEmpty(personName.getCenterEditValue())){
            XToastUtils.error("姓名不能为空");
            return false;
        }
        if (personName.getCenterEditValue().length() > 100){
            XToastUtils.error("姓名长度不能超过100个字符");
            return false;
        }


        if (StringUtil.isEmpty(personSex.getCenterEditValue())){
            XToastUtils.error("性别不能为空");
            return false;
        }else {
            // Sex must be exactly 男, 女 or "-"; any other text, including extra spaces, fails.
            Set<String> sexSet = new HashSet<>();
            sexSet.add("男");
            sexSet.add("女");
            sexSet.add("-");
            if (!sexSet.contains(personSex.getCenterEditValue())){
                XToastUtils.error("性别只能为男/女/-");
                return false;
            }
        }

        if (StringUtil.isEmpty(personAge.getCenterEditValue())){
            XToastUtils.error("年龄不能为空");
            return false;
        }else {
            String age = personAge.getCenterEditValue();

            // Age "-" skips the numeric check; otherwise it must parse as an int from 1 to 110.
            // "45" passes, "0" and "111" fail the range, "4.5" or "abc" throw and fail.
            if (!age.equals("-")){
                try {
                    int age1 = Integer.valueOf(age);
                    if (age1 <= 0 ||age1 > 110){
                        XToastUtils.error("年龄请输入合法值");
                        return false;
                    }
                } catch (Exception e) {
                    XToastUtils.error("年龄请输入合法值");
                    return false;
                }
            }

        }
        // Phone is optional: empty or "-" passes, otherwise it must be exactly 11 characters that
        // parse as a Long, so "12345678901" passes and the 10-character "1234567890" fails.
        if (!StringUtil.isEmpty(contactPhone.getCenterEditValue())){
            String phone = contactPhone.getCenterEditValue();
            if (!phone.equals("-")){
                if (phone.length() != 11){
                    XToastUtils.error("联系电话格式错误");
                    return false;
                }
                try {
                    Long.valueOf(phone);
                } catch (Exception e) {
                    XToastUtils.error("联系电话格式错误");
                    return false;
                }
            }

        }

        return true;
    }
}
