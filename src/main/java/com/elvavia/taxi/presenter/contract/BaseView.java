/*
 * Contract for views that must react when the user is logged out.
 */
package com.elvavia.taxi.presenter.contract;

public interface BaseView {
    void onLoginOut();
}
