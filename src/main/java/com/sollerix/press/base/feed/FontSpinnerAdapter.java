/*
 * Adapts an array of font names for a spinner and shows each name in its own typeface, loaded from
 * assets. The closed spinner view and the drop-down rows share the font_list_item layout and
 * FontItemHolder. Only the drop-down marks the font saved as the summary font setting. Names and
 * AppConstants.fontKeys are read at the same index, so the two arrays must line up and fontKeys
 * must be at least as long as the names.
 */
package com.sollerix.press.base.feed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.DrawableIds;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ViewIds;
import com.sollerix.press.base.LayoutIds;
import com.sollerix.press.base.customview.PressLinearLayout;

public class FontSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter {

    /**
     * The same array that is handed to the base adapter; position indexes it directly.
     */
    private String[] fontNames;
    private LayoutInflater inflater;
    private Context context;

    public FontSpinnerAdapter(Context context, int layoutId, int textViewId, String[] values) {
        super(context, layoutId, textViewId, values);
        this.context = context;
        this.fontNames = values;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ){
            convertView = inflater.inflate(LayoutIds.font_list_item, null);
            FontItemHolder holder = new FontItemHolder();
            holder.selectedIndicator = (ImageView)convertView.findViewById(ViewIds.font_currently_selected);
            holder.fontLabel = (TextView)convertView.findViewById(ViewIds.font_list_item);
            // The closed spinner shows only the chosen name, so the selection mark is hidden once,
            // at inflation.
            holder.selectedIndicator.setVisibility(View.GONE);
            View container = convertView.findViewById(ViewIds.font_selector);
            container.setBackgroundResource(DrawableIds.spinner_default_selector);
            // The cast requires the layout's root to be a PressLinearLayout; in this view the
            // theme is set only at inflation.
            if (!PressPreferences.isUseLightTheme(context)) {
	            ((PressLinearLayout)convertView).setDarkTheme(true);
		    }
            convertView.setTag(holder);
        }

        FontItemHolder holder = (FontItemHolder)convertView.getTag();
        holder.fontLabel.setText(fontNames[position]);
		// The asset file name is the font key plus ".ttf", and a new typeface is created from
		// assets on every bind.
		String fontUrl = AppConstants.fontKeys[position] + ".ttf";
        holder.fontLabel.setTypeface(Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontUrl));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ){
            convertView = inflater.inflate(LayoutIds.font_list_item, null);
            FontItemHolder holder = new FontItemHolder();
            holder.selectedIndicator = (ImageView)convertView.findViewById(ViewIds.font_currently_selected);
            holder.fontLabel = (TextView)convertView.findViewById(ViewIds.font_list_item);
            convertView.setTag(holder);
        }

        FontItemHolder holder = (FontItemHolder)convertView.getTag();
        if (!PressPreferences.isUseLightTheme(context)) {
            ((PressLinearLayout)convertView).setDarkTheme(true);
        }
        // The saved setting is compared as a position. The row at that position gets the red
        // circle, and every other row clears its drawable so a recycled row loses an earlier mark.
        if (position == PressPreferences.getSummaryFontFamilySetting(context)) {
            holder.selectedIndicator.setImageResource(DrawableIds.circle_red);
        } else {
            holder.selectedIndicator.setImageDrawable(null);
        }
        holder.fontLabel.setText(fontNames[position]);
		String fontUrl = AppConstants.fontKeys[position] + ".ttf";
        holder.fontLabel.setTypeface(Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontUrl));

        return convertView;
    }
}
