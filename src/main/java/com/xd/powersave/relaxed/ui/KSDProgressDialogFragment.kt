/*
 * Shows a bare ProgressBar as a titleless dialog fragment in the UpdateDialog style.
 */
package com.xd.powersave.relaxed.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xd.powersave.relaxed.R

class KSDProgressDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = KSDProgressDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.UpdateDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(inflater.context)

    fun show(fm: FragmentManager, type: Int, cancelable: Boolean) {
        isCancelable = cancelable
        // The tag includes the type, so dialogs of different types are added under tags such as
        // progress_1 and progress_2.
        show(fm, "progress_$type")
    }
}
