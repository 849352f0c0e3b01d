/*
 * Runs one translation off the UI thread. The parameters are the source text, source language and
 * target language. They are turned into a request whose response is the translated text. On the UI
 * thread the result is then handled in one of four ways: null or empty is ignored; the string
 * "false" shows an error toast and stops MainActivity's loading animation; a result equal to the
 * source is dropped; anything else is stored in the database and session, and MainActivity is
 * notified.
 */
package english.amharic.translator.activity;

import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import english.amharic.translator.R;
import english.amharic.translator.database.TranslationDatabase;
import english.amharic.translator.model.Translation;
import english.amharic.translator.tools.TranslationFetcher;
import english.amharic.translator.tools.TranslationSession;
import english.amharic.translator.tools.TranslatorUtils;

import java.io.UnsupportedEncodingException;

class TranslateTask
        extends AsyncTask<String, Void, String>
{
    final MainActivity activity;
    private Translation entry = new Translation();
    /**
     * These fields are filled in doInBackground and read later in showResult.
     */
    private String fromLanguage = "";
    private String preparedText = "";
    private String result;
    private String sourceText = "";
    private String toLanguage = "";

    TranslateTask(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params)
    {
        String s = null;
        try
        {
            sourceText = params[0];
            fromLanguage = params[1];
            toLanguage = params[2];
            // buildTranslateUrl returns an array, and only its first element is used as the
            // request.
            preparedText = TranslatorUtils.buildTranslateUrl(sourceText, fromLanguage, toLanguage)[0];
            s = new TranslationFetcher().fetchTranslation(preparedText);
        }
        catch (UnsupportedEncodingException e) {}
        return s;
    }

    @Override
    protected void onPostExecute(String translatedText)
    {
        showResult(translatedText);
    }
    protected void showResult(String translatedText)
    {
        if ((translatedText == null) || (translatedText.equals(""))) {
            return;
        }
        // The string "false" is the fetcher's failure result.
        if (translatedText.equals("false"))
        {
            Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.toal_notraslate), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            activity.loadingView.clearAnimation();
            activity.loadingAnimation.cancel();
            return;
        }
        result = translatedText;
        // Example: a result of "Hello " for the source "hello" matches after lower-casing and
        // trimming, so nothing is saved.
        if (!result.toLowerCase().trim().equals(sourceText.toLowerCase().trim()))
        {
            entry.setOriginalText(sourceText);
            entry.setLangFrom(fromLanguage);
            entry.setLangTo(toLanguage);
            entry.setTranslatedText(result);
            entry.setFavorite(0);
            entry.setCount(1);
            TranslationDatabase.getInstance(activity.getApplicationContext()).insertTranslation(entry);
            // The row just inserted is read back by source text and target language, and that
            // stored copy is added to the session's favorites list.
            TranslationSession.getInstance().getFavorites().add(TranslationDatabase.getInstance(activity.getApplicationContext()).findTranslation(sourceText, toLanguage));
            activity.onTranslationSaved(sourceText, toLanguage);
            activity.lastTranslation = entry.getTranslatedText();
            TranslationSession.getInstance().setLastQuery(entry.getTranslatedText());
            return;
        }
    }
}
