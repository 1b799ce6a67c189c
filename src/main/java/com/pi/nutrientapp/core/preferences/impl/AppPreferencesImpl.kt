/*
 * Stores the AppPreferences flags in the default SharedPreferences through RxSharedPreferences.
 * Each flag is a Preference bound to its own key and default value. Each property reads or writes
 * its Preference directly, so values persist across launches and the calls need no particular
 * order.
 */
package com.pi.nutrientapp.core.preferences.impl

import android.content.Context

import androidx.preference.PreferenceManager

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.pi.nutrientapp.core.preferences.AppPreferences

class AppPreferencesImpl(
    context: Context
) : AppPreferences {

    /**
     * Uses the app's default preferences file, so any other code reading that file sees the same
     * keys.
     */
    private val prefs = RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(context))

    private val mHasAcceptedTermsAndConditions: Preference<Boolean> =
        prefs.getBoolean("pref.hasAcceptedTermsAndConditions", false)

    /**
     * Defaults to true so an unset key reads as a first launch, while the other three flags
     * default to false.
     */
    private val mIsFirstLaunch: Preference<Boolean> =
        prefs.getBoolean("pref.firstLaunch", true)

    private val mSeenStartupDialog: Preference<Boolean> =
        prefs.getBoolean("pref.seenStartupDialog", false)

    private val mHideStartupDialog: Preference<Boolean> =
        prefs.getBoolean("pref.hideStartupDialog", false)

    override var hasAcceptedTermsAndConditions: Boolean
        get() = mHasAcceptedTermsAndConditions.get()
        set(value) {
            mHasAcceptedTermsAndConditions.set(value)
        }

    override var isFirstLaunch: Boolean
        get() = mIsFirstLaunch.get()
        set(value) {
            mIsFirstLaunch.set(value)
        }

    override var seenStartupDialog: Boolean
        get() = mSeenStartupDialog.get()
        set(value) {
            mSeenStartupDialog.set(value)
        }

    override var hideStartupDialog: Boolean
        get() = mHideStartupDialog.get()
        set(value) {
            mHideStartupDialog.set(value)
        }


}
