// Stand-in for RxPermissions: asks through the activity's real permission request (a headless fragment gets the result) and emits one Permission per name.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Holds only the name and the grant flag, whereas RxPermissions' own Permission also carries a
 * shouldShowRequestPermissionRationale flag.
 */
data class Permission(val name: String, val granted: Boolean)

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag(TAG) as? RxPermissionsFragment
            ?: RxPermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
        fragment.request(arrayOf(*permissions), emitter)
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

class RxPermissionsFragment : Fragment() {
    private val pending = mutableMapOf<Int, ObservableEmitter<Permission>>()

    fun request(permissions: Array<String>, emitter: ObservableEmitter<Permission>) {
        val (granted, missing) = permissions.partition {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        granted.forEach { emitter.onNext(Permission(it, true)) }
        if (missing.isEmpty()) {
            emitter.onComplete()
            return
        }
        val code = 42 + pending.size
        pending[code] = emitter
        @Suppress("DEPRECATION")
        requestPermissions(missing.toTypedArray(), code)
    }

    @Deprecated("Fragment API")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val emitter = pending.remove(requestCode) ?: return
        permissions.forEachIndexed { i, name ->
            emitter.onNext(Permission(name, grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED))
        }
        emitter.onComplete()
    }
}
