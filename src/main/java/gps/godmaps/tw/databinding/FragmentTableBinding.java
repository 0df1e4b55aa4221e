/*
 * Inflates the table screen and exposes its toolbar, the RecyclerView holding the rows, and a
 * progress bar. inflate builds the tree and passes its root to bind, which reads the three views
 * by id without null checks.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import gps.godmaps.tw.R;

/** View binding of layout/fragment_table.xml. */
public final class FragmentTableBinding {
    private final LinearLayout rootView;
    public final Toolbar toolBar;
    public final RecyclerView tableView;
    public final ProgressBar progress;

    private FragmentTableBinding(LinearLayout rootView, Toolbar toolBar, RecyclerView tableView, ProgressBar progress) {
        this.rootView = rootView;
        this.toolBar = toolBar;
        this.tableView = tableView;
        this.progress = progress;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentTableBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that root is the inflated LinearLayout itself. When
        // attachToParent is true, parent must not be null, since addView is called on it.
        View root = inflater.inflate(R.layout.fragment_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentTableBinding bind(View rootView) {
        return new FragmentTableBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.toolBar),
                rootView.findViewById(R.id.tableView),
                rootView.findViewById(R.id.progress));
    }
}
