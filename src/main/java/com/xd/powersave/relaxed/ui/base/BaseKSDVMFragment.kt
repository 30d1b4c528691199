/*
 * Inflates the subclass's layout. Once the view exists, it runs a fixed setup order: create the
 * view model, bind views, start observing, then load data.
 */
package com.xd.powersave.relaxed.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.xd.powersave.relaxed.vm.base.KSDBaseViewModel

abstract class BaseKSDVMFragment<VM : KSDBaseViewModel> : Fragment() {
    protected lateinit var mViewModel: VM

    abstract fun setLayoutResId(): Int
    abstract fun initVM(): VM
    abstract fun initView()
    abstract fun startObserve()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is assigned first so the three steps after it can use mViewModel; reading
        // it before onViewCreated throws, since it is lateinit.
        mViewModel = initVM()
        initView()
        startObserve()
        initData()
    }
}
