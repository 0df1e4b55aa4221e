/*
 * Inflates layout/dialog_input.xml and exposes its title, message, edit field and two buttons.
 * inflate creates the view tree and defers to bind, which maps ids to fields in constructor
 * argument order. bind performs no null checks, so any id the layout lacks yields a null field
 * rather than an exception.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gps.godmaps.tw.R;

/** View binding of layout/dialog_input.xml: the text input dialog (the chat bar has ChatInputBinding). */
public final class DialogInputBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final TextView message;
    public final EditText editText;
    public final Button cancel;
    public final Button confirm;

    private DialogInputBinding(LinearLayout rootView, TextView title, TextView message, EditText editText,
            Button cancel, Button confirm) {
        this.rootView = rootView;
        this.title = title;
        this.message = message;
        this.editText = editText;
        this.cancel = cancel;
        this.confirm = confirm;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself, so root is the dialog's LinearLayout even
        // when a parent is passed. Attaching is done explicitly below, and a null parent with
        // attachToParent true throws NullPointerException there.
        View root = inflater.inflate(R.layout.dialog_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogInputBinding bind(View rootView) {
        return new DialogInputBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.message),
                rootView.findViewById(R.id.editText),
                rootView.findViewById(R.id.cancel),
                rootView.findViewById(R.id.confirm));
    }
}
