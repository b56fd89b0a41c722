/* Stand-in for the outside Omega engine: a view that can pause and resume its own work. */
package com.zenvelix.anroid.omega.view;

public interface LifeController {

    void pause();

    void resume();
}
