/*
 * Runs the measurement screens end to end in Robolectric. The flow covers choosing a photo source,
 * cropping, and pairing strip colours with values in PickColoursActivity. It also covers custom
 * reference options, then the conditions screen with its location fetch, and finally results.
 * writePhoto draws a synthetic strip of seven colour bands that tap() hits by band index, and
 * photoAndCrop carries a photo result through CropActivity back to the picker. fetching() leaves a
 * ConditionsActivity waiting for a location, and results() carries its Measurement on to
 * ResultsActivity. reset runs both before and after each test, so the FileProvider root cache and
 * any replaced Rx scheduler do not leak between tests.
 */
package com.pi.nutrientapp.ui.measurement

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.content.pm.*
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat.JPEG
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.drawable.ColorDrawable
import android.location.*
import android.net.Uri
import android.os.Environment.DIRECTORY_PICTURES
import android.os.Looper
import android.provider.MediaStore
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.android.gms.maps.model.LatLng
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.measurementcalculator.*
import com.pi.nutrientapp.core.models.*
import com.pi.nutrientapp.core.preferences.AppPreferences
import com.pi.nutrientapp.launch
import com.pi.nutrientapp.ui.common.OptionItemView
import com.pi.nutrientapp.ui.home.*
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Robolectric.buildAttributeSet
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MeasurementFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Value buttons in order, so buttons[band] is the button paired with strip band band.
     */
    private val buttons = intArrayOf(R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7)

    /** FileProvider caches its roots statically, while each test has its own files directory; Rx schedulers. */
    @Before @After
    fun reset() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Undoes the computation scheduler handler that the timeout test installs.
        RxJavaPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.v(id: Int) = findViewById<View>(id)

    // Option rows take their clicks on their inner item.
    private fun Activity.click(id: Int) = v(id).let { it.findViewById(R.id.vOptionItem) ?: it }.performClick()

    /** A strip photo of seven 32 px bands, nitrate 50 (dark pink) to 0 (white). */
    private fun writePhoto(file: File) = file.outputStream().use {
        val bands = intArrayOf(0xC82878, 0xDC5096, 0xEB78AF, 0xF5A0C8, 0xFAC3DC, 0xFCE1EE, 0xFFFFFF)
        // 7168 = 224 × 32 pixels, and it % 224 is the column, so column / 32 gives band 0 to 6;
        // for example, pixel 100 is in band 3. OR-ing 255 shl 24 makes each pixel opaque. Even at
        // quality 100, JPEG shifts colours slightly, hence the tolerance when the colour is
        // checked.
        Bitmap.createBitmap(IntArray(7168) { bands[it % 224 / 32] or (255 shl 24) }, 224, 32, ARGB_8888).compress(JPEG, 100, it)
    }

    /** From the app's start (first launch, terms accepted) to Home, which opens the New tab. */
    private fun newTab(): Activity {
        // With the terms already accepted, the splash tap leads straight to Home instead of the
        // terms screen.
        ServiceContainer.get(AppPreferences::class.java).hasAcceptedTermsAndConditions = true
        val splash = launch()
        // 1600 ms is past the splash's reveal, so the button is showing when it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        splash.click(R.id.bTakeMeasurement)
        return buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    /**
     * The most recent dialog must be the photo-source choice, and it must be showing.
     */
    private fun sourceDialog() = (ShadowDialog.getLatestDialog() as AlertDialog).also { assertTrue(it.isShowing) }

    /** Answers the photo request, then runs CropActivity on the crop request and hands its result back. */
    private fun photoAndCrop(pick: Activity, request: Intent, data: Intent?) {
        // RESULT_OK on the photo request makes the picker start the crop; the crop's own result
        // code and intent are then passed back unchanged.
        shadowOf(pick).receiveResult(request, Activity.RESULT_OK, data)
        val cropRequest = shadowOf(pick).nextStartedActivityForResult.intent
        val crop = buildActivity(CropActivity::class.java, cropRequest).setup().get()
        crop.click(R.id.bDone)
        shadowOf(pick).receiveResult(cropRequest, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // Idling lets the picker take in the cropped image before it is tapped.
        idle()
    }

    private fun tap(pick: Activity, band: Int) = pick.v(R.id.vSelectionOverlay).let {
        // Only ACTION_UP is sent, at x = width × (band + 0.5) / 7, the middle of the band: with a
        // width of 700, band 2 gives x = 250. y is half the height.
        it.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, it.width * (band + 0.5f) / 7, it.height / 2f, 0))
    }

    @Test
    fun nitrateFromCameraThroughCropAndPickingToConditions() {
        val home = newTab()
        assertEquals("android.resource://com.pi.nutrientapp/${R.raw.guide}", shadowOf(home.findViewById<VideoView>(R.id.video)).videoURIString)
        home.click(R.id.tvTutorial)
        assertEquals(GUIDELINES_LINK, shadowOf(home).nextStartedActivity.dataString)
        home.click(R.id.bNitrate)
        val controller = buildActivity(PickColoursActivity::class.java, shadowOf(home).nextStartedActivity).setup()

        // The granted permissions and a resolvable camera activity let choosing the camera start a
        // capture.
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        // Item 0 starts the camera capture; item 1, used in the gallery test, starts a chooser.
        sourceDialog().listView.performItemClick(null, 0, 0)
        idle()
        val capture = shadowOf(controller.get()).nextStartedActivityForResult.intent
        // Turned while the camera is open: no second source choice, and the photo's URI kept.
        val dialogs = ShadowDialog.getShownDialogs().size
        val pick = controller.recreate().get()
        // Recreating the activity added no dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Acts as the camera: the photo is written to the file named by the output URI's last path
        // segment in the pictures directory.
        writePhoto(File(app.getExternalFilesDir(DIRECTORY_PICTURES), output.lastPathSegment!!))
        // The data is null because a camera delivers its photo through the output URI, not the
        // result intent.
        photoAndCrop(pick, capture, null)

        // Paired from the white band up; the sample is the 10.0 band's point again.
        for (band in 6 downTo 0) {
            tap(pick, band)
            // Each tap selects a band, and the click pairs it with that band's button.
            pick.click(buttons[band])
        }
        // After seven pairs, Next stays disabled until a sample point is tapped.
        assertFalse(pick.v(R.id.bNext).isEnabled)
        // Band 2 is tapped as the sample, the same band that was paired with b3.
        tap(pick, 2)
        assertTrue(pick.v(R.id.bNext).isEnabled)
        pick.click(R.id.bNext)

        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        val next = shadowOf(pick).nextStartedActivity
        assertEquals(ConditionsActivity::class.java.name, next.component!!.className)
        val m = next.getParcelableExtra<Measurement>("extra.measurement")!!
        assertEquals(10.0, m.concentrationUncorrected, 0.0)
        assertEquals(10.0 / 2.1868, m.concentration, 1e-9)
        // The measured colour equals the background of b3, the button paired with band 2.
        assertEquals(m.color, (pick.v(R.id.b3).background as ColorDrawable).color)
        for (shift in intArrayOf(16, 8, 0)) // the 10.0 band's colour, give or take the JPEG's rounding
            // Shifts of 16, 8 and 0 pick out red, green and blue, each allowed to differ by up to
            // 3.
            assertEquals((0xEB78AF shr shift and 255).toDouble(), (m.color shr shift and 255).toDouble(), 3.0)
        // The photo URI survives the crop and the recreate, and ends up in the measurement.
        assertEquals(listOf(output, 16, 21), listOf(m.originalPhotoUri, m.selectedPixels!!.size, m.referenceColors.size))
    }

    @Test
    fun galleryPhotoWithAPhotoProblemAsksForANewPhotoAndCancelCloses() {
        // Started directly with only the chemical extra, skipping Home.
        val pick = buildActivity(PickColoursActivity::class.java,
            Intent().putExtra("extra.chemical", ChemicalType.NITRATE)).setup().get()
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        // Item 1 is the gallery, which needs only the read permission granted just above.
        sourceDialog().listView.performItemClick(null, 1, 1)
        idle()
        val chooser = shadowOf(pick).nextStartedActivityForResult.intent
        val photo = File(app.getExternalFilesDir(DIRECTORY_PICTURES), "gallery.jpg").also(::writePhoto)
        // The gallery result carries the photo's file URI in its data.
        photoAndCrop(pick, chooser, Intent().setData(Uri.fromFile(photo)))

        // Every colour the same: no reference bounds the sample.
        for (button in buttons) {
            // Every reference is the same band-0 colour, and so is the sample.
            tap(pick, 0)
            pick.click(button)
        }
        tap(pick, 0)
        pick.click(R.id.bNext)
        idle()
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        // The failure is shown as a dialog whose message begins "Problem with the photo".
        assertTrue(error.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Problem with the photo"))
        // Confirming the error brings the source dialog back, and cancelling that dialog finishes
        // the picker.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        sourceDialog().cancel()
        idle()
        assertTrue(pick.isFinishing)
    }

    @Test
    fun customOptionsEnableNextAndHandOnTheirExtras() {
        val home = newTab()
        home.click(R.id.bCustomMeasurement)
        val options = buildActivity(AdvancedOptionsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Sets the text of an EditText by id.
        val type = { id: Int, text: String -> options.findViewById<EditText>(id).setText(text) }
        type(R.id.etNumber1, "10"); type(R.id.etNumber2, "5"); type(R.id.etNumber4, "0"); type(R.id.etCorrectionParameter, "1.5")
        options.click(R.id.vDelta2000)
        // Next stays disabled while etNumber3 is empty.
        assertFalse(options.v(R.id.bNext).isEnabled)
        type(R.id.etNumber3, "5")
        // Plus reveals one more field, number 5 but not number 6.
        options.click(R.id.ivPlus)
        assertEquals(View.VISIBLE to View.GONE, options.v(R.id.vNumber5).visibility to options.v(R.id.vNumber6).visibility)
        type(R.id.etNumber5, "2")
        // Filling number 5 enables Next.
        assertTrue(options.v(R.id.bNext).isEnabled)
        options.click(R.id.bNext)

        val started = shadowOf(options).nextStartedActivityForResult.intent
        assertEquals(listOf(ChemicalType.CUSTOM, DeltaEMethod.DELTA_E_2000, 1.5), listOf(started.getSerializableExtra("extra.chemical"),
            started.getSerializableExtra("extra.deltaEMethod"), started.getDoubleExtra("extra.custom_correction_parameter", 0.0)))
        // Five fields filled with 10, 5, 5, 0 and 2 reach the picker as four values, with the
        // repeated 5 appearing once.
        assertEquals(listOf(10.0, 5.0, 0.0, 2.0), started.getDoubleArrayExtra("extra.custom_concentration_reference")!!.toList())
        // A result from the picker closes the options screen.
        shadowOf(options).receiveResult(started, Activity.RESULT_OK, null)
        assertTrue(options.isFinishing)
    }

    /** Conditions of a nitrate result, light and origin chosen, "yes" answered: a fix is being fetched. */
    private fun fetching(): ActivityController<ConditionsActivity> {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // This colour comes back as the background of the result swatch in the results test.
        val m = Measurement(ChemicalType.NITRATE, DeltaEMethod.DELTA_E_1994).apply { concentration = 4.567; color = -0x148751 }
        val controller = buildActivity(ConditionsActivity::class.java,
            Intent(app, ConditionsActivity::class.java).putExtra("extra.measurement", m)).setup()
        val conditions = controller.get()
        conditions.click(R.id.vLightOutdoorCloudy)
        conditions.click(R.id.vOriginWell)
        // Light and origin alone do not enable Next; the location question must also be answered.
        assertFalse(conditions.v(R.id.bNext).isEnabled)
        conditions.click(R.id.rbSamplingLocationYes)
        // Answering yes starts the fetch: the spinner shows and Next stays disabled until the
        // fetch ends.
        assertEquals(View.VISIBLE, conditions.v(R.id.pbBusy).visibility)
        assertFalse(conditions.v(R.id.bNext).isEnabled)
        return controller
    }

    /** Next, then Results on the measurement handed on. */
    private fun results(conditions: Activity): Pair<Measurement, ResultsActivity> {
        assertTrue(conditions.v(R.id.bNext).isEnabled)
        conditions.click(R.id.bNext)
        val intent = shadowOf(conditions).nextStartedActivity
        return intent.getParcelableExtra<Measurement>("extra.measurement")!! to
            buildActivity(ResultsActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun aFixGoesToResultsWithItsMapAndNoDropsIt() {
        // Left and come back to while fetching: the fetch starts again.
        val controller = fetching().pause().stop().restart().resume()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.13; longitude = -106.67 }
        // Delivers a GPS fix through the LocationManager shadow.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        idle()
        // The spinner hides once the fix arrives.
        assertEquals(View.GONE, controller.get().v(R.id.pbBusy).visibility)
        // Turned with the fix: it stays.
        val conditions = controller.recreate().get()
        assertEquals(View.VISIBLE, conditions.v(R.id.ivSuccess).visibility)
        // The temperature is typed as text and reaches the measurement as 12.5.
        conditions.findViewById<EditText>(R.id.etTemperature).setText("12.5")
        val (m, results) = results(conditions)
        assertEquals(listOf(52.13, -106.67, 12.5, OriginOfWater.WELL), listOf(m.latitude, m.longitude, m.temperature, m.waterOrigin))

        assertEquals(-0x148751, (results.v(R.id.ivResult).background as ColorDrawable).color)
        // A concentration of 4.567 is shown rounded to two decimals, "4.57", with the nitrate
        // unit.
        assertEquals("4.57", results.findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals("mg/L NO₃", results.findViewById<TextView>(R.id.tvResultUnit).text.toString())
        assertEquals(View.VISIBLE, results.v(R.id.mapContainer).visibility)
        val map = results.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        // The map's first child carries the fix's position as its tag.
        assertEquals(LatLng(52.13, -106.67), (map as ViewGroup).getChildAt(0).tag)
        val buttonsEnabled = { listOf(R.id.bShare, R.id.bPrivate).map { results.v(it).isEnabled } }
        // Share and private stay disabled until a label is entered.
        assertEquals(listOf(false, false), buttonsEnabled())
        results.findViewById<EditText>(R.id.etMeasurementLabel).setText("Creek")
        assertEquals(listOf(true, true), buttonsEnabled())

        // Answering no hides the success icon and drops the stored position, so the next
        // measurement has a null latitude.
        conditions.click(R.id.rbSamplingLocationNo)
        assertEquals(View.GONE, conditions.v(R.id.ivSuccess).visibility)
        assertNull(results(conditions).first.latitude)
    }

    @Test
    fun noFixWithinFiveSecondsEndsTheFetchWithoutALocation() {
        val scheduler = TestScheduler()
        // Rx computation work now runs on a TestScheduler, so the five-second limit passes only
        // when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val conditions = fetching().get()
        // Advancing exactly 5 s ends the fetch with no fix.
        scheduler.advanceTimeBy(5, TimeUnit.SECONDS)
        idle()
        assertEquals(View.GONE, conditions.v(R.id.pbBusy).visibility)
        assertEquals(View.GONE, conditions.v(R.id.ivSuccess).visibility)
        val (m, results) = results(conditions)
        assertNull(m.latitude)
        // Without a location, Results hides the map.
        assertEquals(View.GONE, results.v(R.id.mapContainer).visibility)
    }

    @Test
    fun choicesShowTheirChecksFromALayoutAndAfterTurning() {
        val controller = buildActivity(ConditionsActivity::class.java, Intent(app, ConditionsActivity::class.java)).setup()
        // An OptionItemView whose attributes set optionChecked to "true" starts checked, with its
        // check mark selected.
        val checked = OptionItemView(controller.get(), buildAttributeSet().addAttribute(R.attr.optionChecked, "true").build())
        assertTrue(checked.isChecked && checked.findViewById<View>(R.id.ivCheckMark).isSelected)

        controller.get().run { click(R.id.vLightIndoorShade); click(R.id.vOriginLake); click(R.id.rbSamplingLocationNo) }
        val turned = controller.recreate().get()
        // After recreate, the chosen light, origin and "no" answer are restored, so Next is still
        // enabled and the lake check mark is still selected.
        assertTrue(turned.v(R.id.bNext).isEnabled)
        assertTrue(turned.v(R.id.vOriginLake).findViewById<View>(R.id.ivCheckMark).isSelected)
    }
}
