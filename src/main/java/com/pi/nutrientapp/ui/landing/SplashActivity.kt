package com.pi.nutrientapp.ui.landing

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.pi.general.show
import com.pi.nutrientapp.R
import com.pi.nutrientapp.ui.AbstractBaseActivity
import com.pi.nutrientapp.ui.home.HomeActivity
import com.pi.nutrientapp.ui.terms.TermsActivity
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AbstractBaseActivity() {

	companion object {
		private const val REQUEST_CODE_TERMS = 1

		/**
		 * The duration in milliseconds for which the app should be stuck in a splash state before transitioning to the next
		 * stage (either taking the user to the home screen, revealing the landing views, or terms and conditions acceptance).
		 */
		private const val SPLASH_DELAY = 1_500L
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_splash)
		// Tied to the activity lifecycle, so leaving before the delay ends cancels the pending
		// navigation.
		lifecycleScope.launch {
			delay(SPLASH_DELAY)
			// First launch waits for a tap on the button; later launches continue on their own.
			if (preferences.isFirstLaunch) {
				revealViews()
			} else {
				checkTerms {
					navigateToHome()
				}
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		when (requestCode) {
			REQUEST_CODE_TERMS -> {
				if (resultCode == RESULT_OK) {
					navigateToHome()
				} else {
					// Declining the terms closes the splash instead of leaving it idle.
					finish()
				}
			}
			else -> super.onActivityResult(requestCode, resultCode, data)
		}
	}

	private fun checkTerms(onSuccess: () -> Unit) {
		// Without acceptance onSuccess is skipped; the terms result is handled in
		// onActivityResult.
		if (preferences.hasAcceptedTermsAndConditions) onSuccess() else navigateToTerms()
	}

	private fun navigateToHome() {
		startActivity(Intent(this, HomeActivity::class.java))
		// Finished so Back from home does not return here.
		finish()
	}

	private fun navigateToTerms() {
		startActivityForResult(Intent(this, TermsActivity::class.java).putExtra(TermsActivity.EXTRA_REQUIRE_ACTION, true), REQUEST_CODE_TERMS)
	}

	private fun revealViews() {
		ivLogoGwfFooter.show()
		ivLogoUsask.show()
		ivLogoHydrology.show()
		bTakeMeasurement.show()
		bTakeMeasurement.setOnClickListener {
			checkTerms {
				navigateToHome()
			}
		}
	}
}
