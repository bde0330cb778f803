/*
 * Edits one environment sample record in one of two modes, chosen by the sample_online argument.
 * When that flag is true, the record is looked up through DataUtil by an integer database id, and
 * its image paths are read from MMKVUtils. Otherwise the record is fetched over HTTP by a string
 * id, and its stored files arrive with it. loadData fills the form fields and selectedMedia,
 * initViews builds a one-image grid over that list and sets labels by mode, and initListeners
 * wires save and delete. Saving validates the form and splits the images into already stored file
 * names and new files. It then writes locally, posts and removes the local record, or posts an
 * update for the server id.
 */
package cn.jalvetix.app.ncov.fragment.records;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.data.sample.entity.OssFileEntity;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.system.adapter.images.ImageSelectGridAdapter;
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

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.callback.impl.IProgressResponseCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.dialog.DialogLoader;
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

/**
 * The sample_key parameter is read as an int when sample_online is true and as a String otherwise,
 * so callers must put a value of the matching type into the arguments.
 */
@Page(name = "环境样本修改", params = "sample_key")
public class SampleEnvironmentEditFragment extends BaseFragment {
    /**
     * These are form fields bound by ButterKnife. Each SuperTextView's center edit text holds one
     * sample attribute, filled in loadData and read back through getCenterEditValue when
     * validating and saving.
     */
    @BindView(R.id.clinical_diagnosis)
    SuperTextView clinicalDiagnosis;
    @BindView(R.id.hospital_name)
    SuperTextView hospitalName;
    @BindView(R.id.sample_code)
    SuperTextView sampleCode;
    @BindView(R.id.batch_code)
    SuperTextView batchCode;
    @BindView(R.id.person_name)
    SuperTextView personName;
    @BindView(R.id.medical_record_no)
    SuperTextView medicalRecordNo;
    @BindView(R.id.contact_phone)
    SuperTextView contactPhone;
    @BindView(R.id.person_id_number)
    SuperTextView personIdNumber;

    /**
     * Grid of picked or stored images, driven by imageAdapter over selectedMedia.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Its label is set per mode in initViews, and its click listener in initListeners performs the
     * save.
     */
    @BindView(R.id.save_sample)
    SuperTextView saveSample;

    /**
     * Made visible in both modes. Its click deletes locally after a confirmation dialog, or
     * deletes on the server without one.
     */
    @BindView(R.id.delete_sample)
    SuperTextView deleteSample;

    /**
     * Holds the server id of the sample in server mode, used for both the detail URL and the save
     * URL. Being static, it is shared by every instance of this fragment.
     */
    private static String sampleId;
    /**
     * Shared by all save outcomes. A new dialog is shown only when none is showing, and every
     * outcome reached after it opens dismisses it if it is still showing.
     */
    MaterialDialog loadingDialog;

    /**
     * Created in initViews. The server-mode load callback calls notifyDataSetChanged on it, so it
     * must already exist by the time that response arrives.
     */
    private ImageSelectGridAdapter imageAdapter;

    /**
     * Images shown in the grid and submitted on save. In local mode it holds paths restored from
     * MMKVUtils; in server mode it holds file URLs. onActivityResult replaces this list object
     * with the picker's result.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * The loaded record, or null while loading or when the lookup found nothing. Both click
     * handlers do nothing while it is null. Save reads samplingTime, samplingType and databaseId
     * from it.
     */
    SampleEntity sampleEntity;
    /**
     * Maps the URL of each file already on the server to its file name, and is filled only in
     * server mode. On save, a selected path found here is sent by name in fileIds, and any other
     * path is uploaded as a new file.
     */
    public Map<String, String> uploadedFileIds = new HashMap<>();

    /**
     * Copy of the sample_online argument, defaulting to false. It picks the lookup in loadData,
     * the labels in initViews, and the save and delete routes.
     */
    boolean isOnlineSample;

