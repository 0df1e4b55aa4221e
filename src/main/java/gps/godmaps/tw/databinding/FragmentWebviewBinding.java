/*
 * Inflates the web page screen and exposes its toolbar, progress bar and WebView. The one-argument
 * inflate delegates with a null parent and no attaching. The three-argument one inflates detached,
 * optionally adds the root to parent, and hands it to bind, which resolves the ids without null
 * checks.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import gps.godmaps.tw.R;

/** View binding of layout/fragment_webview.xml. */
public final class FragmentWebviewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolBar;
    public final ProgressBar progressBar;
    public final WebView webView;

    private FragmentWebviewBinding(LinearLayout rootView, Toolbar toolBar, ProgressBar progressBar, WebView webView) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentWebviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentWebviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentWebviewBinding bind(View rootView) {
        // Arguments must follow the constructor's order. Each findViewById result is cast to its
        // parameter type, so an id that belongs to another kind of view fails with
        // ClassCastException.
        return new FragmentWebviewBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.toolBar),
                rootView.findViewById(R.id.progressBar),
                rootView.findViewById(R.id.webView));
    }
}
