/*
 * Drives the app's launch flow in Robolectric, in the order a user meets it, and checks which
 * preferences persist. Preferences live in ServiceContainer, and restart() swaps in a new
 * AppPreferencesImpl that reads the stored values. Tests therefore prove persistence by calling
 * restart() and reading the instance it returns. The main looper shadow is advanced by set spans
 * to step through the splash's timed reveal. Activities that a screen starts are taken from the
 * shadow's list of started intents, then built by hand with Robolectric.
 */
package com.pi.nutrientapp.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.preferences.AppPreferences
import com.pi.nutrientapp.core.preferences.impl.AppPreferencesImpl
import com.pi.nutrientapp.launch
import com.pi.nutrientapp.services.SubmitMeasurementsService
import com.pi.nutrientapp.ui.home.GUIDELINES_LINK
import com.pi.nutrientapp.ui.home.HomeActivity
import com.pi.nutrientapp.ui.home.MeasurementsMapFragment
import com.pi.nutrientapp.ui.home.MoreFragment
import com.pi.nutrientapp.ui.home.NewMeasurementFragment
import com.pi.nutrientapp.ui.submissions.MySubmissionsActivity
import com.pi.nutrientapp.ui.terms.TermsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Splash, terms, Home and More, started as the user starts them; settings kept across restarts. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    /**
     * The application that supplies the context for preferences and for the intents built here.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Controls main-thread time: idleFor runs only what falls due within the given span, so delays
     * can be checked step by step.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    /** A restart: the stored preferences read anew, as NutrientApplication registers them. */
    private fun restart(): AppPreferences =
        AppPreferencesImpl(app).also { ServiceContainer.register(AppPreferences::class.java, it) }

    /**
     * With tab null, no EXTRA_TAB is put in the intent and HomeActivity chooses the tab itself, as
     * it does when started from the splash.
     */
    private fun home(tab: Int? = null) = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(app, HomeActivity::class.java).apply { tab?.let { putExtra(HomeActivity.EXTRA_TAB, it) } }).setup()

    private fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Selection states in map, new, more order, so [false, true, false] means the New tab is
     * selected.
     */
    private fun Activity.tabs() = listOf(R.id.ivMap, R.id.ivNew, R.id.ivMore).map { findViewById<View>(it).isSelected }
    private fun HomeActivity.tab() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    /**
     * The up arrow counts as shown when the DISPLAY_HOME_AS_UP bit is set in the action bar's
     * display options.
     */
    private fun AppCompatActivity.upShown() = supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0
    /**
     * Null when Home never added the startup dialog, which is what the hidden-dialog check relies
     * on.
     */
    private fun HomeActivity.startup() = supportFragmentManager.findFragmentByTag("START_MESSAGE") as DialogFragment?

    /** Waits out the splash delay and taps the button, which asks for the terms. */
    private fun tapThroughSplash(splash: Activity): Intent {
        // At 1400 ms the button is still hidden, and 100 ms later the logos and button are
        // visible, so the reveal falls between 1400 and 1500 ms.
        looper.idleFor(Duration.ofMillis(1400))
        assertFalse(splash.visible(R.id.bTakeMeasurement))
        looper.idleFor(Duration.ofMillis(100))
        for (id in listOf(R.id.ivLogoGwfFooter, R.id.ivLogoUsask, R.id.ivLogoHydrology, R.id.bTakeMeasurement))
            assertTrue(splash.visible(id))
        // Nothing has started before the tap: on first launch the splash waits for the user.
        assertNull(shadowOf(splash).nextStartedActivity)
        splash.findViewById<View>(R.id.bTakeMeasurement).performClick()
        // The terms screen is started for a result, so its answer comes back to the splash through
        // receiveResult.
        val terms = shadowOf(splash).nextStartedActivityForResult.intent
        shadowOf(splash).nextStartedActivity // the same start, taken off the list of all starts
        assertEquals(TermsActivity::class.java.name, terms.component!!.className)
        // extra.require_action is set, which is the mode with the agree bar; terms opened from
        // More at the end of this class show no agree bar.
        assertTrue(terms.getBooleanExtra("extra.require_action", false))
        return terms
    }

    @Test
    fun firstLaunchReachesHomeOnlyThroughAcceptedTerms() {
        val declined = launch()
        // Declining the terms finishes the splash and starts nothing further.
        shadowOf(declined).receiveResult(tapThroughSplash(declined), Activity.RESULT_CANCELED, null)
        assertTrue(declined.isFinishing)
        assertNull(shadowOf(declined).nextStartedActivity)

        // The second launch reads the stored preferences again and still takes the first-launch
        // path: the splash again waits for the tap.
        restart()
        val splash = launch()
        val request = tapThroughSplash(splash)
        val terms = Robolectric.buildActivity(TermsActivity::class.java, request).setup().get()
        // The terms text is loaded from the app's bundled assets.
        assertEquals("file:///android_asset/terms.html", shadowOf(terms.findViewById<WebView>(R.id.wvContent)).lastLoadedUrl)
        assertTrue(terms.visible(R.id.vAgreeBar))
        // In required mode there is no up arrow, so the agree bar is the way forward.
        assertFalse(terms.upShown())
        terms.findViewById<View>(R.id.bAgree).performClick()
        assertTrue(terms.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(terms).resultCode)

        // Handing RESULT_OK back to the splash makes it finish and start Home.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null)
        assertTrue(splash.isFinishing)
        val toHome = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        // Home opened after the first launch shows the New tab, not the map.
        assertTrue(home.tab() is NewMeasurementFragment)
        assertEquals(listOf(false, true, false), home.tabs())
        // The startup dialog is shown because nothing has set hideStartupDialog yet.
        assertTrue(home.startup()!!.dialog!!.isShowing)
        // Home also starts the measurement submission service.
        assertEquals(SubmitMeasurementsService::class.java.name, shadowOf(home).nextStartedService.component!!.className)
        // Each restart() reads from storage, so these checks show the values were saved, not just
        // held in memory.
        assertFalse(restart().isFirstLaunch)
        assertTrue(restart().hasAcceptedTermsAndConditions)
    }

    @Test
    fun laterLaunchGoesOnByItselfToTheMapTab() {
        // The values are set on the registered instance and then read back through restart(), so
        // the splash sees them as stored settings.
        ServiceContainer.get(AppPreferences::class.java).run {
            isFirstLaunch = false
            hasAcceptedTermsAndConditions = true
        }
        restart()
        val splash = launch()
        // By 1500 ms the splash has moved on by itself: the button never appeared, and the splash
        // is finishing.
        looper.idleFor(Duration.ofMillis(1500))
        assertFalse(splash.visible(R.id.bTakeMeasurement))
        assertTrue(splash.isFinishing)
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // A later launch opens the map tab.
        assertTrue(home.tab() is MeasurementsMapFragment)
        assertEquals(listOf(true, false, false), home.tabs())
    }

    @Test
    fun startupDialogOffersItsBoxOnceSeenAndKeepsTheChoice() {
        val first = home().get().startup()!!.dialog as AlertDialog
        // On the dialog's first showing, the hide box is not visible.
        assertFalse(first.findViewById<View>(R.id.cbHideDialog)!!.isShown)
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the dismissal that the click queued.
        looper.idle()

        // A fresh preferences instance, so the second Home reads what the first showing stored.
        restart()
        val second = home(HomeActivity.TAB_MORE).get().startup()!!.dialog!!
        val box = second.findViewById<View>(R.id.cbHideDialog)
        // On the second showing, the hide box is visible.
        assertTrue(box.isShown)
        box.performClick()
        // Checking the box stores hideStartupDialog at once, before the dialog is closed.
        assertTrue(restart().hideStartupDialog)
        // With the choice stored, Home adds no startup dialog at all.
        assertNull(home(HomeActivity.TAB_MORE).get().startup())
    }

    @Test
    fun tabsSwitchFragmentsAndIconsAndAreRestored() {
        ServiceContainer.get(AppPreferences::class.java).isFirstLaunch = false
        val controller = home(HomeActivity.TAB_MORE)
        assertTrue(controller.get().tab() is MoreFragment)
        assertEquals(listOf(false, false, true), controller.get().tabs())
        controller.get().findViewById<View>(R.id.ivNew).performClick()
        // Idling commits the fragment switch the tap queued.
        looper.idle()
        assertTrue(controller.get().tab() is NewMeasurementFragment)
        assertEquals(listOf(false, true, false), controller.get().tabs())

        // After recreate the New tab comes back from saved state, even though the intent still
        // asks for TAB_MORE.
        controller.recreate()
        assertTrue(controller.get().tab() is NewMeasurementFragment)
        assertEquals(listOf(false, true, false), controller.get().tabs())
    }

    @Test
    fun moreRowsOpenSubmissionsFeedbackTermsAndGuidelines() {
        ServiceContainer.get(AppPreferences::class.java).isFirstLaunch = false
        val home = home(HomeActivity.TAB_MORE).get()
        // Clicks a row and returns the intent of the next activity it started.
        fun open(row: Int): Intent = home.findViewById<View>(row).performClick().let { shadowOf(home).nextStartedActivity }

        assertEquals(MySubmissionsActivity::class.java.name, open(R.id.vSubmissions).component!!.className)

        // Feedback is wrapped in a chooser whose inner intent is a mailto SENDTO carrying the
        // support address and the feedback subject.
        val chooser = open(R.id.vFeedback)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertArrayEquals(arrayOf(home.getString(R.string.support_email_address)), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(home.getString(R.string.more_app_feedback), email.getStringExtra(Intent.EXTRA_SUBJECT))

        val terms = Robolectric.buildActivity(TermsActivity::class.java, open(R.id.vTerms)).setup().get()
        // Opened from More, the terms screen has no agree bar and shows the up arrow, the reverse
        // of the required mode above.
        assertFalse(terms.visible(R.id.vAgreeBar))
        assertTrue(terms.upShown())

        // Guidelines open GUIDELINES_LINK in a VIEW intent.
        val guidelines = open(R.id.vGuidelines)
        assertEquals(Intent.ACTION_VIEW, guidelines.action)
        assertEquals(GUIDELINES_LINK, guidelines.dataString)
    }
}
