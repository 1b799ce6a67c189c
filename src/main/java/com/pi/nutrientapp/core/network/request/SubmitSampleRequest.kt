/*
 * Holds one sample submission as a request body that Gson turns into JSON, with each
 * @SerializedName setting the JSON key for its property. Several properties are named differently
 * from their keys, such as chemicalType for "type" and deltaEMethod for "color_method".
 */
package com.pi.nutrientapp.core.network.request

import com.google.gson.annotations.SerializedName

/**
 * The generated equals and hashCode compare the DoubleArray properties by reference, not by
 * content. By default, Gson leaves the four nullable properties out of the JSON when they are
 * null.
 */
data class SubmitSampleRequest(
    @SerializedName("latitude")
    val latitude: String,

    @SerializedName("longitude")
    val longitude: String,

    @SerializedName("type")
    val chemicalType: String,

    @SerializedName("reference_measurements")
    val referenceColors: DoubleArray,

    @SerializedName("measurement")
    val sampleColors: DoubleArray,

    @SerializedName("reference_concentrations")
    val referenceConcentrations: DoubleArray,

    @SerializedName("color_method")
    val deltaEMethod: Int,

    @SerializedName("color_correction")
    val correction: String,

    @SerializedName("mass_concentration")
    val concentration: Double,

    @SerializedName("mass_concentration_uncorrected")
    val concentrationUncorrected: Double,

    @SerializedName("error_message")
    val errorMessage: String,

    @SerializedName("label")
    val label: String,

    @SerializedName("light_condition")
    val lightCondition: Int,

    @SerializedName("origin_of_water")
    val originOfWater: String,

    @SerializedName("at_sampling_location")
    val atSampleLocation: Boolean,

    @SerializedName("temperature")
    val temperature: String?,

    @SerializedName("original_image")
    val originalImageBase64: String?,

    @SerializedName("used_image")
    val croppedImageBase64: String?,

    @SerializedName("selected_pixels")
    val selectedImagePixels: DoubleArray?
)
