/*
 * Builds content URIs under the provider's label path: label/count/N for a numeric status,
 * label/count/starred for starred labels, and label/generic/N for a lookup by id.
 */
package com.sollerix.press.base.provider;

import android.net.Uri;

public class LabelUris {

    public static final Uri labelUri = PressProvider.contentUri.buildUpon().appendPath("label").build();

    public static Uri getLabelUri() {
        return labelUri;
    }

    public static Uri getGenericLabelUri(Long id) {
        return labelUri.buildUpon().appendPath("generic").appendPath(id.toString()).build();
    }
    public static Uri getLabelCountUri(Integer status) {
        return labelUri.buildUpon().appendPath("count").appendPath(status.toString()).build();
    }
    /**
     * starred is a text segment, so it never collides with the digits-only label/count/# route.
     */
    public static Uri getStarredLabelCountUri() {
        return labelUri.buildUpon().appendPath("count").appendPath("starred").build();
    }
}
