/*
 * Callback that lets its caller ask the implementer to reload its center data.
 */
package com.torvolio.ui.activity.integration.logic;

public interface RefreshCenter {

	public void refreshCenterData();
}
