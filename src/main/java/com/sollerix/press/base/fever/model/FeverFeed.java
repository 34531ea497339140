/*
 * Declares a Fever subscription type that adds nothing to Subscription.
 */
package com.sollerix.press.base.fever.model;

import com.sollerix.press.base.auth.Subscription;

public class FeverFeed extends Subscription {

}
