/*
 * Shows a finished measurement's colour, concentration and unit, plus its location on a map when
 * coordinates exist, and lets the user label it and save it as shared or private. The Measurement
 * arrives as a parcelable intent extra and is read lazily on first use. A click copies the form
 * values into that same object, maps it to a MeasurementEntity, inserts it through the DAO inside
 * a lifecycle coroutine, starts the upload service and returns home. onCreate wires every view and
 * listener, so no save can begin before it runs.
 */
package com.pi.nutrientapp.ui.measurement

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.pi.general.getString
import com.pi.general.isNullOrBlank
import com.pi.general.textwatchers.EnableOnConditionTextWatcher
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.database.entities.MeasurementEntity
import com.pi.nutrientapp.core.models.Measurement
import com.pi.nutrientapp.core.repositories.MeasurementRepo
import com.pi.nutrientapp.services.SubmitMeasurementsService
import com.pi.nutrientapp.ui.AbstractBaseActivity
import com.pi.nutrientapp.ui.home.HomeActivity
import com.pi.nutrientapp.utils.UnitHelpers
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import timber.log.Timber

class ResultsActivity : AbstractBaseActivity() {

    /* dependencies */
    private val db: MeasurementDao by lazy { ServiceContainer[MeasurementDao::class.java] }
    private lateinit var repository: MeasurementRepo

    /* data */
    private val measurement: Measurement by lazy {
        // The first access happens in initView during onCreate, so a missing extra makes the
        // activity throw at startup rather than later on a click.
        intent.getParcelableExtra<Measurement>(EXTRA_MEASUREMENT)
            ?: throw Exception("measurement is required.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_results)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.take_measurement_title)

        repository = ServiceContainer[MeasurementRepo::class.java]

        initView()
        // The map is set up only when both coordinates are non-null; otherwise this code never
        // makes mapContainer visible.
        measurement.latitude?.also { lat ->
            measurement.longitude?.also { lng ->
                initMap(lat, lng)
            }
        }
    }

    private fun initView() {
        /* show image representing measurement colour */
        findViewById<AppCompatImageView>(R.id.ivResult)
            .background = ColorDrawable(measurement.color)

        /* show measurement concentration value */
        findViewById<AppCompatTextView>(R.id.tvResult).text =
            String.format("%.2f", measurement.concentration)

        /* show unit for measurement concentration */
        findViewById<AppCompatTextView>(R.id.tvResultUnit).text =
            getString(UnitHelpers.getUnitStringRes(measurement.chemicalType))

        /* toggle button to insert measurement when valid label has been entered. */
        val labelEditText = findViewById<AppCompatEditText>(R.id.etMeasurementLabel)
        val buttons = arrayOf(
            findViewById<AppCompatButton>(R.id.bShare),
            findViewById<AppCompatButton>(R.id.bPrivate),
        )
        // After each text change the watcher re-evaluates the lambda and sets both buttons'
        // enabled state from it, so a blank or whitespace-only label keeps them disabled.
        labelEditText.addTextChangedListener(EnableOnConditionTextWatcher(*buttons) {
            !labelEditText.isNullOrBlank()
        })

        /* listeners to insert measurement on button clicks. */
        findViewById<AppCompatButton>(R.id.bShare).setOnClickListener { updateMeasurementAndInsert(true) }
        findViewById<AppCompatButton>(R.id.bPrivate).setOnClickListener { updateMeasurementAndInsert(false) }
    }

    /**
     * Update measurement model with form values and save it.
     *
     * @param submitResults True if results are to be shared with community, otherwise false.
     */
    private fun updateMeasurementAndInsert(submitResults: Boolean) = lifecycleScope.launch {
        /* update measurement entity with user form input. */
        updateMeasurement(submitResults)

        /* save and exit activity. */
        try {
            // mapMeasurement reads the fields that updateMeasurement has just written, so that
            // call must stay before this one. The service start and navigation run only if the
            // insert returns without throwing; on any other failure the error is logged and the
            // user stays on this screen. Cancellation of the coroutine is caught without logging.
            db.insert(measurement.mapMeasurement())

            /* request async upload of stored measurements. */
            val service = Intent(this@ResultsActivity, SubmitMeasurementsService::class.java)
            startService(service)

            navigateToHome()
        } catch (e: CancellationException) {
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * The arguments are positional, so their order must match the MeasurementEntity constructor.
     * Every new row gets 0 as its first value and false after isPublic, and concentration is
     * passed twice. The date is stored as epoch millis and the photo URIs as strings, or null when
     * absent.
     */
    private fun Measurement.mapMeasurement() = MeasurementEntity(
        0,
        concentration,
        chemicalType.id,
        lightCondition.id,
        waterOrigin.id,
        temperature,
        label,
        latitude,
        longitude,
        isPublic,
        false,
        date.millis,
        color,
        colorCorrection,
        concentration,
        concentrationUncorrected,
        deltaEMethod.id,
        referenceColors,
        referenceConcentrations,
        sampleColors,
        originalPhotoUri?.toString(),
        croppedPhotoUri?.toString(),
        selectedPixels,
        submitPhotos,
    )

    /**
     * Mutates the shared measurement in place; the label comes from the current text of the label
     * field.
     */
    private fun updateMeasurement(isPublic: Boolean) {
        measurement.isPublic = isPublic
        measurement.label = findViewById<AppCompatEditText>(R.id.etMeasurementLabel).getString()
        measurement.submitPhotos = findViewById<AppCompatCheckBox>(R.id.cbIncludeImages).isChecked
    }

    /**
     * Pass the GoogleMap of the map fragment to the callback once it is ready.
     *
     * Does nothing if no SupportMapFragment is found.
     */
    private infix fun mapContext(block: (GoogleMap) -> Unit) {
        // The safe cast means that a missing fragment, or one of another type, silently skips the
        // block.
        supportFragmentManager.findFragmentById(R.id.map).let {
            (it as? SupportMapFragment)?.getMapAsync(block)
        }
    }

    /**
     * The container is shown inside the map-ready callback, so it stays hidden until the map has
     * loaded.
     */
    private fun initMap(lat: Double, lng: Double) = mapContext { map ->

        /* show the map container. */
        findViewById<FrameLayout>(R.id.mapContainer).visibility = View.VISIBLE

        /* add marker to map showing measurement location. */
        LatLng(lat, lng).let { location ->
            map.addMarker(MarkerOptions().position(location))
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(location, CITY_ZOOM)
            )
        }
    }

    private fun navigateToHome() {
        // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing Back from home
        // cannot return to this already-saved result.
        startActivity(Intent(this, HomeActivity::class.java)
            .putExtra(HomeActivity.EXTRA_TAB, HomeActivity.TAB_NEW)
            .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
        )
        finish()
    }

    companion object {

        /**
         * Callers must put a parcelable Measurement under this key, or startup fails.
         */
        const val EXTRA_MEASUREMENT = "extra.measurement"
        /**
         * Zoom level passed to newLatLngZoom when centring on the marker.
         */
        private const val CITY_ZOOM = 10.0f
    }
}
