/*
 * Uncaught-exception handler that turns the throwable into text and then passes every failure on
 * to the default handler that was installed when this class was loaded.
 */
package jp.co.ixvomex.solitaire.exception;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
    	String err = ex.toString();

        // デフォルトのExceptionHandlerを処理する
        defaultHandler.uncaughtException(thread, ex);
    }
}
