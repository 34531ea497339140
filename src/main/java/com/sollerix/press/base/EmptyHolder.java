/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sollerix.press.base;

class EmptyHolder {}
