package com.taobao.trip.home.template;

/**
 * Callbacks for the start, resume, pause, stop and destroy events.
 */
public interface LifeCycleStatu {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
