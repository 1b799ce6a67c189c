// Stand-in for Google Play services' map renderer (play-services-maps), which draws nothing without
// Play services on the device; written from its callers in this app. It keeps its markers as
// clickable image views on the map fragment's view (laid out by MapLayer) and keeps the camera; no
// map tiles are drawn.
package com.google.android.gms.maps;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        /** True when the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    private final ViewGroup layer;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap(ViewGroup layer) {
        this.layer = layer;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Shows the marker on the map; a tap on it goes to the marker click listener. */
    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(layer.getContext());
        Marker marker = new Marker(view);
        marker.setIcon(options.getIcon());
        view.setTag(options.getPosition());
        view.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        layer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        layer.removeAllViews();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }
}
