/*
 * Shows the stored samples of one chemical type as colour-coded markers on a Google map, with a
 * legend and a details panel for the tapped marker. Once the view exists, initMap waits for the
 * map, installs the marker click handler and plots nitrate first; the radio buttons and the
 * optimise checkbox re-plot later. Each plot replaces the shared `markers` table and
 * `scaleMapper`, and marker icons read `scaleMapper`, so it must be set before any marker is
 * built. `selectedMarker` records which marker wears the selection tint so that its colour icon
 * can be restored.
 */
package com.pi.nutrientapp.ui.home

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.pi.general.hide
import com.pi.general.show
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.models.Sample
import com.pi.nutrientapp.core.repositories.MeasurementRepo
import com.pi.nutrientapp.core.utils.ScaleMapper
import com.pi.nutrientapp.ui.AbstractBaseFragment
import com.pi.nutrientapp.utils.UnitHelpers
import com.pi.nutrientapp.utils.tintedBitmap
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import timber.log.Timber
import java.util.concurrent.CancellationException

/**
 * Hosted by HomeActivity, which it reaches through parentActivity to report loading errors.
 */
class MeasurementsMapFragment : AbstractBaseFragment<HomeActivity>() {

    private lateinit var repository: MeasurementRepo
    /**
     * Links each marker now on the map to the sample it shows; it is emptied together with the map
     * on every plot, so lookups for markers from an earlier plot find nothing.
     */
    private val markers = HashMap<Marker, Sample>()
    /**
     * The marker now tinted as selected; closing the panel restores its icon but leaves this field
     * set.
     */
    private var selectedMarker: Marker? = null
    /**
     * Turns a concentration into a colour position for icons; it spans 0 to 1 until the first plot
     * replaces it.
     */
    private var scaleMapper = ScaleMapper(0.0, 1.0)
    /**
     * The plot still loading, cancelled when a new plot starts so that only the latest one draws.
     */
    private var plotJob: Job? = null

    /**
     * Read from the checkbox on every access, so it throws if the view is gone.
     */
    private val isOptimized: Boolean
        get() = requireView().findViewById<AppCompatCheckBox>(R.id.cbOptimizeMap).isChecked

