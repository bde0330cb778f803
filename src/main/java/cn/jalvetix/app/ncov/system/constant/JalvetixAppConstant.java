package cn.jalvetix.app.ncov.system.constant;

import com.xuexiang.xpage.model.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide values shared between pages.
 */
public class JalvetixAppConstant {

    /** The tiles of the features page; rebuilt when the Bluetooth state changes. */
    public static List<PageInfo> featurePages = new ArrayList<>();

    /** Card-reading config from the server (BAIDU_OCR_AK/SK, JALVETIX_IDENTITY_AK/SK). */
    public static Map<String, String> configMap = new HashMap<>();

    /** Set when the user cancels a card read, so late results are dropped. */
    public static boolean readCancelled = false;

    public static boolean showReadTip = true;

    /** Sample types a person sample can take; "其它" is kept for environment samples. */
    public static final String[] SAMPLE_TYPES = {"咽拭子", "鼻咽拭子", "肛拭子"};

    /** Label of each sample status. */
    public static final Map<String, String> STATUS_MAP = new HashMap<>();

    static {
        // Status keys are strings, so lookups must use "0", "-1" or "1", not ints. An unknown code
        // gets null from get.
        STATUS_MAP.put("0", "待上传");
        STATUS_MAP.put("-1", "上传失败");
        STATUS_MAP.put("1", "已上传");
    }

    /** Area name to area code, filled by the address picker. */
    public static final Map<String, String> area_code = new HashMap<>();
}
