package com.sollerix.press.base;

/**
 * Restores the full logo, reversing the no-text logo set by TitleUpdateTask. It must run on the UI
 * thread.
 */
class LogoResetTask implements Runnable {
	
	final PressActivity activity;
	
	LogoResetTask(PressActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		activity.getActionBar().setLogo(DrawableIds.press_logo);
	}
}
