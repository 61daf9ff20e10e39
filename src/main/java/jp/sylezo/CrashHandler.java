package jp.sylezo;

import android.content.Context;

/**
 * Installed handler that hands uncaught exceptions on to the handler that was the default when it
 * was made.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final String message = "";

	private Context context;

	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	CrashHandler(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}
}
