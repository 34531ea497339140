/*
 * Views and identifiers for one subscription row, where id is also the favicon key.
 */
package com.sollerix.press.base.feed;

import android.widget.ImageView;
import android.widget.TextView;

public class SubscriptionHolder {
	public boolean isDisabled;
	public Long id;
	public String subscriptionId;
    public ImageView favicon;
    public TextView name, count;
}
