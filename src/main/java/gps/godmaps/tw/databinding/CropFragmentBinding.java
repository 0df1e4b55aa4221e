/*
 * Inflates the crop screen and exposes its crop view and its two buttons as fields. inflate builds
 * the tree and hands it to bind, which looks the three views up by id with no null checks. An id
 * absent from the layout leaves that field null instead of throwing.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.canhub.cropper.CropImageView;

import gps.godmaps.tw.R;

/** View binding of layout/crop_fragment.xml. */
public final class CropFragmentBinding {
    private final LinearLayout rootView;
    public final CropImageView ivCrop;
    public final Button cancel;
    public final Button confirm;

    private CropFragmentBinding(LinearLayout rootView, CropImageView ivCrop, Button cancel, Button confirm) {
        this.rootView = rootView;
        this.ivCrop = ivCrop;
        this.cancel = cancel;
        this.confirm = confirm;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CropFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the call return the layout's own root rather
        // than parent, so bind receives the LinearLayout. parent still supplies layout params, and
        // it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.crop_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CropFragmentBinding bind(View rootView) {
        return new CropFragmentBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.ivCrop),
                rootView.findViewById(R.id.cancel),
                rootView.findViewById(R.id.confirm));
    }
}
