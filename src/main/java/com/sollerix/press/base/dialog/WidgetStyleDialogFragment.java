/*
 * Each slider drives a preview image through its listener class. The listener sets
 * settingsChanged, redraws through showPreviewBackground and, for user moves only, stores the
 * value. onCreateDialog loads the stored values with setProgress, which can fire those listeners,
 * so it resets settingsChanged afterwards. onDismiss then redraws the widgets only when a slider
 * was really moved.
 */
package com.sollerix.press.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.StyleResourceIds;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.widget.WidgetUpdater;

/**
 * Widget background transparency for the home screen and (Android 4.2 and newer) the lock screen,
 * seven steps each, previewed as the sliders move. Widgets are redrawn when a change was made.
 */
public class WidgetStyleDialogFragment extends DialogFragment {

	/**
	 * Written by both slider listeners, cleared at the end of onCreateDialog, read in onDismiss.
	 */
	boolean settingsChanged = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setWindowAnimations(
				StyleResourceIds.Theme_Press_AnimateDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(LayoutIds.widget_style_dialog, null);

		ImageView homescreenImage = (ImageView) view.findViewById(ViewIds.widget_style_homescreen_image);
		SeekBar homescreenSlider = (SeekBar) view.findViewById(ViewIds.widget_style_homescreen_slider);
		// A max of 6 gives progress values 0 to 6, one per background drawable step.
		homescreenSlider.setMax(6);
		homescreenSlider.setOnSeekBarChangeListener(new WidgetStyleHomescreenListener(this, homescreenImage));
		// The listener is already attached, but fromUser is false here, so the stored value is not
		// written back.
		homescreenSlider.setProgress(PressPreferences.getWidgetHomescreenTransparency(getActivity()));
		// Drawn explicitly because setProgress notifies the listener only when the value changes;
		// for example, a stored 0 on a new bar already at 0 would otherwise leave the preview
		// empty.
		showPreviewBackground(homescreenImage, homescreenSlider.getProgress());

		// On older devices the whole lock screen container is hidden and its slider never gets a
		// listener, so only the homescreen value can change.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			ImageView lockscreenImage = (ImageView) view.findViewById(ViewIds.widget_style_lockscreen_image);
			SeekBar lockscreenSlider = (SeekBar) view.findViewById(ViewIds.widget_style_lockscreen_slider);
			lockscreenSlider.setMax(6);
			lockscreenSlider.setOnSeekBarChangeListener(new WidgetStyleLockscreenListener(this, lockscreenImage));
			lockscreenSlider.setProgress(PressPreferences.getWidgetLockscreenTransparency(getActivity()));
			showPreviewBackground(lockscreenImage, lockscreenSlider.getProgress());
		} else {
			view.findViewById(ViewIds.widget_style_lockscreen_container).setVisibility(View.GONE);
		}
		// Setting the stored values above is no change.
		settingsChanged = false;

		view.findViewById(ViewIds.widget_style_dialog_close).setOnClickListener(new WidgetStyleDismissListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		return builder.create();
	}

	/**
	 * Step 0 to 6 maps to widget_style_bg_0 to widget_style_bg_6.
	 */
	void showPreviewBackground(ImageView imageView, int transparency) {
		// Relies on widget_style_bg_0 to widget_style_bg_6 having consecutive resource ids; for
		// example, transparency 3 gives widget_style_bg_0 + 3, the id of widget_style_bg_3.
		imageView.setImageResource(DrawableIds.widget_style_bg_0 + transparency);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// getActivity() is null once the fragment is detached; the check keeps the update from
		// running without a context.
		if (settingsChanged && getActivity() != null) {
			WidgetUpdater.updateWidgets(getActivity());
		}
	}
}
