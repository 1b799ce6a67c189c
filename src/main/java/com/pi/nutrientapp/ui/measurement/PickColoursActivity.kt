/*
 * Guides the user from choosing a photo of a test strip, through cropping, to tapping colours on
 * the strip and pairing each colour with a reference concentration, then computes a concentration
 * from those pairs. onCreate reads the chemical and delta-E method extras, sizes TestStripActions
 * to the chemical's reference list, and either opens the photo-source chooser or reshows a saved
 * crop. onActivityResult chains camera or gallery into CropActivity and then into initView, which
 * wires the concentration buttons and the touch overlay. Between onResume and onPause, each
 * emission of testStripActions.subject redraws the strip, recolours the buttons and enables Next.
 * calculateResult builds MeasurementParameters, fills the Measurement and opens
 * ConditionsActivity, or shows an error dialog that resets the pairings and asks for a new photo.
 */
package com.pi.nutrientapp.ui.measurement

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import com.bugsnag.android.Bugsnag
import com.pi.general.DialogController
import com.pi.general.SimpleDialogFragment
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.measurementcalculator.CONCENTRATION_REFERENCE_NITRATE
import com.pi.nutrientapp.core.measurementcalculator.CONCENTRATION_REFERENCE_PHOSPHATE
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType.CUSTOM
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType.NITRATE
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType.PHOSPHATE
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod.DELTA_E_1994
import com.pi.nutrientapp.core.measurementcalculator.getChemicalTypeExtra
import com.pi.nutrientapp.core.measurementcalculator.getDeltaEMethodExtra
import com.pi.nutrientapp.core.measurementcalculator.MeasurementCalculator
import com.pi.nutrientapp.core.measurementcalculator.MeasurementParameters
import com.pi.nutrientapp.core.measurementcalculator.impl.MeasurementCalculatorKt
import com.pi.nutrientapp.core.models.Measurement
import com.pi.nutrientapp.ui.AbstractBaseActivity
import com.pi.nutrientapp.utils.FileUtils
import com.pi.rx.disposeWith
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.io.File
import java.io.IOException

class PickColoursActivity : AbstractBaseActivity() {
    /**
     * Used only by calculateResult.
     */
    private val measurementCalculator: MeasurementCalculator = MeasurementCalculatorKt()

    /**
     * Holds the subject subscription made in onResume, so that screen updates stop while the
     * activity is paused.
     */
    private val onPauseDisposable = CompositeDisposable()

    private lateinit var measurement: Measurement
    private lateinit var chemical: ChemicalType
    private lateinit var method: DeltaEMethod
    private lateinit var customConcentrationReference: DoubleArray
    /**
     * Read only for CUSTOM, where a missing extra gives DEFAULT_CORRECTION (1.0); for the other
     * chemicals it stays 0.0 and is never passed on.
     */
    private var customCorrection: Double = 0.0
    /**
     * Set when CropActivity returns; while it is null, onCreate treats the photo flow as
     * unfinished.
     */
    private var croppedPhotoUri: Uri? = null
    /**
     * Set before the camera starts, as the file the camera writes to, or from the gallery result;
     * CropActivity crops this image.
     */
    private var originalPhotoUri: Uri? = null
    /**
     * Assigned in initView from the image view's drawable; onImageTouchEvent can only run after
     * that, because the touch listener is attached in initView.
     */
    private lateinit var bitmap: Bitmap

