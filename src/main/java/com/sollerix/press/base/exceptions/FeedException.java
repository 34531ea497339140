package com.sollerix.press.base.exceptions;

import com.sollerix.press.base.ErrorReason;
import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.AppUtils;
import com.sollerix.press.base.util.Logger;

public class FeedException extends Exception {

	private ErrorReason source;
	
	/**
	 * Logs at construction. The source is stored as given and may be null.
	 */
	public FeedException(String message, ErrorReason source) {
		super(message);
		this.source = source;
		Logger.logError(FeedException.class, ServiceNames.syncServiceName, 
				message + " : " + AppUtils.getStackTrace(this));
	}
	
	public ErrorReason getSource() {
		return source;
	}
}
