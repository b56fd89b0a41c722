/* Stand-in for the outside theme service: its change callback. */
package com.zenvelix.thememanager;

public interface ThemeUpdateCallback {

    void onThemeUpdate();
}
