package jp.sylezo;

import android.content.Context;

/**
 * Installed handler that discards uncaught exceptions; the thread still dies, but nothing is
 * reported.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final String message = "";

	private Context context;

	CrashHandler(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// Uncaught exceptions are ignored.
	}
}
