/*
 * Handles a choice from a message's popup menu by comparing the chosen label with string
 * resources. Reply adds an @name mention to the input. Both ban choices open an input dialog: it
 * asks for a reason when a nickname is stored, or for a nickname first when none is. Recall and
 * set-canned start coroutines in the view's lifecycle scope. The popup is dismissed after every
 * click, including a label that matches no choice.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.profile.InputDialogFragment;
import app.ui.adapter.MessageAdapter;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import gps.godmaps.tw.databinding.ChatInputBinding;

import gps.godmaps.tw.R;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final MessageAdapter.MessageItem.MessageEntry messageEntry;
    /**
     * The labels are indexed directly by the clicked position.
     */
    public final ArrayList options;
    public final PopupWindow popupMenu;
    public final HomeFragment fragment;

    public PopupItemClickListener(ArrayList arrayList, HomeFragment homeFragment, MessageAdapter.MessageItem.MessageEntry messageEntry, PopupWindow popupWindow) {
        this.options = arrayList;
        this.fragment = homeFragment;
        this.messageEntry = messageEntry;
        this.popupMenu = popupWindow;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position must be a valid index into options, or get throws IndexOutOfBoundsException.
        String choice = (String)options.get(position);
        // Choices are matched by their displayed text, so the list must hold exactly these
        // resource strings. An unmatched label only closes the popup.
        if (Intrinsics.areEqual(choice, fragment.getString(R.string.reply))) {
            ChatInputBinding inputBinding = fragment.inputBinding;
            Intrinsics.checkNotNull(inputBinding);
            // The mention goes after any existing text, so "hi" with name user1 becomes "hi@user1
            // " with a trailing space.
            inputBinding.messageInput.getText().append("@" + messageEntry.getMsg().getName()).append(" ");
            inputBinding.messageInput.requestFocus();
        } else if (Intrinsics.areEqual(choice, fragment.getString(R.string.banMessage))) {
            SharedPreferences sharedPreferences = fragment.requireContext().getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE);
            // A missing key returns null, and an empty value also counts as no nickname.
            String name = sharedPreferences.getString("KEY_name", null);
            // Without a nickname the user is asked for one first.
            if (name != null && !TextUtils.isEmpty(name)) {
                androidx.fragment.app.FragmentManager fragmentManager = fragment.getParentFragmentManager();
                String title = fragment.getString(R.string.banMessage);
                String hint = fragment.getString(R.string.please_give_reason);
                // The confirmed text is passed to banMessage along with the fragment and the
                // entry.
                Function2<String, Continuation<? super Unit>, Object> onConfirm = (text, completion) -> BanMessageKt.banMessage(text, fragment, messageEntry, completion);
                // The dialog's fields are set directly after construction and before show(...).
                // Message and initial text stay null.
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.title = title;
                inputDialogFragment.hint = hint;
                inputDialogFragment.message = null;
                inputDialogFragment.initialText = null;
                inputDialogFragment.onConfirm = onConfirm;
                // The dialog is added through the parent fragment manager with a null tag.
                inputDialogFragment.show(fragmentManager, null);
            } else {
                androidx.fragment.app.FragmentManager fragmentManager = fragment.getParentFragmentManager();
                String title = fragment.getString(R.string.nickName);
                String hint = fragment.getString(R.string.input_nickname);
                // Without a nickname, the dialog collects one and passes it to processMessage. No
                // ban starts in this branch.
                Function2<String, Continuation<? super Unit>, Object> onConfirm = (text, completion) -> ProcessMessageCoroutineKt.processMessage(fragment, text, completion);
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.title = title;
                inputDialogFragment.hint = hint;
                inputDialogFragment.message = null;
                inputDialogFragment.initialText = null;
                inputDialogFragment.onConfirm = onConfirm;
                inputDialogFragment.show(fragmentManager, null);
            }
        } else if (Intrinsics.areEqual(choice, fragment.getString(R.string.banUser))) {
            SharedPreferences sharedPreferences = fragment.requireContext().getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE);
            String name = sharedPreferences.getString("KEY_name", null);
            // Same nickname test as for banning a message.
            if (name != null && !TextUtils.isEmpty(name)) {
                androidx.fragment.app.FragmentManager fragmentManager = fragment.getParentFragmentManager();
                String title = fragment.getString(R.string.banUser);
                String hint = fragment.getString(R.string.please_give_reason);
                Function2<String, Continuation<? super Unit>, Object> onConfirm = (text, completion) -> BanUserKt.banUser(text, fragment, messageEntry, completion);
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.title = title;
                inputDialogFragment.hint = hint;
                inputDialogFragment.message = null;
                inputDialogFragment.initialText = null;
                inputDialogFragment.onConfirm = onConfirm;
                inputDialogFragment.show(fragmentManager, null);
            } else {
                androidx.fragment.app.FragmentManager fragmentManager = fragment.getParentFragmentManager();
                String title = fragment.getString(R.string.nickName);
                String hint = fragment.getString(R.string.input_nickname);
                // Here the nickname goes to MenuStringActionCoroutine instead of processMessage.
                Function2<String, Continuation<? super Unit>, Object> onConfirm = (text, completion) -> new MenuStringActionCoroutine(fragment, text).invoke(completion);
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.title = title;
                inputDialogFragment.hint = hint;
                inputDialogFragment.message = null;
                inputDialogFragment.initialText = null;
                inputDialogFragment.onConfirm = onConfirm;
                inputDialogFragment.show(fragmentManager, null);
            }
        } else if (Intrinsics.areEqual(choice, fragment.getString(R.string.recall))) {
            // The coroutine is launched in the view lifecycle scope, so it is cancelled when the
            // fragment's view is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> new RecallMessageCoroutine(fragment, messageEntry).invoke(completion));
        } else if (Intrinsics.areEqual(choice, fragment.getString(R.string.setCanned))) {
            // Starts SetCannedCoroutine with the entry in the same scope as recall.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, completion) -> new SetCannedCoroutine(fragment, messageEntry).invoke(completion));
        }
        // Dismissing the popup also fires its dismiss listener, if one is set.
        popupMenu.dismiss();
    }
}
