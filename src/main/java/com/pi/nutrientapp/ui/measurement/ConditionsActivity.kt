/*
 * Collects the sampling conditions for a Measurement passed in by intent: a light condition, a
 * water origin, an optional temperature and, if the user says they are at the sampling location,
 * one GPS fix. Clicks on the option views and radio buttons update the fields, and each change
 * ends in checkEnableNext, which decides whether the Next button is enabled. Choosing "yes" asks
 * for the fine location permission and then runs one timed location request. setLocation is the
 * one place where every fetch ends, whether by a fix, an error or a cancel. Next copies everything
 * into the Measurement and opens ResultsActivity with it.
 */
package com.pi.nutrientapp.ui.measurement

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.Bundle
import com.google.android.gms.location.LocationRequest
import com.patloew.rxlocation.RxLocation
import com.pi.general.hide
import com.pi.general.show
import com.pi.general.toggleVisibility
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.models.LightCondition
import com.pi.nutrientapp.core.models.Measurement
import com.pi.nutrientapp.core.models.OriginOfWater
import com.pi.nutrientapp.ui.AbstractBaseActivity
import com.pi.nutrientapp.utils.getDoubleOrNull
import com.pi.rx.disposeWith
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_conditions.*
import org.joda.time.DateTime
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ConditionsActivity : AbstractBaseActivity() {

    companion object {
        private const val EXTRA_LIGHT_CONDITION = "extra.lightCondition"
        private const val EXTRA_WATER_ORIGIN = "extra.waterOrigin"
        private const val EXTRA_AT_LOCATION = "extra.atLocation"
        private const val EXTRA_LOCATION = "extra.location"

        const val EXTRA_MEASUREMENT = "extra.measurement"
    }

    /**
     * Read lazily, so a missing extra throws only when proceed first touches it, not when the
     * screen opens.
     */
    private val measurement by lazy {
        intent.getParcelableExtra<Measurement>(EXTRA_MEASUREMENT)
            ?: throw Exception("Measurement is required.")
    }

    private var lightCondition: LightCondition? = null
    private var waterOrigin: OriginOfWater? = null

    /**
     * Holds the latest fix. It is null when no fix was obtained, and it is reset to null when the
     * user picks "no".
     */
    private var location: Location? = null
    private var atLocation: Boolean = false

    /**
     * True from the start of updateLocation until setLocation runs. While it is true, Next stays
     * disabled and another "yes" click does not start a second request.
     */
    private var isFetchingLocation: Boolean = false

    /**
     * Holds the permission request subscription.
     */
    private val onStopDisposable = CompositeDisposable()
    /**
     * Kept apart from onStopDisposable so stopLocationUpdate can cancel the location request
     * without touching a pending permission request.
     */
    private val locationUpdatesDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_conditions)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.take_measurement_title)

        setupViews()

        lightCondition?.let { selectLightCondition(it) }
        waterOrigin?.let { selectWaterOrigin(it) }

        checkEnableNext()
    }

    override fun onStart() {
        super.onStart()
        // A fetch that onStop cancelled starts again.
        if (isFetchingLocation) updateLocation()
    }

    /**
     * Clearing the location subscription here leaves isFetchingLocation true, and that is what
     * lets onStart restart the fetch.
     */
    override fun onStop() {
        super.onStop()
        onStopDisposable.clear()
        locationUpdatesDisposable.clear()
    }

    /**
     * isFetchingLocation is not saved. After recreation, a fetch that was running is not resumed,
     * and the saved location is applied as a finished fetch instead.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(EXTRA_LIGHT_CONDITION, lightCondition)
        outState.putSerializable(EXTRA_WATER_ORIGIN, waterOrigin)
        outState.putBoolean(EXTRA_AT_LOCATION, atLocation)
        outState.putParcelable(EXTRA_LOCATION, location)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        lightCondition = savedInstanceState.getSerializable(EXTRA_LIGHT_CONDITION) as LightCondition?
        waterOrigin = savedInstanceState.getSerializable(EXTRA_WATER_ORIGIN) as OriginOfWater?
        lightCondition?.let { selectLightCondition(it) }
        waterOrigin?.let { selectWaterOrigin(it) }
        atLocation = savedInstanceState.getBoolean(EXTRA_AT_LOCATION)
        // Goes through setLocation so the busy indicator, success icon, fetching flag and Next
        // button all match the restored value.
        setLocation(savedInstanceState.getParcelable(EXTRA_LOCATION))
    }

    private fun setupViews() {
        vLightOutdoorSunny.setOnClickListener { selectLightCondition(LightCondition.OUTDOOR_SUNNY) }
        vLightOutdoorCloudy.setOnClickListener { selectLightCondition(LightCondition.OUTDOOR_CLOUDY) }
        vLightIndoorBright.setOnClickListener { selectLightCondition(LightCondition.INDOOR_BRIGHT) }
        vLightIndoorShade.setOnClickListener { selectLightCondition(LightCondition.INDOOR_SHADE) }

        vOriginWell.setOnClickListener { selectWaterOrigin(OriginOfWater.WELL) }
        vOriginRiverStream.setOnClickListener { selectWaterOrigin(OriginOfWater.RIVER_STREAM) }
        vOriginLake.setOnClickListener { selectWaterOrigin(OriginOfWater.LAKE) }
        vOriginWetland.setOnClickListener { selectWaterOrigin(OriginOfWater.WETLAND) }
        vOriginSoil.setOnClickListener { selectWaterOrigin(OriginOfWater.SOIL) }

        // A repeated "yes" click during a running fetch is ignored by the guard below, so only one
        // request runs at a time.
        rbSamplingLocationYes.setOnClickListener {
            atLocation = true
            if (!isFetchingLocation) requestUpdateLocation()
        }
        // Picking "no" cancels any running fetch and drops a fix already obtained, so no
        // coordinates can leak into proceed.
        rbSamplingLocationNo.setOnClickListener {
            atLocation = false
            stopLocationUpdate()
        }

        bNext.setOnClickListener { proceed() }
    }

    private fun selectLightCondition(condition: LightCondition) {
        lightCondition = condition

        vLightOutdoorSunny.isChecked = condition == LightCondition.OUTDOOR_SUNNY
        vLightOutdoorCloudy.isChecked = condition == LightCondition.OUTDOOR_CLOUDY
        vLightIndoorBright.isChecked = condition == LightCondition.INDOOR_BRIGHT
        vLightIndoorShade.isChecked = condition == LightCondition.INDOOR_SHADE

        checkEnableNext()
    }

    private fun selectWaterOrigin(origin: OriginOfWater) {
        waterOrigin = origin

        vOriginWell.isChecked = origin == OriginOfWater.WELL
        vOriginRiverStream.isChecked = origin == OriginOfWater.RIVER_STREAM
        vOriginLake.isChecked = origin == OriginOfWater.LAKE
        vOriginWetland.isChecked = origin == OriginOfWater.WETLAND
        vOriginSoil.isChecked = origin == OriginOfWater.SOIL

        checkEnableNext()
    }

    /**
     * Example: with sunny and lake chosen and "yes" checked but the fix still pending, this gives
     * false. Once setLocation runs it gives true, even if the fix came back null.
     */
    private fun checkEnableNext() {
        bNext.isEnabled = lightCondition != null && !isFetchingLocation && waterOrigin != null
                && (rbSamplingLocationYes.isChecked || rbSamplingLocationNo.isChecked)
    }

    private fun proceed() {
        measurement.date = DateTime.now()
        // The non-null assertions hold because Next is enabled only after checkEnableNext has seen
        // both selections set.
        measurement.lightCondition = lightCondition!!
        measurement.temperature = etTemperature.getDoubleOrNull()

        measurement.waterOrigin = waterOrigin!!
        // If "yes" was chosen but the fix failed or timed out, location is null and both
        // coordinates are stored as null.
        if (atLocation) {
            measurement.latitude = location?.latitude
            measurement.longitude = location?.longitude
        } else {
            measurement.latitude = null
            measurement.longitude = null
        }

        // The updated Measurement is passed on under the same extra key this screen read it from.
        startActivity(Intent(this, ResultsActivity::class.java).putExtra(EXTRA_MEASUREMENT, measurement))
    }

    /**
     * The request emits whether the permission was granted, and firstOrError takes that single
     * answer. A denial shows the same error as a failure and starts no fetch.
     */
    private fun requestUpdateLocation() {
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_FINE_LOCATION)
            .firstOrError()
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    showError(R.string.error_location_permission)
                },
                onSuccess = {
                    if (it) {
                        updateLocation()
                    } else {
                        showError(R.string.error_location_permission)
                    }
                }
            ).disposeWith(onStopDisposable)
    }

    /**
     * Next is disabled directly rather than through checkEnableNext. The fetch ends only through
     * setLocation, either from the single update or from the error handler. observeOn moves both
     * onto the main thread, because setLocation changes views.
     */
    private fun updateLocation() {
        isFetchingLocation = true

        bNext.isEnabled = false
        pbBusy.show()

        // A single high-accuracy fix, giving up after 5 seconds
        RxLocation(this)
            .location()
            .updates(
                LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(5000).setNumUpdates(1)
            )
            .timeout(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(this::setLocation)
            .subscribeBy(
                onError = {
                    setLocation(null)
                    Timber.e(it)
                }
            )
            .disposeWith(locationUpdatesDisposable)
    }

    /**
     * The subscription is cancelled first so that no late fix can arrive after the reset to null.
     */
    private fun stopLocationUpdate() {
        locationUpdatesDisposable.clear()
        setLocation(null)
        checkEnableNext()
    }

    /**
     * Ends any fetch: it clears the flag, hides the busy indicator, passes whether a fix is
     * present to the success icon's visibility, and then re-checks Next.
     */
    private fun setLocation(location: Location?) {
        isFetchingLocation = false

        this.location = location

        pbBusy.hide()
        ivSuccess.toggleVisibility(location != null)

        checkEnableNext()
    }
}
