package com.sollerix.press.base;

import android.graphics.Canvas;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Switches the menu view's layer type as the sliding menu moves.
 */
class MenuLayerTypeListener implements SlidingMenu.CanvasTransformer {

    final FeedActivity activity;

    MenuLayerTypeListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        int ourLayerType;

        // use a hardware layer only while the menu is partly open
        if (percentOpen >= 0F && percentOpen < 1F) {
            ourLayerType = View.LAYER_TYPE_HARDWARE;
        }
        else {
            // A fully open menu (1 or above) and any negative value fall back to no layer.
            ourLayerType = View.LAYER_TYPE_NONE;
        }

        // change layer type of left menu onscroll, if it's not already configured with desired type
        if (ourLayerType != activity.slidingMenu.getMenu().getLayerType()) {
            // setLayerType is called only when the type changes, because this runs while the menu
            // scrolls.
            activity.slidingMenu.getMenu().setLayerType(ourLayerType, null);
        }
    }

}
