/*
 * Unchecked exception that carries a detail message and a cause.
 */
package jp.co.ixvomex.solitaire.exception;

public class MyRuntimeException extends RuntimeException
{
	public MyRuntimeException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
