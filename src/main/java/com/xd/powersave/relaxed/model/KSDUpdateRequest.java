/*
 * Holds the source, channel and config key of an update request. All three start null and can only
 * be set, as the class has no getters.
 */
package com.xd.powersave.relaxed.model;

/**
 * 版本更新请求
 */
public class KSDUpdateRequest {
    private String appSource;
    private String channelName;
    private String configKey;

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
