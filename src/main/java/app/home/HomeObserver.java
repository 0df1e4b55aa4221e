package app.home;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.HttpDialogsKt;
import app.home.vm.HomeViewModel;
import app.ui.adapter.MessageAdapter;

import binding.BottomViewBinding;
import binding.ChatInputBinding;

import camera.CameraUtils;

import com.google.android.gms.maps.model.LatLng;

import common.AppLog;

import gps.godmaps.tw.R;

import mapmodel.Emts;
import mapmodel.Message;
import mapmodel.MixData;
import mapmodel.Other;

import stream.StreamUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles marker clicks and the value callback e(...). In e(...), mode 0 updates the notice text
 * and any other mode reacts to HomeViewModel.SendState.
 */
public final class HomeObserver implements androidx.lifecycle.g0_2, n3.a_2.c {
    public final HomeFragment fragment;
    public final int mode;

    public HomeObserver(HomeFragment homeFragment, int n10) {
        this.mode = n10;
        this.fragment = homeFragment;
    }

    @Override
    public final boolean b(p3.f_2 marker) {
        HomeFragment fragment = this.fragment;
        int n10 = HomeFragment.DEFAULT_INDEX;
        o8.h_2.e(fragment, "this$0");
        Object tag;
        try {
            if (false) throw new RemoteException();
            tag = b3.c.C0(marker.a.f());
        }
        catch (RemoteException remoteException) {
            // A RemoteException while reading the tag is rethrown wrapped, not swallowed.
            throw new j3.i8_2(remoteException);
        }
        boolean isEmts = tag instanceof Emts;
        boolean bl2 = false;
        if (isEmts) {
            Emts emts = (Emts)tag;
            // An Emts or Other with an empty url is ignored. Otherwise the url is opened wrapped
            // in MixData with the value 3.
            if (TextUtils.isEmpty(emts.url)) {
                return bl2;
            }
            StreamUtils.open(new MixData(3, emts.url), fragment.O());
        } else if (tag instanceof Other) {
            Other other = (Other)tag;
            if (TextUtils.isEmpty(other.url)) {
                return bl2;
            }
            StreamUtils.open(new MixData(3, other.url), fragment.O());
        } else {
            // Only the exact tag "Mazu" centres the camera. Any other String tag is shown in a
            // dialog and still returns false.
            if (!o8.h_2.a(tag, "Mazu")) {
                if (tag instanceof String) {
                    int logLevel = AppLog.level;
                    AppLog.log("HomeFragment", "mutimarker " + tag);
                    HttpDialogsKt.createConfirmDialog((String)tag, fragment.P(), null, null, null, null, 30).show();
                }
                return bl2;
            }
            n3.a_2 googleMap = fragment.googleMap;
            // If the map is not set yet the camera stays put, but follow mode is still turned off.
            if (googleMap != null) {
                LatLng position;
                try {
                    if (false) throw new RemoteException();
                    position = marker.a.g();
                }
                catch (RemoteException remoteException) {
                    throw new j3.i8_2(remoteException);
                }
                o8.h_2.d(position, "marker.position");
                CameraUtils.moveCamera(googleMap, position, true);
            }
            fragment.setFollowMode(false);
        }
        return true;
    }

