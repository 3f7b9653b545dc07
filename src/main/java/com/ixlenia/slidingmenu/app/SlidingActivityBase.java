/*
 * Declares what an activity hosting a SlidingMenu offers: setting the view behind the content by
 * view, by view with layout params or by layout id. It also covers access to the menu, showing or
 * toggling the content and menus, and the action bar sliding setting.
 */
package com.ixlenia.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.ixlenia.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {

	public void setBehindContentView(View view);

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	
	public void setBehindContentView(int layoutResID);
	
	public SlidingMenu getSlidingMenu();
	
	public void toggle();
	
	public void showContent();
	
	public void showMenu();
	
	public void showSecondaryMenu();
	
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
