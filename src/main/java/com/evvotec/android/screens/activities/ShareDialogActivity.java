/*
 * Shows a single-choice share dialog as soon as the activity opens and runs the tapped option,
 * matched by button text against the same string array the dialog was built from. Option 0 sends
 * the selected photo through an ACTION_SEND chooser, option 1 copies it to a folder on external
 * storage in a background task, options 2 and 3 open ShareSocialMediaActivity with the option
 * label as an extra, and option 4 only closes. Every option first cancels the dialog and finishes
 * this activity, and any other dismissal also finishes it through onDismiss. The photo always
 * comes from CommonUtils.getSelectedSharePhoto; if it is missing or not a file, a toast appears
 * instead.
 */
package com.evvotec.android.screens.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.customviews.CustomAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class ShareDialogActivity extends FragmentActivity implements DialogInterface.OnDismissListener {

	/**
	 * Created and shown in onCreate; each option cancels it before acting.
	 */
	public CustomAlertDialog selectPictureAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, AppConstant.BUGSENSE_APP_KEY);
		setContentView(R.layout.share_dialog_layout);
		selectPictureAlert = CustomAlertDialog.createAlertDialogSingleChoiceMode(this, getResources().getString(R.string.share_option_select),R.array.share_to_social_media_array, onImageSourceClick);
		selectPictureAlert.show();
		// Registered after show(); cancel() also dismisses, so onDismiss finishes the activity
		// however the dialog closes.
		selectPictureAlert.setOnDismissListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Listener for the share option alert dialog
	 */
	private View.OnClickListener onImageSourceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			final String[] buttons = getResources().getStringArray(
					R.array.share_to_social_media_array);

			// Matching is by text and array position, so the order of the array entries decides
			// which action each button runs; reaching the last test needs at least five entries.
			if (btn.getText().toString().equals(buttons[0])) {
				selectPictureAlert.cancel();
				// finish() only schedules the close, so the code after it still runs and starts
				// the chooser from this activity.
				finish();
				sendEmail();

			} else if (btn.getText().toString().equals(buttons[1])) {
				selectPictureAlert.cancel();
				finish();
				// The task's toasts use the application context, so they can still appear after
				// this activity has finished.
				new SavePhotoToAlbumTask().execute();
				
			} else if (btn.getText().toString().equals(buttons[2])) {
				selectPictureAlert.cancel();
				finish();
				Intent intent = new Intent(getApplicationContext(), ShareSocialMediaActivity.class);
				// Only the option label goes into the intent; the photo itself is not passed.
				intent.putExtra("selected_share_to_social_media", buttons[2]);
				File selectedPhoto = CommonUtils.getSelectedSharePhoto();
				if (selectedPhoto != null && selectedPhoto.isFile())
					startActivity(intent);
				else
					Toast.makeText(getApplicationContext(),
							getString(R.string.share_please_select_photo),
							Toast.LENGTH_LONG).show();
			} else if (btn.getText().toString().equals(buttons[3])) {
				selectPictureAlert.cancel();
				finish();
				Intent intent = new Intent(getApplicationContext(),	ShareSocialMediaActivity.class);
				File selectedImage = CommonUtils.getSelectedSharePhoto();
				intent.putExtra("selected_share_to_social_media", buttons[3]);
				if (selectedImage != null && selectedImage.isFile())
					startActivity(intent);
				else
					Toast.makeText(getApplicationContext(),	getString(R.string.share_please_select_photo),Toast.LENGTH_LONG).show();
			
			} else if (btn.getText().toString().equals(buttons[4])) {
				selectPictureAlert.cancel();
				finish();
			} 
			
		}
	};

	private void sendEmail() {
		File selectedPhoto = CommonUtils.getSelectedSharePhoto();
		if (selectedPhoto != null && selectedPhoto.isFile()) {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The MIME type is fixed as JPEG whatever the file's real format.
			emailIntent.setType("image/jpeg");
			Uri myUri = Uri.fromFile(selectedPhoto);
			emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
			startActivity(Intent.createChooser(emailIntent,	getString(R.string.share_to_email_text)));
		} else {
			Toast.makeText(this,	getString(R.string.share_attachment_text),	Toast.LENGTH_LONG).show();
		}
	}
		
   /**
	 *  Save photo to local directory
	 */
	private String savePhotoToAlbum() {
		File selectedPhoto = CommonUtils.getSelectedSharePhoto();
		// An empty string means not saved; "done" is set only after the whole copy and both closes
		// succeed.
		String isFileSaved = "";
		if (selectedPhoto != null && selectedPhoto.isFile()) {
			String root = Environment.getExternalStorageDirectory() + "/sampleco";
			File myDir = new File(root);
			// The result of mkdir is ignored; if the folder is missing, opening the output stream
			// fails and the empty string is returned.
			myDir.mkdir();

			// The name is the current time in milliseconds, so each save gets its own file.
			File dst = new File(myDir, System.currentTimeMillis() + ".jpeg");
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(selectedPhoto);
				out = new FileOutputStream(dst);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (in != null && out != null) {
				// transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				try {
					// read returns -1 at end of stream, which ends the loop; each chunk is at most
					// 1024 bytes.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
					isFileSaved = "done";
					// The scan request covers the new file.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(dst)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A stream left open by a failed open or copy is closed here.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		return isFileSaved;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	/**
	 * AsyncTask to save photo album
	 *
	 */
	private class SavePhotoToAlbumTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String  doInBackground(String... params) {
			// Runs the copy off the UI thread; the result is never null, so onPostExecute can call
			// equalsIgnoreCase on it directly.
			return savePhotoToAlbum();
		}

		@Override
		protected void onPostExecute(String  response) {
			 if(response.equalsIgnoreCase("done")) { 
				Toast.makeText(getApplicationContext(), getString(R.string.share_saved_photo), Toast.LENGTH_LONG).show();
			 }else{
				Toast.makeText(getApplicationContext(),	getString(R.string.share_not_saved_photo), Toast.LENGTH_LONG).show();
			}
		}
	}
}
