// Stand-in for XUpdate's XUpdate (com.xuexiang:xupdate): asks the update address, shows the new version in a dialog
// (its button opens the download address) or a toast that there is none.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.CallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xupdate.entity.UpdateEntity;

import java.util.Collections;

public final class XUpdate {

    private XUpdate() {
    }

    /**
     * GETs updateUrl with the query versionCode (the installed one) and parses the answer with parser.
     * needErrorTip: also toast "no new version" and failures.
     */
    public static void checkUpdate(final Context context, String updateUrl, final IUpdateParser parser,
                                   final boolean needErrorTip) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        XHttp.get(updateUrl).params(Collections.singletonMap("versionCode", versionCode)).execute(new CallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                final UpdateEntity entity;
                try {
                    entity = parser.parseJson(response);
                } catch (Exception e) {
                    onError(new ApiException("更新信息解析失败:" + e, -1));
                    return;
                }
                if (!entity.isHasUpdate()) {
                    if (needErrorTip) {
                        Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // XUpdate downloads and installs the package itself, whereas here the upgrade
                // button only hands downloadUrl to whatever app handles ACTION_VIEW.
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("是否升级到" + entity.getVersionName() + "版本？")
                        .setMessage(entity.getUpdateContent())
                        .setCancelable(!entity.isForce())
                        .setPositiveButton("升级", (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(entity.getDownLoadEntity().getDownloadUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                if (!entity.isForce()) {
                    builder.setNegativeButton("取消", null);
                }
                builder.show();
            }

            @Override
            public void onError(ApiException e) {
                if (needErrorTip) {
                    Toast.makeText(context, "检查更新失败:" + e.getDetailMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
