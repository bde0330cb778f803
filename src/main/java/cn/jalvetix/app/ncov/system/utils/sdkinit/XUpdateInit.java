package cn.jalvetix.app.ncov.system.utils.sdkinit;

import android.content.Context;

import cn.jalvetix.app.ncov.system.utils.UrlUtil;
import cn.jalvetix.app.ncov.system.utils.json.JsonUtil;

import com.xuexiang.xupdate.XUpdate;

/**
 * Version updates.
 */
public final class XUpdateInit {

    private XUpdateInit() {
    }

    /**
     * Asks the server for a newer version and offers it.
     *
     * @param needErrorTip also tell when there is none or the check fails
     */
    public static void checkUpdate(Context context, boolean needErrorTip) {
        // The reply from updateUrl is turned into update info by JsonUtil.parseUpdateInfo.
        XUpdate.checkUpdate(context, UrlUtil.updateUrl, JsonUtil::parseUpdateInfo, needErrorTip);
    }
}
