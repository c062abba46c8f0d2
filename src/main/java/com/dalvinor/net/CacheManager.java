package com.dalvinor.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline copies: the last good web service answers (preferences file "cache", one key per
 * CacheType) and downloaded images (PNG files in internal storage).
 */
public class CacheManager {

	public enum CacheType {CACHE_HOME, CACHE_EVENTO, CACHE_AGENDA, CACHE_NOVEDADES, CACHE_APP}

	private static CacheManager instance = null;

	private SharedPreferences preferences;

	private CacheManager(Context context) {
		preferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
	}

	public static CacheManager getInstance(Context context) {
		if (instance == null)
			instance = new CacheManager(context.getApplicationContext());
		return instance;
	}

	public void setResponseHome(Context context, String response) {
		setResponse(CacheType.CACHE_HOME, response);
	}

	public void setResponseEvento(Context context, String response) {
		setResponse(CacheType.CACHE_EVENTO, response);
	}

	public void setResponseAgenda(Context context, String response) {
		setResponse(CacheType.CACHE_AGENDA, response);
	}

	public void setResponseNovedades(Context context, String response) {
		setResponse(CacheType.CACHE_NOVEDADES, response);
	}

	public void setResponseApps(Context context, String response) {
		setResponse(CacheType.CACHE_APP, response);
	}

	private void setResponse(CacheType type, String response) {
		preferences.edit().putString(type.name(), response).commit();
	}

	/**
	 * The stored answer parsed, or null when none is stored or it does not parse.
	 */
	public JSONObject getCacheJSON(CacheType type) {
		try {
			return new JSONObject(preferences.getString(type.name(), ""));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A name-based UUID (MD5) of the address, so each URL gets its own file.
	 */
	public static String getFileName(URL url) {
		return UUID.nameUUIDFromBytes(url.toString().getBytes()) + ".png";
	}

	public static void saveBitmapToInternalStorage(Context context, Bitmap bitmap, String name) {
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap loadBitmapFromInternalStorage(Context context, String name) {
		File file = context.getFileStreamPath(name);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
