// Stand-in for Google Play services' map renderer (play-services-maps), which draws nothing without
// Play services on the device; written from its callers in this app: a marker on the map, shown as
// a small image view (its icon, or a dot without one). Equal only to itself.
package com.google.android.gms.maps.model;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

public final class Marker {
    private final ImageView view;

    /** Made by GoogleMap.addMarker. */
    public Marker(ImageView view) {
        this.view = view;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            view.setImageBitmap(icon.bitmap);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFD32F2F);
            int size = Math.round(16 * view.getResources().getDisplayMetrics().density);
            dot.setSize(size, size);
            view.setImageDrawable(dot);
        }
    }
}