    @Override
    public final void e(Object object) {
        switch (this.mode) {
            case 0: {
                HomeFragment fragment = this.fragment;
                String text = (String)object;
                int n10 = HomeFragment.DEFAULT_INDEX;
                o8.h_2.e(fragment, "this$0");
                // Null or empty text hides the notice (8); otherwise it is shown (0). The text is
                // set in both cases.
                if (TextUtils.isEmpty(text)) {
                    BottomViewBinding bottomViewBinding = fragment.bottomViewBinding;
                    o8.h_2.b(bottomViewBinding);
                    ((AppCompatTextView)bottomViewBinding.noticeText).setVisibility(8);
                } else {
                    BottomViewBinding bottomViewBinding = fragment.bottomViewBinding;
                    o8.h_2.b(bottomViewBinding);
                    ((AppCompatTextView)bottomViewBinding.noticeText).setVisibility(0);
                }
                BottomViewBinding bottomViewBinding = fragment.bottomViewBinding;
                o8.h_2.b(bottomViewBinding);
                ((AppCompatTextView)bottomViewBinding.noticeText).setText(text);
                return;
            }
            default: {
                HomeFragment fragment = this.fragment;
                HomeViewModel.SendState state = (HomeViewModel.SendState)object;
                int n10 = HomeFragment.DEFAULT_INDEX;
                o8.h_2.e(fragment, "this$0");
                if (state instanceof HomeViewModel.SendState.SendDisabled) {
                    fragment.showSendStatus(((HomeViewModel.SendState.SendDisabled)state).text, true);
                } else if (state instanceof HomeViewModel.SendState.SendEnabled) {
                    Message message = ((HomeViewModel.SendState.SendEnabled)state).message;
                    // A SendEnabled without a message still re-enables the button, clears the
                    // input and hides the status.
                    if (message != null) {
                        BottomViewBinding bottomViewBinding = fragment.bottomViewBinding;
                        o8.h_2.b(bottomViewBinding);
                        RecyclerView.e_2 adapter = ((RecyclerView)bottomViewBinding.messageList).getAdapter();
                        MessageAdapter messageAdapter;
                        if (adapter instanceof MessageAdapter) {
                            messageAdapter = (MessageAdapter)adapter;
                        } else {
                            messageAdapter = null;
                        }
                        if (messageAdapter != null) {
                            // Append the sent message unless a message with the same id is already listed.
                            Iterator<Message> iterator = messageAdapter.data.iterator();
                            int index = 0;
                            while (true) {
                                if (iterator.hasNext()) {
                                    if (iterator.next().id != message.id) {
                                        index++;
                                        continue;
                                    }
                                } else {
                                    // -1 means the scan ended without a match. A match leaves
                                    // index at the match position, and nothing is appended.
                                    index = -1;
                                }
                                if (index == -1) {
                                    messageAdapter.data.add(message);
                                    int size = messageAdapter.data.size();
                                    messageAdapter.a.d(size, 1);
                                    ArrayList<Message> data = messageAdapter.data;
                                    // The last element is the message just added. It is passed to
                                    // onMessageAdded with true.
                                    Object last = data.get(data.size() - 1);
                                    o8.h_2.d(last, "data[data.size - 1]");
                                    messageAdapter.onMessageAdded((Message)last, true);
                                }
                                break;
                            }
                        }
                    }
                    ChatInputBinding inputBinding = fragment.inputBinding;
                    o8.h_2.b(inputBinding);
                    ((ImageButton)inputBinding.sendButton).setEnabled(true);
                    ChatInputBinding inputBinding1 = fragment.inputBinding;
                    o8.h_2.b(inputBinding1);
                    inputBinding1.messageInput.getText().clear();
                    fragment.showSendStatus(null, false);
                } else if (o8.h_2.a(state, HomeViewModel.SendState.Idle.instance)) {
                    // Idle shows the waiting text and keeps the status visible.
                    fragment.showSendStatus(fragment.o(R.string.waiting_for_sending), true);
                } else if (state instanceof HomeViewModel.SendState.Error) {
                    // On Error the input is cleared and the button re-enabled before the dialog,
                    // so the typed text is discarded.
                    ChatInputBinding inputBinding = fragment.inputBinding;
                    o8.h_2.b(inputBinding);
                    inputBinding.messageInput.getText().clear();
                    ChatInputBinding inputBinding1 = fragment.inputBinding;
                    o8.h_2.b(inputBinding1);
                    ((ImageButton)inputBinding1.sendButton).setEnabled(true);
                    fragment.showSendStatus(null, false);
                    String string2 = ((HomeViewModel.SendState.Error)state).text;
                    Context context = fragment.P();
                    String string3 = fragment.o(R.string.i_know);
                    o8.h_2.d(string3, "getString(R.string.i_know)");
                    HttpDialogsKt.createConfirmDialog(string2, context, null, string3, null, null, 26).show();
                }
                return;
            }
        }
    }
}
