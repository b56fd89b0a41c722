/*
 * Stand-in for the outside Puti template engine's actor: what PutiBinder does with each
 * bound view. The base sets the value as text on a TextView; the rest is for subclasses.
 */
package com.taobao.puti;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class Actor {

    public void doBindData(View renderedView, Object viewData) {
        if (renderedView instanceof TextView) {
            CharSequence text = null;
            if (viewData instanceof CharSequence) {
                text = (CharSequence) viewData;
                String s = text.toString();
                // Text with markup (e.g. a font tag) is shown as HTML.
                if (s.indexOf('<') >= 0 && s.indexOf('>') > 0) {
                    text = Html.fromHtml(s);
                }
            } else if (viewData != null) {
                text = String.valueOf(viewData);
            }
            ((TextView) renderedView).setText(text);
        }
    }

    public void doBindEvent(View renderedView, Object viewData) {
    }

    public void onClick(View renderedView, Object viewData) {
    }

    public boolean isNeedBindChildView(View renderedView) {
        return true;
    }
}