    @Override
    protected void loadData() {
        // With no arguments nothing loads, so sampleEntity stays null and both buttons do nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {

            isOnlineSample = bundle.getBoolean("sample_online", false);

            if (isOnlineSample) {
                // -1 is the fallback when sample_key is missing, and the lookup is still attempted
                // with it.
                int databaseId = bundle.getInt("sample_key", -1);
                SampleEntity baseSample = new SampleEntity();
                baseSample.setDatabaseId(databaseId);
                // A probe entity carrying only the database id is the query passed to findOne. If
                // nothing matches, the form stays empty and sampleEntity stays null.
                SampleEntity tempSample=DataUtil.getInstance(false).findOne(baseSample);
                if(tempSample!=null){
                    sampleEntity=tempSample;
                    sampleCode.setCenterEditString(sampleEntity.getSampleCode());
                    batchCode.setCenterEditString(sampleEntity.getBatchCode());
                    personName.setCenterEditString(sampleEntity.getPersonName());
                    medicalRecordNo.setCenterEditString(sampleEntity.getMedicalRecordNo());
                    hospitalName.setCenterEditString(sampleEntity.getHospitalName());
                    contactPhone.setCenterEditString(sampleEntity.getContactPhone());
                    clinicalDiagnosis.setCenterEditString(sampleEntity.getClinicalDiagnosis());
                    personIdNumber.setCenterEditString(sampleEntity.getPersonIdNumber());

                    // Image paths for a record are kept in MMKVUtils as a string set keyed by its
                    // database id, so id 42 uses key "42". The local save below writes that set.
                    // The empty HashSet default keeps a record without images from yielding null.
                    Set<String> oldValue = (Set<String>) MMKVUtils.get(sampleEntity.getDatabaseId() + "", new HashSet<>());
                    if (oldValue != null && oldValue.size() > 0) {
                        for (String imgPath : oldValue) {
                            LocalMedia local = new LocalMedia();
                            local.setPath(imgPath);
                            selectedMedia.add(local);
                        }
                    }
                }

            } else {
                // The string id is kept in the static sampleId because the save handler appends it
                // to the save URL.
                sampleId = bundle.getString("sample_key", "");
                // The detail request sends the token in the Authorization header. The callback
                // receives the body as a String, which JsonUtil parses.
                XHttp.get(UrlUtil.sampleDetailUrl + "/" + sampleId)
                        .headers("Authorization", TokenUtils.getToken())
                        .keepJson(true)
                        .execute(new CallBack<String>() {
                            @Override
                            public void onSuccess(String data) throws Throwable {

                                JalvetixResponse<SampleEntity> response = JsonUtil.parseSampleDetail(data);
                                // Only the state "000000" is taken as success, here and in every
                                // later response check. Any other state goes first to
                                // TokenUtils.handleTokenState, and the generic error toast shows
                                // only when that call returns false.
                                if ("000000".equals(response.getMeta().getState())) {
                                    SampleEntity sample = response.getData();
                                    if (sample != null) {
                                        sampleEntity=sample;
                                        sampleCode.setCenterEditString(sampleEntity.getSampleCode());
                                        batchCode.setCenterEditString(sampleEntity.getBatchCode());
                                        personName.setCenterEditString(sampleEntity.getPersonName());
                                        medicalRecordNo.setCenterEditString(sampleEntity.getMedicalRecordNo());
                                        hospitalName.setCenterEditString(sampleEntity.getHospitalName());
                                        contactPhone.setCenterEditString(sampleEntity.getContactPhone());
                                        clinicalDiagnosis.setCenterEditString(sampleEntity.getClinicalDiagnosis());
                                        personIdNumber.setCenterEditString(sampleEntity.getPersonIdNumber());

                                        // Each stored file becomes a grid entry whose path is its
                                        // URL. Its URL-to-name pair is recorded so save can tell
                                        // it apart from newly picked files.
                                        List<OssFileEntity> files = sampleEntity.getOssFiles();
                                        if (files != null && files.size() > 0) {
                                            for (OssFileEntity ossFileEntity : files) {
                                                LocalMedia localMedia = new LocalMedia();
                                                localMedia.setPath(ossFileEntity.getFileUrl());
                                                selectedMedia.add(localMedia);
                                                uploadedFileIds.put(ossFileEntity.getFileUrl(), ossFileEntity.getFileName());
                                            }
                                        }

                                        imageAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    if(!TokenUtils.handleTokenState(response.getMeta().getState(),getActivity())) {
                                        XToastUtils.error("数据加载失败");
                                    }
                                }

                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(ApiException e) {
                                // Request failures reported as ApiException end here instead of in
                                // onSuccess. The form stays empty, and sampleEntity keeps its
                                // earlier value.
                                XToastUtils.error("数据加载失败:" + e.getDetailMessage());
                            }

                            @Override
                            public void onStart() {

                            }
                        });
            }
        }

    }

    @Override
    protected void initViews() {
        // In local mode the save label follows DataUtil.useOnline, the same flag the save handler
        // uses to choose between posting and writing locally.
        if (isOnlineSample) {
            if (DataUtil.useOnline) {
                saveSample.setCenterString("上传");
            } else {
                saveSample.setCenterString("保存");
            }
            deleteSample.setVisibility(View.VISIBLE);
        } else {
            saveSample.setCenterString("保存");
            // In server mode the sample code field takes no typing and is grayed, so the code
            // loaded in loadData is what gets sent back.
            sampleCode.getCenterEditText().setInputType(InputType.TYPE_NULL);
            sampleCode.getCenterEditText().setTextColor(Color.GRAY);
            deleteSample.setVisibility(View.VISIBLE);
        }

        // Four-column vertical grid. setSelectMax(1) caps the selection at one image. The
        // add-picture click opens the picker preloaded with the current selection under request
        // code 188, which onActivityResult matches.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new ImageSelectGridAdapter(getActivity(), new ImageSelectGridAdapter.OnAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                Utils.getPictureSelector(SampleEnvironmentEditFragment.this).selectionMedia(selectedMedia).forResult(188);
            }
        });
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setSelectList(selectedMedia);
        imageAdapter.setSelectMax(1);
        imageAdapter.setOnItemClickListener((position, v) -> previewPicture(position, v));
    }

    /**
     * Opens PictureSelector's external preview over the whole selectedMedia list, starting at the
     * tapped position.
     */
    private void previewPicture(int position, View v) {
        PictureSelector.create(this)
                .themeStyle(R.style.XUIPictureStyle)
                .openExternalPreview(position, selectedMedia);
    }

    @Override
    protected void initListeners() {
        saveSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is saved for a record that did not load.
                if (sampleEntity != null && validateInput()) {

                    // Reuses a dialog that is still showing, so a repeated tap does not stack a
                    // second dialog.
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog = SystemUtil.showLoadingDialog(getContext(), R.string.data_upload);
                    }

                    // These fields are sent as form parameters by both posting paths. The local
                    // write built later ignores this map. sampleType is always the fixed value
                    // shown.
                    Map<String, Object> formData = new HashMap<>();
                    formData.put("sampleCode", sampleCode.getCenterEditValue());
                    formData.put("batchCode", batchCode.getCenterEditValue());
                    formData.put("personName", personName.getCenterEditValue());
                    formData.put("medicalRecordNo", medicalRecordNo.getCenterEditValue());
                    formData.put("hospitalName", hospitalName.getCenterEditValue());
                    formData.put("contactPhone", contactPhone.getCenterEditValue());
                    formData.put("clinicalDiagnosis", clinicalDiagnosis.getCenterEditValue());
                    formData.put("personIdNumber", personIdNumber.getCenterEditValue());
                    formData.put("sampleType", "其它");

                    List<File> files = new ArrayList<>();
                    String fileIds = "";

                    // Splits the selection into kept names and new files. One known URL mapped to
                    // a.jpg plus one newly picked path gives fileIds "a.jpg" and one file. Two
                    // known ones build "a.jpg,b.jpg,", and the trailing comma is then cut. With no
                    // known names, fileIds is not sent at all.
                    if (selectedMedia.size() > 0) {
                        for (LocalMedia localMedia : selectedMedia) {
                            String fileId = uploadedFileIds.get(localMedia.getPath());
                            if (StringUtil.isEmpty(fileId)) {
                                files.add(FileUtils.getFileByPath(localMedia.getPath()));
                            } else {
                                fileIds += fileId + ",";
                            }
                        }
                        if (fileIds.length() > 0) {
                            fileIds = fileIds.substring(0, fileIds.length() - 1);
                            formData.put("fileIds", fileIds);
                        }
                    }

                    // Local mode also sends samplingType, while both modes send samplingTime,
                    // taken from the loaded record rather than from the form.
                    if (isOnlineSample) {

                        formData.put("samplingTime", sampleEntity.getSamplingTime());
                        formData.put("samplingType", sampleEntity.getSamplingType());

                        // With useOnline false, the edit stays on the device. A fresh entity built
                        // from the form, with status "0" and the original databaseId, is passed to
                        // updateSample. That local variable shadows the field, so the loaded
                        // record is reached through SampleEnvironmentEditFragment.this.
                        if (!DataUtil.useOnline) {

                            SampleEntity sampleEntity = new SampleEntity();
                            sampleEntity.setSampleCode(sampleCode.getCenterEditValue());
                            sampleEntity.setBatchCode(batchCode.getCenterEditValue());
                            sampleEntity.setPersonName(personName.getCenterEditValue());
                            sampleEntity.setMedicalRecordNo(medicalRecordNo.getCenterEditValue());
                            sampleEntity.setHospitalName(hospitalName.getCenterEditValue());
                            sampleEntity.setContactPhone(contactPhone.getCenterEditValue());
                            sampleEntity.setClinicalDiagnosis(clinicalDiagnosis.getCenterEditValue());
                            sampleEntity.setPersonIdNumber(personIdNumber.getCenterEditValue());
                            sampleEntity.setSamplingTime(SampleEnvironmentEditFragment.this.sampleEntity.getSamplingTime());
                            sampleEntity.setStatus("0");
                            sampleEntity.setSampleType("其它");
                            sampleEntity.setDatabaseId(SampleEnvironmentEditFragment.this.sampleEntity.getDatabaseId());

                            Set<String> newValue = new HashSet<>();
                            // The record is updated only when at least one image is selected. With
                            // none, nothing is written, and only the error toast and dialog
                            // dismissal follow.
                            if (selectedMedia.size() > 0) {
                                DataUtil.getInstance(false).updateSample(sampleEntity);
                                for (int i = 0; i < selectedMedia.size(); i++) {
                                    newValue.add(selectedMedia.get(i).getPath());
                                }

                                // Stores the current paths as a set under the same database-id key
                                // that loadData reads, so reopening the record restores this
                                // selection.
                                MMKVUtils.put(sampleEntity.getDatabaseId() + "", newValue);
                                XToastUtils.success("保存成功");

                                // After the success toast, RxJavaUtils.delay runs the dismissal
                                // and popToBack later. This path sets no fragment result, unlike
                                // the posting paths.
                                RxJavaUtils.delay(1, new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        popToBack();
                                    }
                                });

                            } else {
                                XToastUtils.error("请上传图片");
                                RxJavaUtils.delay(1, new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } else {

                            // With useOnline true, the record is posted to the save URL with no id
                            // appended, and new images go in the multipart field files. The
                            // progress callback is left empty.
                            XHttp.post(UrlUtil.sampleSaveUrl)
                                    .keepJson(true)
                                    .headers("Authorization", TokenUtils.getToken())
                                    .params(formData)
                                    .uploadFiles("files", files, new IProgressResponseCallBack() {
                                        @Override
                                        public void onResponseProgress(long currentSize, long totalSize, boolean done) {

                                        }
                                    })
                                    .execute(new CallBack<String>() {
                                        @Override
                                        public void onSuccess(String data) throws Throwable {
                                            JalvetixResponse response = JsonUtil.parseSample(data);
                                            if ("000000".equals(response.getMeta().getState())) {
                                                // On success the local record is deleted by its
                                                // databaseId. Here sampleEntity is the field,
                                                // because the shadowing local exists only in the
                                                // other branch.
                                                DataUtil.getInstance(false).deleteById(sampleEntity.getDatabaseId());
                                                XToastUtils.success("上传成功");

                                                RxJavaUtils.delay(1, new Consumer() {
                                                    @Override
                                                    public void accept(Object o) throws Exception {
                                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                                            loadingDialog.dismiss();
                                                        }

                                                        // Returns RESULT_OK with an empty Intent before
                                                        // popping back to the caller.
                                                        Intent intent = new Intent();
                                                        setFragmentResult(Activity.RESULT_OK, intent);
                                                        popToBack();
                                                    }
                                                });

                                            } else {
                                                // On a failure state the page stays open with the
                                                // form intact, and only the dialog is dismissed.
                                                XToastUtils.error("上传失败:" + response.getMeta().getMsg());

                                                RxJavaUtils.delay(1, new Consumer() {
                                                    @Override
                                                    public void accept(Object o) throws Exception {
                                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                                            loadingDialog.dismiss();
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(ApiException e) {
                                            XToastUtils.error("上传失败" + e.getDetailMessage());
                                            RxJavaUtils.delay(1, new Consumer() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onStart() {

                                        }
                                    });
                        }

                    } else {

                        // Server mode posts to the save URL with the static sampleId appended. It
                        // carries kept names in fileIds and any newly picked image as a file.
                        formData.put("samplingTime", sampleEntity.getSamplingTime());

                        XHttp.post(UrlUtil.sampleSaveUrl + "/" + sampleId)
                                .keepJson(true)
                                .headers("Authorization", TokenUtils.getToken())
                                .params(formData)
                                .uploadFiles("files", files, new IProgressResponseCallBack() {
                                    @Override
                                    public void onResponseProgress(long currentSize, long totalSize, boolean done) {

                                    }
                                })
                                .execute(new CallBack<String>() {
                                    @Override
                                    public void onSuccess(String s) throws Throwable {
                                        // Only the meta part is parsed. Success returns RESULT_OK
                                        // and pops back, while a failure state or an error only
                                        // dismisses the dialog.
                                        JalvetixResponse response = JsonUtil.parseMeta(s);
                                        if ("000000".equals(response.getMeta().getState())) {
                                            XToastUtils.success("保存成功");
                                            RxJavaUtils.delay(1, new Consumer() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                    Intent intent = new Intent();
                                                    setFragmentResult(Activity.RESULT_OK, intent);
                                                    popToBack();
                                                }
                                            });

                                        } else {
                                            XToastUtils.error("保存失败:" + response.getMeta().getMsg());
                                            RxJavaUtils.delay(1, new Consumer() {
                                                @Override
                                                public void accept(Object o) throws Exception {
                                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                                        loadingDialog.dismiss();
                                                    }
                                                }
                                            });
                                        }

                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        XToastUtils.error("保存失败" + e.getDetailMessage());
                                        RxJavaUtils.delay(1, new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                    }
                }
            }
        });

        // The bound view is null-checked before its listener is attached.
        if (deleteSample != null) {
            deleteSample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A record that did not load has nothing to delete.
                    if (sampleEntity == null) {
                        return;
                    }
                    // Local mode asks for confirmation first. The yes lambda's two arguments
                    // resolve it to the private onClick(DialogInterface, int) overload below, not
                    // to this onClick(View).
                    if (isOnlineSample) {
                        DialogLoader.getInstance().showConfirmDialog(getContext(), getString(R.string.lab_sample_delete), getString(R.string.lab_yes), (dialog, which) -> onClick(dialog, which), getString(R.string.lab_no), (dialog, which) -> dismissDialog(dialog, which));
                    } else {
                        // Server mode deletes without confirmation. It posts JSON of the form
                        // {"ids": [id]}, with getSampleId() as the only element.
                        Map<String, Object> params = new HashMap<>();
                        List<Object> ids = new ArrayList<>();
                        ids.add(sampleEntity.getSampleId());
                        params.put("ids", ids);

                        XHttp.post(UrlUtil.SAMPLE_DELETE_URL)
                                .headers("Authorization", TokenUtils.getToken())
                                .keepJson(true)
                                .upJson(JsonUtil.toJson(params))
                                .execute(new CallBack<String>() {
                                    @Override
                                    public void onSuccess(String s) throws Throwable {
                                        JalvetixResponse response = JsonUtil.parseMeta(s);
                                        // Success returns RESULT_OK and pops back, while a failure
                                        // state leaves the page open with a toast.
                                        if ("000000".equals(response.getMeta().getState())) {
                                            XToastUtils.success("删除成功");
                                            Intent intent = new Intent();
                                            setFragmentResult(Activity.RESULT_OK, intent);
                                            popToBack();
                                        } else {
                                            XToastUtils.error("删除失败:" + response.getMeta().getMsg());
                                        }
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        XToastUtils.error("上传失败" + e.getDetailMessage());
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                    }
                }

                // Runs on the dialog's yes button. It removes the record by databaseId through
                // DataUtil, closes the dialog, returns RESULT_OK and pops back.
                private void onClick(DialogInterface dialog, int which) {
                    DataUtil.getInstance(false).deleteById(sampleEntity.getDatabaseId());
                    XToastUtils.success("删除成功");
                    dialog.dismiss();
                    Intent intent = new Intent();
                    setFragmentResult(Activity.RESULT_OK, intent);
                    popToBack();
                }

                // Handler for the no button: it closes the dialog and leaves the record as it is.
                private static void dismissDialog(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its toast and
     * returning false. The sample code must be non-empty and at most 20 characters, the person
     * name non-empty and at most 100, and the batch code non-empty.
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

        // The contact phone is optional, and "-" is accepted as is. Any other value must be
        // exactly 11 characters that Long.valueOf parses. "12345678901" passes, "1234567890" fails
        // on length, and "1234567890x" fails on parsing. A leading sign, as in "+1234567890", also
        // parses.
        if (!StringUtil.isEmpty(contactPhone.getCenterEditValue())) {
            String phone = contactPhone.getCenterEditValue();
            if (!phone.equals("-")) {
                if (phone.length() != 11) {
                    XToastUtils.error("联系电话格式错误");
                    return false;
                } else {
                    try {
                        Long.valueOf(phone);
                    } catch (Exception ex) {
                        XToastUtils.error("联系电话格式错误");
                        return false;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        //选择图片的返回处理
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            // The picker's list replaces selectedMedia and is handed to the adapter again, while a
            // cancelled pick keeps the old selection. On save, an entry whose path is still a
            // known URL is sent by file name, and every other entry is uploaded.
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            imageAdapter.setSelectList(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int getLayoutId() {
        // Layout resource that holds every view bound above.
        return R.layout.fragment_record_sample_environment_edit;
    }

    @Override
    public boolean isTitleBarEnabled() {
        // Returning true keeps the title bar shown on this page.
        return true;
    }
}
