/*
 * Lifecycle contract for presenters: setup, resume and pause, teardown, and a check that a view is
 * still attached.
 */
package com.elvavia.taxi.presenter;

public abstract class BasePresenter {
    public abstract void initialize();
    public abstract void resume();
    public abstract void pause();
    public abstract void onDestroy();
    public abstract boolean isExistLink();
}
