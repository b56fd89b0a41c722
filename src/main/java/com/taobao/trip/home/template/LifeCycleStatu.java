package com.taobao.trip.home.template;

/**
 * Callbacks for the resume, pause, stop and destroy events.
 */
public interface LifeCycleStatu {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
