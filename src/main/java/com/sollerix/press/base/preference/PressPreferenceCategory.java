/*
 * A category header preference that, after each bind, walks the header's view tree and makes every
 * text view bold, upper-case and dark gray, reading the color through the context passed to the
 * constructor.
 */
package com.sollerix.press.base.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollerix.press.base.ColorResources;

public class PressPreferenceCategory extends PreferenceCategory {

    /**
     * Kept so the color resource can be resolved while views are styled during binding.
     */
    private Context context;

    public PressPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        styleCategoryViews(view);
    }

    protected void styleCategoryViews(View view) {
        if(view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)view;
            for(int i=0; i < vg.getChildCount(); i++) {
                styleCategoryViews(vg.getChildAt(i));
            }
        } else if(view instanceof TextView) {
            TextView tv = (TextView)view;
            // Passing null keeps the default font family and only applies the bold style.
            tv.setTypeface(null, Typeface.BOLD);
            tv.setAllCaps(true);
            tv.setTextColor(context.getResources().getColor(ColorResources.press_font_dark_gray));
        }
    }
}
