package com.fenriza.cloud.util;

import android.net.TrafficStats;

public class NetUtil {

    /**
     * Bytes received by the device since boot, in KB (LoadingGifLayout shows K/s from it); 0 where
     * the device does not count them.
     */
    public static long getTotalRxBytes() {
        long total = TrafficStats.getTotalRxBytes();
        return total == TrafficStats.UNSUPPORTED ? 0 : total / 1024;
    }
}
