/*
 * Gives callers direct field access to four child views of a chat panel layout that was inflated
 * elsewhere. The only entry point is bind. It looks up each view by id in a fixed order and fails
 * fast with a NullPointerException naming the first id it could not find.
 */
package gps.godmaps.tw.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import gps.godmaps.tw.R;

/** View binding for layout_bottom_view: the chat list, the pinned notice and the new-messages bar. */
public final class BottomViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView messageList;
    public final AppCompatTextView noticeText;
    public final LinearLayout messageContainer;
    public final TextView messageText;

    private BottomViewBinding(LinearLayout rootView, RecyclerView messageList, AppCompatTextView noticeText,
                              LinearLayout messageContainer, TextView messageText) {
        this.rootView = rootView;
        this.messageList = messageList;
        this.noticeText = noticeText;
        this.messageContainer = messageContainer;
        this.messageText = messageText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The variable id always holds the id last looked up, so when a lookup returns null the single
     * throw below names that view. For example, if messageList and noticeText resolve but
     * messageContainer does not, id is R.id.messageContainer when the throw is reached.
     */
    public static BottomViewBinding bind(View rootView) {
        int id = R.id.messageList;
        RecyclerView messageList = rootView.findViewById(id);
        if (messageList != null) {
            id = R.id.noticeText;
            AppCompatTextView noticeText = rootView.findViewById(id);
            if (noticeText != null) {
                id = R.id.messageContainer;
                LinearLayout messageContainer = rootView.findViewById(id);
                if (messageContainer != null) {
                    id = R.id.messageText;
                    TextView messageText = rootView.findViewById(id);
                    if (messageText != null) {
                        // rootView must itself be a LinearLayout, or this cast throws
                        // ClassCastException after all four views were found.
                        return new BottomViewBinding((LinearLayout) rootView, messageList, noticeText,
                                messageContainer, messageText);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
