/*
 * Declares a final class with no members.
 */
package com.sollerix.press.base;

public final class EmptyResources 
{
	
}
