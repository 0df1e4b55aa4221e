/*
 * Dialog button listener whose behaviour depends on mode, with owner and payload cast to different
 * types in each mode. Mode 0 expects a HomeFragment and a Function0. It stores the licence flag in
 * the shared preferences and then runs the function. Any other mode expects a Triple and a
 * WebViewFragment, and passes the triple's third value to the page.
 */
package app.home;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.webview.WebViewFragment;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Cast to HomeFragment in mode 0 and to Triple in every other mode, so an owner of the wrong
     * type throws ClassCastException on click.
     */
    public final Object owner;
    public final Object payload;
    public final int mode;

    public DialogClickHandler(Object owner, int mode, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n10) {
        switch (this.mode) {
            case 0: {
                // Licence accepted: remember it and run the pending action.
                HomeFragment fragment = (HomeFragment)this.owner;
                Function0 block = (Function0)this.payload;
                n10 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(block, "$block");
                SharedPreferences sharedPreferences = fragment.requireContext().getSharedPreferences("GPS_VER_2023_v1", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Intrinsics.checkNotNullExpressionValue(editor, "editor");
                editor.putBoolean("KEY_LICENCE", true);
                // commit writes synchronously, so the flag is stored before block runs.
                // HomeClickListener reads this flag before each send.
                editor.commit();
                block.invoke();
                return;
            }
            default: {
                Triple triple = (Triple)this.owner;
                WebViewFragment webViewFragment = (WebViewFragment)this.payload;
                // Nothing is loaded when the triple's third value is null or empty.
                if (!TextUtils.isEmpty((CharSequence)triple.getThird())) {
                    Object url = triple.getThird();
                    Intrinsics.checkNotNull(url);
                    // The third value is cast to String, so a non-empty value of another type
                    // throws here.
                    webViewFragment.sendToPage((String)url);
                }
                return;
            }
        }
    }
}
