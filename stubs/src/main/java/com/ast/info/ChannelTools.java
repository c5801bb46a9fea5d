/*
 * Stand-in for com.ast.info.ChannelTools, a channel-statistics library that no registry serves.
 * It keeps the one member the program calls and does nothing, so the main screen can start.
 */
package com.ast.info;

import android.content.Context;

public class ChannelTools {
	public static void init(Context context) {
	}
}
