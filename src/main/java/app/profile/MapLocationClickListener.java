/*
 * Click handler that opens a map at one fixed point: it keeps the coordinates given at
 * construction and, on each click, passes them as a LatLng with the view's context to
 * DeviceUtils.openMap.
 */
package app.profile;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import utils.DeviceUtils;

public final class MapLocationClickListener implements View.OnClickListener {
    public final double latitude;
    public final double longitude;

    public MapLocationClickListener(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        DeviceUtils.openMap(context, new LatLng(latitude, longitude));
    }
}
