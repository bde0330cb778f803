package cn.jalvetix.app.ncov.system.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.data.sample.entity.SampleEntity;
import cn.jalvetix.app.ncov.system.constant.JalvetixAppConstant;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The app's common dialogs.
 */
public class SystemUtil {

    /** Whether OCR card reading is authorised (the OCR token was obtained). */
    public static boolean ocrAuthorized = false;

    /** The ways to read a person's card: two Bluetooth readers, the OCR camera, a QR code. */
    private static final String[] READ_OPTIONS = {"读卡器A", "读卡器B", "OCR读卡", "二维码读卡"};

    /**
     * The sampling settings: send code, mix count, sampling site, card reading and sample type,
     * filled with the stored values. The confirm callback closes the dialog itself.
     *
     * @param isTaskStart shown when the work starts; it must then be confirmed
     */
    public static MaterialDialog showSettingDialog(Context context, MaterialDialog.SingleButtonCallback onConfirm, Boolean isTaskStart) {
        // autoDismiss(false) keeps the dialog open after confirm, so onConfirm decides when to
        // close it. At task start, back and outside touches cannot close it. isTaskStart is
        // unboxed here, so it must not be null.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.title_setting)
                .customView(R.layout.dialog_setting, true)
                .positiveText(R.string.lab_confirm)
                .onPositive(onConfirm)
                .autoDismiss(false)
                .cancelable(!isTaskStart)
                .show();
        View view = dialog.getCustomView();
        ((SuperTextView) view.findViewById(R.id.batch_code)).setCenterEditString(MMKVUtils.getString("send_code", ""));
        // A stored 0 means unset and shows an empty field rather than "0".
        int mixNum = MMKVUtils.getInt("mix_num", 0);
        ((SuperTextView) view.findViewById(R.id.sample_num)).setCenterEditString(mixNum > 0 ? String.valueOf(mixNum) : "");
        ((SuperTextView) view.findViewById(R.id.sampling_site)).setCenterString(MMKVUtils.getString("sampling_site", ""));
        // When nothing is stored, the first reader and the first sample type are used.
        setChoice(view.findViewById(R.id.read_option), "读卡方式", READ_OPTIONS, MMKVUtils.getString("read_type", "读卡器A"));
        setChoice(view.findViewById(R.id.sample_type), "样本类型", JalvetixAppConstant.SAMPLE_TYPES, MMKVUtils.getString("sample_type", "咽拭子"));
        return dialog;
    }

    /**
     * Shows the value in the row; a click on the row picks another of the options.
     */
    private static void setChoice(final SuperTextView row, final String title, final String[] options, String value) {
        row.setCenterString(value);
        row.setOnClickListener(v -> {
            // The picker opens on the row's current value. A value not among the options gives -1,
            // which is clamped to the first option.
            int selected = Math.max(0, Arrays.asList(options).indexOf(row.getCenterString()));
            OptionsPickerView picker = new OptionsPickerBuilder(v.getContext(), (view, options1, options2, options3) -> {
                // Only the row text changes; nothing is written to MMKV here.
                row.setCenterString(options[options1]);
                return false;
            }).setTitleText(title).setSelectOptions(selected).build();
            picker.setPicker(options);
            picker.show();
        });
    }

    /**
     * The query of server records: sample code, send code and ID number, filled from the last
     * query. The first button queries, the second also exports the result to Excel.
     */
    public static MaterialDialog showQueryDialog(Context context, SampleEntity query, MaterialDialog.SingleButtonCallback onQuery,
                                                 MaterialDialog.SingleButtonCallback onExport) {
        // Auto-dismiss stays on, so either button closes the dialog after its callback.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.title_query)
                .customView(R.layout.dialog_query, true)
                .positiveText(R.string.lab_query)
                .negativeText(R.string.lab_export)
                .onPositive(onQuery)
                .onNegative(onExport)
                .show();
        // Without a previous query, the fields stay empty.
        if (query != null) {
            View view = dialog.getCustomView();
            ((SuperTextView) view.findViewById(R.id.query_sample_code)).setCenterEditString(query.getSampleCode());
            ((SuperTextView) view.findViewById(R.id.query_batch_code)).setCenterEditString(query.getBatchCode());
            ((SuperTextView) view.findViewById(R.id.query_person_id_number)).setCenterEditString(query.getPersonIdNumber());
        }
        return dialog;
    }

    /**
     * Picks a date, starting from today.
     */
    public static void showDatePicker(Context context, OnTimeSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar chosen = Calendar.getInstance();
            // clear() drops the current time fields, so the chosen date is at midnight in the
            // default time zone.
            chosen.clear();
            // month is 0-based, as DatePickerDialog gives it and Calendar expects it.
            chosen.set(year, month, dayOfMonth);
            listener.onTimeSelected(chosen.getTime(), view);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * A progress dialog with the message; the caller closes it.
     */
    public static MaterialDialog showLoadingDialog(Context context, int messageRes) {
        // The dialog is not cancelable and stays until the caller dismisses it, so every path must
        // close it.
        return new MaterialDialog.Builder(context)
                .content(messageRes)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    /**
     * A progress dialog telling the user what is awaited; its cancel button runs onCancel.
     */
    public static MaterialDialog showTipDialog(Context context, int messageRes, MaterialDialog.SingleButtonCallback onCancel) {
        // Back and outside touches do not close it. Only the cancel button does, after running
        // onCancel.
        return new MaterialDialog.Builder(context)
                .iconRes(R.drawable.icon_tip)
                .limitIconToDefaultSize()
                .title(R.string.tip_infos)
                .content(messageRes)
                .progress(true, 0)
                .cancelable(false)
                .negativeText(R.string.lab_cancle)
                .onNegative(onCancel)
                .show();
    }
}
