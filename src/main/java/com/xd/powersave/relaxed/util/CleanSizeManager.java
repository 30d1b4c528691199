package com.xd.powersave.relaxed.util;

import android.app.ActivityManager;
import android.content.Context;

import com.xd.powersave.relaxed.app.KSDMyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rubbish size, in MB, is what the app's cache folders hold; the speed value starts as the
 * percent of memory in use and then holds what the speed-up stores.
 */
public class CleanSizeManager {
    private static CleanSizeManager instance;
    private Integer speedValue;

    public static synchronized CleanSizeManager getInstance() {
        if (instance == null) instance = new CleanSizeManager();
        return instance;
    }

    public double getSize() {
        return Math.round(bytes() * 100 / 1048576.0) / 100.0;
    }

    private long bytes() {
        long bytes = 0;
        for (File f : cacheFiles()) bytes += f.length();
        return bytes;
    }

    /** Deletes cache files until no more than the given size (MB) is left, compared in bytes; 0 clears them all. */
    public void setSize(double size) {
        for (File f : cacheFiles()) {
            if (bytes() <= size * 1048576) return;
            f.delete();
        }
    }

    public int getSpeedValue() {
        if (speedValue != null) return speedValue;
        ActivityManager am = (ActivityManager) KSDMyApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) ((info.totalMem - info.availMem) * 100 / Math.max(info.totalMem, 1));
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    private List<File> cacheFiles() {
        List<File> out = new ArrayList<>();
        Context c = KSDMyApplication.context;
        collect(c.getCacheDir(), out);
        collect(c.getExternalCacheDir(), out);
        return out;
    }

    private void collect(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, out);
            else out.add(f);
        }
    }
}
