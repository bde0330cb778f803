/*
 * Maps result codes from the card-reader SDK to Chinese messages. Jinglun2BluetoothServiceImpl
 * appends these messages after the numeric code in its error toasts. The static initializer fills
 * the map once. A lookup for an unlisted code, such as -17, returns null, which the toast then
 * shows as "null". Judging by their messages, the codes fall in bands: -1 to -24 for frame and
 * card steps, the -100s for authorisation and finding the reader, the -200s for the interface, the
 * -300s for CCID, and the -400s for the smart lock.
 */
package cn.jalvetix.app.ncov.system.bluetooth.jinglun2;

import java.util.HashMap;
import java.util.Map;

/**
 * 京伦蓝牙错误码
 */
public class JinglunCode {

    /**
     * Keyed by the SDK's int return code. This HashMap is public and mutable, and any code can
     * change it.
     */
    public static Map<Integer, String> codeMessages = new HashMap<>();

    static {
        // 0 is the only non-negative entry, so every failure code is negative.
        codeMessages.put(0, "成功");
        codeMessages.put(-1, "对象为空");
        codeMessages.put(-2, "写数据失败");
        codeMessages.put(-3, "等待响应超时");
        codeMessages.put(-4, "校验帧头失败");
        codeMessages.put(-5, "读追加数据失败");
        codeMessages.put(-6, "校验和错误");
        codeMessages.put(-7, "响应状态字错误");
        // -8 is the general not-found code, while -19 below covers failing to find a B card.
        codeMessages.put(-8, "未找到卡");
        codeMessages.put(-9, "A卡响应异常");
        codeMessages.put(-10, "设置安全模块号上下电参数错误");
        codeMessages.put(-11, "APDU数据太长");
        codeMessages.put(-12, "输入缓冲区太短");
        codeMessages.put(-13, "非预期的剩余字节长度");
        codeMessages.put(-14, "数据长度错误");
        codeMessages.put(-15, "不支持的接口");
        codeMessages.put(-16, "设备授权失败");
        codeMessages.put(-18, "读头信息失败");
        // -19 and -20 are the two find-card codes that Jinglun2BluetoothServiceImpl reports
        // through its callback without a toast.
        codeMessages.put(-19, "找B卡失败");
        codeMessages.put(-20, "选B卡失败");
        // -21, together with -5, is a read failure reported without a toast.
        codeMessages.put(-21, "读B卡失败");
        codeMessages.put(-22, "B卡认证SAM_A失败");
        codeMessages.put(-23, "SAM_A认证B卡失败");
        codeMessages.put(-24, "输入缓冲区太长");
        codeMessages.put(-100, "扇区号错误");
        codeMessages.put(-101, "块号错误");
        codeMessages.put(-102, "加密类型错误");
        codeMessages.put(-103, "按型号授权失败");
        codeMessages.put(-104, "按单片机版本号授权失败");
        codeMessages.put(-105, "按安全模块号授权失败");
        codeMessages.put(-106, "打开读卡器失败");
        codeMessages.put(-107, "未发现读卡器");
        codeMessages.put(-201, "不期望的接口数");
        codeMessages.put(-202, "vid和pid不匹配");
        codeMessages.put(-300, "CCID初始化失败");
        codeMessages.put(-301, "CCID建立上下文失败");
        codeMessages.put(-302, "CCID列读卡器失败");
        codeMessages.put(-303, "CCID连接失败");
        codeMessages.put(-304, "CCID名称不匹配");
        codeMessages.put(-305, "CCID断开连接失败");
        codeMessages.put(-306, "CCID释放上下文失败");
        codeMessages.put(-307, "CCID传输失败");
        codeMessages.put(-401, "智能锁不在白名单");
        codeMessages.put(-402, "智能锁失效");
        codeMessages.put(-403, "智能锁未授权");
    }
}
