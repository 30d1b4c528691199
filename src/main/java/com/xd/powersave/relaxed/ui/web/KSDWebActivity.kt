/*
 * Shows one agreement page. The header title comes straight from the intent. initData fetches the
 * whole agreement list from AppModule.getAgreementConfig on the IO dispatcher, then, back on the
 * main scope, loads the HTML of the first entry whose key matches the intent's key. A failed fetch
 * or an unmatched key leaves the page blank.
 */
package com.xd.powersave.relaxed.ui.web

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.data.source.AppModule
import com.xd.powersave.relaxed.model.KSDResultData
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.StatusBarHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * 协议页：显示 intent 中 key 对应的协议
 */
class KSDWebActivity : BaseKSDActivity() {
    private val appModule: AppModule by inject()
    /**
     * MainScope handles the result on the main thread, where the WebView must be touched;
     * onDestroy cancels it, so a result that arrives after the screen closes is dropped.
     */
    private val scope = MainScope()

    override fun setLayoutId(): Int = R.layout.sj_activity_web

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
    }

    override fun initData() {
        val key = intent.getStringExtra("key")
        scope.launch {
            val result = withContext(Dispatchers.IO) { appModule.getAgreementConfig() }
            if (result is KSDResultData.Success) {
                result.data.firstOrNull { it.key == key }?.let {
                    findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, it.content, "text/html", "utf-8", null)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
