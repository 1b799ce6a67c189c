/*
 * Shows the bundled terms page in a WebView and, when the launching intent sets
 * EXTRA_REQUIRE_ACTION to true, also asks the user to agree to it. In that mode the toolbar's up
 * arrow is hidden and the agree bar is shown. Tapping agree stores the acceptance in preferences,
 * returns RESULT_OK to the caller and closes the screen. Without the extra, it defaults to false
 * and the screen is read-only.
 */
package com.pi.nutrientapp.ui.terms

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.pi.general.toggleVisibility
import com.pi.nutrientapp.R
import com.pi.nutrientapp.ui.AbstractBaseActivity

class TermsActivity : AbstractBaseActivity() {

    companion object {
        private const val TERMS_CONTENT_URL = "file:///android_asset/terms.html"

        const val EXTRA_REQUIRE_ACTION = "extra.require_action"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)

        //acceptanceRequired is used to know if the activity is opened just to read the terms,
        //or if they have to agree the terms
        val acceptanceRequired = intent.getBooleanExtra(EXTRA_REQUIRE_ACTION, false)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The up arrow is shown only in read-only mode, so it appears exactly when the agree bar
        // is hidden.
        supportActionBar?.setDisplayHomeAsUpEnabled(!acceptanceRequired)

        findViewById<MaterialButton>(R.id.bAgree).setOnClickListener {
            acceptTerms()
        }

        val vAgreeBar = findViewById<ConstraintLayout>(R.id.vAgreeBar)
        vAgreeBar.toggleVisibility(acceptanceRequired)

        val wvContent = findViewById<WebView>(R.id.wvContent)
        wvContent.loadUrl(TERMS_CONTENT_URL)
    }

    private fun acceptTerms() {
        // The flag is stored before finish, so acceptance is recorded whether or not the caller
        // reads the result.
        preferences.hasAcceptedTermsAndConditions = true
        setResult(RESULT_OK)
        finish()
    }
}
