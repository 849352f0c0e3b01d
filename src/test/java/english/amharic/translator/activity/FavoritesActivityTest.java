/*
 * Robolectric tests of the favourites screen, reached the way a user reaches it. setUp stores one
 * favourite and one plain row through TestSupport.store, launches MainActivity, and clicks its
 * favourites menu item. That click fills the session's recents from db.getFavorites() and records
 * a start intent, which the test then uses to build FavoritesActivity. One test drives the row's
 * popup menu (copy, share) and its trash button. The other opens the detail dialog by an item
 * click, then checks text to speech play and pause, copy, share from either side, closing, and the
 * shutdown of the engine when the screen is destroyed.
 */
package english.amharic.translator.activity;

import static english.amharic.translator.TestSupport.launch;
import static english.amharic.translator.TestSupport.store;
import static english.amharic.translator.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import english.amharic.translator.R;
import english.amharic.translator.TestSupport;
import english.amharic.translator.database.TranslationDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    /**
     * Id of the one favourite row, kept so the database can be checked after the row is trashed.
     */
    private int favoriteId;
    private ActivityController<FavoritesActivity> controller;
    private FavoritesActivity screen;
    private ListView list;

    /** Stores one favourite and one plain row, then opens favourites from the main menu. */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Only this row has the favourite flag, so the favourites list should hold exactly one
        // item.
        favoriteId = store("Thank you", "Ameseginalehu", 1, 1);
        store("Good night", "Dehna eder", 0, 1);
        MainActivity main = launch();
        // Robolectric records the start intent instead of launching the activity, so the next line
        // reads that intent back.
        shadowOf(main).clickMenuItem(R.id.action_favoritos);
        Intent next = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(FavoritesActivity.class, next).setup();
        screen = controller.get();
        list = (ListView) screen.findViewById(R.id.lista_fav);
    }

    /**
     * Opens the anchor's popup menu by a click, then picks the item with the given id.
     */
    private static void choose(View anchor, int itemId) {
        anchor.performClick();
        pick(itemId);
    }

    /**
     * Calls the popup's click listener directly with the item found by id on the latest popup
     * menu, with no tap on the menu itself.
     */
    private static void pick(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /**
     * Reads the text of the first item of the primary clip; it fails with an exception if nothing
     * was copied.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Takes the next activity started on the application, which must be a plain text ACTION_SEND,
     * and returns its text.
     */
    private static String sharedText() {
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void favouriteRowCopiesSharesAndIsRemovedByTrash() {
        assertEquals(1, list.getAdapter().getCount());
        // Runs pending main thread work so the list has built its rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        View more = row.findViewById(R.id.menuButton_more);
        // A zero width would put the tap at the control's corner rather than its centre, so layout
        // must have measured the button.
        assertTrue(more.getWidth() > 0);

        tap(row, more);
        pick(R.id.fav_copy);
        // Copy from the row gives the original, a blank line, the translation and a blank line.
        assertEquals("Thank you\n\nAmeseginalehu\n\n", clipboard());
        assertEquals(screen.getString(R.string.toast_copy), ShadowToast.getTextOfLatestToast());

        tap(row, more);
        pick(R.id.fav_share);
        // Share text from the row: labelled original, labelled translation, the app's name, then
        // its store address, each followed by a blank line except the last.
        assertEquals("English: Thank you\n\nAmharic: Ameseginalehu\n\nEnglish Amharic Translator\n\n"
                + "https://play.google.com/store/apps/details?id=english.amharic.translator", sharedText());

        // The trash click alone must drop the row from the adapter and clear the flag, with no
        // looper idle in between.
        row.findViewById(R.id.trash).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Only the favourite flag is checked; the assertion does not require the row to be gone
        // from the table.
        assertFalse(TranslationDatabase.getInstance(screen).isFavorite(favoriteId));
        assertEquals(screen.getString(R.string.toast_delete_fav), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedFavouriteOpensDetailsThatPlayCopyShareAndClose() {
        // Builds a fresh view for position 0 and passes it with position 0 and id 0, as a tap on
        // the first row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Thank you", ((TextView) dialog.findViewById(R.id.detalle_original)).getText().toString());
        View fromMore = dialog.findViewById(R.id.desde_more);
        View toMore = dialog.findViewById(R.id.hacia_more);
        // Kept to check that play shuts this engine down and speaks with a new one held in
        // screen.tts.
        TextToSpeech first = screen.tts;

        // Play on the translation side speaks the translated text, not the original.
        choose(toMore, R.id.detail_play);
        assertTrue(shadowOf(first).isShutdown());
        assertEquals("Ameseginalehu", shadowOf(screen.tts).getLastSpokenText());
        // After play has started, reopening the menu shows the play item titled with the pause
        // string, and choosing it stops speech.
        toMore.performClick();
        MenuItem play = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.detail_play);
        assertEquals(screen.getString(R.string.pausa), play.getTitle());
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(play);
        assertTrue(shadowOf(screen.tts).isStopped());

        // Copy from the original side gives only the original text plus a blank line.
        choose(fromMore, R.id.detail_copy);
        assertEquals("Thank you\n\n", clipboard());
        choose(fromMore, R.id.detail_share);
        assertTrue(sharedText().startsWith("English: Thank you\n\nAmharic: Ameseginalehu\n\n"));
        // Share from the translation side puts the translation first, with a single newline before
        // the original line.
        choose(toMore, R.id.detail_share);
        assertEquals("Amharic: Ameseginalehu\nEnglish: Thank you\n\nEnglish Amharic Translator\n\n"
                + "https://play.google.com/store/apps/details?id=english.amharic.translator", sharedText());

        // The dialog's close control must dismiss it.
        dialog.findViewById(R.id.title_close).performClick();
        assertFalse(dialog.isShowing());

        // The home item finishes the screen; destroying it afterwards must shut the current engine
        // down.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertTrue(shadowOf(screen.tts).isShutdown());
    }
}
