/*
 * Turns map marker taps and values from the home view model into updates on HomeFragment's views
 * and dialogs. A marker's tag decides the action. Emts and Other tags open their url, the tag
 * "Mazu" moves the camera to the marker and turns follow mode off, and any other string tag is
 * shown in a dialog. Each send state sets the send status line. A successful send also adds its
 * message to the list once and re-enables the input.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.HttpDialogsKt;
import app.home.vm.HomeViewModel;
import app.ui.adapter.MessageAdapter;

import gps.godmaps.tw.databinding.BottomViewBinding;
import gps.godmaps.tw.databinding.ChatInputBinding;

import camera.CameraUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import logging.AppLog;

import gps.godmaps.tw.R;

import mapmodel.Emts;
import mapmodel.Message;
import mapmodel.MixData;
import model.MixType;
import mapmodel.Other;

import ext.MixActionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles marker clicks and the value callback onChanged. There, mode 0 updates the notice text
 * and any other mode reacts to HomeViewModel.SendState.
 */
public final class HomeObserver implements androidx.lifecycle.Observer<Object>, GoogleMap.OnMarkerClickListener {
    /**
     * Bindings and the map are read from this fragment on every callback. The view bindings pass
     * through checkNotNull, which throws if the fragment's view is gone.
     */
    public final HomeFragment fragment;
    public final int mode;

    public HomeObserver(HomeFragment homeFragment, int mode) {
        this.mode = mode;
        this.fragment = homeFragment;
    }

