/*
 * Runs the environment sampling form: the user fills in sample details and picks one image, and
 * each save either stores a record locally or uploads it to a server. The save path is chosen by
 * DataUtil.useOnline. When views are set up, a count of saves left is read from MMKV, the batch
 * code is prefilled and, in camera mode, a scanner page opens whose result fills the sample code.
 * Each successful save shows a loading dialog that a delayed dismissLoading call later closes,
 * decrements the count and clears the per-sample fields. The page closes once the count reaches
 * zero.
 */
package cn.jalvetix.app.ncov.fragment.features.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.fragment.features.qrcode.ScanCaptureFragment;
import cn.jalvetix.app.ncov.system.adapter.images.ImageSelectGridAdapter;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.DateUtil;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.SystemUtil;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.Utils;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.callback.impl.IProgressResponseCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.file.FileUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Page(name = "环境采样", extra = R.drawable.ic_features_qrcode)
public class SampleEnvironmentFragment extends BaseFragment  implements ImageSelectGridAdapter.OnAddPicClickListener {

    /**
     * View fields are assigned by SampleEnvironmentFragment_ViewBinding and set back to null on
     * unbind, so they are only usable while the view is bound.
     */
    @BindView(R.id.sample_code)
    SuperTextView sampleCode;

    @BindView(R.id.person_name)
    SuperTextView personName;

    @BindView(R.id.batch_code)
    SuperTextView batchCode;

    @BindView(R.id.person_id_number)
    SuperTextView personIdNumber;

    @BindView(R.id.medical_record_no)
    SuperTextView medicalRecordNo;

    @BindView(R.id.hospital_name)
    SuperTextView hospitalName;

    @BindView(R.id.contact_phone)
    SuperTextView contactPhone;

    @BindView(R.id.clinical_diagnosis)
    SuperTextView clinicalDiagnosis;

    @BindView(R.id.save_sample)
    SuperTextView saveSample;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Shared by every save path: created when a save starts, reused if it is still showing, and
     * closed by dismissLoading after a short delay.
     */
    MaterialDialog loadingDialog;

    /**
     * Saves left before the page pops back, shown in the save button label as "保存(n)"; only
     * successful saves decrement it.
     */
    int remainingCount;

    private ImageSelectGridAdapter imageAdapter;
    /**
     * Backs the image grid and is read by both save paths; onActivityResult replaces it with a new
     * list, which is why that method passes it to the adapter again.
     */
    private List<LocalMedia> selectedImages = new ArrayList<>();

