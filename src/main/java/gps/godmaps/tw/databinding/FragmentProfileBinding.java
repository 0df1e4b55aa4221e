/*
 * Inflates the profile editor screen and exposes its toolbar, picture, name label, name field and
 * confirm button. Both inflate forms end in bind, which fills the fields from id lookups in the
 * same order as the constructor parameters. No view is checked, so a layout without one of these
 * ids produces a binding whose matching field is null.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import gps.godmaps.tw.R;

/** View binding of layout/fragment_profile.xml. */
public final class FragmentProfileBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final ImageView image;
    public final TextView tvName;
    public final EditText etName;
    public final Button confirm;

    private FragmentProfileBinding(LinearLayout rootView, Toolbar toolbar, ImageView image, TextView tvName,
            EditText etName, Button confirm) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.image = image;
        this.tvName = tvName;
        this.etName = etName;
        this.confirm = confirm;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent gives the inflater nothing to derive layout params from. The root's
     * layout_width and layout_height therefore take effect only once a container adds it.
     */
    public static FragmentProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentProfileBinding bind(View rootView) {
        return new FragmentProfileBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.toolbar),
                rootView.findViewById(R.id.image),
                rootView.findViewById(R.id.tvName),
                rootView.findViewById(R.id.etName),
                rootView.findViewById(R.id.confirm));
    }
}
