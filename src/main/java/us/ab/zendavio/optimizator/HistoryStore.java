/*
 * Persists a list of strings as one line each in an app-private file and reads them back in the
 * same order. writeHistory replaces the whole file on every call. readHistory returns an empty
 * list when the file is missing or unreadable, so callers never get an exception or null. Both
 * methods close their streams quietly in finally.
 */
package us.ab.zendavio.optimizator;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public final class HistoryStore {

	private static String fileName = "kill_apps.history";

	public static List<String> readHistory(Context context) {

		List<String> data = new ArrayList<String>();
		FileInputStream fis = null;
		BufferedReader reader = null;
		try {
			fis = context.openFileInput(fileName);
			reader = new BufferedReader(new InputStreamReader(fis));
			String line;
			// readLine strips line terminators, so a string containing a newline that writeHistory
			// wrote comes back as two entries.
			while ((line = reader.readLine()) != null) {
				data.add(line);
			}
		} catch (FileNotFoundException ignore) {
		} catch (IOException ignore) {
		} finally {
			// Closing the reader also closes the underlying file stream; the second close on fis
			// has no further effect.
			if (reader != null) {
				closeQuietly(reader);
			}
			if (fis != null) {
				closeQuietly(fis);
			}
		}
		return data;
	}

	private static void closeQuietly(Closeable c) {
		try {
			c.close();
		} catch (IOException ignore) {
			//Silently NoOp
		}
	}

	public static void writeHistory(Context context, List<String> linesToWrite) {

		FileOutputStream fos = null;
		BufferedWriter writer = null;
		try {
			// MODE_PRIVATE truncates any existing file, so writing an empty list leaves an empty
			// file.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			writer = new BufferedWriter(new OutputStreamWriter(fos));
			for (String string : linesToWrite) {
				writer.write(string);
				writer.newLine();
			}
		} catch (FileNotFoundException e) {
			//Do nothing
		} catch (IOException e) {
			//Do nothing
		} finally {
			if (writer != null) {
				closeQuietly(writer);
			}
			if (fos != null) {
				closeQuietly(fos);
			}
		}
	}

}
