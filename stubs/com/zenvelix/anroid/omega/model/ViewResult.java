/* Stand-in for the outside Omega engine: a created view with the template it was made for. */
package com.zenvelix.anroid.omega.model;

import android.view.View;

public class ViewResult {

    private final View view;
    private final Template template;

    public ViewResult(View view, Template template) {
        this.view = view;
        this.template = template;
    }

    public View getView() {
        return view;
    }

    public Template getTemplate() {
        return template;
    }
}
