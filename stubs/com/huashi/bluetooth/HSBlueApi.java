// Stand-in for the HuaShi Bluetooth ID-card reader SDK (com.huashi.bluetooth): thin; it knows no HuaShi reader, so connecting fails.
package com.huashi.bluetooth;

import android.content.Context;

public class HSBlueApi {
    public HSBlueApi(Context context, String filePath) {
    }

    /** 0 = ready. */
    public int init() {
        return 0;
    }

    /** Closes any open connection: 0 = ready to connect. */
    public int unInit() {
        return 0;
    }

    /** 0 = connected; the stand-in has no reader to reach. */
    public int connect(String mac) {
        return -1;
    }

    /** Finds a card: 1 = found, 0 = none; there is no connected reader. */
    public int Authenticate(long timeoutMs) {
        return -1;
    }

    /** 1 = read into info; there is no connected reader. */
    public int Read_Card(IDCardInfo info, long timeoutMs) {
        return -1;
    }
}
