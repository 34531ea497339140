/*
 * Restyles the row a checkbox preference renders: after the framework binds it, every text view in
 * the row's view tree is set to wrap over several lines with no ellipsis and no padding, so long
 * titles and summaries show in full.
 */
package com.sollerix.press.base.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PressCheckBoxPreference extends CheckBoxPreference {

    public PressCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        styleViews(view);
    }

    /**
     * Depth-first walk over the bound row; because CheckBox extends TextView, the checkbox widget
     * itself also receives these text settings.
     */
    protected void styleViews(View view) {
        if(view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)view;
            for(int i=0; i < vg.getChildCount(); i++) {
                styleViews(vg.getChildAt(i));
            }
        } else if(view instanceof TextView) {
            TextView tv = (TextView)view;
            tv.setSingleLine(false);
            tv.setEllipsize(null);
            tv.setPadding(0, 0, 0, 0);
        }
    }
}
