/*
 * Stores the views of the chat rules row exactly as given to the public constructor: a FrameLayout
 * root, the app image, the rules text and the view-all button. It does no lookup or checking of
 * its own, and getRoot exposes the private root.
 */
package app.ui.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

/** View binding of layout/adapter_rule_message_item.xml (the chat rules row). */
public final class RuleItemBinding {
    private final FrameLayout rootView;
    public final RoundedImageView appImage;
    public final TextView text;
    public final TextView viewAllButton;

    public RuleItemBinding(FrameLayout rootView, RoundedImageView appImage, TextView text, TextView viewAllButton) {
        this.rootView = rootView;
        this.appImage = appImage;
        this.text = text;
        this.viewAllButton = viewAllButton;
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
