/*
 * Turns the fused location client's callback-based last-location task into a suspend function. On
 * success it resumes with the location, which can be null when none is cached. On failure the
 * task's exception is thrown to the caller.
 */
package com.pi.nutrientapp.utils

import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun getLastLocation(context: Context): Location? {
    return withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            val locationClient = LocationServices.getFusedLocationProviderClient(context)

            // lastLocation returns the cached fix rather than requesting a new one.
            locationClient.lastLocation
                .addOnSuccessListener { location ->
                    continuation.resume(location)
                }
                .addOnFailureListener { exception ->
                    continuation.resumeWithException(exception)
                }
        }
    }
}
