/*
 * Converts a Location to a Maps LatLng, keeping only latitude and longitude.
 */
package com.pi.nutrientapp.utils

import android.location.Location
import com.google.android.gms.maps.model.LatLng

fun Location.toLatLng() = LatLng(latitude, longitude)
