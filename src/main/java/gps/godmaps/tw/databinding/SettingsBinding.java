/*
 * Inflates the settings screen and binds its toolbar, one group header and nine rows, each row
 * wrapped in its own ItemSettingBinding. All lookups happen in the constructor, which bind calls
 * after casting the root. Each row id is found on the screen root and the result is handed to the
 * row binding, so a row's switch is reached as, for example, traffic.toggle.
 */
package gps.godmaps.tw.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import gps.godmaps.tw.R;

/** View binding of layout/settings.xml. */
public final class SettingsBinding {
    private final LinearLayout rootView;
    public final Toolbar toolBar;
    public final ItemSettingBinding profile;
    public final ItemSettingHeaderBinding mapSetting;
    public final ItemSettingBinding pathInfo;
    public final ItemSettingBinding pathLine;
    public final ItemSettingBinding pathTime;
    public final ItemSettingBinding traffic;
    public final ItemSettingBinding heatMap;
    public final ItemSettingBinding building;
    public final ItemSettingBinding navigation;
    public final ItemSettingBinding darkTheme;

    /**
     * Every row id must resolve. ItemSettingBinding.bind calls findViewById on the view it gets,
     * so a missing row throws NullPointerException here, while a missing toolBar just stays null.
     */
    private SettingsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.toolBar = rootView.findViewById(R.id.toolBar);
        this.profile = ItemSettingBinding.bind(rootView.findViewById(R.id.profile));
        // mapSetting behaves differently from the rows. ItemSettingHeaderBinding.bind only casts,
        // so if R.id.mapSetting is absent this field holds a binding whose root and title are
        // null.
        this.mapSetting = ItemSettingHeaderBinding.bind(rootView.findViewById(R.id.mapSetting));
        this.pathInfo = ItemSettingBinding.bind(rootView.findViewById(R.id.pathInfo));
        this.pathLine = ItemSettingBinding.bind(rootView.findViewById(R.id.pathLine));
        this.pathTime = ItemSettingBinding.bind(rootView.findViewById(R.id.pathTime));
        this.traffic = ItemSettingBinding.bind(rootView.findViewById(R.id.traffic));
        this.heatMap = ItemSettingBinding.bind(rootView.findViewById(R.id.heatMap));
        this.building = ItemSettingBinding.bind(rootView.findViewById(R.id.building));
        this.navigation = ItemSettingBinding.bind(rootView.findViewById(R.id.navigation));
        this.darkTheme = ItemSettingBinding.bind(rootView.findViewById(R.id.darkTheme));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsBinding bind(View rootView) {
        return new SettingsBinding((LinearLayout) rootView);
    }
}
