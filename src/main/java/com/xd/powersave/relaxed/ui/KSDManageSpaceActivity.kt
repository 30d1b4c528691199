/*
 * Shows the sj_activity_manage_space layout through the base activity lifecycle, with no view or
 * data setup of its own.
 */
package com.xd.powersave.relaxed.ui

import android.os.Bundle
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity

class KSDManageSpaceActivity : BaseKSDActivity (){
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_manage_space
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

}
