/*
 * Views and state for one label row; rotation records the arrow's last target angle, and feedCount
 * decides whether clicks are handled.
 */
package com.sollerix.press.base.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LabelHolder {
    public Long id;
    public int feedCount, rotation;
    public LinearLayout buttonContainer, circles;
    public TextView name, count;
    public ImageView button;
    public boolean isAllLabels, isHot;
}
