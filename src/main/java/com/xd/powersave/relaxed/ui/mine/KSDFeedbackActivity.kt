/*
 * Sends user feedback. The submit button checks the trimmed content and contact fields and, only
 * when both pass, hands a KSDFeedbackBean to the Koin-provided view model's getFeedback. A later
 * change to the view model's result LiveData shows a thank-you toast and closes the screen.
 */
package com.xd.powersave.relaxed.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.model.KSDFeedbackBean
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PermissionHelper
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.util.ToastUtil
import com.xd.powersave.relaxed.vm.KSDFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 意见反馈
 */
class KSDFeedbackActivity : BaseKSDActivity() {
    private val viewModel: KSDFeedbackViewModel by viewModel()

    override fun setLayoutId(): Int = R.layout.sj_activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
            // The branches are tried in order: empty content is reported first, then a contact
            // that PermissionHelper.isPhoneNumber rejects, and no request is sent in either case.
            when {
                content.isEmpty() -> ToastUtil.show("请输入反馈内容")
                !PermissionHelper.isPhoneNumber(contact) -> ToastUtil.show("请输入正确的手机号码")
                else -> viewModel.getFeedback(KSDFeedbackBean(content, contact))
            }
        }
    }

    override fun initData() {
        // Any value posted to result counts as success, whatever it holds; the observer follows
        // this activity's lifecycle.
        viewModel.result.observe(this) {
            ToastUtil.show("提交成功，感谢您的反馈")
            finish()
        }
    }
}
