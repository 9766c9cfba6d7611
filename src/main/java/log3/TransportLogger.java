/*
 * Static Android log helpers that prefix each tag with "TransportRuntime." and check
 * Log.isLoggable for that full tag before formatting, so a disabled level costs no String.format
 * call.
 */
package log3;

import android.util.Log;

public final class TransportLogger {

	public static void debug(String tag, String format, Object arg) {
		String s = buildTag(tag);
		// Level 3 is Log.DEBUG; info, warn and error pass 4, 5 and 6, the INFO, WARN and ERROR
		// constants.
		if (!Log.isLoggable(s, 3)) {
			return;
		}
		String message = String.format(format, arg);
		Log.d(s, message);

	}

	/**
	 * Varargs form for format strings with several placeholders, where debug supplies exactly one.
	 */
	public static void debugArgs(String tag, String format, Object... arg) {
		String s = buildTag(tag);
		if (!Log.isLoggable(s, 3)) {
			return;
		}
		String message = String.format(format, arg);
		Log.d(s, message);

	}

	public static void error(String tag, String text, Throwable throwable) {
		String s = buildTag(tag);
		if (!Log.isLoggable(s, 6)) {
			return;
		}
		Log.e(s,text,throwable);
	}

	public static void info(String tag, String format, Object arg) {
		String s = buildTag(tag);
		if (!Log.isLoggable(s, 4)) {
			return;
		}
		String message = String.format(format, arg);
		Log.i(s, message);
	}

	public static void warn(String tag, String format, Object arg) {
		String s = buildTag(tag);
		if (!Log.isLoggable(s, 5)) {
			return;
		}
		String message = String.format(format, arg);
		Log.w(s, message);

	}

	public static String buildTag(String tag) {
		return "TransportRuntime." + tag;
	}

}
