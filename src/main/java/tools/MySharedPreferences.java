/*
 * Wraps the private "iresort" SharedPreferences file as a string store in which absent or deleted
 * keys read back as the text "null".
 */
package tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MySharedPreferences {
	/**
	 * Writes synchronously with commit and logs the key together with its value.
	 */
	public void savePreferences(Context con, String key, String value) {
		SharedPreferences crntPref;
		SharedPreferences.Editor editor;
		crntPref = con.getSharedPreferences("iresort", Context.MODE_PRIVATE);
		editor = crntPref.edit();
		editor.putString(key, value);
		try {
			Log.i("SAVE_PREFERENCES "+key, value);
			editor.commit();
		} catch (Exception e) {
			Log.i("EXCEPTION_SAVE_PREF", e.toString());
		}
	}
	
	public String loadPreferences(Context con, String key) {
		SharedPreferences crntPref;
		String value;

		crntPref = con.getSharedPreferences("iresort", Context.MODE_PRIVATE);
		value = crntPref.getString(key, "null");
		return value;
	}
	
	/**
	 * Stores the text "null" instead of removing the key, so loadPreferences returns the same as
	 * for a key that was never saved.
	 */
	public void deletePreferences(Context con, String key) {
		SharedPreferences crntPref;
		SharedPreferences.Editor editor;
		crntPref = con.getSharedPreferences("iresort", Context.MODE_PRIVATE);
		editor = crntPref.edit();
		editor.putString(key, "null");
		editor.commit();
	}
}
