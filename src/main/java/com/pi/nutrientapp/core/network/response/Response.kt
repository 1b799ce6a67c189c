/*
 * Generic envelope pairing a payload with a message and success code.
 */
package com.pi.nutrientapp.core.network.response

data class Response<T>(
    val message: String,
    val data: T,
    val success: Int
)
