/*
 * Holds the views of one chat message row, so an adapter can fill them without repeated lookups.
 * The class only stores what its public constructor receives, so finding the views and checking
 * them for null is left to the caller. getRoot returns the row's outer ConstraintLayout, which is
 * a different view from the nested constraintLayout field.
 */
package app.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.roundedimageview.RoundedImageView;

/** View binding of layout/adapter_message_item.xml (a chat message row). */
public final class AdapterMessageItemBinding {
    /**
     * rootView is private and reached only through getRoot; the child views are public final
     * fields that adapters use directly.
     */
    private final ConstraintLayout rootView;
    public final RoundedImageView bigHead;
    public final TextView bottomText;
    public final LinearLayout nameLayout;
    public final TextView nameText;
    public final ImageView roleImage;
    public final TextView roleText;
    public final ConstraintLayout constraintLayout;
    public final TextView text;

    public AdapterMessageItemBinding(ConstraintLayout rootView, RoundedImageView bigHead, TextView bottomText,
            LinearLayout nameLayout, TextView nameText, ImageView roleImage, TextView roleText,
            ConstraintLayout constraintLayout, TextView text) {
        this.rootView = rootView;
        this.bigHead = bigHead;
        this.bottomText = bottomText;
        this.nameLayout = nameLayout;
        this.nameText = nameText;
        this.roleImage = roleImage;
        this.roleText = roleText;
        this.constraintLayout = constraintLayout;
        this.text = text;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
