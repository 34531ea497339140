/*
 * Single-method contract: an implementer receives one StringFieldsBuilder per call and returns
 * nothing.
 */
package com.sollerix.press.base.fragments;

import com.sollerix.press.base.auth.StringFieldsBuilder;

/**
 * Receives the fields that a successful login passes to onSuccess.
 */
public interface LoginResultCallback {
	public void onResult(StringFieldsBuilder fields);
}
