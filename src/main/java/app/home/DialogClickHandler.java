package app.home;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.webview.WebViewFragment;

/**
 * Dialog button listener whose action depends on mode: 0 stores licence acceptance, any other
 * value loads a URL into a WebViewFragment. The types of owner and payload follow from mode, so a
 * wrong pairing fails with ClassCastException at click time.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object payload;
    public final int mode;

    public DialogClickHandler(Object object, int n10, Object object2) {
        this.mode = n10;
        this.owner = object;
        this.payload = object2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n10) {
        switch (this.mode) {
            case 0: {
                // Licence accepted: remember it and run the pending action.
                HomeFragment fragment = (HomeFragment)this.owner;
                n8.a_2 block = (n8.a_2)this.payload;
                n10 = HomeFragment.DEFAULT_INDEX;
                o8.h_2.e(fragment, "this$0");
                o8.h_2.e(block, "$block");
                SharedPreferences sharedPreferences = fragment.P().getSharedPreferences("GPS_VER_2023_v1", 0);
                o8.h_2.d(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                o8.h_2.d(editor, "editor");
                editor.putBoolean("KEY_LICENCE", true);
                // commit() writes synchronously, so the flag is stored before the pending action
                // runs.
                editor.commit();
                block.c();
                return;
            }
            default: {
                e8.i_2 triple = (e8.i_2)this.owner;
                WebViewFragment webViewFragment = (WebViewFragment)this.payload;
                n10 = WebViewFragment.NO_REQUEST;
                o8.h_2.e(triple, "$triple");
                o8.h_2.e(webViewFragment, "this$0");
                // Nothing is loaded when triple.r is null or empty.
                if (!TextUtils.isEmpty((CharSequence)triple.r)) {
                    Object url = triple.r;
                    o8.h_2.b(url);
                    webViewFragment.loadUrl2((String)url);
                }
                return;
            }
        }
    }
}