    /**
     * Returning true marks the tap as handled. Returning false lets the map apply its default
     * marker behaviour, which happens for an empty url, for any string tag other than "Mazu" and
     * for unknown tags.
     */
    @Override
    public final boolean onMarkerClick(Marker marker) {
        Object tag = marker.getTag();
        if (tag instanceof Emts) {
            Emts emts = (Emts)tag;
            // An Emts or Other with an empty url is ignored. Otherwise the url is opened wrapped
            // in MixData of type OpenDialLog.
            if (TextUtils.isEmpty(emts.getUrl())) {
                return false;
            }
            MixActionsKt.performAction(new MixData(MixType.OpenDialLog.ordinal(), emts.getUrl()), fragment.requireActivity());
        } else if (tag instanceof Other) {
            Other other = (Other)tag;
            if (TextUtils.isEmpty(other.getUrl())) {
                return false;
            }
            MixActionsKt.performAction(new MixData(MixType.OpenDialLog.ordinal(), other.getUrl()), fragment.requireActivity());
        } else {
            // Every tag other than the exact string "Mazu" leaves here. A string tag is also
            // logged and shown in a dialog with only a confirm button, and tags of other types are
            // ignored.
            if (!Intrinsics.areEqual(tag, "Mazu")) {
                if (tag instanceof String) {
                    AppLog.d("HomeFragment", "mutimarker " + tag);
                    HttpDialogsKt.toDialog((String)tag, fragment.requireContext(), fragment.getString(R.string.app_name), fragment.getString(R.string.confirm), null, null).show();
                }
                return false;
            }
            GoogleMap googleMap = fragment.googleMap;
            if (googleMap != null) {
                LatLng position = marker.getPosition();
                CameraUtils.moveCamera(googleMap, position, true);
            }
            // Follow mode is switched off whether or not the map is set.
            fragment.setFollowMode(false);
        }
        return true;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.mode) {
            case 0: {
                // The cast accepts null, and TextUtils.isEmpty treats null as empty.
                String text = (String)object;
                // Null or empty text hides the notice; otherwise it is shown. The text is set in
                // both cases.
                if (TextUtils.isEmpty(text)) {
                    BottomViewBinding bottomViewBinding = fragment.bottomViewBinding;
                    Intrinsics.checkNotNull(bottomViewBinding);
                    bottomViewBinding.noticeText.setVisibility(View.GONE);
                } else {
                    BottomViewBinding bottomViewBinding = fragment.bottomViewBinding;
                    Intrinsics.checkNotNull(bottomViewBinding);
                    bottomViewBinding.noticeText.setVisibility(View.VISIBLE);
                }
                BottomViewBinding bottomViewBinding = fragment.bottomViewBinding;
                Intrinsics.checkNotNull(bottomViewBinding);
                bottomViewBinding.noticeText.setText(text);
                return;
            }
            default: {
                HomeViewModel.SendState state = (HomeViewModel.SendState)object;
                // SendDisabled only shows its text as the status, and the send button and input
                // are left unchanged.
                if (state instanceof HomeViewModel.SendState.SendDisabled) {
                    fragment.showSendStatus(((HomeViewModel.SendState.SendDisabled)state).getText(), true);
                } else if (state instanceof HomeViewModel.SendState.SendEnabled) {
                    Message message = ((HomeViewModel.SendState.SendEnabled)state).getMessage();
                    // A null message skips the list update but still re-enables the button, clears
                    // the input and hides the status.
                    if (message != null) {
                        BottomViewBinding bottomViewBinding = fragment.bottomViewBinding;
                        Intrinsics.checkNotNull(bottomViewBinding);
                        RecyclerView.Adapter adapter = bottomViewBinding.messageList.getAdapter();
                        MessageAdapter messageAdapter;
                        if (adapter instanceof MessageAdapter) {
                            messageAdapter = (MessageAdapter)adapter;
                        } else {
                            messageAdapter = null;
                        }
                        if (messageAdapter != null) {
                            // Append the sent message unless a message with the same id is already listed.
                            Iterator<Message> iterator = messageAdapter.getData().iterator();
                            // index counts the messages before the first one with an equal id, and
                            // becomes -1 when the end is reached with no match. For example, ids
                            // 4, 7, 9 and a new id 7 stop at index 1, so nothing is added.
                            int index = 0;
                            while (true) {
                                if (iterator.hasNext()) {
                                    if (iterator.next().getId() != message.getId()) {
                                        index++;
                                        continue;
                                    }
                                } else {
                                    index = -1;
                                }
                                if (index == -1) {
                                    messageAdapter.getData().add(message);
                                    int size = messageAdapter.getData().size();
                                    // Only the new last row is reported to the adapter, and
                                    // onMessageAdded then receives that appended message with
                                    // true.
                                    messageAdapter.notifyItemRangeInserted(size - 1, 1);
                                    ArrayList<Message> data = messageAdapter.getData();
                                    Object last = data.get(data.size() - 1);
                                    Intrinsics.checkNotNullExpressionValue(last, "data[data.size - 1]");
                                    messageAdapter.onMessageAdded((Message)last, true);
                                }
                                break;
                            }
                        }
                    }
                    ChatInputBinding inputBinding = fragment.inputBinding;
                    Intrinsics.checkNotNull(inputBinding);
                    inputBinding.sendButton.setEnabled(true);
                    // The input is cleared and the button re-enabled only when this state arrives.
                    inputBinding.messageInput.getText().clear();
                    fragment.showSendStatus(null, false);
                } else if (Intrinsics.areEqual(state, HomeViewModel.SendState.Idle.INSTANCE)) {
                    // Idle matches the single Idle instance and shows the waiting text as the
                    // status.
                    fragment.showSendStatus(fragment.getString(R.string.waiting_for_sending), true);
                } else if (state instanceof HomeViewModel.SendState.Error) {
                    // An error resets the input and status the same way as a success, then shows
                    // the error text in a dialog with an acknowledge button.
                    ChatInputBinding inputBinding = fragment.inputBinding;
                    Intrinsics.checkNotNull(inputBinding);
                    inputBinding.messageInput.getText().clear();
                    inputBinding.sendButton.setEnabled(true);
                    fragment.showSendStatus(null, false);
                    String text = ((HomeViewModel.SendState.Error)state).getText();
                    Context context = fragment.requireContext();
                    String confirm = fragment.getString(R.string.i_know);
                    HttpDialogsKt.toDialog(text, context, context.getString(R.string.app_name), confirm, null, null).show();
                }
                return;
            }
        }
    }
}
