/*
 * Deletes the sample shown by SampleEditFragment, which installs this listener on its delete
 * control in initListeners. Nothing happens while the fragment has no loaded record. If the
 * fragment's online flag is set, the row is removed from the local store after a yes/no dialog;
 * otherwise the sample id is POSTed to the delete endpoint without asking. Both paths set result
 * -1 and pop back on success, and a non-success server state is first handed to
 * TokenUtils.handleTokenState.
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

class SampleDeleteClickListener implements View.OnClickListener {
    /**
     * Read only inside onClick, so the listener sees the sampleEntity and online values loadData
     * stores even if they are set after this listener is created.
     */
    final SampleEditFragment fragment;

    SampleDeleteClickListener(SampleEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A record that did not load has nothing to delete.
        if (fragment.sampleEntity == null) {
            return;
        }
        if (fragment.online){
            DialogLoader.getInstance().showConfirmDialog(fragment.getContext(), fragment.getString(R.string.lab_sample_delete)
                    , fragment.getString(R.string.lab_yes), SampleDeleteClickListener.this::onDeleteConfirmed
                    , fragment.getString(R.string.lab_no), SampleDeleteClickListener::dismissDialog);
        }else {
            // The endpoint takes a list of ids, so the single sample id is wrapped:
            // {"ids":[sampleId]}.
            Map<String,Object> map = new HashMap<>();
            List<Object> idList = new ArrayList<>();
            idList.add(fragment.sampleEntity.getSampleId());
            map.put("ids",idList);
            XHttp.post(UrlUtil.SAMPLE_DELETE_URL).headers("Authorization", TokenUtils.getToken()).keepJson(true).upJson(JsonUtil.toJson(map)).execute(new CallBack<String>() {
                @Override
                public void onSuccess(String s) throws Throwable {
                    JalvetixResponse entity = JsonUtil.parseMeta(s);
                    if ("000000".equals(entity.getMeta().getState())){
                        XToastUtils.success("删除成功");
                        Intent intent = new Intent();
                        fragment.setFragmentResult(-1,intent);
                        fragment.popToBack();
                    }else {
                        // handleTokenState sees the state first; the failure toast with the
                        // server's msg appears only when it returns false, so states it handles
                        // show no extra error here.
                        if (!TokenUtils.handleTokenState(entity.getMeta().getState(),fragment.getActivity())){
                            XToastUtils.error("删除失败:"+entity.getMeta().getMsg());
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Request failures keep the page open; nothing is removed.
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
     * Yes-button handler: deletes by the local database id rather than the server sample id, then
     * dismisses the dialog and returns -1 (Activity.RESULT_OK) before closing the page.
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
     * Static because it needs no listener state; the record is kept.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
