/*
 * Turns a CustomException carried in a Message into an alert dialog. The arg2 category picks the
 * text, either the exception's own message or a string resource, and an optional dismiss listener
 * is attached before showing.
 */
package com.evvotec.android.ExceptionHandling;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.evvotec.android.R;
import com.evvotec.android.customviews.CustomAlertDialog;

class ErrorHandling
{
private Context mContext;

public ErrorHandling(Context context)
{
	mContext = context;
}

public void handleMessage(Message msg, DialogInterface.OnDismissListener customeListener)
{
	try
	{
		// Nothing is shown when the message has no exception, the context is null, or the category
		// is zero.
		if(msg.obj != null && mContext != null && msg.arg2 != 0)
		{	

				CustomException exception = ((CustomException)msg.obj);

			String alertText = "";

			if(msg.arg2 == CustomException.TYPE_WEBSERVICE_RESPONSE)
			{
				alertText = exception.mExceptionMessage;
			}
			else if(msg.arg2 == CustomException.TYPE_SERVER_ERROR)
			{
				alertText = mContext.getResources().getString(R.string.alert_on_server_error);
			}

			else if(msg.arg2 == CustomException.TYPE_NETWORK_ERROR)
			{
				alertText = mContext.getResources().getString(R.string.alert_on_network_not_available);
			}
			else if(msg.arg2 == CustomException.TYPE_APPLICATION_ERROR)
			{
				alertText = mContext.getResources().getString(R.string.alert_on_application_error);
			}

			// An unknown nonzero category still shows a dialog, with empty text.
			CustomAlertDialog cad = CustomAlertDialog.createAlertDialog(mContext,"");
			
			cad.setMessage(alertText);

			if(customeListener != null)
			{				
				cad.setOnDismissListener(customeListener);
			}

			cad.show();
		}
		
	}
	
	catch(Exception e)
	{
		e.printStackTrace();
	}
}
}