    override val fragmentTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved in onCreate so it is ready before any view callback starts a plot.
        repository = ServiceContainer.get(MeasurementRepo::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_measurements_map, container, false)
    }

    @Suppress("RemoveRedundantQualifierName")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restores the selected marker's concentration colour before hiding the panel.
        requireView().findViewById<AppCompatImageView>(R.id.bClose).setOnClickListener {
            selectedMarker?.let { resetMarker(it) }
            requireView().findViewById<ConstraintLayout>(R.id.vMarkerDetails).hide()
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.rbNitrate).setOnClickListener {
            switchMode(ChemicalType.NITRATE)
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.rbPhosphate).setOnClickListener {
            switchMode(ChemicalType.PHOSPHATE)
        }

        // Re-plots with the current type, because the optimised scale changes both the top label
        // and every icon colour; any state other than nitrate checked is treated as phosphate.
        requireView().findViewById<AppCompatCheckBox>(R.id.cbOptimizeMap).setOnCheckedChangeListener() { _,_ ->
            val chemicalType =
                if (requireView().findViewById<AppCompatRadioButton>(R.id.rbNitrate).isChecked) {
                    ChemicalType.NITRATE
                } else {
                    ChemicalType.PHOSPHATE
                }
            plotMapMarkers(chemicalType)
        }

        // The panel stays hidden until a marker is tapped.
        requireView().findViewById<ConstraintLayout>(R.id.vMarkerDetails).hide()

        initMap()
    }

    private fun initMap() {
        mapContext { googleMap ->
            googleMap.uiSettings.isMapToolbarEnabled = false
            // Clears the previous selection before tinting the new marker; returning true consumes
            // the tap, so the map's default marker handling does not run.
            googleMap.setOnMarkerClickListener { marker ->
                selectedMarker?.let {
                    resetMarker(it)
                    selectedMarker = null
                }
                setMarkerSelected(marker)
                showMarkerDetails(marker)
                true
            }

            // Set initial state
            switchMode(ChemicalType.NITRATE)
        }
    }

    /**
     * Checks the matching radio button and plots; setting isChecked from code does not fire the
     * click listeners, so this does not loop. Other chemical types do nothing.
     */
    @Suppress("RemoveRedundantQualifierName")
    private fun switchMode(chemicalType: ChemicalType) {
        // Plot the markers
        when (chemicalType) {
            ChemicalType.NITRATE -> {
                requireView().findViewById<AppCompatRadioButton>(R.id.rbNitrate).isChecked = true
                plotMapMarkers(ChemicalType.NITRATE)
            }
            ChemicalType.PHOSPHATE -> {
                requireView().findViewById<AppCompatRadioButton>(R.id.rbPhosphate).isChecked = true
                plotMapMarkers(ChemicalType.PHOSPHATE)
            }
            else -> { }
        }
    }

    /**
     * The map is obtained asynchronously, and any plot still running is cancelled first, so only
     * the latest request draws its markers.
     */
    private fun plotMapMarkers(chemicalType: ChemicalType) {
        mapContext { googleMap ->
            plotJob?.cancel()
            plotJob = lifecycleScope.launch {
                try {
                    // Clear all markers
                    googleMap.clear()
                    // Cleared along with the map so that `markers` holds only markers drawn by
                    // this plot.
                    markers.clear()

                    // Get the measurements with a non-null location and plot them
                    val samples = repository.getSamples(chemicalType)
                        .filter { sample -> sample.hasLocation }

                    // Computed before any marker is created, because createMarker colours each
                    // icon from this mapper.
                    scaleMapper = getScaleMapperForSamples(samples, isOptimized)
                    requireView().findViewById<AppCompatTextView>(R.id.tvBottomValue).text =
                        getSpectrumLabel(chemicalType, scaleMapper.start, false)
                    requireView().findViewById<AppCompatTextView>(R.id.tvTopValue).text =
                        getSpectrumLabel(chemicalType, scaleMapper.end, isOptimized)

                    // Create a boundary builder
                    val mapBounds = LatLngBounds.builder()

                    // Add a marker for each sample then zoom to the map
                    samples.forEach { sample ->
                        val markerOptions = createMarker(sample)
                        // Each marker is stored against its sample so that taps and resets can
                        // find the sample later.
                        val marker = googleMap.addMarker(markerOptions)
                        markers[marker] = sample
                        // Every plotted position widens the bounds that the camera is fitted to
                        // below.
                        mapBounds.include(markerOptions.position)
                    }

                    // Check to ensure there is at least one marker on the map
                    if (markers.size != 0) {
                        // Move the camera to include all the markers
                        googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                mapBounds.build(),
                                MAP_PADDING
                            )
                        )

                        // Check to ensure there is only one marker before zooming to it.
                        if (markers.size == 1) {
                            // Bounds built from one point have no extent, so a fixed zoom of 12
                            // gives a usable view of the single sample.
                            googleMap.moveCamera(CameraUpdateFactory.zoomTo(12f))
                        }
                    }
                } catch (e: CancellationException) {
                    // Do nothing, it was likely an exception thrown by the lifecycleScope
                } catch (e: Exception) {
                    // Any other failure is logged and shown through the host activity, if one is
                    // attached.
                    Timber.e(e)
                    parentActivity?.showError(e)
                }
            }
        }
    }

    /**
     * Formats a legend value with the unit string for the chemical type; callers pass isOptimized
     * only for the top label, so only that label can use the optimised format.
     */
    private fun getSpectrumLabel(chemicalType: ChemicalType, value: Double, isOptimized: Boolean): String {
        val unit = getString(UnitHelpers.getUnitStringRes(chemicalType))
        val format = if (isOptimized) {
            R.string.map_spectrum_label_format_optimized
        } else {
            R.string.map_spectrum_label_format
        }

        return getString(format, value, unit)
    }

    /**
     * With no samples the scale falls back to 0 to 1. Unoptimised, the top is the largest
     * concentration. Optimised, samples above 0 and at most twice the median are keyed 2 and
     * others 1, so the top is the first such sample in list order, or the first sample if none
     * qualifies. For example, with [4, 2, 50] the median is 2, the first value in (0, 4] is 4, and
     * 50 is left above the top.
     */
    private fun getScaleMapperForSamples(samples: List<Sample>, isOptimized: Boolean): ScaleMapper {
        if (samples.isEmpty()) {
            return ScaleMapper(0.0, 1.0)
        }

        val optimizedMaxValue = if (isOptimized) {
            val median = getMedianConcentration(samples)
            samples.maxByOrNull { if (it.concentration > 0.0 && it.concentration <= 2 * median) 2 else 1 }!!.concentration
        } else {
            samples.maxByOrNull { sample -> sample.concentration }!!.concentration
        }

        // A zero top would give a scale of zero width, so 0.1 is used instead.
        val maxConcentration = if (optimizedMaxValue != 0.0) { optimizedMaxValue } else { 0.1 }

        return ScaleMapper(0.0, maxConcentration)
    }

    /**
     * Takes the middle element by list position without sorting, so it is the true median only if
     * the samples arrive ordered by concentration. Example: with 4 samples, centreIndex is 2 and
     * indices 1 and 2 are averaged; with 3 samples, index 1 is returned.
     */
    private fun getMedianConcentration(samples: List<Sample>): Double {
        if (samples.isEmpty()) {
            return 0.0
        }

        val centreIndex = samples.size / 2

        return if (samples.size % 2 == 0) {
            (samples[centreIndex - 1].concentration + samples[centreIndex].concentration) / 2.0
        } else {
            samples[centreIndex].concentration
        }
    }

    /**
     * Places the marker at the sample's coordinates and colours it from the current scaleMapper.
     */
    private fun createMarker(measurement: Sample): MarkerOptions {
        val latLng = LatLng(measurement.latitude, measurement.longitude)

        return MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromBitmap(getMeasurementMarkerIcon(measurement)))
    }

    /**
     * Runs the block once the child map fragment has a map; if no SupportMapFragment is found
     * under R.id.map, the block silently never runs.
     */
    private fun mapContext(block: (GoogleMap) -> Unit) {
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        mapFragment?.getMapAsync { googleMap -> block(googleMap) }
    }

    /**
     * Does nothing for a marker that is not in `markers`; otherwise it fills the panel from the
     * sample and shows it.
     */
    private fun showMarkerDetails(marker: Marker) {
        if (markers[marker] == null) {
            return
        }

        val sample = markers[marker]
        requireView().findViewById<AppCompatImageView>(R.id.ivMarker).setImageBitmap(
            getMeasurementMarkerIcon(sample!!)
        )
        // Shows the raw latitude and longitude doubles without rounding.
        requireView().findViewById<AppCompatTextView>(R.id.tvLocation).text = "${sample.latitude}, ${sample.longitude}"
        requireView().findViewById<AppCompatTextView>(R.id.tvDate).text = LocalDate(sample.date).toString(
            DATE_FORMAT
        )
        requireView().findViewById<AppCompatTextView>(R.id.tvType).setText(sample.originOfWater.getStringRes())
        requireView().findViewById<AppCompatTextView>(R.id.tvMeasurement).text = UnitHelpers.getValueString(requireContext(), sample.chemicalType, sample.concentration)

        requireView().findViewById<ConstraintLayout>(R.id.vMarkerDetails).show()
    }

    /**
     * Does nothing for a marker that is not in `markers`.
     */
    private fun resetMarker(marker: Marker) {
        // Restore the marker's concentration-based icon
        markers[marker]?.run {
            marker.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    getMeasurementMarkerIcon(
                        this
                    )
                )
            )
        }
    }

    /**
     * Records the marker and applies one fixed selection colour, whatever its concentration.
     */
    private fun setMarkerSelected(marker: Marker) {
        selectedMarker = marker

        val color = ResourcesCompat.getColor(resources, R.color.selected, null)
        val icon = tintedBitmap(resources, R.drawable.ic_measurement_marker, color)

        selectedMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
    }

    private fun getMeasurementMarkerIcon(measurement: Sample): Bitmap {
        // Icons use a two-stage gradient: the lower half of the scale blends green to yellow and
        // the upper half blends yellow to red. Each half is stretched back to 0 to 1, so 0.25 sits
        // halfway between green and yellow, 0.5 is pure yellow, and 0.75 sits halfway between
        // yellow and red.
        val gradientPercentage = scaleMapper.map(measurement.concentration, true).toFloat()

        val colourToOverlay = if (gradientPercentage < 0.5f) {
            val internalGradientPercentage = gradientPercentage / 0.5f
            ColorUtils.blendARGB(
                ResourcesCompat.getColor(
                    resources,
                    R.color.measurement_green,
                    null
                ),
                ResourcesCompat.getColor(
                    resources,
                    R.color.measurement_yellow,
                    null
                ),
                internalGradientPercentage
            )
        } else {
            val internalGradientPercentage = (gradientPercentage - 0.5f) / 0.5f
            ColorUtils.blendARGB(
                ResourcesCompat.getColor(
                    resources,
                    R.color.measurement_yellow,
                    null
                ),
                ResourcesCompat.getColor(
                    resources,
                    R.color.measurement_red,
                    null
                ),
                internalGradientPercentage
            )
        }

        return tintedBitmap(resources, R.drawable.ic_measurement_marker, colourToOverlay)
    }

    companion object {
        /**
         * Joda pattern: day without padding, full month name, four-digit year.
         */
        private const val DATE_FORMAT = "d MMMM yyyy"
        /**
         * Pixels kept between the marker bounds and the map edge when the camera is fitted.
         */
        private const val MAP_PADDING = 250
    }
}
