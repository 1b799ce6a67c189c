// Stand-in for Google Play services' map renderer (play-services-maps), which draws nothing without
// Play services on the device: the map fragment's view, a plain light area holding the marker views.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.maps.model.LatLng;

final class MapLayer extends FrameLayout {

    MapLayer(Context context) {
        super(context);
        setBackgroundColor(0xFFE8EAE6);
    }

    /** Spreads the marker views (tagged with their LatLng) over the view: north up, east right. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        double south = 90, north = -90, west = 180, east = -180;
        for (int i = 0; i < getChildCount(); i++) {
            LatLng p = (LatLng) getChildAt(i).getTag();
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            LatLng p = (LatLng) view.getTag();
            double fx = east > west ? (p.longitude - west) / (east - west) : 0.5;
            double fy = north > south ? (north - p.latitude) / (north - south) : 0.5;
            int x = (int) Math.round(fx * (getWidth() - view.getMeasuredWidth()));
            int y = (int) Math.round(fy * (getHeight() - view.getMeasuredHeight()));
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }
}
