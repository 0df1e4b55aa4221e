package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import e8.i_2;

import n8.a_2;
import n8.p_2;

import kotlin.support.h_2;

import app.webview.WebViewFragment;

/**
 * One class serves three dialogs, chosen by mode. The types of options and state differ for each
 * mode, and the casts below fail if they are paired wrongly.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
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
                    p_2 clickBlock = (p_2) this.options;
                    Object[] items = (Object[]) this.state;
                    h_2.e(clickBlock, "$clickBlock");
                    h_2.e(items, "$this_toListDialog");
                    // which indexes items directly, so the dialog must list items in the same
                    // order.
                    clickBlock.j(which, items[which]);
                    // The dialog is dismissed only after the block returns, so a throwing block
                    // leaves it open.
                    dialog.dismiss();
                    return;
                case 1:
                    i_2 triple = (i_2) this.options;
                    WebViewFragment fragment = (WebViewFragment) this.state;
                    int noRequest = WebViewFragment.NO_REQUEST;
                    h_2.e(triple, "$triple");
                    h_2.e(fragment, "this$0");
                    // isEmpty also treats null as empty, so a missing URL loads nothing.
                    if (!TextUtils.isEmpty((CharSequence) triple.r)) {
                        Object url = triple.r;
                        h_2.b(url);
                        fragment.loadUrl2((String) url);
                        return;
                    }
                    return;
                default:
                    Activity activity = (Activity) this.options;
                    a_2 skipBlock = (a_2) this.state;
                    h_2.e(activity, "$activity");
                    h_2.e(skipBlock, "$skipBlock");
                    // The key carries the version name, so each new version starts without a
                    // stored flag.
                    String key = "KEY_IS_SHOW_UPDATE_" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    SharedPreferences sp = activity.getSharedPreferences("GPS_VER_2023_v1", 0);
                    h_2.d(sp, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                    SharedPreferences.Editor editor = sp.edit();
                    h_2.d(editor, "editor");
                    editor.putBoolean(key, false);
                    // commit writes synchronously, so the flag is saved before skipBlock runs.
                    editor.commit();
                    skipBlock.c();
                    return;
            }
        } catch (Throwable thrown) {
            // getPackageInfo throws a checked exception that onClick cannot declare, so it is
            // rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
