package com.sollerix.press.base.exceptions;

import com.sollerix.press.base.ErrorReason;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

public class FeedException extends Exception {

	private ErrorReason reason;
	
	/**
	 * Logs at construction. The reason is stored as given and may be null.
	 */
	public FeedException(String message, ErrorReason reason) {
		super(message);
		this.reason = reason;
		Logger.logError(FeedException.class, ServiceNames.syncServiceName, 
				message + " : " + AppUtils.getStackTrace(this));
	}
	
	public ErrorReason getReason() {
		return reason;
	}
}
