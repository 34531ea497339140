/*
 * Holds the argument Bundle for one pager tab, which becomes the arguments of that tab's page
 * fragment.
 */
package com.sollerix.press.base.fragments;

import android.os.Bundle;

final class TabInfo {

    final Bundle args;

    TabInfo(Bundle bundle) {

        args = bundle;

    }

}
