/*
 * Checked exception whose message constructor writes the message to the error log under the sync
 * service name.
 */
package com.sollerix.press.base.exceptions;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.util.Logger;

public class ReportedException extends Exception {

	public ReportedException() {}
	
	/**
	 * Reported Exception constructor. Logs the message.
	 */
	public ReportedException(String message) {
		super(message);
		Logger.logError(ReportedException.class, ServiceNames.syncServiceName, message);
	}
}
