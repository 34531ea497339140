/*
 * Callback for the homescreen slider. Every progress change, whether it comes from the user or
 * from setProgress in onCreateDialog, marks the fragment as changed and redraws the preview. Only
 * user moves are written to the homescreen transparency preference, and touch start and stop are
 * ignored.
 */
package com.sollerix.press.base.dialog;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.sollerix.press.base.PressPreferences;

class WidgetStyleHomescreenListener implements OnSeekBarChangeListener {

	final WidgetStyleDialogFragment fragment;
	final ImageView imageView;
	
	WidgetStyleHomescreenListener(WidgetStyleDialogFragment fragment, ImageView imageView) {
		this.fragment = fragment;
		this.imageView = imageView;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Also set by programmatic changes; onCreateDialog clears it again after loading the
		// stored value.
		fragment.settingsChanged = true;
    	fragment.showPreviewBackground(imageView, progress);
    	
    	if(fromUser) {
    		PressPreferences.setWidgetHomescreenTransparency(fragment.getActivity(), progress);
    	}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
