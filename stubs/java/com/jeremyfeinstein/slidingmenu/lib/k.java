/*
 * Stand-in for the sliding menu library's listener type "k" (its OnClosedListener;
 * the library is served by no registry). SlidingMenu.setOnClosedListener takes it;
 * a() is called after the content has been shown again (menu closed).
 */
package com.jeremyfeinstein.slidingmenu.lib;

public interface k {
	void a();
}
