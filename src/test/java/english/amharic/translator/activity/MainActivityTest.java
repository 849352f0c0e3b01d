/*
 * Robolectric tests of the launcher screen. They cover the first start (database file, language
 * labels, empty history), the translate button's refusals and its failure path, and a stored
 * result driven through TranslateTask without the network. They also cover the swap button, a
 * history row's shortened text, heart, swipe and trash, trash after the list has scrolled, the
 * settings screen reset, and the normalising of the server address. Each test starts from cleared
 * singletons, so rows stored in one test do not leak into another.
 */
package english.amharic.translator.activity;

import static english.amharic.translator.TestSupport.launch;
import static english.amharic.translator.TestSupport.store;
import static english.amharic.translator.TestSupport.tap;
import static english.amharic.translator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import english.amharic.translator.R;
import english.amharic.translator.TestSupport;
import english.amharic.translator.database.TranslationDatabase;
import english.amharic.translator.model.Translation;
import english.amharic.translator.setting.LocalSharedPrefManager;
import english.amharic.translator.tools.TranslationSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clears the database and session singletons so each test copies a fresh database.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Returns the text shown by the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startCopiesDatabaseAndShowsLanguagePairAndHistory() throws Exception {
        MainActivity activity = launch();

        // onCreate's db.initialize must leave the database file in the app's database directory.
        assertTrue(activity.getDatabasePath("translations.db").exists());
        // With untouched settings, the pair is English to Amharic.
        assertEquals("English", text(activity.getWindow().getDecorView(), R.id.lbl_desde));
        assertEquals("Amharic", text(activity.getWindow().getDecorView(), R.id.lbl_hacia));
        assertNotNull(activity.getSupportActionBar());
        // A fresh database gives no top translations for the default pair.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lista_trad)).getAdapter().getCount());
    }

    @Test
    public void translateWithUnreachedServerToastsAndStopsAnimation() throws Exception {
        final MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.texto)).setText("Good morning");

        activity.findViewById(R.id.btn_traducir).performClick();
        // The animation starts on the click itself, before any background work runs.
        assertNotNull(activity.loadingView.getAnimation());

        // waitFor idles the main looper while the task's thread runs, failing after 15 seconds.
        waitFor(() -> activity.loadingView.getAnimation() == null);
        // The request cannot succeed here, so the task ends with the no translation toast and the
        // animation cleared, and lastTranslation stays null.
        assertEquals(activity.getString(R.string.toal_notraslate), ShadowToast.getTextOfLatestToast());
        assertNull(activity.lastTranslation);
    }

    @Test
    public void translateRefusesEmptyTextAndMissingNetwork() throws Exception {
        MainActivity activity = launch();
        EditText input = (EditText) activity.findViewById(R.id.texto);

        // Two spaces trim to an empty string, so the empty message is shown and nothing else runs.
        input.setText("  ");
        activity.findViewById(R.id.btn_traducir).performClick();
        assertEquals(activity.getString(R.string.message_empty), ShadowToast.getTextOfLatestToast());

        // Marks both mobile and wifi as disconnected, so the network check fails.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, State.DISCONNECTED));
        }
        input.setText("Good morning");
        activity.findViewById(R.id.btn_traducir).performClick();
        assertEquals(activity.getString(R.string.toal_notraslate), ShadowToast.getTextOfLatestToast());
        // No animation was started, because the task is never launched without a network.
        assertNull(activity.loadingView.getAnimation());
    }

    @Test
    public void translationResultIsStoredAndShownInHistory() throws Exception {
        MainActivity activity = launch();
        // doInBackground is called on the test thread with text, source and target codes, then
        // showResult is given a result, so no request is made.
        TranslateTask task = new TranslateTask(activity);
        task.doInBackground("Good morning", "en", "am");

        task.showResult("Endemin aderk");

        // The stored row is read back through the session's getFavorites list at index 0.
        Translation stored = (Translation) TranslationSession.getInstance().getFavorites().get(0);
        assertEquals("Endemin aderk", stored.getTranslatedText());
        assertEquals("Endemin aderk", activity.lastTranslation);
        ListView list = (ListView) activity.findViewById(R.id.lista_trad);
        assertEquals(1, list.getAdapter().getCount());
        // The rebuilt history list holds one row showing the original text.
        assertEquals("Good morning", text(list.getAdapter().getView(0, null, list), R.id.txt_original));
    }

    @Test
    public void resultEqualToSourceIsNotStored() throws Exception {
        MainActivity activity = launch();
        TranslateTask task = new TranslateTask(activity);
        task.doInBackground("Hello", "en", "am");

        // " hello " equals "Hello" once trimmed and compared without case, so nothing is stored
        // and lastTranslation stays null.
        task.showResult(" hello ");

        assertTrue(TranslationDatabase.getInstance(activity).getTopTranslations("en", "am").isEmpty());
        assertNull(activity.lastTranslation);
    }

    @Test
    public void swapExchangesTheLanguagePair() throws Exception {
        MainActivity activity = launch();

        // Swap writes both settings and redraws the labels from them.
        activity.findViewById(R.id.btn_swap).performClick();

        assertEquals("am", LocalSharedPrefManager.getLangFrom(activity));
        assertEquals("en", LocalSharedPrefManager.getLangTo(activity));
        assertEquals("Amharic", text(activity.getWindow().getDecorView(), R.id.lbl_desde));
        assertEquals("English", text(activity.getWindow().getDecorView(), R.id.lbl_hacia));
    }

    @Test
    public void historyRowCutsTextTogglesHeartSwipesOpenAndTrashes() throws Exception {
        // One plain row with count 1, so the history shows exactly one row.
        int id = store("Where is the railway station?", "Babur tabiyaw yet new?", 0, 1);
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.lista_trad);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);

        // Texts longer than 20 characters are cut: "Where is the railway station?" keeps its first
        // 20 characters, "Where is the railway", followed by "... ".
        assertEquals("Where is the railway... ", text(row, R.id.txt_original));
        assertEquals("Babur tabiyaw yet ne... ", text(row, R.id.txt_traduccion));

        ImageButton heart = (ImageButton) row.findViewById(R.id.btto_favorito);
        assertTrue(heart.getWidth() > 0);
        // The tap flips the favourite flag from 0 to 1 and the button then shows the heart
        // drawable.
        tap(row, heart);
        assertTrue(TranslationDatabase.getInstance(activity).isFavorite(id));
        assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());

        row = list.getChildAt(0);
        View trash = row.findViewById(R.id.trash);
        // The second child of the row is the layer whose translationX the swipe changes.
        View surface = ((android.view.ViewGroup) row).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A drag from x 300 to x 50 on the same height, a 250 pixel move to the left, must leave
        // the surface shifted left by exactly the trash width.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 10, 0));
        assertTrue(trash.getWidth() > 0);
        assertEquals(-trash.getWidth(), surface.getTranslationX(), 0.1f);

        // Trash removes the row from the list and the table and shows the delete toast.
        trash.performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(TranslationDatabase.getInstance(activity).getTopTranslations("en", "am").isEmpty());
        assertEquals(activity.getString(R.string.toast_delete_trans), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trashOfScrolledRowRemovesTheTranslationItShows() throws Exception {
        // Fifteen rows, each with count 1, so the list is longer than the screen and must scroll.
        for (int i = 1; i <= 15; i++) {
            store("Phrase number " + i, "Translation " + i, 1, 1);
        }
        MainActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.lista_trad);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls in 40 pixel steps until the end, idling each time so rows are laid out and views
        // reused.
        while (list.canScrollList(1)) {
            list.scrollListBy(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After scrolling, the last visible row is a reused view; its trash must remove the text
        // it currently shows.
        View row = list.getChildAt(list.getChildCount() - 1);
        String shown = text(row, R.id.txt_original);

        row.findViewById(R.id.trash).performClick();

        // Both the adapter and the database must drop from 15 to 14 rows, and the shown text must
        // be in neither.
        assertEquals(14, list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(!shown.equals(text(list.getAdapter().getView(i, null, list), R.id.txt_original)));
        }
        java.util.List left = TranslationDatabase.getInstance(activity).getTopTranslations("en", "am");
        assertEquals(14, left.size());
        for (Object t : left) {
            assertTrue(!shown.equals(((Translation) t).getOriginalText()));
        }
    }

    @Test
    public void settingsMenuOpensSettingsWhichResetShowGP() throws Exception {
        MainActivity activity = launch();
        // Cleared first, so the assertion shows that opening settings sets it back to true.
        LocalSharedPrefManager.setShowGP(activity, false);

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The settings menu starts LocalSharedPrefManager itself as an activity, built here from
        // the recorded intent.
        Robolectric.buildActivity(LocalSharedPrefManager.class, shadowOf(activity).getNextStartedActivity()).setup();

        assertTrue(LocalSharedPrefManager.isShowGP(activity));
    }

    @Test
    public void settingsNormaliseServerUrl() throws Exception {
        Context context = launch();

        LocalSharedPrefManager.setServerUrl(context, "127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/", LocalSharedPrefManager.getServerUrl(context));
        LocalSharedPrefManager.setServerUrl(context, "http://localhost/push/");
        assertEquals("http://localhost/push/", LocalSharedPrefManager.getServerUrl(context));
        LocalSharedPrefManager.setServerUrl(context, "https://localhost/push");
        assertEquals("https://localhost/push/", LocalSharedPrefManager.getServerUrl(context));
    }
}
