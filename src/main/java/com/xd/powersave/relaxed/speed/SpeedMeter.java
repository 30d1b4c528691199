package com.xd.powersave.relaxed.speed;

import android.net.TrafficStats;

/** The device's current receive rate in KB/s, from its received-bytes counter over a short window. */
public final class SpeedMeter {
    private static final long WINDOW = 500;

    private SpeedMeter() {
    }

    /** 0 where the device keeps no counter. */
    public static int getCurrentSpeed() throws InterruptedException {
        long before = TrafficStats.getTotalRxBytes();
        long start = System.nanoTime();
        Thread.sleep(WINDOW);
        long after = TrafficStats.getTotalRxBytes();
        if (before == TrafficStats.UNSUPPORTED || after < before) {
            return 0;
        }
        long ms = Math.max(1, (System.nanoTime() - start) / 1000000);
        return (int) ((after - before) * 1000 / 1024 / ms);
    }
}
