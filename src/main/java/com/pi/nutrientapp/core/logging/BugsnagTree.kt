/*
 * Forwards only warning and error logs that carry a throwable to Bugsnag, at a matching severity;
 * every other log entry is dropped.
 */
package com.pi.nutrientapp.core.logging

import android.util.Log

import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Severity

import timber.log.Timber

class BugsnagTree : Timber.Tree() {

    /**
     * The tag and message are not sent; only the throwable reaches Bugsnag.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        when (priority) {
            Log.WARN -> {
                if (t != null) {
                    Bugsnag.notify(t, Severity.WARNING)
                }
            }
            Log.ERROR -> {
                if (t != null) {
                    Bugsnag.notify(t, Severity.ERROR)
                }
            }
        }
    }
}
