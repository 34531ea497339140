/*
 * Shows a given title as the activity's sync text and, when useLogo is set, swaps the action bar
 * logo to press_logo_no_text, the logo LogoResetTask replaces with press_logo.
 */
package com.sollerix.press.base;

class TitleUpdateTask implements Runnable {
	
	final PressActivity activity;
	final String title;
	
	TitleUpdateTask(PressActivity activity, String title)
	{
		this.activity = activity;
		this.title = title;
	}
	
	@Override
	public void run() 
	{
		if (activity.useLogo)
			activity.getActionBar().setLogo(DrawableIds.press_logo_no_text);
		
		activity.updateSyncText(title);
	}
}
