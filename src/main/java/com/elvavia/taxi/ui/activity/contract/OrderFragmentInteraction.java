/*
 * Callback contract: open navigation, show or hide an unread notification, registration succeeded.
 */
package com.elvavia.taxi.ui.activity.contract;

public interface OrderFragmentInteraction {
	void onOpenNavigation();
	void showUnreadNotification(boolean show);
	void onRegistrationOk();
}
