/*
 * Static helpers for the translator: matching and removing translations by trimmed original text,
 * mapping between language codes and their labels or locales, checking connectivity, and building
 * a translation request address from a query and two language codes. removeFavorite edits the list
 * held by TranslationSession. buildTranslateUrl uses decodeToString for its fixed parts.
 */
package english.amharic.translator.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import english.amharic.translator.R;
import english.amharic.translator.model.Translation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class TranslatorUtils {

	/**
	 * Devuelve la traducción de la lista cuyo texto original sea igual a text
	 * (sin espacios al inicio ni al final), o null si no hay ninguna.
	 */
	public static Translation findEntryByText(List list, String text) {
		Translation result = null;

		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Translation entry = (Translation) iterator.next();

			// The first match wins; both sides are trimmed, so " hi " matches "hi".
			if (entry.getOriginalText().trim().equals(text.trim())) {
				result = entry;
				break;
			}
		}
		return result;
	}
	
	public static String decodeToString(String codeString) {
		String decodedString;
		
		// Starting from an empty array means a failed decode yields an empty string rather than an
		// exception.
		byte[] resultCode = new byte[0];
		try {
			resultCode = ByteCodec.decode(codeString);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		try {
			decodedString = new String(resultCode, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			decodedString = null;
		}
		return decodedString;
	}
	
	public static String getLabelForLanguage(String language, Context mContext) {
		String result = "";
		
		// Only the two resource codes lang_desde and lang_hacia are recognised, and any other code
		// returns an empty string; getLanguageForLabel maps the labels back the same way.
		if (mContext.getResources().getString(R.string.lang_desde).equals(language)) {
			result = mContext.getResources().getString(R.string.label_desde);
		}
		else if (mContext.getResources().getString(R.string.lang_hacia).equals(language)) {
			result = mContext.getResources().getString(R.string.label_hasta);
		}
 
		return result;
	}

	public static List reverseList(List list) {
		 
		// Reverses in place and returns the same list object, so the caller's list is changed too.
		Collections.reverse(list);
		
		return list;
	}

	/**
	 * Quita la traducción de los favoritos de la sesión.
	 */
	public static void removeFavorite(Translation favorite) {

		List favorites = TranslationSession.getInstance().getFavorites();

		// An equal object is removed once. Otherwise every entry whose trimmed original text
		// matches is removed through the iterator, which avoids a concurrent modification error
		// during the loop.
		if (favorites.contains(favorite)) {
			TranslationSession.getInstance().getFavorites().remove(favorite);
		}
		else {
			
			for (Iterator iterator = favorites.iterator(); iterator.hasNext();) {
				Translation f = (Translation) iterator.next();
				if (favorite.getOriginalText().trim().equals(f.getOriginalText().trim())) {
					iterator.remove();
				}
			}
		}

	}

	public static boolean isNetworkAvailable(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = connectivityManager
		        .getAllNetworkInfo();
		
		boolean ok = false;
		
		// Only the first two entries of getAllNetworkInfo are checked; if either is connected the
		// result is true, and an empty array gives false.
		for (int i = 0; i < 2 && i < networkInfos.length; i++)
		    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
		    	ok = true;
		    }
		
		return ok;
	}

	public static String[] buildTranslateUrl(String query, String langFrom,
			String langTo) throws UnsupportedEncodingException {		

		// The pieces are joined in order: a decoded fixed prefix, the source code, "&tl=", the
		// target code, a second decoded part and the UTF-8 URL-encoded query, so spaces in the
		// query become plus signs. The language codes are not encoded, and the result comes back
		// as a one-element array.
		String[] TRANSLATE = {
				decodeToString("aHR0cHM6Ly90cmFuc2xhdGUuZ29vZ2xlYXBpcy5jb20vdHJhbnNsYXRlX2Evc2luZ2xlP2NsaWVudD1ndHgmc2w9"),  
				langFrom, 
				"&tl=", 
				langTo, 
				decodeToString("JmR0PXQmaWU9VVRGLTgmb2U9VVRGLTgmcT0="), 
				URLEncoder.encode(query, "UTF-8") }; 		

		StringBuilder url = new StringBuilder();
			
		for (String s: TRANSLATE){
			url.append(s);
		}
		
		return new String[] { url.toString() };
	}
	
	public static String getLanguageForLabel(String label, Context mContext) {
		
		String result = "";

		if (mContext.getResources().getString(R.string.label_desde).equals(label)) {
			result = mContext.getResources().getString(R.string.lang_desde);
		}
		else if (mContext.getResources().getString(R.string.label_hasta).equals(label)) {
			result = mContext.getResources().getString(R.string.lang_hacia);
		}
		return result;
	}
	
	public static Locale toLocale(String language) {
		Locale result = null;
		
		// Only es, en, fr and it map to specific locales, with es giving Locale("spa","ESP");
		// every other code, listed or not, gets the device default, and a null language throws in
		// the switch.
		switch (language) {
		case "es":
			result = new Locale("spa","ESP");
			break;
		case "en":
			result = Locale.US;
			break;
		case "fr":
			result = Locale.FRENCH;
			break;
		case "it":
			result = Locale.ITALIAN;
			break;
		case "ar":
		case "bg":
		case "da":
		case "de":
		case "hu":
		case "id":
		case "ms":
		case "no":
		case "pl":
		case "pt":
		case "ro":
		case "ru":
		case "sv":
		case "tr":
		case "zh":
			result = Locale.getDefault();
			break;
		default:
			result = Locale.getDefault();
		}
		
		return result;
	}
}
