/*
 * Deletes the sample shown by SampleEditFragment when a cancel control is clicked. The fragment's
 * online flag picks the path: when set, a confirm dialog is shown and agreeing removes the row
 * from the local store through DataUtil by its database id; otherwise the sample id is posted to
 * the server's delete endpoint with no dialog. On success both paths set fragment result -1 and
 * pop back to the previous page; on failure only an error toast appears and the page stays open.
 */
package cn.jalvetix.app.ncov.fragment.records;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.system.response.JalvetixResponse;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xui.widget.dialog.DialogLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取消
 */
class SampleCancelClickListener implements View.OnClickListener {
    /**
     * Supplies the online flag and sampleEntity that onClick reads at click time; onClick
     * dereferences it, so it must be set before the first click.
     */
    SampleEditFragment fragment;

    @Override
    public void onClick(View v) {
        if (fragment.online) {
            // "agree" deletes the record and "disagree" only dismisses the dialog.
            DialogLoader.getInstance().showConfirmDialog(fragment.getContext(), fragment.getString(R.string.lab_cancel)
                    , fragment.getString(R.string.lab_agree), SampleCancelClickListener.this::onDeleteConfirmed
                    , fragment.getString(R.string.lab_disagree), SampleCancelClickListener::dismissDialog);
        }else {
            // The body carries the id inside a list under "ids", so a single delete is sent as
            // {"ids":[sampleId]}.
            Map<String,Object> request = new HashMap<>();
            List<Object> idList = new ArrayList<>();
            idList.add(fragment.sampleEntity.getSampleId());
            request.put("ids",idList);
            // The token from TokenUtils goes in the Authorization header, and the callback
            // receives the response body as a String for JsonUtil.parseMeta.
            XHttp.post(UrlUtil.SAMPLE_DELETE_URL).headers("Authorization",TokenUtils.getToken()).keepJson(true).upJson(JsonUtil.toJson(request)).execute(new CallBack<String>() {
                @Override
                public void onSuccess(String s) throws Throwable {
                    JalvetixResponse entity = JsonUtil.parseMeta(s);

                    // Only state "000000" counts as success; any other state shows the server's
                    // msg, and no token-state handling is tried here.
                    if ("000000".equals(entity.getMeta().getState())){
                        XToastUtils.success("删除成功");
                        Intent intent = new Intent();
                        fragment.setFragmentResult(-1,intent);
                        fragment.popToBack();
                    }else {
                        XToastUtils.error("删除失败:"+entity.getMeta().getMsg());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Request or transport failures land here; nothing is deleted and the page
                    // stays open.
                    XToastUtils.error("上传失败"+e.getDetailMessage());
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

    /**
     * Positive-button handler: removes the local row by database id, dismisses the dialog, then
     * returns -1 (Activity.RESULT_OK) before closing the page.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        DataUtil.getInstance(false).deleteById(fragment.sampleEntity.getDatabaseId());
        XToastUtils.success("删除成功");
        dialog.dismiss();
        Intent intent = new Intent();
        fragment.setFragmentResult(-1,intent);
        fragment.popToBack();
    }

    /**
     * Static because it touches no listener state; the record is left as it was.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
