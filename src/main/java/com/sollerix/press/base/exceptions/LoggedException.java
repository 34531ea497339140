/*
 * Checked exception whose message constructor writes the message to the error log under the sync
 * service name.
 */
package com.sollerix.press.base.exceptions;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.Logger;

public class LoggedException extends Exception {

	public LoggedException() {}
	
	/**
	 * Logged Exception constructor. 
	 */
	public LoggedException(String message) {
		super(message);
		Logger.logError(LoggedException.class, ServiceNames.syncServiceName, message);
	}
}
