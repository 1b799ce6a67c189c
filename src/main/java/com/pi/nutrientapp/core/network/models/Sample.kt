package com.pi.nutrientapp.core.network.models

import com.google.gson.annotations.SerializedName

/**
 * A sample provided by the API
 */
data class Sample (

    @SerializedName("at_sampling_location")
    val atSamplingLocation: Boolean,
    @SerializedName("color_correction")
    val colorCorrection: String,
    @SerializedName("color_method")
    val colorMethod: Int,
    @SerializedName("date")
    val date: String,
    @SerializedName("error_message")
    val errorMessage: String,
    @SerializedName("label")
    val label: String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("light_condition")
    val lightCondition: Int,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("mass_concentration")
    val massConcentration: Double,
    @SerializedName("mass_concentration_uncorrected")
    val massConcentrationUncorrected: Double,
    @SerializedName("origin_of_water")
    val originOfWater: String,
    @SerializedName("temperature")
    val temperature: String
)
