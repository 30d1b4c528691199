/*
 * Turns system battery and power broadcasts into LiveData for the UI. Constructing the view model
 * registers an inner receiver on the Application, and onCleared unregisters it. Each battery
 * change builds both a KSDBatteryChangeEvent and a KSDBatteryConnectEvent from the intent extras.
 * Power connect and disconnect broadcasts each build their own KSDBatteryConnectEvent. The last
 * computed charge percent is kept in a field, so connect and disconnect events report the level
 * from the latest battery change.
 */
package com.xd.powersave.relaxed.ui.phonecool

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.text.DecimalFormat

class KSDBatteryViewModel(private val mApp: Application) : AndroidViewModel(mApp) {
    val batteryChangeEventMutableLiveData = MutableLiveData<KSDBatteryChangeEvent>()
    /**
     * Fed by three branches: battery change (connection judged from status, type fixed at 1),
     * power connected (the real plug type) and power disconnected (only the flag and percent).
     */
    val batteryConnectEventMutableLiveData = MutableLiveData<KSDBatteryConnectEvent>()
    /**
     * This receiver posts true when power is connected and never posts false, so the value only
     * signals that a charger was plugged in.
     */
    val chargeEventLiveData = MutableLiveData<Boolean?>()
    private val batteryBrodcastReceiver = BatteryBrodcastReceiver()
    /**
     * Last percent computed from a battery change broadcast. It stays 0 until the first one
     * arrives, and connect and disconnect events copy it.
     */
    private var percent = 0

    /**
     * Registration happens at construction. Because ACTION_BATTERY_CHANGED is sticky, the receiver
     * gets the current battery state straight away, so the LiveData fill without waiting for a
     * real change.
     */
    init {
        registerReceiver(mApp)
    }

