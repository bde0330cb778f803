/*
 * Lists sample records in a refreshable RecyclerView: a title row sits above a list of cards, and
 * a flag fixed in the constructor picks one of two modes. With the flag set, the list comes from
 * the local store, and the title row offers a batch upload that posts each stored record and
 * deletes those the server accepts. With it clear, the list comes from a server query for one
 * chosen day plus optional filters, and the title row can also export the listed rows to an .xls
 * file. Date and filter changes, upload results and returns from edit pages all call
 * refreshRecords, which fires the refresh layout, whose listener calls loadRecords to recount and
 * rebind both adapters. The counts, query date, filter entity and batch counters are fields shared
 * by these callbacks.
 */
package cn.jalvetix.app.ncov.fragment.records;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.system.adapter.delegate.SimpleDelegateAdapter;
import cn.jalvetix.app.ncov.system.adapter.delegate.SingleDelegateAdapter;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.DateUtil;
import cn.jalvetix.app.ncov.system.utils.ExcelUtil;
import cn.jalvetix.app.ncov.system.utils.FileUtil;
import cn.jalvetix.app.ncov.system.utils.MMKVUtils;
import cn.jalvetix.app.ncov.system.utils.StringUtil;
import cn.jalvetix.app.ncov.system.utils.SystemUtil;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.callback.impl.IProgressResponseCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.core.PageOption;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.LoadingDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.data.DateUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 汇总表
 */
