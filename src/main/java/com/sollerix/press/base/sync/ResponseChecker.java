package com.sollerix.press.base.sync;

import com.sollerix.press.base.ErrorReason;
import com.sollerix.press.base.exceptions.FeedException;

public class ResponseChecker {
	
	protected void checkResponse(String response) throws FeedException {
		// A null reply, or one starting with "<", is treated as the service being unavailable.
		if (response == null || (response.startsWith("<")))
			throw new FeedException("Could not contact service.", ErrorReason.SERVICE_UNAVAILABLE);
	}

}
