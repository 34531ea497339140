/*
 * Stand-in for the sliding menu library's listener type "j" (its OnOpenListener;
 * the library is served by no registry). SlidingMenu.setOnOpenListener takes it;
 * a() is called as the menu is about to be shown.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public interface j {
	void a();
}
