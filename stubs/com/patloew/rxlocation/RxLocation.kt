// Stand-in for the RxLocation library (com.patloew.rxlocation), written from its caller in this app.
// The library only talks to Play services' location service, which this host lacks; this one hands
// on to Android's LocationManager instead.
package com.patloew.rxlocation

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable

class RxLocation(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun location() = Locations()

    inner class Locations {
        /**
         * Emits each fix from the enabled providers (GPS when none is enabled) at the request's
         * interval, on the main looper, and completes after the request's number of updates.
         * Needs a location permission; disposing stops the updates.
         */
        fun updates(request: LocationRequest): Observable<Location> = Observable.create { emitter ->
            var count = 0
            val listener = LocationListener { location ->
                emitter.onNext(location)
                if (++count >= request.numUpdates) emitter.onComplete()
            }
            emitter.setCancellable { locationManager.removeUpdates(listener) }
            val providers = locationManager.getProviders(true)
                .filter { it != LocationManager.PASSIVE_PROVIDER }
                .ifEmpty { listOf(LocationManager.GPS_PROVIDER) }
            for (provider in providers) {
                locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, Looper.getMainLooper())
            }
        }
    }
}