    /**
     * Built with the number of reference concentrations for the chosen chemical, and shared with
     * the image view, which draws the selections.
     */
    private lateinit var testStripActions: TestStripActions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_colours)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.take_measurement_title)

        // Everything below depends on the chemical, so onCreate throws when the extra is missing.
        chemical = intent.getChemicalTypeExtra(EXTRA_CHEMICAL) ?: throw Exception("Chemical required")

        // The size passed here equals the number of concentration buttons that initView will show
        // for the same chemical.
        when (chemical) {
            NITRATE -> {
                testStripActions = TestStripActions(CONCENTRATION_REFERENCE_NITRATE.size)
            }
            PHOSPHATE -> {
                testStripActions = TestStripActions(CONCENTRATION_REFERENCE_PHOSPHATE.size)
            }
            CUSTOM -> {
                // The correction and the reference array for CUSTOM come from the caller; the
                // other chemicals use the fixed reference arrays.
                customCorrection = intent.getDoubleExtra(EXTRA_CUSTOM_CORRECTION_PARAMETER, DEFAULT_CORRECTION)
                customConcentrationReference = intent.getDoubleArrayExtra(EXTRA_CUSTOM_CONCENTRATION_REFERENCE)
                testStripActions = TestStripActions(customConcentrationReference.size)
            }
        }

        // When the extra is absent, the method falls back to DELTA_E_1994.
        method = intent.getDeltaEMethodExtra(EXTRA_DELTA_E_METHOD) ?: DELTA_E_1994
        // A new Measurement is made on every onCreate; calculateResult fills in its results.
        measurement = Measurement(chemical, method)

        // Restores both URIs after recreation, for example when the camera or crop screen was in
        // front and the activity was destroyed.
        savedInstanceState?.let {
            croppedPhotoUri = it.getParcelable(SAVED_STATE_CROPPED_PHOTO_URI)
            originalPhotoUri = it.getParcelable(SAVED_STATE_ORIGINAL_PHOTO_URI)
        }

        // With no photo yet, the capture flow starts. Otherwise the saved crop is shown
        // again without asking for a new photo.
        when (croppedPhotoUri) {
            null -> {
                // A photo being taken or cropped still returns here after recreation.
                if (originalPhotoUri == null) selectImage()
            }
            else -> {
                // The image must be set first, because initView reads the bitmap back from this
                // view's drawable.
                findViewById<TestStripImageView>(R.id.ivTestStrip).setImageURI(croppedPhotoUri)
                initView()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A new subscription is made on each resume; each emission refreshes the overlay, the
        // button colours and the Next button together.
        testStripActions.subject
            .subscribe {
                findViewById<TestStripImageView>(R.id.ivTestStrip).invalidate()
                colourButtons()
                // Next stays disabled until every pairing is done; calculateResult checks again
                // anyway.
                findViewById<AppCompatButton>(R.id.bNext).isEnabled = testStripActions.isFinished()
            }
            .disposeWith(onPauseDisposable)
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the subscription but keeps the composite usable, so the next onResume
        // can add to it.
        onPauseDisposable.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving both URIs lets onCreate tell apart three cases: no photo yet, a photo still in
        // progress, and a finished crop.
        outState.putParcelable(SAVED_STATE_CROPPED_PHOTO_URI, croppedPhotoUri)
        outState.putParcelable(SAVED_STATE_ORIGINAL_PHOTO_URI, originalPhotoUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_CAPTURE -> when (resultCode) {
                // The camera has already written the photo to originalPhotoUri, so only the crop
                // remains to be started; any other result closes the screen.
                Activity.RESULT_OK -> startCropImage()
                else -> finish()
            }
            REQUEST_CODE_GALLERY -> when {
                // The gallery returns the picked image in data.data; a cancel or an empty result
                // closes the screen.
                resultCode == Activity.RESULT_OK && data?.data != null -> {
                    originalPhotoUri = data.data
                    startCropImage()
                }
                else -> finish()
            }
            REQUEST_CODE_CROP -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // CropActivity hands back the cropped image under RESULT_EXTRA_CROPPED_URI.
                    croppedPhotoUri = data?.getParcelableExtra(RESULT_EXTRA_CROPPED_URI) as Uri
                    findViewById<TestStripImageView>(R.id.ivTestStrip).setImageURI(croppedPhotoUri)
                    initView()
                }
                else -> finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun initView() {
        val imageView = findViewById<TestStripImageView>(R.id.ivTestStrip)
        // Pixel picks sample this decoded bitmap, not a fresh load of the URI.
        bitmap = (imageView.drawable as BitmapDrawable).bitmap
        val buttons = getButtons()

        val concentrationsReference = when (chemical) {
            NITRATE -> CONCENTRATION_REFERENCE_NITRATE
            PHOSPHATE -> CONCENTRATION_REFERENCE_PHOSPHATE
            CUSTOM -> customConcentrationReference
        }

        // Reference concentration i labels button i. The label is Double.toString, for example 2.5
        // gives "2.5"; colourButtons matches on this text and connectButton parses it back.
        for ((i, concentration) in concentrationsReference.withIndex()) {
            buttons[i].text = concentration.toString()
            buttons[i].visibility = View.VISIBLE
            buttons[i].setOnClickListener {
                connectButton(it as TextView)
            }
        }

        // The view gets the same TestStripActions instance, so it can draw the current selections.
        findViewById<TestStripImageView>(R.id.ivTestStrip).setTestStripActions(testStripActions)

        // The overlay consumes every touch event, but only ACTION_UP adds a colour, so a drag
        // yields one pick at the point where the finger lifts.
        findViewById<FrameLayout>(R.id.vSelectionOverlay).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                onImageTouchEvent(event)
            }
            true
        }

        findViewById<AppCompatButton>(R.id.bNext).setOnClickListener {
            calculateResult()
        }
    }

    /**
     * Each button takes the average colour of the pixel selection tied to the ValueAction whose
     * value prints the same as the button text; unpaired buttons turn grey. For example, a
     * ValueAction of 10.0 matches the button labelled "10.0".
     */
    private fun colourButtons() {
        getButtons().forEach { button ->
            val action = testStripActions.actions
                    .filterIsInstance<ValueAction>()
                    .find { it.value.toString() == button.text.toString() }

            val color = action?.colorAction?.pixel?.averageColor
                    ?: ResourcesCompat.getColor(resources, android.R.color.darker_gray, null)

            button.setBackgroundColor(color)
        }
    }

    /**
     * The buttons are in layout order, b1 to b20, so index i lines up with reference concentration
     * i in initView.
     */
    private fun getButtons(): List<TextView> = listOf(
            findViewById(R.id.b1), findViewById(R.id.b2), findViewById(R.id.b3), findViewById(R.id.b4),
            findViewById(R.id.b5), findViewById(R.id.b6), findViewById(R.id.b7), findViewById(R.id.b8),
            findViewById(R.id.b9), findViewById(R.id.b10), findViewById(R.id.b11), findViewById(R.id.b12),
            findViewById(R.id.b13), findViewById(R.id.b14), findViewById(R.id.b15), findViewById(R.id.b16),
            findViewById(R.id.b17), findViewById(R.id.b18), findViewById(R.id.b19), findViewById(R.id.b20))

    private fun onImageTouchEvent(event: MotionEvent) {
        val touchX: Int = event.x.toInt()
        val touchY: Int = event.y.toInt()
        // Map the touch point from view coordinates to bitmap coordinates
        val scaleX: Float = bitmap.width / findViewById<TestStripImageView>(R.id.ivTestStrip).width.toFloat()
        val scaleY: Float = bitmap.height / findViewById<TestStripImageView>(R.id.ivTestStrip).height.toFloat()
        val finalX: Int = (touchX * scaleX).toInt()
        val finalY: Int = (touchY * scaleY).toInt()

        // PixelSelection gets bitmap coordinates, while addColor gets view coordinates for
        // drawing. An IllegalArgumentException is only logged, and the tap is ignored.
        try {
            val pixelSelection = PixelSelection(bitmap, finalX, finalY)
            testStripActions.addColor(touchX, touchY, pixelSelection)
        } catch (e: IllegalArgumentException) {
            Timber.i(e)
        }
    }

    private fun connectButton(button: TextView) {
        // The value comes back from the button label, so the label text must stay a plain double.
        val value = button.text.toString().toDouble()
        testStripActions.addValue(value)
    }

    private fun calculateResult() {
        if (!testStripActions.isFinished()) {
            return
        }

        // The nitrate and phosphate factories take only colours; CUSTOM also passes the method,
        // the correction and the values the user paired.
        val parameters = when (chemical) {
            NITRATE -> MeasurementParameters.createForNitrate(
                    testStripActions.getReferenceColours(),
                    testStripActions.getFinalColour()
            )
            PHOSPHATE -> MeasurementParameters.createForPhosphate(
                    testStripActions.getReferenceColours(),
                    testStripActions.getFinalColour()
            )
            CUSTOM -> MeasurementParameters.createForCustom(
                    method,
                    customCorrection,
                    testStripActions.getValues(),
                    testStripActions.getReferenceColours(),
                    testStripActions.getFinalColour()
            )
        }
        // calculate returns a result object instead of throwing; isSuccess decides between saving
        // the measurement and showing the error.
        val result = measurementCalculator.calculate(parameters)

        if (result.isSuccess) {
            // The measurement stores the parameters that were actually used, so the saved
            // reference colours and concentrations match the calculation.
            measurement.color = testStripActions.getFinalColourAverage()
            measurement.colorCorrection = parameters.colorCorrection
            measurement.concentration = result.concentrationCorrected
            measurement.concentrationUncorrected = result.concentrationUncorrected
            measurement.referenceColors = parameters.referenceColors
            measurement.referenceConcentrations = parameters.referenceConcentrations
            measurement.sampleColors = parameters.sampleColors
            measurement.croppedPhotoUri = croppedPhotoUri
            measurement.originalPhotoUri = originalPhotoUri
            measurement.selectedPixels = testStripActions.getSelectedPixels()
            // The result is set before ConditionsActivity starts; this activity is not finished
            // here and stays below it.
            setResult(Activity.RESULT_OK)
            startConditionsActivity(measurement)
        } else {
            // Dismissing the dialog or cancelling it resets the pairings and reopens the photo
            // chooser.
            showErrorMessageDialog(result.message)
        }
    }

    /**
     * Drops every colour/value pairing and asks for a new photo.
     */
    private fun reset() {
        testStripActions.reset()
        selectImage()
    }

    private fun startConditionsActivity(measurement: Measurement) {
        val intent = Intent(this, ConditionsActivity::class.java)
                .putExtra(ConditionsActivity.EXTRA_MEASUREMENT, measurement)
        startActivity(intent)
    }

    private fun startCropImage() {
        // The crop starts from originalPhotoUri whatever its source; its result arrives under
        // REQUEST_CODE_CROP.
        val intent = Intent(this, CropActivity::class.java)
                .putExtra(CropActivity.EXTRA_IMAGE_URI, originalPhotoUri)
        startActivityForResult(intent, REQUEST_CODE_CROP)
    }

    private fun showErrorMessageDialog(message: String?) {
        // Both the OK button and cancelling call reset, so every way out of the error starts a new
        // photo.
        val fragment = SimpleDialogFragment.newInstance(true, true)
        fragment.getDialogBuilder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok) { di, _ ->
                    di.dismiss()
                    reset()
                }
                .setOnCancelListener { reset() }
        // The dialog is shown through DialogController with the tag "ERROR".
        DialogController.instance.show(fragment, supportFragmentManager, "ERROR")
    }

    /**
     * Offers the photo source: SelectImageOnClickListener opens the camera or the gallery, and
     * cancelling the choice closes the screen through SelectImageOnCancelListener.
     */
    private fun selectImage() {
        AlertDialog.Builder(this)
                .setTitle(R.string.select_source)
                .setItems(R.array.select_source_items, SelectImageOnClickListener(this))
                .setOnCancelListener(SelectImageOnCancelListener(this))
                .show()
    }

    /**
     * requestEachCombined emits one combined Permission, granted only when both camera and storage
     * write are granted. The block then gets requestCode; otherwise an explanation dialog appears
     * and the screen stays open.
     */
    private fun requestCamera(requestCode: Int, block: (Int) -> Unit): Disposable {
        return RxPermissions(this)
                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it.granted) {
                        block.invoke(requestCode)
                    } else {
                        AlertDialog.Builder(this)
                                .setMessage(R.string.error_permission_required_camera)
                                .setTitle(R.string.error_permission_required)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                    }
                }
    }

    /**
     * If no app handles ACTION_IMAGE_CAPTURE, only the "no camera" error is shown. Otherwise the
     * photo file is created and exposed through the FileProvider authority from resources. With
     * EXTRA_OUTPUT set, the camera writes the full image to that URI, which is why the capture
     * result needs no data.
     */
    internal fun captureImage(): Disposable {
        return requestCamera(REQUEST_CODE_CAPTURE) {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            takePictureIntent.resolveActivity(packageManager)?.also {
                val photoFile: File? = try {
                    FileUtils.createPhotoFile(this)
                } catch (ex: IOException) {
                    Timber.e(ex)
                    showError(R.string.error_creating_file)
                    Bugsnag.notify(ex)
                    null
                }

                photoFile?.also {
                    originalPhotoUri = FileProvider.getUriForFile(
                            this,
                            getString(R.string.file_provider),
                            it)

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalPhotoUri)
                    startActivityForResult(takePictureIntent, REQUEST_CODE_CAPTURE)
                }

            } ?: run {
                showError(R.string.error_no_camera)
            }
        }
    }

    /**
     * This asks only for read permission, then opens ACTION_GET_CONTENT filtered to mimeType
     * inside a chooser; the picked URI is handled under REQUEST_CODE_GALLERY.
     */
    internal fun requestGallery(mimeType: String): Disposable {
        return RxPermissions(this)
                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe {
                    if (it.granted) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                                .setType(mimeType)
                        val chooser = Intent.createChooser(intent, getString(R.string.select_source))
                        startActivityForResult(chooser, REQUEST_CODE_GALLERY)
                    } else {
                        AlertDialog.Builder(this)
                                .setMessage(R.string.error_permission_required_gallery)
                                .setTitle(R.string.error_permission_required)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                    }
                }
    }

    /**
     * The three request codes are distinct, so onActivityResult can route each result; the EXTRA_
     * and RESULT_EXTRA_ keys are shared with callers and with CropActivity.
     */
    companion object {
        const val EXTRA_CHEMICAL = "extra.chemical"
        const val EXTRA_CUSTOM_CONCENTRATION_REFERENCE = "extra.custom_concentration_reference"
        const val EXTRA_CUSTOM_CORRECTION_PARAMETER = "extra.custom_correction_parameter"
        const val EXTRA_DELTA_E_METHOD = "extra.deltaEMethod"
        const val RESULT_EXTRA_CROPPED_URI = "resultExtra.croppedUri"
        private const val SAVED_STATE_CROPPED_PHOTO_URI = "saved_state.cropped_photo_uri"
        private const val SAVED_STATE_ORIGINAL_PHOTO_URI = "saved_state.original_photo_uri"
        internal const val REQUEST_CODE_CAPTURE = 1
        internal const val REQUEST_CODE_GALLERY = 2
        internal const val REQUEST_CODE_CROP = 3
        private const val DEFAULT_CORRECTION = 1.0
    }
}
