package app.home;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.profile.InputDialogFragment;
import app.ui.adapter.MessageAdapter;

import binding.ChatInputBinding;

import gps.godmaps.tw.R;

import java.util.ArrayList;

/**
 * Handles a choice from a chat message's popup menu. The chosen label is compared with localized
 * strings, so options must hold exactly those strings. An unmatched label does nothing except
 * close the popup.
 */
public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final MessageAdapter.MessageItem.MessageEntry action;
    public final ArrayList options;
    public final PopupWindow popupMenu;
    public final HomeFragment fragment;

    public PopupItemClickListener(ArrayList arrayList, HomeFragment homeFragment, MessageAdapter.MessageItem.MessageEntry messageEntry, PopupWindow popupWindow) {
        this.options = arrayList;
        this.fragment = homeFragment;
        this.action = messageEntry;
        this.popupMenu = popupWindow;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int n10, long l10) {
        ArrayList options = this.options;
        HomeFragment fragment = this.fragment;
        MessageAdapter.MessageItem.MessageEntry messageEntry = this.action;
        PopupWindow popupWindow = this.popupMenu;
        int n11 = HomeFragment.DEFAULT_INDEX;
        o8.h_2.e(options, "$options");
        o8.h_2.e(fragment, "this$0");
        o8.h_2.e(messageEntry, "$action");
        o8.h_2.e(popupWindow, "$popupMenu");
        // n10 must be a valid index into options, or get throws IndexOutOfBoundsException.
        String string2 = (String)options.get(n10);
        if (o8.h_2.a(string2, fragment.o(R.string.reply))) {
            ChatInputBinding inputBinding = fragment.inputBinding;
            o8.h_2.b(inputBinding);
            // Reply appends to what is already typed rather than replacing it. For example, "ok"
            // becomes "ok@" + name + " ".
            inputBinding.messageInput.getText().append("@" + messageEntry.msg.name).append(" ");
            ChatInputBinding inputBinding1 = fragment.inputBinding;
            o8.h_2.b(inputBinding1);
            inputBinding1.messageInput.requestFocus();
        } else if (o8.h_2.a(string2, fragment.o(R.string.banMessage))) {
            SharedPreferences sharedPreferences = fragment.P().getSharedPreferences("GPS_VER_2023_v1", 0);
            o8.h_2.d(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
            String name = sharedPreferences.getString("KEY_name", null);
            // Without a nickname the user is asked for one first.
            if (name != null && !TextUtils.isEmpty(name)) {
                androidx.fragment.app.e0_2 fragmentManager = fragment.m();
                String title = fragment.o(R.string.banMessage);
                String hint = fragment.o(R.string.please_give_reason);
                banuserCoroutine onConfirm = new banuserCoroutine(fragment, messageEntry, null);
                // The dialog's fields are set directly after construction and before Y(...).
                // Message and initial text stay null.
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.title = title;
                inputDialogFragment.hint = hint;
                inputDialogFragment.message = null;
                inputDialogFragment.initialText = null;
                inputDialogFragment.onConfirm = onConfirm;
                inputDialogFragment.Y(fragmentManager, null);
            } else {
                // Here confirming the nickname runs processMessageCoroutine, and no reason dialog
                // opens on this click.
                androidx.fragment.app.e0_2 fragmentManager = fragment.m();
                String title = fragment.o(R.string.nickName);
                String hint = fragment.o(R.string.input_nickname);
                processMessageCoroutine onConfirm = new processMessageCoroutine(fragment, null);
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.title = title;
                inputDialogFragment.hint = hint;
                inputDialogFragment.message = null;
                inputDialogFragment.initialText = null;
                inputDialogFragment.onConfirm = onConfirm;
                inputDialogFragment.Y(fragmentManager, null);
            }
        } else if (o8.h_2.a(string2, fragment.o(R.string.banUser))) {
            SharedPreferences sharedPreferences = fragment.P().getSharedPreferences("GPS_VER_2023_v1", 0);
            o8.h_2.d(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
            String name = sharedPreferences.getString("KEY_name", null);
            // Same rule as banning a message: a stored non-empty KEY_name is needed before the
            // reason dialog. Otherwise the nickname dialog opens with menuStringActionCoroutine.
            if (name != null && !TextUtils.isEmpty(name)) {
                androidx.fragment.app.e0_2 fragmentManager = fragment.m();
                String title = fragment.o(R.string.banUser);
                String hint = fragment.o(R.string.please_give_reason);
                messageActionCoroutine onConfirm = new messageActionCoroutine(fragment, messageEntry, null);
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.title = title;
                inputDialogFragment.hint = hint;
                inputDialogFragment.message = null;
                inputDialogFragment.initialText = null;
                inputDialogFragment.onConfirm = onConfirm;
                inputDialogFragment.Y(fragmentManager, null);
            } else {
                androidx.fragment.app.e0_2 fragmentManager = fragment.m();
                String title = fragment.o(R.string.nickName);
                String hint = fragment.o(R.string.input_nickname);
                menuStringActionCoroutine onConfirm = new menuStringActionCoroutine(fragment, null);
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.title = title;
                inputDialogFragment.hint = hint;
                inputDialogFragment.message = null;
                inputDialogFragment.initialText = null;
                inputDialogFragment.onConfirm = onConfirm;
                inputDialogFragment.Y(fragmentManager, null);
            }
        } else if (o8.h_2.a(string2, fragment.o(R.string.recall))) {
            // Recall and set-canned start their coroutines directly, with no dialog and no
            // nickname check.
            a8.a_2.y(a3.b_2.j(fragment.p()), null, 0, new RecallMessageCoroutine(fragment, messageEntry, null), 3);
        } else if (o8.h_2.a(string2, fragment.o(R.string.setCanned))) {
            a8.a_2.y(a3.b_2.j(fragment.p()), null, 0, new SetCannedCoroutine(fragment, messageEntry, null), 3);
        }
        // The popup is dismissed for every choice, including unmatched ones.
        popupWindow.dismiss();
    }
}
