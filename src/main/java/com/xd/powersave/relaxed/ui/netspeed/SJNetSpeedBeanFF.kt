/*
 * Serializable set of one speed test's display strings, each defaulting to empty.
 */
package com.xd.powersave.relaxed.ui.netspeed

import java.io.Serializable

class SJNetSpeedBeanFF :Serializable{
       var wifiName = ""
       var deviceName = ""
       var downSpeed = ""
       var upSpeed = ""
       var nds = ""
       var createTime = ""
}
