/*
 * Static helpers for Android file work: reading and writing bytes, text and serialized objects,
 * copying files, folders and bundled assets, deleting trees, naming new files and a size-based
 * checksum. Most methods catch I/O errors and report failure as null, false, 0 or an empty array;
 * writeIntArray and readIntArray instead let IOException through. The String-path overloads
 * null-check and then delegate to the File versions. copy, copyFile, copyAssets and copyAssetFile
 * all end in the five-argument writeStream, whose overwrite and append flags decide whether an
 * existing target is refused, truncated or extended. The only fields are constants, so calls share
 * no state.
 */
package com.iflytek.drip.filetransfersdk.util.file;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.zip.Adler32;

public final class FileUtils2 {

	/**
	 * Chunk size for every stream copy loop here; readAllBytesSafely also starts its output buffer
	 * at a quarter of it.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Matched case-insensitively by isImageFile against the text after the last dot.
	 */
	private static final String[] IMAGE_EXTENSIONS = {"png", "gif", "jpg", "ico", "tiff", "tif", "bmp", "dib", "jfif",
			"jpe", "jpeg"};

	/**
	 * Joins the base path and a counter in findAvailablePath, giving names such as "a-3".
	 */
	private static final String NAME_SEPARATOR = "-";

	private FileUtils2() {
	}



	/**
	 * Returns null for a null context, an empty name, or when the asset manager cannot open the
	 * name; the caller owns the returned stream and must close it.
	 */
	public static InputStream openAsset(Context context, String filename) {
		if ((context == null) || (TextUtils.isEmpty(filename))) {
			return null;
		}

		try {
			return context.getAssets().open(filename);
		} catch (IOException ignored) {
		}
		return null;
	}

	/**
	 * Returns null for an existing regular file unless append is true, so this never truncates an
	 * existing file; a missing file is created after any missing parent folders are made, and null
	 * also means the stream could not be opened.
	 */
	public static PrintWriter openWriter(File file, boolean append) {
		if (file == null) {
			return null;
		}

		if (file.exists() && file.isFile()) {
			if (!append) {
				return null;
			}
		}

		File parentFolder = file.getParentFile();
		if ((parentFolder != null) && (!parentFolder.exists())) {
			parentFolder.mkdirs();
		}

		try {
			return new PrintWriter(new FileOutputStream(file, append));

		} catch (FileNotFoundException ignored) {
		}
		return null;
	}

	public static PrintWriter openWriter(String file, boolean append) {
		return TextUtils.isEmpty(file) ? null : openWriter(new File(file), append);
	}

