/*
 * Robolectric tests of two database rules, each on a row stored through TestSupport.store.
 * toggleFavorite returns the flag as it was before the flip. findTranslation, finding no row with
 * the text as original, matches it against the translated side, ignoring case, and returns the
 * pair swapped.
 */
package english.amharic.translator.database;

import static english.amharic.translator.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import english.amharic.translator.TestSupport;
import english.amharic.translator.model.Translation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslationDatabaseTest {

    private TranslationDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        db = TranslationDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void toggleFavoriteReturnsTheStateBeforeTheFlip() {
        // A row stored with the flag at 0.
        int id = store("Thank you", "Ameseginalehu", 0, 1);

        // Two flips: from 0 the call returns false and sets the flag; from 1 it returns true and
        // clears it.
        assertFalse(db.toggleFavorite(id));
        assertTrue(db.isFavorite(id));
        assertEquals(1, db.getFavorites().size());
        assertTrue(db.toggleFavorite(id));
        assertFalse(db.isFavorite(id));
    }

    @Test
    public void findTranslationFallsBackToTheTranslationSwapped() {
        store("Thank you", "Ameseginalehu", 0, 1);

        // "ameseginalehu" is no original in the table, so the lookup matches the translated side
        // regardless of case and returns an am to en pair.
        Translation found = db.findTranslation("ameseginalehu", "en");
        assertEquals("am", found.getLangFrom());
        assertEquals("en", found.getLangTo());
        assertEquals("Ameseginalehu", found.getOriginalText());
        assertEquals("Thank you", found.getTranslatedText());
        // The fallback match raises the stored row's count from 1 to 2.
        assertEquals(2, ((Translation) db.getTopTranslations("en", "am").get(0)).getCount().intValue());
        // A text found on neither side gives null.
        assertNull(db.findTranslation("Good night", "am"));
    }
}
