/*
 * Holds direct references to a chat input bar's text field, two buttons and status line, taken
 * from a view tree inflated elsewhere. bind resolves them in the order messageInput, sendButton,
 * cannedButton, statusText. It throws a NullPointerException naming the first one absent, so a
 * returned binding never has a null field.
 */
package gps.godmaps.tw.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gps.godmaps.tw.R;

/** View binding for layout_chat_input: the chat input bar with its send and canned-phrase buttons and the send status line. */
public final class ChatInputBinding {
    private final LinearLayout rootView;
    public final EditText messageInput;
    public final ImageButton sendButton;
    public final Button cannedButton;
    public final TextView statusText;

    private ChatInputBinding(LinearLayout rootView, EditText messageInput, ImageButton sendButton,
                             Button cannedButton, TextView statusText) {
        this.rootView = rootView;
        this.messageInput = messageInput;
        this.sendButton = sendButton;
        this.cannedButton = cannedButton;
        this.statusText = statusText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each nested level reassigns id before its lookup, which is what lets the one throw at the
     * end report the right name. Adding a view means adding one more level in the same pattern;
     * otherwise the message would name the previous id.
     */
    public static ChatInputBinding bind(View rootView) {
        int id = R.id.messageInput;
        EditText messageInput = rootView.findViewById(id);
        if (messageInput != null) {
            id = R.id.sendButton;
            ImageButton sendButton = rootView.findViewById(id);
            if (sendButton != null) {
                id = R.id.cannedButton;
                Button cannedButton = rootView.findViewById(id);
                if (cannedButton != null) {
                    id = R.id.statusText;
                    TextView statusText = rootView.findViewById(id);
                    if (statusText != null) {
                        // The root is cast without a check, so the layout's top element must be a
                        // LinearLayout.
                        return new ChatInputBinding((LinearLayout) rootView, messageInput, sendButton,
                                cannedButton, statusText);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
