/*
 * Persistent app flags for terms acceptance, first launch and startup dialog.
 */
package com.pi.nutrientapp.core.preferences

interface AppPreferences {
    var hasAcceptedTermsAndConditions: Boolean

    var isFirstLaunch: Boolean
    var seenStartupDialog: Boolean
    var hideStartupDialog: Boolean

}
