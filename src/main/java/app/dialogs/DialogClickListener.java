/*
 * One click listener serves three dialog behaviors, picked by the mode given at construction. The
 * options and state fields carry what each behavior needs and are cast to that mode's types only
 * when a click arrives. Mode 0 reports the clicked list item and dismisses. Mode 1 sends a stored
 * string to a WebViewFragment. Any other mode clears a per-version preference flag and runs a
 * callback. Any throwable, checked ones included, is rethrown unchecked.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.webview.WebViewFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Only 0 and 1 have their own branches; every other value takes the default branch.
     */
    public final int mode;
    /**
     * Mode 0 expects a Function2 and an Object[], mode 1 a Triple and a WebViewFragment, and other
     * modes an Activity and a Function0. A mismatch surfaces as a ClassCastException on click.
     */
    public final Object options;
    public final Object state;

    public DialogClickListener(Object options, int mode, Object state) {
        this.mode = mode;
        this.options = options;
        this.state = state;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        try {
            switch (this.mode) {
                case 0:
                    Function2 clickBlock = (Function2) this.options;
                    Object[] items = (Object[]) this.state;
                    Intrinsics.checkNotNullParameter(clickBlock, "$clickBlock");
                    Intrinsics.checkNotNullParameter(items, "$this_toListDialog");
                    // which indexes items directly, so the callback gets both the index and the
                    // item. An index outside the array throws before dismiss runs.
                    clickBlock.invoke(which, items[which]);
                    dialog.dismiss();
                    return;
                case 1:
                    Triple triple = (Triple) this.options;
                    WebViewFragment fragment = (WebViewFragment) this.state;
                    Intrinsics.checkNotNullParameter(triple, "$triple");
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // A null or empty third element sends nothing.
                    if (!TextUtils.isEmpty((CharSequence) triple.getThird())) {
                        fragment.sendToPage((String) triple.getThird());
                        return;
                    }
                    return;
                default:
                    Activity activity = (Activity) this.options;
                    Function0 skipBlock = (Function0) this.state;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    Intrinsics.checkNotNullParameter(skipBlock, "$skipBlock");
                    // The key ends with the installed versionName, so each app version has its own
                    // flag. getPackageInfo can throw the checked NameNotFoundException, which the
                    // outer catch rethrows.
                    String key = "KEY_IS_SHOW_UPDATE_" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    SharedPreferences sp = activity.getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(key, false);
                    // commit writes synchronously, so the flag is stored before skipBlock runs.
                    editor.commit();
                    skipBlock.invoke();
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
