/*
 * Click listener for the home screen, where mode picks one of three actions. Mode 0 sends the
 * typed chat message. Until the licence flag is stored, it first shows the licence page in a
 * dialog, and DialogClickHandler mode 0 stores the flag and then runs the same NicknamePrompt.
 * Mode 1 builds a share text from the selected path's info and sends it through the system
 * chooser. Any other mode opens TableActivity with the cached getInfo value as its url.
 */
package app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import api.ApiProcessor;

import app.dialogs.HttpDialogsKt;

import gps.godmaps.tw.databinding.ChatInputBinding;

import gps.godmaps.tw.R;
import gps.godmaps.tw.main.table.TableActivity;

import mapmodel.Path;

import kotlin.jvm.internal.Intrinsics;

public final class HomeClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final int mode;

    public HomeClickListener(HomeFragment homeFragment, int mode) {
        this.mode = mode;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ChatInputBinding inputBinding = fragment.inputBinding;
                Intrinsics.checkNotNull(inputBinding);
                String message = inputBinding.messageInput.getText().toString();
                // An empty input shows a tip dialog whose confirm runs FocusInputAction, and
                // nothing is sent.
                if (TextUtils.isEmpty(message)) {
                    String tip = fragment.getString(R.string.please_intput_message);
                    HttpDialogsKt.toDialog(tip, fragment.requireContext(), fragment.getString(R.string.app_name), fragment.getString(R.string.confirm), null, new FocusInputAction(fragment)).show();
                } else {
                    // The send is wrapped in an object so it can run now or later from the licence
                    // dialog's positive button.
                    NicknamePrompt sendTask = new NicknamePrompt(fragment, message);
                    SharedPreferences sharedPreferences = fragment.requireContext().getSharedPreferences("GPS_VER_2023_v1", 0);
                    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                    // The licence has to be accepted once before the first message is sent.
                    if (!sharedPreferences.getBoolean("KEY_LICENCE", false)) {
                        WebView webView = new WebView(fragment.requireContext());
                        webView.loadUrl("https://pilgrimage.example/license.html");
                        // Cancel has a null listener, so it only closes the dialog and the message
                        // is not sent. The flag stays unset, so the licence is shown again on the
                        // next send.
                        new AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.agreen_licence).setView(webView)
                                .setPositiveButton(R.string.agreen, new DialogClickHandler(fragment, 0, sendTask))
                                .setNegativeButton(R.string.cancel, null).create().show();
                    } else {
                        sendTask.invoke();
                    }
                }
                return;
            }
            case 1: {
                Path path = fragment.getViewModel().getSelectedPath();
                String info;
                if (path != null) {
                    info = path.getInfo();
                } else {
                    info = null;
                }
                String shareText;
                // With no selected path or empty info, the plain share message is used. Otherwise
                // the info fills the format string, so a format with one %s and info "Day 3"
                // yields that format with "Day 3" in place of %s.
                if (TextUtils.isEmpty(info)) {
                    Context context = fragment.getContext();
                    if (context != null) {
                        shareText = context.getString(R.string.share_app_msg);
                    } else {
                        shareText = null;
                    }
                } else {
                    Context context = fragment.getContext();
                    if (context != null) {
                        String format = context.getString(R.string.share_app_msg_format);
                        if (format != null) {
                            shareText = String.format(format, info);
                        } else {
                            shareText = null;
                        }
                    } else {
                        shareText = null;
                    }
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // A fixed link line is appended to the text after a newline.
                intent.putExtra("android.intent.extra.TEXT", shareText + "\nhttps://maps.example/index.html?f=share");
                intent.setType("text/plain");
                fragment.startActivity(Intent.createChooser(intent, null));
                return;
            }
            default: {
                Intent intent = new Intent(fragment.requireContext(), TableActivity.class);
                // The url is taken from ApiProcessor's cache under the getInfo key, and the title
                // is passed as an empty string.
                intent.putExtra("BUNDLE_KEY_URL", ApiProcessor.INSTANCE.getCached("getInfo"));
                intent.putExtra("BUNDLE_KEY_TITLE", "");
                fragment.startActivity(intent);
                return;
            }
        }
    }
}
