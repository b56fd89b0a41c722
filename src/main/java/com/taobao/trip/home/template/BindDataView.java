/*
 * Lets a view bind one data object itself, given the calling Actor.
 */
package com.taobao.trip.home.template;

import com.taobao.puti.Actor;

public interface BindDataView {
    void bindData(Object data, Actor actor);
}
