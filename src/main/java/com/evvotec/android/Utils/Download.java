package com.evvotec.android.Utils;

import com.evvotec.android.database.common.Utils;

import java.io.FileOutputStream;
import java.io.IOException;

public class Download {

	/**
	 * Writes the body fetched from fileUrl to localPath. Any failure, an HTTP error status
	 * included, throws.
	 */
	public static void DownloadFile(String fileUrl, String localPath) throws IOException {
		byte[] body = Utils.downloadImage(fileUrl);
		FileOutputStream out = new FileOutputStream(localPath);
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}
}
