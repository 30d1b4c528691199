/*
 * Opens KSDWebActivity, passing the key that selects the agreement and the title shown in its
 * header.
 */
package com.xd.powersave.relaxed.ui.web

import android.content.Context
import android.content.Intent

object WebHelper {
    //打开协议页：key 为 getAgreementConfig 中的协议 key
    fun showWeb(context: Context, key: String, title: String) {
        context.startActivity(Intent(context, KSDWebActivity::class.java).putExtra("key", key).putExtra("title", title))
    }
}
