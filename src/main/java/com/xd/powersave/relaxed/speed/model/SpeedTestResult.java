/*
 * Serializable holder for one speed-test result, where only the network delay, maximum speed and
 * average speed have accessors, each a plain get/set pair with no checks or conversion.
 */
package com.xd.powersave.relaxed.speed.model;

import java.io.Serializable;

/**
 * @Description 测速结果
 */
public class SpeedTestResult implements Serializable {

    /**
     * These eight fields are kept with the object and in its serialized form, but no getter or
     * setter is shown for any of them.
     */
    private int dnsDelay;
    private long id;
    private String innerIp;
    private String ip;
    private String netName;
    private String netType;
    private int rankLevel;
    private String time;

    private int netDelay;
    public int getNetDelay() {
        return netDelay;
    }
    public void setNetDelay(int netDelay) {
        this.netDelay = netDelay;
    }

    private int maxSpeed;
    public int getMaxSpeed() {
        return maxSpeed;
    }
    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    private int averageSpeed;
    public int getAverageSpeed() {
        return averageSpeed;
    }
    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }


}
