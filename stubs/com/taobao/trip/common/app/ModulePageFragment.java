/*
 * Stand-in for the tab pages of the app's other modules (discovery, destination, journey, mine),
 * which this project lacks: a plain page that shows its tab's name.
 */
package com.taobao.trip.common.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ModulePageFragment extends TripBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(getTag());
        return view;
    }
}
