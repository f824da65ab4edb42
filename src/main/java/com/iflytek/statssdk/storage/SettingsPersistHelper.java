/*
 * Stores string values by key in two places: as files in several folders on external storage, and
 * as a hex string in ControlSettings. Every value is wrapped as a one-entry JSON object {key:
 * value} and passed through CipherUtil.transform. The file copies use the folder name as the
 * transform key and the settings copy uses a fixed string. A read applies the same transform with
 * the same key and then pulls the key back out of the JSON. Each folder has its own file path,
 * built from a hash of the folder name plus the key. Reads stop at the first file that yields a
 * non-empty value, and writes go to every listed file.
 */
package com.iflytek.statssdk.storage;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.statssdk.control.ControlSettings;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.util.crypto.CipherUtil;
import com.iflytek.statssdk.util.crypto.HashUtils;
import com.iflytek.statssdk.util.crypto.HexEncoder;
import com.iflytek.statssdk.device.PermissionChecker;
import com.iflytek.statssdk.device.StoragePaths;
import com.iflytek.statssdk.io.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsPersistHelper {
	
	/**
	 * Resolved once when the class loads; later changes to the storage root are not seen.
	 */
	private static final String rootPath = StoragePaths.getRootPath();
	
	/**
	 * This order is the read priority. Only the first two folders are created when missing.
	 */
	private final static String[] folderNames = { "/iFly/", "/.iFly/", "/Android/", "/.Android/" };
	
	/**
	 * Shares the class lock with saveValueToFile, so file reads and writes through this class
	 * never overlap.
	 */
	public static synchronized String readValueFromFile(Context context, String key) {
		String value = null;
		if (StringUtils.isEmpty(key)) {
			return value;
		}
		// The write permission is required even for reading; without it the result is null.
		if(!PermissionChecker.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			Logger2.info("SettingsPersistHelper", "readValueFromFile | has no permission of sdcard");
			return value;
		}
		for (final SettingsFile settingsFile : listSettingsFiles(key)) {
			final byte[] data = CipherUtil.transform(FileUtils2.readFileBytesLocked(settingsFile.path),
					settingsFile.folder.getBytes());
			// A file whose transform yields null is skipped, and value keeps its earlier empty
			// result.
			if (null != data) {
				final String s = new String(data);
				Logger2.info("SettingsPersistHelper", "read settings from file " + settingsFile.path);
				value = getValueFromJson(key, s);
			}
			// optString gives "" for a missing key, so a file without the key falls through to the
			// next folder.
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		// Null, never "", when no file holds a non-empty value.
		return null;
	}
	
	/**
	 * 从SP读取敏感信息
	 */
	public static String readValue(String key) {
		String value = null;
		if (StringUtils.isEmpty(key)) {
			return value;
		}
		// Stored as hex of the transformed JSON. Unlike the file copies, this path needs no
		// Context and no storage permission.
		String hex = ControlSettings.getString(key, null);
		if (null != hex) {
			final byte[] bytes = CipherUtil.transform(HexEncoder.hexToBytes(hex),
					"ify_settings".getBytes());
			if (null != bytes) {
				final String s = new String(bytes);
				value = getValueFromJson(key, s);
			}
		}
		return value;
	}
	
	public static synchronized void saveValueToFile(Context context, String key, String value) {
		// An empty key or value is ignored silently, so an empty string can't be stored to clear a
		// value.
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
			return;
		}
		if(!PermissionChecker.hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			Logger2.info("SettingsPersistHelper", "saveValueToFile | has no permission of sdcard");
			return;
		}
		
		// Listing the files may create the /iFly/ and /.iFly/ folders as a side effect.
		final List<SettingsFile> settingsFiles = listSettingsFiles(key);
		final String s = toJsonString(key, value);
		if (null == s) {
			return;
		}

		for (final SettingsFile settingsFile : settingsFiles) {
			// The same JSON is written to each file but transformed with that file's folder name,
			// so the bytes differ from file to file.
			final byte[] data = CipherUtil.transform(s.getBytes(), settingsFile.folder.getBytes());
			if (null != data) {
				FileUtils2.writeFileLocked(settingsFile.path, data);
			}
		}
	}
	
	/**
	 * 保存敏感信息
	 */
	public static void saveValue(String key, String value) {
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
			return;
		}
		String jsonString = buildJsonString(key, value);
		if (null == jsonString) {
			return;
		}
		// The transformed bytes are hex-encoded because ControlSettings stores strings.
		ControlSettings.putString(key, HexEncoder.bytesToHex(CipherUtil.transform(jsonString.getBytes(),
				"ify_settings".getBytes())));
	}
	
	private static String toJsonString(String key, String value) {
		final JSONObject obj = new JSONObject();
		String result = null;
		try {
			// On a JSONException the result stays null and saveValueToFile writes nothing.
			obj.put(key, value);
			result = obj.toString();
		} catch (JSONException e) {
		}
		return result;
	}
	
	private static List<SettingsFile> listSettingsFiles(String key) {
		final List<SettingsFile> settingsFiles = new ArrayList<SettingsFile>();
		for (String folderName : folderNames) {
			// root/folder
			final String folderFullPath = rootPath + folderName;
			final File folder = new File(folderFullPath);
			// /Android/ and /.Android/ are used only if they already exist; a failed mkdirs leaves
			// that folder out.
			final boolean exists = folder.exists() || ((("/iFly/".equals(folderName) || "/.iFly/"
					.equals(folderName)))  && folder.mkdirs());
			String settingsFilePath = null;
			if (exists) {
				// Hashing the folder name together with the key gives each folder a different file
				// name for the same key.
				final String label = HashUtils.hash(folderName + key);
				if (!StringUtils.isEmpty(label)) {
					// root/folder/label_file
					settingsFilePath = folderFullPath + label.substring(label.length() - 6);
				}
			}
			// Folders without a path are left out, so the list can hold zero to four entries.
			if (settingsFilePath != null) {
				final SettingsFile settingsFile = new SettingsFile();
				settingsFile.folder = folderName;
				settingsFile.path = settingsFilePath;
				settingsFiles.add(settingsFile);
			}
		}
		return settingsFiles;
	}
	
	/**
	 * 构造json格式数据
	 */
	private static String buildJsonString(String key, String value) {    
		//构造json
		JSONObject obj=new JSONObject();
		try {				
			obj.put(key, value);   
		} catch (JSONException e) {
			Logger2.info("SettingsPersistHelper","buildJsonString fail, key = "+ key);	
			return null;
		}
		return obj.toString();
	}
	
	private static String getValueFromJson(String key, String jsondata) {
		String value = null;
		try {				
			//构造JSONObject，并解析
			JSONObject obj=new JSONObject(jsondata);   
			// optString returns "" for a missing key, so callers get "" there and null only when
			// parsing fails.
			value = obj.optString(key);
		} catch (JSONException e) {
			Logger2.info("SettingsPersistHelper","getValueFromJson fail, key = "+ key);	
			return null;
		}
		return value;
	}
	
	/**
	 * Pairs a file path with the folder name that serves as its transform key.
	 */
	private final static class SettingsFile {
		String path;
		String folder;
	}
}
