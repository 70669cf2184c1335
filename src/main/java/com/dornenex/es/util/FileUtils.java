/*
 * Works in the app's external files folder: checks that storage is mounted, creates an empty file,
 * or writes a text as UTF-8.
 */
package com.dornenex.es.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files in the app's folder on external storage. */
public class FileUtils {
	private Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	public boolean hasSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public File createSDFile(String fileName) throws IOException {
		File file = new File(context.getExternalFilesDir(null), fileName);
		// An existing file is left as it is, since the false result of createNewFile is ignored.
		file.createNewFile();
		return file;
	}

	public void writeSDFile(String content, String fileName) throws IOException {
		// Opening without append empties an existing file before writing, so its old content is
		// replaced.
		FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), fileName));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
