/*
 * Mutable holder for one charger connection update: the connected flag, plug type, health code,
 * percent and temperature text. Any field a constructor or caller does not set keeps its default.
 */
package com.xd.powersave.relaxed.ui.phonecool

class KSDBatteryConnectEvent {


    var isConnected = false
    var conncectType = 0
    var batteryHealth = 0
    var percent = 0
    var batteryTem: String? = null

    constructor(isConnected: Boolean, conncectType: Int) {
        this.isConnected = isConnected
        this.conncectType = conncectType
    }

    constructor()
    constructor(isConnected: Boolean) {
        this.isConnected = isConnected
    }


}
