/*
 * Plain holder for one battery reading, with a getter and setter per field and no checks, so a
 * field never set reads as null or 0. Voltage, technology, temperature and the text percent are
 * strings. Status, health and the numeric percent are ints.
 */
package com.xd.powersave.relaxed.ui.phonecool;

/** The battery state read from one ACTION_BATTERY_CHANGED broadcast. */
public class KSDBatteryChangeEvent {
    private String batteryVoltage;
    private String technology;
    private String batteryTem;
    /**
     * status and batteryHealth hold the codes exactly as given; nothing here maps them to text.
     */
    private int status;
    /**
     * percent and batteryPercent are set separately, and nothing keeps them in step.
     */
    private int percent;
    private String batteryPercent;
    private int batteryHealth;

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getBatteryTem() {
        return batteryTem;
    }

    public void setBatteryTem(String batteryTem) {
        this.batteryTem = batteryTem;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getBatteryPercent() {
        return batteryPercent;
    }

    public void setBatteryPercent(String batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public int getBatteryHealth() {
        return batteryHealth;
    }

    public void setBatteryHealth(int batteryHealth) {
        this.batteryHealth = batteryHealth;
    }
}
