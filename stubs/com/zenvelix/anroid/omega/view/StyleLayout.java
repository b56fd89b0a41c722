/* Stand-in for the outside Omega engine: a layout whose children come from a BaseLayoutAdapter. */
package com.zenvelix.anroid.omega.view;

import com.zenvelix.anroid.omega.view.adapter.BaseLayoutAdapter;

public interface StyleLayout {

    void notifyUpdate();

    BaseLayoutAdapter getAdapter();

    void setAdapter(BaseLayoutAdapter adapter);
}
