/*
 * Receives the sign-in outcome: the returned fields on success, or a displayable error message.
 */
package com.sollerix.press.base.cache;

import com.sollerix.press.base.auth.StringFieldsBuilder;

public interface AuthListener {

	void onSuccess(StringFieldsBuilder fields);
	void onError(String errorMessage);
	
	
}
