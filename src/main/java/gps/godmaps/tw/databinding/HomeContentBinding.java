/*
 * Binds the map part of the home screen from a view tree inflated elsewhere, since only bind is
 * offered. bind looks up the map view, five image buttons and the banner in one pass over an id
 * table. It throws on the first id that resolves to null, then builds the binding from the
 * collected views by position.
 */
package gps.godmaps.tw.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.MapView;

import gps.godmaps.tw.R;

/**
 * View binding for layout_home_content: the map with its buttons and the admin banner. The root carries MapBehavior,
 * which moves its guideBottom and guideEnd guidelines as the bottom sheet slides.
 */
public final class HomeContentBinding {
    private final ConstraintLayout rootView;
    public final MapView mapView;
    public final ImageButton infoBtn;
    public final ImageButton settingBtn;
    public final ImageButton locateBtn;
    public final ImageButton centerBtn;
    public final ImageButton shareBtn;
    public final TextView adminBanner;

    private HomeContentBinding(ConstraintLayout rootView, MapView mapView, ImageButton infoBtn, ImageButton settingBtn,
                               ImageButton locateBtn, ImageButton centerBtn, ImageButton shareBtn, TextView adminBanner) {
        this.rootView = rootView;
        this.mapView = mapView;
        this.infoBtn = infoBtn;
        this.settingBtn = settingBtn;
        this.locateBtn = locateBtn;
        this.centerBtn = centerBtn;
        this.shareBtn = shareBtn;
        this.adminBanner = adminBanner;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static HomeContentBinding bind(View rootView) {
        // Positions in ids are the contract for the casts below: views[0] must be the MapView, 1
        // through 5 the buttons in constructor order, and 6 the banner. Inserting an id means
        // shifting every later index.
        int[] ids = {R.id.mapView, R.id.infoBtn, R.id.settingBtn, R.id.locateBtn, R.id.centerBtn, R.id.shareBtn,
                R.id.adminBanner};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            // Checking inside the loop stops at the first missing view. For example, if infoBtn
            // resolves but settingBtn does not, i is 2 and the message names settingBtn.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new HomeContentBinding((ConstraintLayout) rootView, (MapView) views[0], (ImageButton) views[1],
                (ImageButton) views[2], (ImageButton) views[3], (ImageButton) views[4], (ImageButton) views[5],
                (TextView) views[6]);
    }
}
