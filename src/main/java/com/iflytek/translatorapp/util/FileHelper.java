/*
 * Static helpers that read and write small files in the app's external or internal files
 * directory, in its private files and in its bundled assets, save bitmaps as PNG, and delete
 * directory trees. The read methods catch their own exceptions and return null, an empty string or
 * partial text instead of throwing; saveBitmap is the only method that rethrows.
 */
package com.iflytek.translatorapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

import com.iflytek.translatorapp.logging.LogUtil;

public class FileHelper {

	@SuppressLint("NewApi")
	public static String getExternalDir(Context context) {
		File file;
		// Uses the app-specific external files directory when external storage is mounted or built
		// in, otherwise the internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			file = context.getExternalFilesDir(null);
		} else {
			file = context.getFilesDir();
		}
		return file.getPath();
	}


	public static String readTextFile(Context context, String filename) {

		if (TextUtils.isEmpty(filename)) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		String path = getExternalDir(context);
		System.out.println("path " + path);
		// 本地存储路径
		String dirPath = path + "/" + filename;
		File sd = null;
		sd = new File(dirPath);
		if (!sd.exists()) {
			return null;
		}
		try {
			FileInputStream fr = new FileInputStream(sd);

			BufferedReader br = new BufferedReader(new InputStreamReader(fr));
			try {
				String line = "";
				// readLine strips line terminators, so lines are joined with no separator; a read
				// error keeps whatever was read so far.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				fr.close();
				br.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	public static void writeFile(Context context, byte[] buffer, String filePath) {
		try {
			String filesDir = getExternalDir(context);
			filePath = filesDir + "/" + filePath;
			File file = new File(filePath);
			// An existing file is deleted first so the write starts from empty.
			if (file.exists()) {
				file.delete();
			}
			if (!file.exists()) {
				File nomediaDir = file.getParentFile();
				if (!nomediaDir.exists()) {
					nomediaDir.mkdirs();
					LogUtil.logInfo("APP_Trans","" + file.getPath());
					file.createNewFile();
				}
			}
			// openFileOutput takes only the file name and writes in MODE_PRIVATE to the app's
			// internal files directory.
			FileOutputStream fos = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
			try {
				fos.write(buffer);
			} finally {
				fos.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect. The stream is closed again
			// in finally, which does nothing once it is already closed.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Only directories are handled; a plain file or missing path returns without deleting
	 * anything. Files are deleted first, then subdirectories recursively, then the directory
	 * itself, which only succeeds once it is empty.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory == null || !fileOrDirectory.exists()
				|| !fileOrDirectory.isDirectory()) {
			return;
		}
		
			for (File child : fileOrDirectory.listFiles()) {
				if (child.isFile()) {
					child.delete();
				} else if (child.isDirectory()) {
					deleteRecursive(child);
				}
			}
		
			fileOrDirectory.delete();
	}
	/**
	 * 删除文件
	 * 
	 */
	public static void deletePath(String targetPath) {
		if (TextUtils.isEmpty(targetPath)) {
			return;
		}
		File targetDir = new File(targetPath);
		if (targetDir == null) {
			return;
		}

		deleteRecursive(targetDir);
	}
	
	public static String readPrivateFile(Context context,String fileName) {
		String res = "";
		try {

			FileInputStream fin = context.openFileInput(fileName);
			try {
				// available() is taken as the full file size and read in one call. The bytes are
				// decoded as UTF-8, and a missing file or I/O error returns an empty string.
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = EncodingUtils.getString(buffer, "UTF-8");
			} finally {
				fin.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static String readAssetFile(Context context, String fileName) {
		String text = "";
		try {
			// 打开文件输入流
			AssetManager assetMgr = context.getResources().getAssets();
			InputStream inputStream = assetMgr.open(fileName);
			try {
				// Same one-shot read as readPrivateFile, but from the APK assets; any failure
				// returns an empty string.
				int length = inputStream.available();

				byte[] data = new byte[length];

				inputStream.read(data);

				text = EncodingUtils.getString(data, "UTF-8");
			} finally {
				inputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
}
