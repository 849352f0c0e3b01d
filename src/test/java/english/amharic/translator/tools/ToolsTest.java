/*
 * Robolectric tests for the translator's tools: fetching over HTTP, building translate URLs, list
 * and favorite helpers, language and locale lookups, and dp conversion. The fetch helper serves
 * one fixed reply from a loopback server on a free port, makes one fetch, then stops the server.
 * The favorites test writes to the TranslationSession singleton, so that state can carry over into
 * other tests in the same process.
 */
package english.amharic.translator.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import english.amharic.translator.model.Translation;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Only the original text is set, because the helpers tested below look entries up by that
     * text.
     */
    private static Translation entry(String original) {
        Translation t = new Translation();
        t.setOriginalText(original);
        return t;
    }

    /** Serves one reply body on 127.0.0.1 and fetches it with TranslationFetcher. */
    private static String fetch(String reply) throws Exception {
        // Port 0 lets the system choose a free port, and the real port is read back when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // For the empty reply the length is 0, which HttpServer treats as a chunked body with
            // no bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            return new TranslationFetcher().fetchTranslation("http://127.0.0.1:" + server.getAddress().getPort() + "/single?q=x");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fetcherParsesFirstLineOfReplyOrGivesFalse() throws Exception {
        // The reply's first line is a nested JSON array; the expected result is its first string
        // with \n and \" unescaped, and the trailing "rest" line is ignored.
        assertEquals("Selam\nalem \"hi\"", fetch("[[[\"Selam\\nalem \\\"hi\\\"\",\"Hello world\",null,null,1]],null,\"en\"]\nrest"));
        // A reply that is not the expected array, or an empty reply, yields the string "false".
        assertEquals("false", fetch("{\"error\":\"quota\"}"));
        assertEquals("false", fetch(""));
    }

    @Test
    public void translateUrlKeepsHiddenPiecesEncodedAndEncodesOnlyTheQuery() throws Exception {
        assertArrayEquals(new String[] {"en&tl=amGood+morning%3F"}, TranslatorUtils.buildTranslateUrl("Good morning?", "en", "am"));
        assertEquals("", TranslatorUtils.decodeToString("JmR0PXQ="));
    }

    @Test
    public void listHelpersFindReverseAndRemove() {
        Translation first = entry(" Hello "), second = entry("Hello"), third = entry("Bye");
        List list = new ArrayList(Arrays.asList(first, second, third));
        // " Hello " matches "Hello  ", so both texts are compared after trimming, and the earlier
        // of the two matching entries is returned.
        assertSame(first, TranslatorUtils.findEntryByText(list, "Hello  "));
        assertNull(TranslatorUtils.findEntryByText(list, "Hi"));
        // The list is reversed in place and the same object is returned.
        assertSame(list, TranslatorUtils.reverseList(list));
        assertEquals(Arrays.asList(third, second, first), list);

        TranslationSession.getInstance().setFavorites(new ArrayList(Arrays.asList(first, third)));
        TranslatorUtils.removeFavorite(third);
        // A fresh entry is expected to remove the favorite " Hello ", so favorites are matched by
        // trimmed text, not by identity.
        TranslatorUtils.removeFavorite(entry("Hello"));
        assertTrue(TranslationSession.getInstance().getFavorites().isEmpty());
    }

    @Test
    public void languageLookupsAndLocales() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Amharic", TranslatorUtils.getLabelForLanguage("am", context));
        assertEquals("", TranslatorUtils.getLabelForLanguage("fr", context));
        assertEquals("en", TranslatorUtils.getLanguageForLabel("English", context));
        assertEquals("", TranslatorUtils.getLanguageForLabel("French", context));
        assertEquals(Locale.US, TranslatorUtils.toLocale("en"));
        // "es" maps to a locale built from three-letter codes, not to new Locale("es").
        assertEquals(new Locale("spa", "ESP"), TranslatorUtils.toLocale("es"));
        assertEquals(Locale.getDefault(), TranslatorUtils.toLocale("am"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxScalesByDensity() {
        // xhdpi has density factor 2, so 16 dp becomes 32 px.
        assertEquals(32f, DisplayUtils.dpToPx(RuntimeEnvironment.getApplication(), 16f), 0.01f);
    }
}