    @Override
    protected void initViews() {
        // With no stored "sample_number" the page allows 5 saves, so the button first reads
        // "保存(5)".
        remainingCount = MMKVUtils.getInt("sample_number", 5);
        saveSample.setCenterString("保存" + "(" + remainingCount + ")");

        batchCode.setCenterEditString(MMKVUtils.getString("send_code", ""));
        // Stores the sample code field exactly as it is at view setup, before any scan result has
        // filled it.
        MMKVUtils.put("sample_code", sampleCode.getCenterEditValue());

        // A missing "app_type" setting counts as camera mode, so the scanner opens by default.
        if (MMKVUtils.getString("app_type", "app_camera").equals("app_camera")) {
            // Request code 113 is matched in both onFragmentResult and onActivityResult, because
            // the scanner is opened as a new activity.
            PageOption.to(ScanCaptureFragment.class)
                    .setRequestCode(113)
                    .setNewActivity(true)
                    .open(this);
        }

        // Four image cells per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Tapping the add cell opens the picture selector preloaded with the current selection;
        // its result comes back in onActivityResult with request code 2.
        imageAdapter = new ImageSelectGridAdapter(getActivity(), new ImageSelectGridAdapter.OnAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                Utils.getPictureSelector(SampleEnvironmentFragment.this)
                        .selectionMedia(selectedImages)
                        .forResult(2);
            }
        });
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setSelectList(selectedImages);
        // Limits the grid to one image, which satisfies the at-least-one-image check on save.
        imageAdapter.setSelectMax(1);

        imageAdapter.setOnItemClickListener((position, v) -> {
            openPicturePreview(position, v);
        });
    }

    /**
     * Previews the tapped image at its grid position within the current selection.
     */
    private void openPicturePreview(int position, View v) {
        PictureSelector.create(this)
                .themeStyle(R.style.XUIPictureStyle)
                .openExternalPreview(position, selectedImages);
    }

    // 延时结束后关闭加载对话框
    private void dismissLoading(Long tick) {
        // The tick value from the delay is ignored, and the null and isShowing checks make extra
        // or late calls harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initListeners() {
        // Outside camera mode nothing scans a code, so the sample code field gets focus for
        // typing.
        if (!MMKVUtils.getString("app_type", "app_camera").equals("app_camera")) {
            sampleCode.getCenterEditText().setFocusable(true);
            sampleCode.getCenterEditText().setFocusableInTouchMode(true);
            sampleCode.getCenterEditText().requestFocus();
        }

        saveSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid form shows its own error toast and stops here before any dialog
                // opens.
                if (validateInput()) {
                    // 显示加载对话框
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = SystemUtil.showLoadingDialog(getContext(), R.string.data_upload);
                    }

                    // Offline path: build a SampleEntity from the form and the stored site and mix
                    // settings, then insert it through DataUtil.
                    if (!DataUtil.useOnline){
                        SampleEntity sampleEntity = new SampleEntity();
                        sampleEntity.setSampleCode(sampleCode.getCenterEditValue());
                        sampleEntity.setPersonName(personName.getCenterEditValue());
                        sampleEntity.setSamplingTime(DateUtil.getCurrentTime());
                        sampleEntity.setMedicalRecordNo(medicalRecordNo.getCenterEditValue());
                        sampleEntity.setHospitalName(hospitalName.getCenterEditValue());
                        sampleEntity.setContactPhone(contactPhone.getCenterEditValue());
                        sampleEntity.setClinicalDiagnosis(clinicalDiagnosis.getCenterEditValue());
                        // The sample type is fixed to "其它" for every record saved from this page.
                        sampleEntity.setSampleType("其它");
                        sampleEntity.setBatchCode(batchCode.getCenterEditValue());
                        sampleEntity.setPersonIdNumber(personIdNumber.getCenterEditValue());
                        sampleEntity.setSamplingTime(DateUtil.getCurrentTime());
                        sampleEntity.setSamplingSite(MMKVUtils.getString("sampling_site",""));
                        sampleEntity.setMixNum(MMKVUtils.getInt("mix_num",0));

                        Set<String> strings = new HashSet<>();

                        // The record is inserted only when at least one image is selected; with
                        // none, nothing is stored and only the error toast shows.
                        if (selectedImages.size() > 0){
                            DataUtil.getInstance(false).insert(sampleEntity);
                            for (int i=0;i<selectedImages.size();i++){
                                strings.add(selectedImages.get(i).getPath());
                            }

                            // Image paths are stored as a string set keyed by the entity's
                            // database id, read after the insert; the set form collapses duplicate
                            // paths.
                            MMKVUtils.put(sampleEntity.getDatabaseId()+"",strings);

                            XToastUtils.success("保存成功");

                            RxJavaUtils.delay(1, (Consumer<Long>) SampleEnvironmentFragment.this::dismissLoading);
                            // Example: with a count of 1, this save takes it to 0 and the page
                            // pops back; with 5 it becomes 4 and the form resets.
                            remainingCount--;
                            if (remainingCount <= 0) {
                                popToBack();
                            } else {
                                // 重置输入框
                                personName.setCenterEditString("");
                                // Only the per-sample fields are cleared; sample code and batch
                                // code stay for the next entry.
                                hospitalName.setCenterEditString("");
                                medicalRecordNo.setCenterEditString("");
                                contactPhone.setCenterEditString("");
                                clinicalDiagnosis.setCenterEditString("");
                                personIdNumber.setCenterEditString("");
                                saveSample.setCenterString("保存" + "(" + remainingCount + ")");

                                // The images are cleared so the next sample starts with an empty
                                // grid.
                                selectedImages.clear();
                                imageAdapter.notifyDataSetChanged();
                            }
                        }else {
                            XToastUtils.error("请上传图片");
                            RxJavaUtils.delay(1, (Consumer<Long>) SampleEnvironmentFragment.this::dismissLoading);
                        }
                    }else {
                        // Online path: the form values go as request parameters alongside a
                        // multipart image upload.
                        Map<String, Object> params = new HashMap<>();
                        params.put("sampleCode", sampleCode.getCenterEditValue()); // 样本ID
                        params.put("personName", personName.getCenterEditValue()); // 样本名称
                        params.put("samplingTime", DateUtil.getCurrentTime()); // 采样时间
                        params.put("medicalRecordNo", medicalRecordNo.getCenterEditValue()); // 病历号
                        params.put("hospitalName", hospitalName.getCenterEditValue()); // 就诊医院
                        params.put("contactPhone", contactPhone.getCenterEditValue()); // 联系电话
                        params.put("clinicalDiagnosis", clinicalDiagnosis.getCenterEditValue()); // 临床诊断
                        params.put("batchCode", batchCode.getCenterEditValue()); // 送检代码
                        params.put("personIdNumber", personIdNumber.getCenterEditValue()); // 身份证号
                        params.put("samplingSite",MMKVUtils.getString("sampling_site",""));
                        params.put("mixNum",MMKVUtils.getInt("mix_num",0));

                        // Only image files that still exist on disk are uploaded.
                        List<File> imageList = new ArrayList<>();
                        if (selectedImages.size() > 0){
                            for (LocalMedia image : selectedImages) {
                                File imageFile = FileUtils.getFileByPath(image.getPath());
                                // Image paths that no longer exist on disk are dropped. If none
                                // remain, the user is asked for an image as when none was selected.
                                if (imageFile.exists()) {
                                    imageList.add(imageFile);
                                }
                            }
                        }
                        if (imageList.isEmpty()) {
                            XToastUtils.error("请上传图片");
                            RxJavaUtils.delay(1, (Consumer<Long>) SampleEnvironmentFragment.this::dismissLoading);
                            return;
                        }
                        // The request carries the stored token in the Authorization header and
                        // sends the images under the part name "files".
                        XHttp.post(UrlUtil.sampleFileUploadUrl)
                                .keepJson(true)
                                .headers("Authorization", TokenUtils.getToken())
                                .params(params)
                                .uploadFiles("files", imageList, new IProgressResponseCallBack() {
                                    @Override
                                    public void onResponseProgress(long currentSize, long totalSize, boolean done) {
                                    }
                                })
                                .execute(new CallBack<String>() {
                                    @Override
                                    public void onSuccess(String response) throws Throwable {
                                        // 解析响应数据
                                        JalvetixResponse meta = JsonUtil.parseMeta(response);

                                        // "000000" is the success state. Any other state shows its
                                        // message and is passed to handleTokenState after the
                                        // dialog closes, which lets token-related states be
                                        // handled there.
                                        if ("000000".equals(meta.getMeta().getState())) {
                                            // The count drops only once the server reports
                                            // success, so a failed upload leaves it unchanged.
                                            remainingCount--;
                                            XToastUtils.success("保存成功");

                                            RxJavaUtils.delay(1, (Consumer<Long>) SampleEnvironmentFragment.this::dismissLoading);

                                            if (remainingCount <= 0) {
                                                SampleEnvironmentFragment.this.popToBack();
                                            } else {
                                                // 重置输入框
                                                personName.setCenterEditString("");
                                                hospitalName.setCenterEditString("");
                                                medicalRecordNo.setCenterEditString("");
                                                contactPhone.setCenterEditString("");
                                                clinicalDiagnosis.setCenterEditString("");
                                                personIdNumber.setCenterEditString("");
                                                saveSample.setCenterString("保存" + "(" + remainingCount + ")");
                                                selectedImages.clear();
                                                // The cleared list is passed to the adapter again
                                                // before the grid is refreshed.
                                                imageAdapter.setSelectList(selectedImages);
                                                imageAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            XToastUtils.error("保存失败:" + meta.getMeta().getMsg());
                                            // The token state is handled inside the delay, after
                                            // the dialog is dismissed.
                                            RxJavaUtils.delay(1, (Consumer<Long>) tick -> {
                                                SampleEnvironmentFragment.this.dismissLoading(tick);
                                                TokenUtils.handleTokenState(meta.getMeta().getState(),
                                                        SampleEnvironmentFragment.this.getActivity());
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        // Network or parse failures show their detail message; the
                                        // count and the form stay as they were.
                                        XToastUtils.error("保存失败:" + e.getDetailMessage());
                                        RxJavaUtils.delay(1, (Consumer<Long>) SampleEnvironmentFragment.this::dismissLoading);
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
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. Sample code
     * must have 1 to 20 characters, person name 1 to 100, and batch code must not be empty.
     * Contact phone may be empty or "-"; otherwise it must have exactly 11 characters and parse as
     * a Long. For example, "13800138000" passes, "1380013800" fails on length, and "1380013800a"
     * fails when parsed.
     */
    public boolean validateInput() {

        if (StringUtil.isEmpty(sampleCode.getCenterEditValue())) {
            XToastUtils.error("样本ID不能为空");
            return false;
        }

        if (sampleCode.getCenterEditValue().length() > 20) {
            XToastUtils.error("样本ID长度不能超过20个字符");
            return false;
        }

        if (StringUtil.isEmpty(personName.getCenterEditValue())) {
            XToastUtils.error("样本名称不能为空");
            return false;
        }

        if (personName.getCenterEditValue().length() > 100) {
            XToastUtils.error("样本名称长度不能超过100个字符");
            return false;
        }

        if (StringUtil.isEmpty(batchCode.getCenterEditValue())) {
            XToastUtils.error("送检代码不能为空");
            return false;
        }

        if (!StringUtil.isEmpty(contactPhone.getCenterEditValue())){
            String s = contactPhone.getCenterEditValue();
            if (!s.equals("-")){
                int length = s.length();
                if (length != 11){
                    XToastUtils.error("联系电话格式错误");
                    return false;
                }else {
                    try {
                        Long.valueOf(s);
                    }catch (Exception e){
                        XToastUtils.error("联系电话格式错误");
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * Handles the scanner result when it is delivered as a fragment result.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            handleScanResult(data);
        }
    }

    /**
     * Request 113 is the scanner opened as a new activity; request 2 is the picture selector
     * started from the add cell.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            handleScanResult(data);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // 处理图片选择结果
            selectedImages = PictureSelector.obtainMultipleResult(data);
            // The adapter is given the new list object, because the old reference no longer
            // matches selectedImages.
            imageAdapter.setSelectList(selectedImages);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A result_type of 1 fills the sample code and 2 shows a decode-failure toast. A null intent,
     * null extras or any other type changes nothing.
     */
    private void handleScanResult(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_data");
                    sampleCode.setCenterEditString(result);
                } else if (bundle.getInt("result_type") == 2) {
                    XToastUtils.toast("解析二维码失败", Toast.LENGTH_LONG);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feature_sample_environment;
    }

    @Override
    public boolean shouldInterceptBack() {
        return true;
    }

    @Override
    public void onAddPicClick() {

    }
}
