/*
 * Holds one shared, lazily created instance with the favorites, recents, saved and history lists
 * and the last query, so static helpers such as TranslatorUtils.removeFavorite work on the same
 * lists. Getters hand out the live lists, which callers change in place, while setters replace a
 * whole list.
 */
package english.amharic.translator.tools;

import java.util.ArrayList;
import java.util.List;

public class TranslationSession {
		
	private static TranslationSession instance = null;
		
	private List favorites;
	private List recents;
	private List saved;
	private List history;
	private String lastQuery;
	
	protected TranslationSession() {
		
		favorites = new ArrayList();
		recents = new ArrayList();
		saved = new ArrayList();
		lastQuery = "";
		history = new ArrayList();
	}
	
	/**
	 * Created on the first call and reused afterwards, starting with empty lists and an empty
	 * query.
	 */
	public static TranslationSession getInstance() {
		
		if(instance == null) {
			instance = new TranslationSession();
		}
		
		return instance;
	}

	public List getFavorites() {
		return favorites;
	}
	
	
	public void setLastQuery(String lastQ) {
		lastQuery = lastQ;
	}

	public void setFavorites(List favs) {
		favorites = favs;
	}

	public List getRecents() {
		return recents;
	}

	public void setRecents(List recs) {
		recents = recs;
	}

	public List getSaved() {
		return saved;
	}

	public void setSaved(List save) {
		saved = save;
	}

	public String getLastQuery() {
		return lastQuery;
	}
	
	public void setHistory(List hist) {
		history = hist;
	}
	
	public List getHistory() {
		return history;
	}
	
}
