/*
 * Checked exception carrying a wrapped cause, a category from the TYPE_ constants and a message,
 * where the category decides which alert text is shown.
 */
package com.evvotec.android.ExceptionHandling;

public class CustomException extends Exception
{
public static int TYPE_WEBSERVICE_RESPONSE = 1;
public static int TYPE_SERVER_ERROR = 2;
public static int TYPE_NETWORK_ERROR = 3;
public static int TYPE_APPLICATION_ERROR = 4;

public Exception ex;
public int mExceptionCode ;
public String mExceptionMessage;

public CustomException(Exception exception , int codeType ,String message)
{
	mExceptionCode = codeType;
	ex = exception;
	mExceptionMessage = message;
}
}
