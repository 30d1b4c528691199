/*
 * Singleton list of activities that add and remove keep up to date; finishAll finishes each one
 * from a copy, so a remove during the loop cannot break the iteration.
 */
package com.xd.powersave.relaxed.util

import android.app.Activity

/** The activities that are open, oldest first. */
class ActivityStack private constructor() {
    private val activities = mutableListOf<Activity>()

    companion object {
        private val instance = ActivityStack()
        fun getInstance() = instance
    }

    fun add(activity: Activity) = activities.add(activity)

    fun remove(activity: Activity) = activities.remove(activity)

    fun finishAll() = activities.toList().forEach { it.finish() }
}
