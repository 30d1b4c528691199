// Stand-in for the anko helpers the app calls (startActivity with extras, backgroundDrawable); anko is not served.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import java.io.Serializable

inline fun <reified T : Any> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).putExtras(bundleOf(*params)))

fun bundleOf(vararg params: Pair<String, Any?>): Bundle = Bundle().apply {
    // A CharSequence that is neither String, Parcelable nor Serializable throws here, unlike anko,
    // which stores it with putCharSequence.
    for ((key, value) in params) when (value) {
        null -> putSerializable(key, null)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Boolean -> putBoolean(key, value)
        is Float -> putFloat(key, value)
        is Double -> putDouble(key, value)
        is String -> putString(key, value)
        is Parcelable -> putParcelable(key, value)
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
    }
}

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }
