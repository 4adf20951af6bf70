/*
 * Static java.io wrappers that make a directory or file, read a whole file into a String, and
 * write or delete it. readFile swallows errors and returns null, while makeFile and writeFile pass
 * IOExceptions on to the caller.
 */
package kr.zenlarix.TimeSale.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small file helpers for the device UUID file under Defines.ROOT_DIR.
 */
public class FileUtils {

	/**
	 * The directory at path, created with its parents when missing.
	 */
	public static File makeDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The file name inside dir ("UUID.txt" and "/UUID.txt" name the same file), created empty
	 * when missing.
	 */
	public static File makeFile(File dir, String name) throws IOException {
		File file = new File(dir, name);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * The whole content as a string, or null when the file is missing or cannot be read.
	 */
	public static String readFile(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the length at open time. The loop stops early at end of
			// stream, and only the bytes actually read become the string.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			// The bytes are decoded with the platform's default charset.
			return new String(data, 0, read);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Replaces the file's content with data.
	 */
	public static void writeFile(File file, byte[] data) throws IOException {
		// Opening without append truncates the file before anything is written.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
