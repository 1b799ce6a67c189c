// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which is not served here,
// written from its callers in this app: asks the system for permissions and emits its answer.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    /** Emits true once if all [permissions] are granted, else false. */
    fun request(vararg permissions: String): Observable<Boolean> =
        requestEachCombined(*permissions).map { it.granted }

    /**
     * Emits one combined [Permission] and completes: at once when all are granted already, else
     * from the answer to the system's permission request. Subscribe on the main thread.
     */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val name = permissions.joinToString()
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onNext(Permission(name, true))
            emitter.onComplete()
            return@create
        }
        val launcher = activity.activityResultRegistry.register(
            "rxpermissions#" + nextKey++,
            ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            emitter.onNext(Permission(name, results.isNotEmpty() && results.values.all { it }))
            emitter.onComplete()
        }
        emitter.setCancellable { launcher.unregister() }
        launcher.launch(arrayOf(*permissions))
    }

    private companion object {
        var nextKey = 0
    }
}
