/*
 * Reply to a sample submission, carrying the JSON Missing_para field.
 */
package com.pi.nutrientapp.core.network.response

import com.google.gson.annotations.SerializedName

data class SubmitSampleResponse (
    @SerializedName("Missing_para")
    val missingParameter: String
)
