/*
 * Stand-in for an obfuscated analytics / crash-reporting SDK entry point (com.a.a.d,
 * served by no registry), initialised by FeedActivity. Plain no-op.
 */
package com.a.a;

import android.content.Context;

public class d {

	public static void a(Context context) {
	}
}
