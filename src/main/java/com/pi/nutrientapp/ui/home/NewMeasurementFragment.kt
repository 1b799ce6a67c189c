/*
 * Offers the ways to start a measurement: a tutorial video with playback controls, a link to the
 * guidelines document, and three buttons. The nitrate and phosphate buttons go to colour picking
 * with the chemical preset, and the custom button goes to advanced options. Every action starts
 * another activity, and the fragment keeps no state of its own.
 */
package com.pi.nutrientapp.ui.home

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.ui.AbstractBaseFragment
import com.pi.nutrientapp.ui.measurement.AdvancedOptionsActivity
import com.pi.nutrientapp.ui.measurement.PickColoursActivity

class NewMeasurementFragment : AbstractBaseFragment<HomeActivity>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_measurement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, because setupVideo looks up the video view through
        // requireView().
        setupVideo()
        requireView().findViewById<AppCompatTextView>(R.id.tvTutorial)
            .setOnClickListener { openGuidelines() }
        requireView().findViewById<AppCompatButton>(R.id.bNitrate)
            .setOnClickListener { startMeasurement(ChemicalType.NITRATE) }
        requireView().findViewById<AppCompatButton>(R.id.bPhosphate)
            .setOnClickListener { startMeasurement(ChemicalType.PHOSPHATE) }
        requireView().findViewById<AppCompatButton>(R.id.bCustomMeasurement)
            .setOnClickListener { startCustomMeasurement() }
    }

    private fun setupVideo() {
        // Plays the tutorial video bundled in the app's raw resources
        val localUri = Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    requireContext().packageName + "/" + R.raw.guide
        )
        // Only sets the source; nothing here calls start(), so playback is begun from the
        // controller.
        requireView().findViewById<VideoView>(R.id.video).setVideoURI(localUri)
        val mediaController = MediaController(requireContext())
        // Anchoring places the controller's play and seek bar over the video view, and it appears
        // when that view is touched.
        mediaController.setAnchorView(requireView().findViewById(R.id.video))
        requireView().findViewById<VideoView>(R.id.video).setMediaController(mediaController)
    }

    private fun startMeasurement(chemical: ChemicalType) {
        // The enum travels as a Serializable under EXTRA_CHEMICAL.
        startActivity(
            Intent(activity, PickColoursActivity::class.java)
                .putExtra(PickColoursActivity.EXTRA_CHEMICAL, chemical)
        )
    }

    private fun startCustomMeasurement() {
        // No chemical extra is sent, unlike startMeasurement.
        startActivity(
            Intent(activity, AdvancedOptionsActivity::class.java)
        )
    }

    /**
     * Same implicit view intent as in MoreFragment, reached here from the tutorial text.
     */
    private fun openGuidelines() {
        startActivity(
            Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(GUIDELINES_LINK))
        )
    }

    override val fragmentTitle = ""
}
