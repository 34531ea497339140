/*
 * Fixed pair kept per tab: the fragment class to instantiate and the flag that getItem passes as
 * is_subscriptions.
 */
package com.sollerix.press.base;

final class TabInfo {

    final Class fragmentClass;
    final boolean isSubscriptions;

    TabInfo(Class fragmentClass, boolean isSubscriptions) {
        this.fragmentClass = fragmentClass;
        this.isSubscriptions = isSubscriptions;
    }
    
}
