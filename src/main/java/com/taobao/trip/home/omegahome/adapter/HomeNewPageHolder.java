/*
 * ViewHolder for the home page adapter that also keeps the Omega template its view was created
 * from.
 */
package com.taobao.trip.home.omegahome.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvelix.anroid.omega.model.Template;

public class HomeNewPageHolder extends RecyclerView.ViewHolder {


    public HomeNewPageHolder(View itemView) {
        super(itemView);
    }

    public Template template;
}
