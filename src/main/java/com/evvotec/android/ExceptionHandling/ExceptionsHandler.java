/*
 * Copies the exception's code into arg2 and the exception into obj, then shows the matching alert
 * through ErrorHandling as soon as it is constructed.
 */
package com.evvotec.android.ExceptionHandling;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

public class ExceptionsHandler
{
public ExceptionsHandler(Context context , CustomException custom, DialogInterface.OnDismissListener customeListener)
{
	Message msg = new Message();
	msg.arg2 = custom.mExceptionCode;
	msg.obj = custom;
	new ErrorHandling(context).handleMessage(msg, customeListener);
}
}
