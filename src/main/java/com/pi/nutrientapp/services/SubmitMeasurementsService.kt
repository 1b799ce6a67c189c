/*
 * Uploads each stored measurement not yet marked submitted, one at a time, on the intent service's
 * worker thread. onHandleIntent blocks on process, which loads unsubmitted rows from the DAO and
 * passes each to processMeasurement. That method reads any optional photos as Base64, builds a
 * request with createRequest, and picks the image or plain endpoint. Only after a call that
 * doesn't throw does it flag the row submitted and save it. Failures are logged per measurement,
 * so one bad row doesn't stop the rest.
 */
package com.pi.nutrientapp.services

import android.app.IntentService
import android.content.Intent
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.database.entities.MeasurementEntity
import com.pi.nutrientapp.core.mappers.RequestMappers
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod
import com.pi.nutrientapp.core.models.LightCondition
import com.pi.nutrientapp.core.models.OriginOfWater
import com.pi.nutrientapp.core.network.NetworkInstance
import com.pi.nutrientapp.core.network.request.SubmitSampleRequest
import com.pi.nutrientapp.core.utils.flatten
import com.pi.nutrientapp.core.utils.toDoubleArray
import com.pi.nutrientapp.utils.FileUtils
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class SubmitMeasurementsService: IntentService("SUBMIT_MEASUREMENTS_SERVICE"), CoroutineScope {
    /**
     * Cancelled in onDestroy; coroutines started from this scope run under it on Dispatchers.IO.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO


    override fun onHandleIntent(intent: Intent?) {
        // IntentService runs this on its worker thread, so blocking until every upload finishes
        // keeps queued intents handled one after another.
        runBlocking {
            process(ServiceContainer.get(MeasurementDao::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    private suspend fun process(database: MeasurementDao) {
        // A null result from the DAO counts as no measurements.
        val measurements = database.getUnsubmittedMeasurements().orEmpty()

        Timber.i("Uploading measurements: ${measurements.size} Found.")

        // Catching here keeps one failing measurement from aborting the uploads after it.
        measurements.forEach {
            try {
                processMeasurement(database, it)
            }
            catch (ex:Exception) {
                Timber.e(ex)
            }
        }

        Timber.i("Uploading measurements: Complete.")
    }

    private suspend fun processMeasurement(database: MeasurementDao, measurement: MeasurementEntity) {
        // A null submitPhotos flag means no images are sent.
        val imagesIncluded = measurement.submitPhotos ?: false

        var originalBase64: String? = null

        var croppedBase64: String? = null

        var bounds: DoubleArray? = null


        // readFile returns null for a missing path or a failed read, so any of these values may
        // stay null.
        if (imagesIncluded) {
            originalBase64 = readFile(measurement.originalPhotoUrl)
            croppedBase64 = readFile(measurement.croppedPhotoUrl)
            bounds = measurement.selectedPixels
        }

        val submitRequest = createRequest(measurement, croppedBase64, originalBase64, bounds)

        try {
            // The image endpoint is used only when both photos were read and pixel bounds exist.
            // Otherwise the plain endpoint is used even if photos were requested, though the
            // request still carries whichever image was read.
            if (imagesIncluded && originalBase64 != null && croppedBase64 != null && bounds != null) {
                NetworkInstance.API.submitSampleAndImages(submitRequest)
            }
            else {
                NetworkInstance.API.submitSample(submitRequest)
            }
        }
        catch (ex:Exception) {
            Timber.e(ex)
            // Returning leaves the row unsubmitted, so a later run picks it up again.
            return
        }
        try {
            // Reached only after the upload call returned without throwing.
            measurement.submitted = true
            database.update(measurement)
        }
        catch (ex:Exception) {
            Timber.e(ex)
        }
    }

    private fun readFile(url: String?) : String? {
        if(url == null) return null

        var base64: String? = null

        // A missing file is logged as a warning and other failures as errors; both cases return
        // null.
        try {
            base64 = FileUtils.readFileToBase64(this, url)
        }
        catch (ex: FileNotFoundException) {
            Timber.w(ex, "Image file for measurement not found.")
        }
        catch (ex: Exception) {
            Timber.e(ex)
        }

        return base64
    }

    private fun createRequest(measurementEntity: MeasurementEntity,
                              croppedImage: String?,
                              originalImage: String?,
                              imageBounds: DoubleArray?
    ) : SubmitSampleRequest {
        // Counted as at the sample location whenever both coordinates are stored.
        val userLocation = measurementEntity.latitude != null && measurementEntity.longitude != null

        // Missing coordinates become empty strings, a missing temperature stays null, and the
        // colour matrices are flattened column by column into doubles.
        return SubmitSampleRequest(
            latitude = measurementEntity.latitude?.toString() ?: "",
            longitude = measurementEntity.longitude?.toString() ?: "",
            chemicalType = RequestMappers.mapChemicalType(ChemicalType.fromValue(measurementEntity.chemical)),
            referenceColors = measurementEntity.referenceColors.flatten().toDoubleArray(),
            sampleColors = measurementEntity.sampleColors.flatten().toDoubleArray(),
            referenceConcentrations = measurementEntity.referenceConcentrations,
            deltaEMethod =  RequestMappers.mapDeltaEMethod(DeltaEMethod.fromValue(measurementEntity.deltaEMethod)),
            correction = measurementEntity.colorCorrection.toString(),
            concentration = measurementEntity.concentration,
            concentrationUncorrected = measurementEntity.concentrationUncorrected,
            errorMessage = "",
            label = measurementEntity.label,
            lightCondition =  RequestMappers.mapLightCondition(LightCondition.fromValue(measurementEntity.lightCondition)),
            originOfWater = RequestMappers.mapOriginOfWater(OriginOfWater.fromValue(measurementEntity.waterOrigin)),
            atSampleLocation = userLocation,
            temperature = measurementEntity.temperature?.toString(),
            originalImageBase64 = originalImage,
            croppedImageBase64 = croppedImage,
            selectedImagePixels = imageBounds
        )
    }
}
