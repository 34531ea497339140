/*
 * Names the four request methods that NetworkRequest switches on.
 */
package com.sollerix.press.base.sync;

public enum HttpMethod {
	
	POST, GET, DELETE, PUT;

}