    private fun registerReceiver(application: Application) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_BATTERY_LOW)
        filter.addAction(Intent.ACTION_BATTERY_OKAY)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        // Registered on the Application context, so the receiver stays active until onCleared
        // unregisters it rather than following any Activity lifecycle.
        application.registerReceiver(batteryBrodcastReceiver, filter)
    }


    override fun onCleared() {
        super.onCleared()
        // Any exception from unregistering, such as when the receiver is not registered, is
        // dropped, so clearing never throws.
        try {
            mApp.unregisterReceiver(batteryBrodcastReceiver)
        } catch (e: Exception) {
        }
    }


    inner class BatteryBrodcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val batteryChangeEvent = KSDBatteryChangeEvent()
                    val voltage = intent.getIntExtra("voltage", 0)
                    // The voltage extra is in millivolts: 4123 becomes 4.123 and is shown as
                    // "4.1V". A missing extra gives "0.0V".
                    batteryChangeEvent.setBatteryVoltage(
                        DecimalFormat("#0.0").format((voltage.toDouble() / 1000)) + "V"
                    )


                    val technology = intent.getStringExtra("technology")
                    Log.d("BatteryState", "technology=$technology")
                    batteryChangeEvent.setTechnology(technology)

                    val temperature = intent.getIntExtra("temperature", 0)
                    Log.d("BatteryState", "temperature=$temperature")
                    // The temperature extra is in tenths of a degree Celsius, and integer division
                    // drops the fraction: 356 gives "35".
                    val temperatureText = (temperature / 10).toString()
                    batteryChangeEvent.setBatteryTem(temperatureText)

                    val status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)
                    batteryChangeEvent.setStatus(status)
                    Log.d("BatteryState", "status=$status")

                    val level = intent.getIntExtra("level", 0)
                    Log.d("BatteryState", "level=$level")
                    val scale = intent.getIntExtra("scale", 0)
                    Log.d("BatteryState", "scale=$scale")
                    // Level is divided by scale as floats and then truncated: level 45 with scale
                    // 100 gives 45, and level 1 with scale 3 gives 33.
                    val levelPercent = (level.toFloat() / scale * 100).toInt()

                    percent = levelPercent
                    Log.d("BatteryState", "levelPercent=" + levelPercent + "%")
                    batteryChangeEvent.setPercent(levelPercent)
                    batteryChangeEvent.setBatteryPercent(levelPercent.toString() + "%")

                    val health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    batteryChangeEvent.setBatteryHealth(health)
                    // The health code is already stored on the event above. This branch only logs
                    // a name for known codes, and unknown or unlisted values log nothing.
                    when (health) {
                        BatteryManager.BATTERY_HEALTH_UNKNOWN -> {}
                        BatteryManager.BATTERY_HEALTH_GOOD -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_GOOD"
                        )
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_OVERHEAT"
                        )
                        BatteryManager.BATTERY_HEALTH_DEAD -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_DEAD"
                        )
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE"
                        )
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE"
                        )
                        BatteryManager.BATTERY_HEALTH_COLD -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_COLD"
                        )
                    }
                    // postValue hands the event to the main thread. If several are posted before
                    // it runs, observers only get the latest.
                    batteryChangeEventMutableLiveData.postValue(batteryChangeEvent)

                    val batteryConnectEvent = KSDBatteryConnectEvent()
                    // Connection here is inferred from the charging status, either charging or
                    // full. Discharging, not charging and unknown all count as disconnected.
                    batteryConnectEvent.isConnected = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                    // The type is always 1 for this event whatever the actual plug is, unlike the
                    // power connected branch, which passes on the plugged extra.
                    batteryConnectEvent.conncectType = 1
                    batteryConnectEvent.percent = percent
                    batteryConnectEvent.batteryHealth = health
                    batteryConnectEvent.batteryTem = temperatureText
                    batteryConnectEventMutableLiveData.postValue(batteryConnectEvent)
                }
                Intent.ACTION_BATTERY_LOW -> Log.d(
                    "BatteryState", "ACTION_BATTERY_LOW"
                )

                Intent.ACTION_BATTERY_OKAY -> Log.d(
                    "BatteryState", "ACTION_BATTERY_OKAY"
                )

                Intent.ACTION_POWER_CONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    // When the extra is absent, chargePlug is BATTERY_PLUGGED_AC. It is passed on
                    // as conncectType unchanged.
                    val chargePlug = intent.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)
                    // This only logs the plug type. Any value, listed here or not, is passed on
                    // unchanged below.
                    when (chargePlug) {
                        BatteryManager.BATTERY_PLUGGED_AC -> Log.d(
                            "BatteryState", "充电方式=BATTERY_PLUGGED_AC"
                        )
                        BatteryManager.BATTERY_PLUGGED_USB -> Log.d(
                            "BatteryState", "充电方式=BATTERY_PLUGGED_USB"
                        )
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                            Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS")
                        }
                    }


                    // Health and temperature are read from this broadcast's own extras. If they
                    // are absent, health is BATTERY_HEALTH_UNKNOWN and the temperature text is
                    // "0".
                    val health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    val temperature = intent.getIntExtra("temperature", 0)
                    val temperatureText = (temperature / 10).toString()


                    val batteryConnectEvent = KSDBatteryConnectEvent()
                    batteryConnectEvent.isConnected = true
                    batteryConnectEvent.conncectType = chargePlug
                    // This branch does not compute a percent, so the value from the latest battery
                    // change broadcast is reused.
                    batteryConnectEvent.percent = percent
                    batteryConnectEvent.batteryHealth = health
                    batteryConnectEvent.batteryTem = temperatureText

                    batteryConnectEventMutableLiveData.postValue(batteryConnectEvent)

                    chargeEventLiveData.postValue(true)
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    //断开充电
                    val batteryConnectEvent = KSDBatteryConnectEvent()
                    // Only isConnected and percent are set. conncectType stays 0 and batteryTem
                    // stays null, so observers must not read them for this event.
                    batteryConnectEvent.isConnected = false
                    batteryConnectEvent.percent = percent
                    batteryConnectEventMutableLiveData.postValue(batteryConnectEvent)
                }

                Intent.ACTION_POWER_USAGE_SUMMARY -> Log.d(
                    "BatteryState", "ACTION_POWER_USAGE_SUMMARY"
                )

                ConnectivityManager.CONNECTIVITY_ACTION -> Log.d(
                    "ConnectivityManager", "receiver"
                )

            }
        }
    }


}
