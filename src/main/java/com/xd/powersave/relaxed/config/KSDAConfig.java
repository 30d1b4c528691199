package com.xd.powersave.relaxed.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.xd.powersave.relaxed.app.KSDMyApplication;
import com.xd.powersave.relaxed.util.PrefUtils;

/**
 * App settings and the last battery, memory and speed figures, kept in the app's preferences
 * store. Decimal values are stored as text so they read back exactly as written.
 */
public class KSDAConfig {
    private static final KSDAConfig INSTANCE = new KSDAConfig();

    public static KSDAConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return PrefUtils.INSTANCE.getSp();
    }

    private double getDouble(String key, double def) {
        String s = sp().getString(key, null);
        return s == null ? def : Double.parseDouble(s);
    }

    private void putDouble(String key, double value) {
        sp().edit().putString(key, String.valueOf(value)).apply();
    }

    /** The battery temperature in °C from the last battery broadcast. */
    public double getTemperature() {
        return getDouble("batteryTem", 0);
    }

    public void setTemperature(double value) {
        putDouble("batteryTem", value);
    }

    /** The temperature after cooling: over 40 °C it drops 4 degrees, from 30 °C 1 degree. */
    public double getCooledTemperature() {
        double t = getTemperature();
        return t > 40 ? t - 4 : t >= 30 ? t - 1 : t;
    }

    /** Memory to clean in GB; until first set, the RAM the device has in use. */
    public double getMemoryTotal() {
        ActivityManager am = (ActivityManager) KSDMyApplication.Companion.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        double used = Math.round((info.totalMem - info.availMem) / 1024.0 / 1024.0 / 1024.0 * 10) / 10.0;
        return getDouble("memoryTotal", used);
    }

    public void setMemoryTotal(double value) {
        putDouble("memoryTotal", value);
    }

    /** Hours of use left, as the home screen last estimated them on battery. */
    public double getBatteryTime() {
        return getDouble("batteryTime", 0);
    }

    public void setBatteryTime(double value) {
        putDouble("batteryTime", value);
    }

    /** The same hours of use left as {@link #getBatteryTime()}, as a float. */
    public float getAvailableHours() {
        return (float) getBatteryTime();
    }

    /** The last measured download speed in MB/s. */
    public float getSpeed() {
        return sp().getFloat("speed", 0f);
    }

    public void setSpeed(float speed) {
        sp().edit().putFloat("speed", speed).apply();
    }

    /** The name of the Wi-Fi network the device is on. */
    public String getWifiName() {
        WifiManager wm = (WifiManager) KSDMyApplication.Companion.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public boolean isAutoCheck() {
        return sp().getBoolean("autoCheck", true);
    }

    public void setAutoCheck(boolean autoCheck) {
        sp().edit().putBoolean("autoCheck", autoCheck).apply();
    }
}
