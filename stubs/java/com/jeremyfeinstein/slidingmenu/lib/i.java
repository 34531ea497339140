/*
 * Stand-in for the sliding menu library's listener type "i" (its OnOpenedListener;
 * the library is served by no registry). SlidingMenu.setOnOpenedListener takes it;
 * a() is called after the menu has been shown.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public interface i {
	void a();
}
