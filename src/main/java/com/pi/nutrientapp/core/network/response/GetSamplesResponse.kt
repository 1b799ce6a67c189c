/*
 * Payload of the samples request: a type string and network samples.
 */
package com.pi.nutrientapp.core.network.response

import com.pi.nutrientapp.core.network.models.Sample

data class GetSamplesResponse(
    val type: String,
    val samples: List<Sample>
)
