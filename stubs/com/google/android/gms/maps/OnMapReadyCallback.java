// Stand-in for Google Play services' map renderer (play-services-maps), which draws nothing without
// Play services on the device; written from its callers in this app.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
