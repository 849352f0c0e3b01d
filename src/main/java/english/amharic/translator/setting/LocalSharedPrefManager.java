/*
 * Stores and reads the app's settings in two preference stores: a private file holding a sender id
 * and a server address, and the default shared preferences holding the showGP flag and the source
 * and target language codes. Each setter writes through commit, so the value is on disk when it
 * returns. Each getter supplies its own fallback when its key was never written. Creating the
 * activity itself turns showGP on.
 */
package english.amharic.translator.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import english.amharic.translator.R;

public class LocalSharedPrefManager extends PreferenceActivity {
	
	/**
	 * Returns null until setSenderId has stored a value; the server address methods use the same
	 * private store.
	 */
	public static String getSenderId(Context context){
		final SharedPreferences prefs = context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
		final String sendid = prefs.getString("tempprefname_senderId", null);
		return sendid;
	}	
	public static void setSenderId(Context context, String id){
		final SharedPreferences prefs  = context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("tempprefname_senderId", id);
		editor.commit();		
	}
	public static void setShowGP(Context context, boolean isSet){
		final SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences (context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("showGP", isSet);
		editor.commit();		
	}
	public static String getServerUrl(Context context){
		final SharedPreferences prefs = context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
		final String url = prefs.getString("tempprefname_serverurl", null);
		return url;
	}
	public static void setServerUrl(Context context, String url){
		if (!url.endsWith("\\") && !url.endsWith("/"))
			url += "/";
		
		
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		
		final SharedPreferences prefs  = context.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("tempprefname_serverurl", url);
		editor.commit();		
	}
	public static boolean isShowGP(Context context){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (context);
		// Defaults to true, so the flag reads as on until something stores false.
		boolean showGP = prefs.getBoolean("showGP", true);
		return showGP;
	}
	
	
	public static String getLangFrom(Context context){
		final SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences (context);		
		// Falls back to the resource string lang_desde when no choice was saved; getLangTo does
		// the same with lang_hacia.
		String lang = prefs.getString("lang_desde", context.getResources().getString(R.string.lang_desde));	
		return lang;
	}
	
	public static void setLangFrom(Context context, String langFrom){
		final SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences (context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lang_desde", langFrom);
		editor.commit();
	}
	
	public static String getLangTo(Context context){
		final SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences (context);	
		String lang = prefs.getString("lang_hacia", context.getResources().getString(R.string.lang_hacia));
		return lang;
	}
	
	public static void setLangTo(Context context, String langTo){
		final SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences (context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lang_hacia", langTo);
		editor.commit();
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every creation of this activity resets showGP to true, overriding an earlier
        // setShowGP(false).
        setShowGP(this, true);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
       
    @Override
    public void onStop() {
    	super.onStop();    	
    }
    
}
