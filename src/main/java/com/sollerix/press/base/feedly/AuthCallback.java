/*
 * Callback pair reporting whether Feedly authentication succeeded or login is needed.
 */
package com.sollerix.press.base.feedly;

public interface AuthCallback {
    void onLoginRequired();
    void onAuthSuccess();
}
