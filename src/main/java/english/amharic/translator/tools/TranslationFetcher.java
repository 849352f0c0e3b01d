/*
 * Sends a GET request to the given address and turns the first line of the reply into translated
 * text. It returns the string "false" when anything fails or the reply lacks a [[ ... ]] block.
 * The request step stores the reply stream in a field, and the parse step then reads from that
 * field.
 */
package english.amharic.translator.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class TranslationFetcher {

	InputStream responseStream=null;
	JSONObject jsonResult = null;
	String TAG_RESULTS = "";
	
	public String fetchTranslation(String url) {
		
		try {
			DefaultHttpClient mClient = new DefaultHttpClient();
			HttpGet mGetRequest = new HttpGet(url);

			mGetRequest.addHeader("Cache-Control", "no-cache");
			
			Log.i("Contenido", url);

			HttpResponse mResponse = mClient.execute(mGetRequest);

			this.responseStream = mResponse.getEntity().getContent();

		} catch (UnsupportedEncodingException encEx) {
			encEx.printStackTrace();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			// An address without a host fails here; the parse below then gives "false".
			e1.printStackTrace();
		}
		
		String result = "";

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseStream, "UTF-8"), 8);
		
			StringBuilder parsedString = new StringBuilder();
			
			String linea = reader.readLine();
			reader.close();
			
			// Only the first line is read; for the line [["Hola","Hello"]] the substring is
			// "Hola","Hello"] and the split yields "", "Hola", ",", "Hello", "]", so only Hola is
			// appended.
			if (linea.contains("[[") && linea.contains("]]")){
			
				String parsed = linea.substring(2, linea.indexOf("]]") + 1);
	
				// divide por comillas no escapadas; cada 8 partes viene un fragmento traducido
				String[] parts = parsed.split("(?<!\\\\)\"");
			
				
				for (int i = 1; i < parts.length; i += 8) {
					parsedString.append(parts[i]);
				}
	
				result = parsedString.toString();
	
				// Literal backslash-n pairs become newlines first, then any remaining backslash
				// escape keeps just the escaped character, so a backslash before a quote leaves
				// only the quote.
				result = result.replace("\\n", "\n"); 
				result = result.replaceAll("\\\\(.)", "$1");	
				
			}
			else{
				result = "false";
			}

		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
			result = "false";

		}

		return result;
		
	}
}
