/*
 * Holds one row of the traductions table. TranslationDatabase fills it from rows, and
 * insertTranslation turns it back into a row. favorite and count are Integer objects, so they stay
 * null until set. For example, findTranslation never sets favorite.
 */
package english.amharic.translator.model;

public class Translation {

    /**
     * Stays 0 until set. insertTranslation does not read it, so the table assigns the id on
     * insert.
     */
    private int id;
    private String langFrom;
    private String langTo;
    private String originalText;
    private String translatedText;
    /**
     * 1 marks a favorite in the database queries.
     */
    private Integer favorite;
    /**
     * Mirrors cant_trad, the number of lookups that getTopTranslations sorts by.
     */
    private Integer count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
    }

    public void setLangFrom(String langFrom) {
        this.langFrom = langFrom;
    }

    public String getLangFrom(){
        return langFrom;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setLangTo(String langTo) {
        this.langTo = langTo;
    }

    public String getLangTo() {
        return langTo;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public Integer getFavorite() {
        return favorite;
    }

    public Integer getCount() {
        return count;
    }
}