@Page(anim = CoreAnim.none, name = "信息列表")
public class RecordsFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Drives every reload: its refresh listener calls loadRecords, and each path of loadRecords
     * calls finishRefresh to end the refresh animation.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Single title row bound from the current counts, date and mode; each load calls
     * notifyDataSetChanged on it so the shown counts follow the new list.
     */
    private SingleDelegateAdapter titleAdapter;
    /**
     * Card list whose data is replaced whole by refresh() on each load; the Excel export reads its
     * current rows through getData().
     */
    private SimpleDelegateAdapter<SampleEntity> sampleAdapter;
    /**
     * Mode flag fixed at construction: true lists and uploads locally stored records, false
     * queries the server for one day; it also decides which key the edit pages receive.
     */
    private boolean online;
    /**
     * Number of rows in the last loaded list, shown with distinctCount in the title and in the
     * export sheet name.
     */
    private int totalCount;
    /**
     * Number of distinct sample-code prefixes in the last loaded list, as computed by
     * updateCounts.
     */
    private int distinctCount;
    // 当前选择日期
    private String queryDate = DateUtil.getCurrentDate();

    /**
     * Filter from the query dialog; null until the dialog is first confirmed, and then loadRecords
     * adds no filter. Each confirm replaces it with a fresh entity, so cleared fields drop out of
     * the next query.
     */
    SampleEntity queryEntity;

    /**
     * Size of the current batch upload; set before the worker thread starts and compared with
     * uploadedCount in each completion callback.
     */
    int uploadTotal = 0;
    /**
     * Raised once per batch request, in its success or error callback; the batch counts as
     * finished when it equals uploadTotal.
     */
    int uploadedCount = 0;

    /**
     * Batch-upload progress dialog, created on the upload click and dismissed by the completion
     * callback that sees the last response, so it has to live in a field rather than a local.
     */
    LoadingDialog loadingDialog;

    /**
     * The flag cannot change afterwards; both adapters and loadRecords read it on every bind and
     * load.
     */
    public RecordsFragment(boolean online) {
        super();
        this.online = online;
    }

    /**
     * Layout resource that must contain the recyclerView and refreshLayout ids bound above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void initViews() {
        // The virtual layout manager is needed by the DelegateAdapter built at the end of this
        // method, which stacks the title adapter over the card adapter.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A dedicated pool raises the number of kept recycled views for view type 0 to 10.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        // Title row: its text and its two click actions depend on the mode flag, and the action
        // button also depends on DataUtil.useOnline.
        titleAdapter = new SingleDelegateAdapter(R.layout.fragment_record_sample_list_title) {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Casts to RecyclerViewHolder so bindView can use its text and click helpers.
                bindView((RecyclerViewHolder) holder, position);
            }

            public void bindView(@NonNull RecyclerViewHolder holder, int position) {
                // The title shows distinct-total; for example, 2 distinct prefixes among 3 records
                // gives 全部数据(2-3).
                if (online) {
                    holder.text(R.id.tv_title, "全部数据(" + distinctCount + "-" + totalCount + ")");
                    holder.click(R.id.tv_title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In local mode, tapping the title only reloads the stored records.
                            refreshRecords();
                        }
                    });


                } else {
                    holder.text(R.id.tv_title, queryDate + "(" + distinctCount + "-" + totalCount + ")");
                    holder.click(R.id.tv_title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In day mode, tapping the title opens a date picker; the chosen day
                            // is formatted into queryDate before the reload, so the next server
                            // query covers that whole day.
                            SystemUtil.showDatePicker(RecordsFragment.this.getContext(), new OnTimeSelectListener() {
                                @Override
                                public void onTimeSelected(Date date, View v) {
                                    queryDate = DateUtils.date2String(date, DateUtils.yyyyMMdd.get());
                                    refreshRecords();
                                }
                            });
                        }
                    });


                }
                // Action button: batch upload in local mode while DataUtil.useOnline is set, blank
                // text in local mode otherwise, and a query button in day mode.
                if (online) {
                    if (DataUtil.useOnline) {
                        holder.text(R.id.tv_action, "批量上传");
                        holder.click(R.id.tv_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog goes into the shared field so the completion
                                // callbacks of the separate requests can close it.
                                loadingDialog = WidgetUtils.getLoadingDialog(getContext(), "数据上传中...")
                                        .setIconScale(0.4f)
                                        .setLoadingSpeed(8)
                                        .setLoadingIcon(R.drawable.jalvetix_app_logo);
                                loadingDialog.show();
                                // The store is read in a delayed callback, after the dialog has
                                // been shown.
                                RxJavaUtils.delay(1L, new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // Reads every locally stored record with no filter; a null
                                        // or empty result closes the dialog and sends nothing.
                                        List<SampleEntity> sampleEntities = DataUtil.getInstance(false).querySamples(null);
                                        if (sampleEntities == null || sampleEntities.size() == 0) {
                                            loadingDialog.dismiss();
                                            return;
                                        }
                                        // The counters are reset and the total fixed before any
                                        // request of this batch is sent, because the end of the
                                        // batch is detected by uploadedCount reaching uploadTotal.
                                        RecordsFragment.this.uploadedCount = 0;
                                        RecordsFragment.this.uploadTotal = sampleEntities.size();
                                        if (sampleEntities != null) {
                                            // Sent from a worker thread, so that the pauses below
                                            // do not hold up the screen.
                                            new Thread(() -> {
                                            // Requests are sent in list order without waiting for
                                            // replies; the loop pauses one second after every 1000
                                            // records. For example, 2500 records pause before
                                            // index 1000 and before index 2000, two pauses in all.
                                            for (int i = 0; i < sampleEntities.size(); i++) {
                                                int j = (i % 1000);
                                                if (i != 0 && j == 0) {
                                                    // 每1000个数据上传休眠1秒
                                                    SystemClock.sleep(1000);
                                                }
                                                SampleEntity sampleEntity = sampleEntities.get(i);
                                                // Records of sample type 其它 go as a multipart form
                                                // with their stored files; all others go as JSON.
                                                if ("其它".equals(sampleEntity.getSampleType())) {
                                                    uploadSampleWithFiles(sampleEntity);
                                                } else {
                                                    uploadSample(sampleEntity);
                                                }
                                            }
                                            }).start();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        holder.text(R.id.tv_action, "");
                    }
                } else {
                    // Day mode: the action opens the query dialog and passes it the current
                    // queryEntity.
                    holder.text(R.id.tv_action, "查询");
                    holder.click(R.id.tv_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog takes two callbacks: the first applies the filter and
                            // reloads, the second does the same and then exports the listed rows
                            // to Excel.
                            SystemUtil.showQueryDialog(RecordsFragment.this.getContext(), queryEntity, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // 重置查询条件
                                    queryEntity = new SampleEntity();
                                    // The filter fields are read straight from the dialog's three
                                    // edit rows; loadRecords skips any field that
                                    // StringUtil.isEmpty reports as empty.
                                    queryEntity.setSampleCode(((SuperTextView) dialog.findViewById(R.id.query_sample_code)).getCenterEditValue());
                                    queryEntity.setBatchCode(((SuperTextView) dialog.findViewById(R.id.query_batch_code)).getCenterEditValue());
                                    queryEntity.setPersonIdNumber(((SuperTextView) dialog.findViewById(R.id.query_person_id_number)).getCenterEditValue());
                                    refreshRecords();
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // 重置查询条件
                                    queryEntity = new SampleEntity();
                                    queryEntity.setSampleCode(((SuperTextView) dialog.findViewById(R.id.query_sample_code)).getCenterEditValue());
                                    queryEntity.setBatchCode(((SuperTextView) dialog.findViewById(R.id.query_batch_code)).getCenterEditValue());
                                    queryEntity.setPersonIdNumber(((SuperTextView) dialog.findViewById(R.id.query_person_id_number)).getCenterEditValue());
                                    // refreshRecords only starts a reload; the export below reads
                                    // the rows the card adapter holds when its delayed callback
                                    // runs.
                                    refreshRecords();
                                    // 导出Excel
                                    final LoadingDialog loading = WidgetUtils.getLoadingDialog(getContext())
                                            .setIconScale(0.4f)
                                            .setLoadingSpeed(8)
                                            .setLoadingIcon(R.drawable.jalvetix_app_logo);
                                    loading.show();
                                    // The export work runs in a delayed callback, after the
                                    // loading dialog is shown.
                                    RxJavaUtils.delay(1L, new Consumer() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            // Exports go to a "jalvetix" folder in external storage,
                                            // which is created on first use.
                                            String fileDir = Environment.getExternalStorageDirectory() + File.separator + "jalvetix";
                                            File file = new File(fileDir);
                                            if (!file.exists()) {
                                                file.mkdirs();
                                            }
                                            // Ten column headings; each row below fills the same
                                            // ten positions in this order.
                                            String[] title = {"样本ID", "送检代码", "身份证/护照", "姓名", "性别", "年龄", "地址", "联系电话", "送检单位", "采样日期"};
                                            // The sheet name repeats the title text: the query
                                            // date followed by, for example, (2-3) for 2 distinct
                                            // prefixes among 3 rows.
                                            String sheetName = queryDate + "(" + distinctCount + "-" + totalCount + ")";
                                            // 导出数据
                                            List<String[]> dataList = new ArrayList<>();
                                            // Rows come from the card adapter, not from a new
                                            // query; an empty list shows a toast, closes the
                                            // dialog and writes no file.
                                            List<SampleEntity> sampleEntities = sampleAdapter.getData();
                                            if (sampleEntities == null || sampleEntities.size() == 0) {
                                                XToastUtils.toast("未查询到符合条件的数据。", Toast.LENGTH_LONG);
                                                if (loading != null && loading.isShowing()) {
                                                    loading.dismiss();
                                                }
                                                return;
                                            } else {
                                                for (int i = 0; i < sampleEntities.size(); i++) {
                                                    // Each record becomes one row of ten strings, from
                                                    // the sample code at index 0 to the sampling time at
                                                    // index 9, matching the headings.
                                                    String[] vals = new String[10];
                                                    SampleEntity entity = sampleEntities.get(i);
                                                    vals[0] = entity.getSampleCode();
                                                    vals[1] = entity.getBatchCode();
                                                    vals[2] = entity.getPersonIdNumber();
                                                    vals[3] = entity.getPersonName();
                                                    vals[4] = entity.getPersonSex();
                                                    vals[5] = entity.getPersonAge();
                                                    vals[6] = entity.getPersonIdAddress();
                                                    vals[7] = entity.getContactPhone();
                                                    vals[8] = entity.getHospitalName();
                                                    vals[9] = entity.getSamplingTime();
                                                    dataList.add(vals);
                                                }
                                            }
                                            // The file is named after the query date inside the
                                            // jalvetix folder, so exporting the same date again
                                            // targets the same path.
                                            String fileName = fileDir + File.separator + queryDate + ".xls";
                                            // The headings are set up for this file name before
                                            // the rows are written to it.
                                            ExcelUtil.initExcel(fileName, sheetName, title);
                                            ExcelUtil.writeToExcel(dataList, fileName, getContext());
                                            if (loading != null && loading.isShowing()) {
                                                loading.dismiss();
                                            }
                                            XToastUtils.toast("导出Excel成功:" + fileName, Toast.LENGTH_LONG);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        };

        // Card rows: each shows the formatted ID number, batch code, code and name, phone, status
        // text and sampling time. A tap is routed by the mode flag and the network flag.
        sampleAdapter = new SimpleDelegateAdapter<SampleEntity>(R.layout.fragment_record_sample_list_card, new LinearLayoutHelper()) {
            @Override
            protected void bindData(@NonNull RecyclerViewHolder holder, int position, SampleEntity entity) {
                if (entity != null) {
                    holder.text(R.id.tv_user_name, StringUtil.formatIdNumber(entity.getPersonIdNumber()));
                    if (online) {
                        // In local mode the tag also names the sampling type: sampling_type_common
                        // shows 标准, and any other value, including null, shows 干混.
                        holder.text(R.id.tv_tag, "(" + ("sampling_type_common".equals(entity.getSamplingType()) ? "标准" : "干混") + ")" + entity.getBatchCode());
                    } else {
                        holder.text(R.id.tv_tag, entity.getBatchCode());
                    }
                    holder.text(R.id.tv_title, "编号：" + entity.getSampleCode() + "\n姓名：" + entity.getPersonName());
                    holder.text(R.id.tv_praise, entity.getContactPhone());
                    // The status text is looked up in STATUS_MAP by the status string; status -1,
                    // which a failed upload sets, is drawn in red.
                    holder.text(R.id.tv_comment, JalvetixAppConstant.STATUS_MAP.get(entity.getStatus()));
                    if ("-1".equals(entity.getStatus())) {
                        final TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_comment);
                        textView.setTextColor(Color.RED);
                    } else {
                        // A recycled card may still be red from a failed row: take the colour of the time beside it.
                        ((TextView) holder.itemView.findViewById(R.id.tv_comment)).setTextColor(((TextView) holder.itemView.findViewById(R.id.tv_read)).getTextColors());
                    }
                    holder.text(R.id.tv_read, entity.getSamplingTime());
                    // A tap is handled in one of three branches; with both the mode flag and the
                    // network flag off nothing happens, which matches loadRecords clearing the
                    // list in that case.
                    holder.click(R.id.card_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Day mode with network: opens an edit page keyed by the server sample
                            // ID as a string. Environment samples (其它) use the environment page
                            // with request code 2, the rest use request code 1, and
                            // onFragmentResult reloads on return.
                            if (!online && DataUtil.useOnline) {
                                if ("其它".equals(entity.getSampleType())) {
                                    PageOption.to(SampleEnvironmentEditFragment.class)
                                            .setRequestCode(2)
                                            .putString("sample_key", entity.getSampleId())
                                            .putBoolean("sample_online", online)
                                            .setNewActivity(true)
                                            .open(self());
                                } else {
                                    PageOption.to(SampleEditFragment.class)
                                            .setRequestCode(1)
                                            .putString("sample_key", entity.getSampleId())
                                            .putBoolean("sample_online", online)
                                            .setNewActivity(true)
                                            .open(self());
                                }
                            } else if (online && DataUtil.useOnline) {
                                // 仅当联网状态下才可以上传
                                if ("-1".equals(entity.getStatus())) {
                                    // A record whose last upload failed opens for editing, keyed
                                    // by its local database ID as an int, instead of being sent
                                    // again.
                                    if ("其它".equals(entity.getSampleType())) {
                                        PageOption.to(SampleEnvironmentEditFragment.class)
                                                .setRequestCode(2)
                                                .putInt("sample_key", entity.getDatabaseId().intValue())
                                                .putBoolean("sample_online", online)
                                                .setNewActivity(true)
                                                .open(self());
                                    } else {
                                        PageOption.to(SampleEditFragment.class)
                                                .setRequestCode(1)
                                                .putInt("sample_key", entity.getDatabaseId().intValue())
                                                .putBoolean("sample_online", online)
                                                .setNewActivity(true)
                                                .open(self());
                                    }
                                } else {
                                    // 上传数据
                                    final LoadingDialog dialog = WidgetUtils.getLoadingDialog(getContext())
                                            .setIconScale(0.4f)
                                            .setLoadingSpeed(8)
                                            .setLoadingIcon(R.drawable.jalvetix_app_logo);
                                    dialog.show();
                                    // Any other record is sent at once: environment samples go
                                    // with their files through uploadSampleWithImages, the rest as
                                    // JSON below.
                                    if ("其它".equals(entity.getSampleType())) {
                                        uploadSampleWithImages(entity, dialog);
                                    } else {
                                        // This JSON body carries hospitalName but not samplingSite
                                        // or qcode, which is a different field set from the one
                                        // built in uploadSample.
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("sampleCode", entity.getSampleCode());
                                        params.put("sampleType", entity.getSampleType());
                                        params.put("batchCode", entity.getBatchCode());
                                        params.put("personIdNumber", entity.getPersonIdNumber());
                                        params.put("personName", entity.getPersonName());
                                        params.put("contactPhone", entity.getContactPhone());
                                        params.put("hospitalName", entity.getHospitalName());
                                        params.put("samplingTime", entity.getSamplingTime());
                                        params.put("personSex", entity.getPersonSex());
                                        params.put("personAge", entity.getPersonAge());
                                        params.put("samplingType", entity.getSamplingType());
                                        params.put("personIdAddress", entity.getPersonIdAddress());
                                        // The token goes in the Authorization header, and
                                        // keepJson(true) passes the raw response string to
                                        // onSuccess, which parses it here.
                                        XHttp.post(UrlUtil.sampleUrl)
                                                .headers("Authorization", TokenUtils.getToken())
                                                .keepJson(true)
                                                .upJson(JsonUtil.toJson(params))
                                                .execute(new CallBack<String>() {
                                                    @Override
                                                    public void onCompleted() {
                                                        // The dialog is closed in a delayed callback once
                                                        // the request completes, whatever the outcome.
                                                        RxJavaUtils.delay(1L, new Consumer() {
                                                            @Override
                                                            public void accept(Object o) throws Exception {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onStart() {

                                                    }

                                                    @Override
                                                    public void onSuccess(String s) throws Throwable {
                                                        // Only state 000000 counts as accepted here, and it
                                                        // deletes the local copy. Any other state marks the
                                                        // record -1 and saves it, shows the server message
                                                        // and passes the state to TokenUtils.
                                                        JalvetixResponse jalvetixResponse = JsonUtil.parseMeta(s);
                                                        if ("000000".equals(jalvetixResponse.getMeta().getState())) {
                                                            DataUtil.getInstance(false).deleteById(entity.getDatabaseId());
                                                            XToastUtils.success("上传成功");
                                                        } else {
                                                            entity.setStatus("-1");
                                                            DataUtil.getInstance(false).updateSample(entity);
                                                            XToastUtils.toast("上传失败:" + jalvetixResponse.getMeta().getMsg());
                                                            TokenUtils.handleTokenState(jalvetixResponse.getMeta().getState(), getActivity());
                                                        }
                                                        // Reloads on both outcomes, so the card either
                                                        // disappears or turns red.
                                                        refreshRecords();
                                                    }

                                                    @Override
                                                    public void onError(ApiException e) {
                                                        // A transport error also leaves the record stored
                                                        // with status -1, so it can then be opened and
                                                        // edited from the list.
                                                        entity.setStatus("-1");
                                                        DataUtil.getInstance(false).updateSample(entity);
                                                        XToastUtils.toast("上传失败");
                                                        refreshRecords();
                                                    }
                                                });
                                    }
                                }
                            } else if (online && !DataUtil.useOnline) {
                                // 未联网时，显示记录明细
                                if ("其它".equals(entity.getSampleType())) {
                                    // Local mode without network: records open by local database
                                    // ID for viewing and editing, and nothing is uploaded.
                                    PageOption.to(SampleEnvironmentEditFragment.class)
                                            .setRequestCode(2)
                                            .putInt("sample_key", entity.getDatabaseId().intValue())
                                            .putBoolean("sample_online", online)
                                            .setNewActivity(true)
                                            .open(self());
                                } else {
                                    PageOption.to(SampleEditFragment.class)
                                            .setRequestCode(1)
                                            .putInt("sample_key", entity.getDatabaseId().intValue())
                                            .putBoolean("sample_online", online)
                                            .setNewActivity(true)
                                            .open(self());
                                }
                            }
                        }
                    });
                }
            }
        };
        // The title adapter is added first, so the title row sits above the cards.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(titleAdapter);
        delegateAdapter.addAdapter(sampleAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * Sends one record as JSON for the batch upload, with a 60-second timeout. Progress is tracked
     * only through the shared counters, so this path shows no per-record toast and does not reload
     * the list by itself.
     */
    public void uploadSample(final SampleEntity sampleEntity) {
        // The body includes samplingSite and qcode but no hospitalName, a different field set from
        // the single-card upload.
        Map<String, Object> params = new HashMap<>();
        params.put("sampleCode", sampleEntity.getSampleCode());
        params.put("sampleType", sampleEntity.getSampleType());
        params.put("batchCode", sampleEntity.getBatchCode());
        params.put("personIdNumber", sampleEntity.getPersonIdNumber());
        params.put("personName", sampleEntity.getPersonName());
        params.put("contactPhone", sampleEntity.getContactPhone());
        params.put("samplingTime", sampleEntity.getSamplingTime());
        params.put("personSex", sampleEntity.getPersonSex());
        params.put("personAge", sampleEntity.getPersonAge());
        params.put("samplingType", sampleEntity.getSamplingType());
        params.put("samplingSite", sampleEntity.getSamplingSite());
        params.put("qcode", sampleEntity.getQcode());
        params.put("personIdAddress", sampleEntity.getPersonIdAddress());
        XHttp.post(UrlUtil.sampleUrl)
                .headers("Authorization", TokenUtils.getToken())
                .timeOut(60000L)
                .keepJson(true)
                .upJson(JsonUtil.toJson(params))
                .execute(new CallBack<String>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("#############上传数量：##############" + uploadedCount);
                        System.out.println("#############已上传数量：##############" + uploadTotal);
                        // Each completion checks whether every response is in, and only the
                        // callback that sees uploadedCount equal to uploadTotal closes the shared
                        // dialog and reloads. For example, with 3 records, completions seen at
                        // counts 1 and 2 do nothing.
                        if (uploadTotal == uploadedCount) {
                            RxJavaUtils.delay(1L, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    refreshRecords();
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String s) throws Throwable {
                        // The count is raised before parsing, so the record counts toward the
                        // total even if parsing or the store update throws.
                        uploadedCount++;
                        JalvetixResponse jalvetixResponse = JsonUtil.parseMeta(s);
                        System.out.println("###########################################上传完成：" + jalvetixResponse.getMeta().getState());
                        // States 000000 and 300000 both remove the local record; any other state
                        // keeps it with status -1, so it shows red in the list.
                        if ("000000".equals(jalvetixResponse.getMeta().getState())) {
                            DataUtil.getInstance(false).deleteById(sampleEntity.getDatabaseId());
                        } else if (jalvetixResponse.getMeta().getState().equals("300000")) {
                            // 300000 同样按已上传处理
                            DataUtil.getInstance(false).deleteById(sampleEntity.getDatabaseId());
                        } else {
                            sampleEntity.setStatus("-1");
                            DataUtil.getInstance(false).updateSample(sampleEntity);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors are counted too, so a failed request still lets the batch reach
                        // its total.
                        uploadedCount++;
                        sampleEntity.setStatus("-1");
                        System.out.println("#############访问上传接口超时报错##############");
                        DataUtil.getInstance(false).updateSample(sampleEntity);
                    }
                });
    }

    /**
     * 批量上传--环境监测
     */
    private void uploadSampleWithFiles(final SampleEntity sampleEntity) {
        // Batch-upload variant for environment samples: form fields plus a multipart part named
        // files, with the same counter and result handling as uploadSample.
        Map<String, Object> params = new HashMap<>();
        params.put("sampleCode", sampleEntity.getSampleCode());
        params.put("personName", sampleEntity.getPersonName());
        params.put("samplingTime", sampleEntity.getSamplingTime());
        params.put("medicalRecordNo", sampleEntity.getMedicalRecordNo());
        params.put("hospitalName", sampleEntity.getHospitalName());
        params.put("contactPhone", sampleEntity.getContactPhone());
        params.put("clinicalDiagnosis", sampleEntity.getClinicalDiagnosis());
        params.put("batchCode", sampleEntity.getBatchCode());
        params.put("personIdNumber", sampleEntity.getPersonIdNumber());
        params.put("samplingSite", sampleEntity.getSamplingSite());
        // File paths are kept in MMKV under the record's local database ID as a string; with
        // nothing stored, an empty set is used, which gives an empty file list.
        List<File> uploadFiles = FileUtil.toFileList((Set) MMKVUtils.get("" + sampleEntity.getDatabaseId(), new HashSet<>()));
        // No timeout is set on this request, unlike uploadSample.
        XHttp.post(UrlUtil.sampleFileUploadUrl)
                .keepJson(true)
                .headers("Authorization", TokenUtils.getToken())
                .params(params)
                .uploadFiles("files", uploadFiles, new IProgressResponseCallBack() {
                    @Override
                    public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {

                    }
                })
                .execute(new CallBack<String>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("#############上传数量：##############" + uploadedCount);
                        System.out.println("#############已上传数量：##############" + uploadTotal);
                        // Same finishing rule as uploadSample, and both upload kinds share one
                        // pair of counters, so whichever request completes last closes the dialog
                        // and reloads.
                        if (uploadTotal == uploadedCount) {
                            RxJavaUtils.delay(1L, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    refreshRecords();
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String s) throws Throwable {
                        // Raised first, as in uploadSample, so the batch still reaches its total
                        // when the response is bad.
                        uploadedCount++;
                        JalvetixResponse jalvetixResponse = JsonUtil.parseMeta(s);
                        System.out.println("###########################################上传完成：" + jalvetixResponse.getMeta().getState());
                        // Accepted states delete the record, and its row disappears at the final
                        // reload; any other state keeps it marked -1.
                        if ("000000".equals(jalvetixResponse.getMeta().getState())) {
                            DataUtil.getInstance(false).deleteById(sampleEntity.getDatabaseId());
                        } else if (jalvetixResponse.getMeta().getState().equals("300000")) {
                            // 300000 同样按已上传处理
                            DataUtil.getInstance(false).deleteById(sampleEntity.getDatabaseId());
                        } else {
                            sampleEntity.setStatus("-1");
                            DataUtil.getInstance(false).updateSample(sampleEntity);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Failures count toward the batch total and keep the record with status
                        // -1.
                        uploadedCount++;
                        sampleEntity.setStatus("-1");
                        System.out.println("#############访问上传接口超时报错##############");
                        DataUtil.getInstance(false).updateSample(sampleEntity);
                    }
                });
    }

    /**
     * Single-card upload of an environment sample with its stored files. Unlike the batch variant,
     * it reports each result by toast and reloads the list itself. The passed dialog is dismissed
     * both in the finally block and in the completion callback.
     */
    private void uploadSampleWithImages(final SampleEntity sampleEntity, final LoadingDialog screenshotDialog) {
        Map<String, Object> params = new HashMap<>();
        params.put("sampleCode", sampleEntity.getSampleCode());
        params.put("personName", sampleEntity.getPersonName());
        params.put("samplingTime", sampleEntity.getSamplingTime());
        params.put("medicalRecordNo", sampleEntity.getMedicalRecordNo());
        params.put("hospitalName", sampleEntity.getHospitalName());
        params.put("contactPhone", sampleEntity.getContactPhone());
        params.put("clinicalDiagnosis", sampleEntity.getClinicalDiagnosis());
        params.put("personIdNumber", sampleEntity.getPersonIdNumber());
        params.put("batchCode", sampleEntity.getBatchCode());
        params.put("samplingSite", sampleEntity.getSamplingSite());
        try {
            // Any exception while building the file list or the request is caught below and
            // reported as a missing-image toast.
            List<File> uploadFiles = FileUtil.toFileList((Set) MMKVUtils.get("" + sampleEntity.getDatabaseId(), new HashSet<>()));
            XHttp.post(UrlUtil.sampleFileUploadUrl)
                    .keepJson(true)
                    .headers("Authorization", TokenUtils.getToken())
                    .params(params)
                    .uploadFiles("files", uploadFiles, new IProgressResponseCallBack() {
                        @Override
                        public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {

                        }
                    })
                    .execute(new CallBack<String>() {
                        @Override
                        public void onCompleted() {
                            // Closes the dialog again once the request completes; the finally
                            // block below also dismisses it.
                            RxJavaUtils.delay(1L, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    screenshotDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String s) throws Throwable {
                            JalvetixResponse jalvetixResponse = JsonUtil.parseMeta(s);
                            // Only 000000 deletes the local record here; 300000 falls into the
                            // failure branch, unlike the batch path.
                            if ("000000".equals(jalvetixResponse.getMeta().getState())) {
                                DataUtil.getInstance(false).deleteById(sampleEntity.getDatabaseId());
                                XToastUtils.success("上传成功");
                            } else {
                                sampleEntity.setStatus("-1");
                                DataUtil.getInstance(false).updateSample(sampleEntity);
                                XToastUtils.toast("上传失败:" + jalvetixResponse.getMeta().getMsg());
                                // Failed states are passed to TokenUtils, as in the single JSON
                                // upload.
                                TokenUtils.handleTokenState(jalvetixResponse.getMeta().getState(), getActivity());
                            }
                            refreshRecords();
                        }

                        @Override
                        public void onError(ApiException e) {
                            // On a transport error the record stays with status -1, and the reload
                            // shows it in red.
                            sampleEntity.setStatus("-1");
                            DataUtil.getInstance(false).updateSample(sampleEntity);
                            XToastUtils.toast("上传失败");
                            refreshRecords();
                        }
                    });
        } catch (Exception ex) {
            // A setup failure is reported as missing images; no request is sent and the record
            // keeps its status.
            XToastUtils.toast("图片不存在!");
            ex.printStackTrace();
        } finally {
            // Runs whether setup succeeded or threw, so the dialog does not stay open after a
            // setup failure.
            screenshotDialog.dismiss();
        }
    }

    /**
     * No title bar is supplied for this page.
     */
    @Override
    protected TitleBar createTitleBar() {
        return null;
    }

    /**
     * Pull-to-refresh calls loadRecords; load-more is switched off, though its listener would call
     * loadRecords too.
     */
    @Override
    protected void initListeners() {
        //禁用上拉加载
        refreshLayout.setEnableLoadMore(false);
        // The cast picks the OnRefreshListener overload for the method reference.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * Swipe-back is turned off for this page.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * 刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Both the pull gesture and refreshRecords end up here.
        loadRecords();
    }

    /**
     * 加载
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadRecords();
    }

    /**
     * Reload entry point for every action in this class: autoRefresh shows the refresh animation
     * and fires the refresh listener, which calls loadRecords.
     */
    public void refreshRecords() {
        refreshLayout.autoRefresh();// 刷新
    }

    /**
     * Rebinds the counts and cards for the current mode. Each branch calls finishRefresh, and both
     * the local branch and a server success call updateCounts before the title is rebound.
     */
    public void loadRecords() {
        // Day mode without network: both counts drop to zero and the list is cleared with a
        // warning toast, and no request is made.
        if (!DataUtil.useOnline && !online) {
            totalCount = 0;
            distinctCount = 0;
            titleAdapter.notifyDataSetChanged();
            sampleAdapter.refresh(new ArrayList<SampleEntity>());
            refreshLayout.finishRefresh();
            XToastUtils.warning("当前处于离线状态");
        } else {
            // 查询参数
            Map<String, Object> params = new HashMap<>();
            // 登录授权
            params.put("Authorization", TokenUtils.getToken());
            // 设置批次编号
            if (!StringUtil.isEmpty(MMKVUtils.getString("send_code", ""))) {
                // A stored send_code becomes the default batch filter; a batch code typed in the
                // query dialog is put later and replaces it.
                params.put("batchCode", MMKVUtils.getString("send_code", ""));
            }
            // The time window is one whole day, queryDate or today when queryDate is empty: a date
            // D gives D 00:00:00 to D 23:59:59.
            if (StringUtil.isEmpty(queryDate)) {
                params.put("samplingTimeStart", DateUtil.getCurrentDate() + " 00:00:00");
                params.put("samplingTimeEnd", DateUtil.getCurrentDate() + " 23:59:59");
            } else {
                params.put("samplingTimeStart", queryDate + " 00:00:00");
                params.put("samplingTimeEnd", queryDate + " 23:59:59");
            }
            // Only non-empty filter fields are sent, so a blank dialog field does not narrow the
            // query.
            if (queryEntity != null) {
                if (!StringUtil.isEmpty(queryEntity.getSampleCode())) {
                    params.put("sampleCode", queryEntity.getSampleCode());
                }
                if (!StringUtil.isEmpty(queryEntity.getBatchCode())) {
                    params.put("batchCode", queryEntity.getBatchCode());
                }
                if (!StringUtil.isEmpty(queryEntity.getPersonIdNumber())) {
                    System.out.println("######################身份证ID##############" + queryEntity.getPersonIdNumber());
                    params.put("personIdNumber", queryEntity.getPersonIdNumber());
                }
            }
            // 排序
            params.put("sort", "-create_time");
            // 本地查询
            if (online) {
                // 本地查询
                List<SampleEntity> samples = DataUtil.getInstance(false).querySamples(null);
                // Local mode ignores the parameters built above and lists every stored record; a
                // null result is treated as an empty list.
                if (samples == null) {
                    samples = new ArrayList<>();
                }
                // 计算条数
                updateCounts(samples);
                // 通知适配器更新列表
                titleAdapter.notifyDataSetChanged();
                // 设置加载内容
                sampleAdapter.refresh(samples);
                // 刷新结束
                refreshLayout.finishRefresh();
                // Returns here, so local mode never reaches the server query.
                return;
            }
            // 联网查询
            XHttp.get(UrlUtil.sampleUrl)
                    .headers("Authorization", TokenUtils.getToken())
                    .params(params)
                    .keepJson(true)
                    .execute(new CallBack<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String s) {
                            // Parsed as a list response; on state 000000 the title and cards are
                            // rebound from its data.
                            JalvetixResponse<List<SampleEntity>> response = JsonUtil.parseSampleListResponse(s);
                            if ("000000".equals(response.getMeta().getState())) {
                                // 计算条数
                                updateCounts(response.getData());
                                // 通知适配器更新列表
                                titleAdapter.notifyDataSetChanged();
                                // 设置加载内容
                                sampleAdapter.refresh(response.getData());
                                // 刷新结束
                                refreshLayout.finishRefresh();
                            } else {
                                // The generic failure toast appears only when handleTokenState
                                // returns false for the state.
                                if (!TokenUtils.handleTokenState(response.getMeta().getState(), getActivity())) {
                                    XToastUtils.toast("数据加载失败");
                                }
                                refreshLayout.finishRefresh();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // A network error keeps the current list and only shows the error
                            // detail.
                            XToastUtils.toast("数据加载失败:" + e.getDetailMessage());
                            refreshLayout.finishRefresh();
                        }
                    });
        }
    }

    /**
     * Any return from an edit page, whatever the request or result code, triggers a reload.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        refreshRecords();
    }

    /**
     * Counts records and distinct samples, where the distinct key is the code up to its first
     * hyphen, or the whole code when it has no hyphen or is empty. For example, A1-1, A1-2 and B7
     * give total 3 and distinct 2; a null or empty list sets both to zero.
     */
    private void updateCounts(List<SampleEntity> samples) {
        if (samples != null && samples.size() > 0) {
            totalCount = samples.size();
            Set<String> sampleCodeSet = new HashSet<>();
            for (SampleEntity entity : samples) {
                // Null codes go into the set as null, so all of them together count as one key,
                // and the same holds for empty codes.
                if (!StringUtil.isEmpty(entity.getSampleCode()) && entity.getSampleCode().contains("-")) {
                    sampleCodeSet.add(entity.getSampleCode().substring(0, entity.getSampleCode().indexOf("-")));
                } else {
                    sampleCodeSet.add(entity.getSampleCode());
                }
            }
            distinctCount = sampleCodeSet.size();
        } else {
            totalCount = 0;
            distinctCount = 0;
        }

    }

    /**
     * Lets anonymous listeners pass the fragment to PageOption.open, since inside them this names
     * the listener.
     */
    private RecordsFragment self() {
        return this;
    }
}
