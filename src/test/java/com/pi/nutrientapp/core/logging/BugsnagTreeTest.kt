/*
 * Checks that Timber logging reaches Bugsnag only for warnings and errors that carry a throwable,
 * each with the matching severity.
 */
package com.pi.nutrientapp.core.logging

import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Severity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class BugsnagTreeTest {

    @Test
    fun onlyWarningsAndErrorsWithAThrowableReachBugsnag() {
        val reached = mutableSetOf<Pair<String?, Severity?>>()
        // Records what the planted tree sends and stops its delivery.
        Bugsnag.beforeNotify { reached.add(it.exceptionMessage to it.severity); false }
        Timber.w(IllegalStateException("warning"))
        Timber.e(RuntimeException("error"), "with a message")
        Timber.i(RuntimeException("info"))
        Timber.d(RuntimeException("debug"))
        Timber.w("no throwable")
        Timber.e("no throwable")
        // Info and debug with throwables, and the two calls without one, add nothing, so the set
        // holds just two pairs.
        assertEquals(setOf("warning" to Severity.WARNING, "error" to Severity.ERROR), reached)
    }
}
