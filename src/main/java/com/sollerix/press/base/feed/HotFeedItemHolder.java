/*
 * List row holder for hot articles, adding the hot link header views to the base article holder.
 */
package com.sollerix.press.base.feed;

import android.widget.LinearLayout;
import android.widget.TextView;

public class HotFeedItemHolder extends FeedItemHolder {
    public LinearLayout hotLinkContainer;
    public TextView hotLinkTemperature, hotLinkTitle;
}