	/**
	 * Any stream, I/O or class-lookup error yields null; closing the object stream in finally also
	 * closes the given input, so the caller cannot reuse it afterwards.
	 */
	public static Object readObject(InputStream input) {
		if (input == null) {
			return null;
		}

		ObjectInputStream stream = null;
		try {
			stream = new ObjectInputStream(input);
			return stream.readObject();

		} catch (StreamCorruptedException ignored) {
		} catch (IOException ignored) {
		} catch (ClassNotFoundException ignored) {
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException ignored) {
			}
		}
		return null;
	}

	/**
	 * Gives the parent of the files directory, e.g. "/data/data/pkg" for "/data/data/pkg/files";
	 * the fallback ends in a separator but the normal result does not.
	 */
	public static String getDataDirectoryPath(Context context) {
		if (context.getFilesDir() != null) {
			return context.getFilesDir().getParent();
		}
		return "/data/data/" + context.getPackageName() + "/";
	}

	/**
	 * Keeps only the text after the last separator: "dir/sub/a.txt" gives "a.txt", a trailing
	 * separator gives "", and a path with no separator comes back unchanged.
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}

		if (path.contains(File.separator)) {
			path = path.substring(path.lastIndexOf(File.separator) + 1);
		}
		return path;
	}

	/**
	 * Returns a base path (without extension) for which neither base+extension1 nor
	 * base+extension2 exists. For "a" with ".txt" and ".tmp", if neither "a.txt" nor "a.tmp"
	 * exists it returns "a"; otherwise it probes "a-1", "a-2" and so on, jumping by random steps
	 * once the first run is taken.
	 */
	public static String findAvailablePath(String path, String extension1, String extension2) {
		String path1 = path + extension1;
		String path2 = path + extension2;
		File file1 = new File(path1);
		File file2 = new File(path2);
		if (!file1.exists() && !file2.exists()) {
			return path;
		}

		path += FileUtils2.NAME_SEPARATOR;

		int i = 0;
		int m = 1;
		Random random = new Random(SystemClock.uptimeMillis());
		// Nine probes per order of magnitude for limit 1 to 10^8, so at most 81 probes; with limit
		// 1, nextInt(1) is always 0, so the first nine probes are -1 to -9 in order, and later
		// gaps grow up to limit.
		for (int limit = 1; limit < 1000000000; limit *= 10) {
			for (int j = 0; j < 9; ++j) {
				String path3 = path + m;
				path1 = path3 + extension1;
				path2 = path3 + extension2;
				file1 = new File(path1);
				file2 = new File(path2);
				if (file1.exists() || file2.exists()) {
					i = random.nextInt(limit);
					m += 1 + i;
				} else {
					return path3;
				}
			}
		}

		// Reached only when all 81 candidates were taken.
		return null;
	}

	/**
	 * Layout read back by readIntArray: a presence flag, then for a non-null array its length as
	 * an int and each element as an int; for {7, 9} that is true, 2, 7, 9.
	 */
	public static void writeIntArray(DataOutputStream outputStream, int[] values) throws IOException {
		if (values == null) {
			outputStream.writeBoolean(false);
		} else {
			outputStream.writeBoolean(true);
			final int size = values.length;
			outputStream.writeInt(size);
			for (int k = 0; k < size; ++k) {
				outputStream.writeInt(values[k]);
			}
		}
	}

	/**
	 * Walks the tree depth-first and feeds each regular file's length into the running checksum;
	 * the shared 8-byte buffer is overwritten for each file.
	 */
	private static void updateChecksum(Adler32 checksum, File file, byte[] b, Comparator<File> comparator,
			String exclude) {
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			if (list == null) {
				return;
			}

			// Sorting gives a fixed visiting order, since listFiles does not promise one and
			// Adler32 depends on input order.
			Arrays.sort(list, comparator);
			for (File child : list) {
				updateChecksum(checksum, child, b, comparator, exclude);
			}
		} else {
			// The exclude name is compared only against files, so a directory with that name is
			// still walked.
			if ((exclude != null) && (exclude.equals(file.getName()))) {
				return;
			}

			// Only the size goes in, not the content, so trees whose files have the same sizes in
			// the same sorted order give the same value.
			putLong(b, file.length());
			checksum.update(b);
		}
	}

	/**
	 * Writes x big-endian into the first eight bytes of b: for x = 0x0102, b[6] = 1, b[7] = 2 and
	 * the rest are 0. The & 0xFF applies to the shift count (0 to 56), which it leaves unchanged.
	 */
	private static void putLong(byte[] b, long x) {
		int offset = 8;
		for (int i = 0; i < offset; ++i) {
			b[i] = (byte) ((x >> (Long.SIZE - (8 * (i + 1)) & 0xFF)));
		}
	}

	/**
	 * Always replaces any existing content, since the output stream opens without append; missing
	 * parent folders are made first, and errors are swallowed, so the caller gets no sign of
	 * failure.
	 */
	public static void writeBytesToFile(byte[] data, String path) {
		int bufferSize = BUFFER_SIZE;

		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		OutputStream output = null;
		InputStream input = null;
		try {
			file.createNewFile();
			output = new FileOutputStream(file);
			input = new ByteArrayInputStream(data);
			byte[] buffer = new byte[bufferSize];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.flush();

		} catch (IOException ignored) {
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Copies the asset at rootSource + path to rootDestination + path, recursing into child
	 * entries; path starts as "" and grows by a separator and a name at each level.
	 */
	private static boolean copyAssetEntry(Context context, String rootSource, String rootDestination, String path,
			boolean overwrite) {

		String source = rootSource + path;
		String[] filenames;
		boolean result = false;

		try {
			filenames = context.getAssets().list(source);
		} catch (IOException ignored) {
			return result;
		}

		// The asset list is non-empty only for folders, so an empty list is treated as a file; a
		// missing entry also lists empty, then fails to open and returns false.
		if (filenames.length > 0) {
			for (String filename : filenames) {
				copyAssetEntry(context, rootSource, rootDestination, path + File.separator + filename, overwrite);
			}

			// A folder reports true whatever its children returned.
			result = true;

		} else {
			InputStream input = null;
			String destination = rootDestination.concat(path);

			try {
				input = context.getAssets().open(source);
				// Passes false for closing the input because the finally block below closes it.
				result = writeStream(destination, input, false, overwrite);

			} catch (IOException ignored) {
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException ignored) {
					}
				}
			}
		}

		return result;
	}

	/**
	 * Asset names are relative, so "/fonts/" becomes "fonts"; a destination "/sdcard/x/" becomes
	 * "/sdcard/x", and child "a.ttf" then lands at "/sdcard/x/a.ttf".
	 */
	public static boolean copyAssets(Context context, String source, String destination, boolean overwrite) {

		if ((source == null) || (destination == null)) {
			return false;
		}

		if (source.startsWith(File.separator)) {
			source = source.substring(1);
		}
		if (source.endsWith(File.separator)) {
			source = source.substring(0, source.length() - 1);
		}

		if (destination.endsWith(File.separator)) {
			destination = destination.substring(0, destination.length() - 1);
		}
		return copyAssetEntry(context, source, destination, "", overwrite);
	}

	/**
	 * With append true an existing destination is extended even when overwrite is false; the input
	 * is closed here, not by writeStream.
	 */
	public static boolean copyAssetFile(Context context, String source, String destination, boolean append,
			boolean overwrite) {
		if ((source == null) || (destination == null)) {
			return false;
		}

		InputStream input = null;
		try {
			input = context.getAssets().open(source);
			return writeStream(destination, input, false, overwrite, append);

		} catch (IOException ignored) {
			return false;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Returns true whenever the file existed, even if a delete failed. Children go first because a
	 * directory must be empty before it can be deleted.
	 */
	public static boolean deleteRecursively(File file) {
		if (file == null) {
			return false;
		}

		if (file.exists()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						if (child == null) {
							continue;
						}

						if (child.isDirectory()) {
							deleteRecursively(child);
						} else {
							child.delete();
						}
					}
				}
			}
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * Behaves like the five-argument form with append false.
	 */
	public static boolean writeStream(File file, InputStream stream, boolean closeInputStream, boolean overwrite) {
		if ((file == null) || (stream == null)) {
			return false;
		}
		if (!overwrite && file.exists()) {
			return false;
		} else {
			return writeStream(file, stream, closeInputStream, overwrite, false);
		}
	}

	/**
	 * For an existing file: overwrite false and append false returns false; append true adds to
	 * the end; overwrite true with append false truncates. For a missing file, missing parent
	 * folders are made first.
	 */
	public static boolean writeStream(File file, InputStream stream, boolean closeInputStream, boolean overwrite, boolean append) {
		if ((file == null) || (stream == null)) {
			return false;
		}

		if (file.exists()) {
			if (!overwrite && !append) {
				return false;
			}
		} else {
			String parent = file.getParent();
			if (parent != null) {
				File parentFile = new File(parent);
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
			}
		}

		OutputStream output = null;
		boolean result = false;
		try {
			output = new FileOutputStream(file, append);
			byte[] buffer = new byte[BUFFER_SIZE];
			int count;
			while ((count = stream.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.flush();
			result = true;
		} catch (Exception ignored) {
			// A failure after the target was opened for overwrite deletes the partial file; an
			// append keeps the content that was there before.
			if (output != null && !append) {
				deleteRecursively(file);
			}
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception ignored) {
				}
			}
			// The input is closed only when asked; the output is always closed.
			if (closeInputStream) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * An existing file is deleted first only when overwrite is true; an element that cannot be
	 * serialized raises an IOException and yields false.
	 */
	public static boolean writeObject(File file, Object element, boolean overwrite) {
		if ((file == null) || (element == null)) {
			return false;
		}

		if (file.exists()) {
			if (!overwrite) {
				return false;
			}
			file.delete();
		}

		FileOutputStream output = null;
		ObjectOutputStream stream = null;
		boolean result = false;

		try {
			file.createNewFile();
			output = new FileOutputStream(file);
			stream = new ObjectOutputStream(output);
			stream.writeObject(element);
			stream.flush();
			result = true;

		} catch (FileNotFoundException ignored) {
		} catch (StreamCorruptedException ignored) {
		} catch (IOException ignored) {
		} finally {
			// Closing the object stream also closes the file stream, so the second close does
			// nothing harmful.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * No existence check: an existing file is always truncated, parent folders are not made, the
	 * input is left open, and any failure, including one while opening, deletes the path.
	 */
	public static boolean writeStream(String file, InputStream stream) {
		if ((file == null) || (stream == null)) {
			return false;
		}

		OutputStream output = null;
		boolean result = false;
		try {
			output = new FileOutputStream(new File(file));

			byte[] buffer = new byte[BUFFER_SIZE];
			int count;
			while ((count = stream.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.flush();
			result = true;
		} catch (Exception ignored) {
			delete(file);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * Always passes append false, so an existing file is kept only when overwrite is false.
	 */
	public static boolean writeStream(String path, InputStream stream, boolean closeInputStream, boolean overwrite) {
		return (path != null) && (stream != null) && writeStream(new File(path), stream, closeInputStream, overwrite, false);
	}

	public static boolean writeStream(String path, InputStream stream, boolean closeInputStream, boolean overwrite, boolean append) {
		return (path != null) && (stream != null) && writeStream(new File(path), stream, closeInputStream, overwrite, append);
	}

	public static boolean writeObject(String file, Object element, boolean overwrite) {
		return (file != null) && (element != null) && writeObject(new File(file), element, overwrite);
	}

	/**
	 * Copies a file, or a folder tree child by child; an empty source folder returns true. Target
	 * folders exist only because writeStream makes parents for each copied file, so empty source
	 * subfolders are not recreated.
	 */
	public static boolean copy(String source, String destination, boolean overwrite) {
		if (TextUtils.isEmpty(source)) {
			return false;
		}

		if (TextUtils.isEmpty(destination)) {
			return false;
		}

		File file = new File(source);
		if (!file.exists()) {
			return false;
		}

		boolean result = true;
		if (file.isDirectory()) {
			// Trailing separators let children join as "src/child" and "dst/child".
			if (!source.endsWith(File.separator)) {
				source += File.separator;
			}
			if (!destination.endsWith(File.separator)) {
				destination += File.separator;
			}
			String[] list = file.list();
			for (String child : list) {
				// once a copy fails, the remaining children are skipped
				result = result && copy(source + child, destination + child, overwrite);
			}

		} else {
			result = (copyFile(source, destination, overwrite));
		}
		return result;
	}

	/**
	 * createNewFile does not make parent folders, so a missing parent raises IOException and gives
	 * false; without append an existing file is truncated.
	 */
	public static boolean writeBytes(String path, byte[] bytes, boolean overwrite, boolean append) {
		if ((path == null) || (bytes == null)) {
			return false;
		}

		File file = new File(path);
		if (file.exists()) {
			if (!overwrite && !append) {
				return false;
			}
		}

		FileOutputStream output = null;
		boolean result = false;

		try {
			file.createNewFile();
			output = new FileOutputStream(file, append);
			output.write(bytes);
			output.flush();
			result = true;

		} catch (FileNotFoundException ignored) {
		} catch (StreamCorruptedException ignored) {
		} catch (IOException ignored) {
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
				}
			}
		}

		return result;
	}

	/**
	 * For x = 1 the result is seven zero bytes followed by 1.
	 */
	public static byte[] longToBytes(long x) {
		final byte[] b = new byte[8];
		putLong(b, x);
		return b;
	}

	/**
	 * Returns null on a read error but an empty array for an empty stream; the byte-array output
	 * needs no real close.
	 */
	public static byte[] readAllBytes(InputStream stream, boolean closeStream) {
		if (stream == null) {
			return null;
		}

		byte[] result = null;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			int count;
			while ((count = stream.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}

			result = output.toByteArray();
		} catch (IOException ignored) {

		} finally {
			try {
				output.close();
			} catch (IOException ignored) {
			}

			if (closeStream) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * Mirrors writeIntArray; a negative stored length throws NegativeArraySizeException and a
	 * short stream throws EOFException.
	 */
	public static int[] readIntArray(DataInputStream inputStream) throws IOException {
		if (inputStream.readBoolean()) {
			final int length = inputStream.readInt();
			int[] values = new int[length];
			for (int k = 0; k < length; ++k) {
				values[k] = inputStream.readInt();
			}
			return values;
		} else {
			return null;
		}
	}

	/**
	 * Reports what available() gives for a freshly opened stream, or 0 when the file cannot be
	 * opened.
	 */
	public static long getAvailableSize(File file) {
		FileInputStream stream = null;
		long result = 0;

		try {
			stream = new FileInputStream(file);
			result = stream.available();

		} catch (FileNotFoundException ignored) {
		} catch (IOException ignored) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}

		return result;
	}

	/**
	 * Unlike getDataDirectoryPath, both branches here end without a separator.
	 */
	public static String getFilesDirectoryPath(Context context) {
		if (context.getFilesDir() != null) {
			return context.getFilesDir().getAbsolutePath();
		}
		return "/data/data/" + context.getPackageName() + "/files";
	}

	/**
	 * Decodes with the platform default charset; readAllBytes closes the asset stream, and a
	 * missing asset gives null.
	 */
	public static String readAssetText(Context context, String path) {
		byte[] data = readAllBytes(openAsset(context, path), true);
		if (data == null) {
			return null;
		}
		return new String(data);
	}

	public static boolean exists2(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		File file = new File(path);
		return file.exists();
	}

	/**
	 * Also returns true when the file already exists.
	 */
	public static boolean createFileIn(String folder, String filename) {
		File parent = new File(folder);
		if (!parent.exists()) {
			parent.mkdirs();
		}

		return createNewFile(folder + File.separator + filename);
	}


	/**
	 * Returns true without copying when both paths resolve to the same canonical file, since
	 * opening the destination without append would truncate the source before it is read. If
	 * resolving throws IOException, the copy is still attempted.
	 */
	public static boolean copyFile(String source, String destination, boolean overwrite) {
		if (source == null) {
			return false;
		}

		if (destination == null) {
			return false;
		}

		File inputFile = new File(source);
		if (!inputFile.exists()) {
			return false;
		}
		if (!inputFile.isFile()) {
			return false;
		}

		try {
			File outputFile = new File(destination);
			if (inputFile.getCanonicalPath().equals(outputFile.getCanonicalPath())) {
				return true;
			}
		} catch (IOException ignored) {
		} catch (NoSuchElementException ignored) {
			return true;
		}

		FileInputStream input = null;
		boolean result = false;
		try {
			input = new FileInputStream(inputFile);
			// writeStream closes the input as asked; the finally close repeats it harmlessly.
			result = writeStream(destination, input, true, overwrite);

		} catch (FileNotFoundException ignored) {
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * Same fallback as getFilesDirectoryPath, returned as a File.
	 */
	public static File getFilesDirectory(Context context) {
		File file = context.getFilesDir();
		return file != null ? file : new File("/data/data/" + context.getPackageName() + "/files");
	}

	/**
	 * Returns null for a null or missing file or any of the listed errors.
	 */
	public static Object readObject(File file) {
		if (file == null) {
			return null;
		}

		if (!file.exists()) {
			return null;
		}
		FileInputStream fileInput = null;
		ObjectInputStream input = null;
		Object result = null;

		try {
			fileInput = new FileInputStream(file);
			input = new ObjectInputStream(fileInput);
			result = input.readObject();
			return result;

		} catch (FileNotFoundException ignored) {
		} catch (StreamCorruptedException ignored) {
		} catch (IOException ignored) {
		} catch (ClassNotFoundException ignored) {
		} catch (IllegalArgumentException ignored) {
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
			if (fileInput != null) {
				try {
					fileInput.close();
				} catch (IOException ignored) {
				}
			}
		}

		return result;
	}

	/**
	 * Compares the text after the last dot: "photo.JPG" is true, "a.tar.gz" is false, and ".png"
	 * alone counts as an image.
	 */
	public static boolean isImageFile(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return false;
		}
		if (!filename.contains(".")) {
			return false;
		}
		if (filename.endsWith(".")) {
			return false;
		}

		String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length());

		final int size = IMAGE_EXTENSIONS.length;
		for (int k = 0; k < size; ++k) {
			if (extension.equalsIgnoreCase(IMAGE_EXTENSIONS[k])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Passes overwrite false, so an existing file is rejected unless append is true; the text is
	 * encoded with the platform default charset.
	 */
	public static boolean writeStringToFile(String data, String fileName, boolean append) {
		byte[] b = data.getBytes();
		return writeBytes(fileName, b, false, append);
	}

	/**
	 * Returns null for a null, missing or folder path and decodes with the platform default
	 * charset.
	 */
	public static String readText(File file) {
		if ((file == null) || (!file.exists())) {
			return null;
		}

		if (file.isDirectory()) {
			return null;
		}

		byte[] data = readBytes(file);
		String result = null;
		if (data != null) {
			result = new String(data);
		}
		return result;
	}

	/**
	 * Returns 0 for an empty or missing path; an empty folder gives Adler32's starting value 1, so
	 * 0 marks only the missing case.
	 */
	public long getChecksum(String path, String skipFile) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}

		File file = new File(path);
		if (!file.exists()) {
			return 0;
		}

		Adler32 checksum = new Adler32();
		updateChecksum(checksum, file, new byte[8], new FileNameComparator(this), skipFile);
		return checksum.getValue();
	}


	/**
	 * A name counts as having an extension when it contains a dot that is not its last character:
	 * ".bashrc" is true, "a." is false.
	 */
	public static boolean hasExtension(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return false;
		}
		if (!filename.contains(".")) {
			return false;
		}
		if (filename.endsWith(".")) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the text after the last occurrence of character code 46, or null when it is absent
	 * or last; path must not be null.
	 */
	public static String getExtension(String path) {
		String result = null;
		int split = path.lastIndexOf(46);
		if ((-1 != split) && (split + 1 != path.length())) {
			result = path.substring(split + 1);
		}
		return result;
	}

	/**
	 * readAllBytes closes the input itself; the finally close is a second, harmless one.
	 */
	public static byte[] readBytes(File file) {
		if (file == null) {
			return null;
		}
		if (!file.exists()) {
			return null;
		}

		FileInputStream input = null;
		byte[] result;
		try {
			input = new FileInputStream(file);
			result = readAllBytes(input, true);

		} catch (FileNotFoundException ignored) {

			result = null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}


	/**
	 * Cuts at the last dot, so "a.tar.gz" gives "a.tar"; names without an extension, including
	 * null, come back unchanged.
	 */
	public static String removeExtension(String filename) {
		if (!hasExtension(filename)) {
			return filename;
		}
		return filename.substring(0, filename.lastIndexOf("."));
	}

	public static boolean delete(String filename) {
		return (filename) == null ? false : deleteRecursively(new File(filename));
	}

	public static Object readObject(String file) {
		if (file == null) {
			return null;
		}

		return readObject(new File(file));
	}

	public static String readText(String path) {
		return TextUtils.isEmpty(path) ? null : readText(new File(path));
	}

	public static byte[] readBytes(String path) {
		if (path == null) {
			return null;
		}
		return readBytes(new File(path));
	}

	/**
	 * Never returns null: a missing file or a read error gives an empty array.
	 */
	public static byte[] readAllBytesSafely(String filename) {
		File file = new File(filename);
		if (!file.exists()) {
			return new byte[0];
		}

		final int bufferSize = BUFFER_SIZE;
		ByteArrayOutputStream output = null;
		FileInputStream stream = null;
		byte[] result;
		try {
			stream = new FileInputStream(file);
			// Starts at 2048 bytes, a quarter of BUFFER_SIZE; it grows as needed.
			output = new ByteArrayOutputStream(bufferSize >> 2);

			byte[] buffer = new byte[bufferSize];
			int count;
			while ((count = stream.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			output.flush();
			result = output.toByteArray();

		} catch (IOException ignored) {
			result = new byte[0];
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * The result of mkdirs is ignored, so failure is silent.
	 */
	public static void createDirectory(String pathname) {
		File file = new File(pathname);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * An existing path returns true even if it is a folder.
	 */
	public static boolean createNewFile(String pathname) {
		File file = new File(pathname);
		if (!file.exists()) {
			try {
				return file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		} else {
			return true;
		}
	}
}
