package english.amharic.translator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import english.amharic.translator.activity.MainActivity;
import english.amharic.translator.database.TranslationDatabase;
import english.amharic.translator.model.Translation;
import english.amharic.translator.tools.TranslationSession;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tests: a fresh start, the launcher screen, and waiting for background work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Each test gets its own database and session, as a fresh process would. */
    public static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {TranslationDatabase.class, TranslationSession.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the activity that the manifest gives for the launcher intent. */
    public static MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends MainActivity> type = Class.forName(info.activityInfo.name).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Stores a row in the copied database, as the app does, and gives its id. */
    public static int store(String original, String translated, int favorite, int count) {
        TranslationDatabase db = TranslationDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.initialize();
        Translation t = new Translation();
        t.setLangFrom("en");
        t.setLangTo("am");
        t.setOriginalText(original);
        t.setTranslatedText(translated);
        t.setFavorite(favorite);
        t.setCount(count);
        db.insertTranslation(t);
        return (int) DatabaseUtils.longForQuery(db.database, "select max(id) from traductions", null);
    }

    /** Taps the row at the centre of the control, as a finger would, and runs what the tap posts. */
    public static void tap(View row, View control) {
        int[] rowAt = new int[2];
        int[] controlAt = new int[2];
        row.getLocationInWindow(rowAt);
        control.getLocationInWindow(controlAt);
        float x = controlAt[0] - rowAt[0] + control.getWidth() / 2f;
        float y = controlAt[1] - rowAt[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
