package com.xd.powersave.relaxed.speed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** What a download test measured, in KB/s: the highest rate seen and the average over the run. */
public class FFSpeedTestResult {
    volatile long maxSpeed;
    volatile long capacity;

    public long getMaxSpeed() {
        return maxSpeed;
    }

    public long getCapacity() {
        return capacity;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
