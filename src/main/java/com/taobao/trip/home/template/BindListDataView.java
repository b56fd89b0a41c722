/*
 * Lets a view bind a list of JSON objects itself, given the Actor.
 */
package com.taobao.trip.home.template;

import com.alibaba.fastjson.JSONObject;
import com.taobao.puti.Actor;

import java.util.List;

public interface BindListDataView {
    void bindData(List<JSONObject> data, Actor actor);
}
