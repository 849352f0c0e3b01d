/*
 * Keeps one shared SQLite helper over a translations file that ships in the app's assets.
 * initialize copies the asset into the databases directory when the file cannot be opened. Every
 * query method then calls openDatabase, which opens one cached handle, and maps rows of the
 * traductions table into Translation objects. findTranslation raises a row's cant_trad on each
 * hit, and that count feeds the top list. toggleFavorite, removeFavorite and isFavorite work on
 * the favorito flag. close releases both the helper's connection and the cached handle.
 */
package english.amharic.translator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import english.amharic.translator.model.Translation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TranslationDatabase extends SQLiteOpenHelper
{
    private static final String TAG = TranslationDatabase.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that. The getInstance method is
     * synchronized, so two threads cannot build two helpers.
     */
    private static TranslationDatabase instance;

    private Context context;
    /**
     * The open handle that openDatabase caches and most queries share. It is null until the first
     * query and again after close. A null value makes each query return its empty or false result.
     */
    public SQLiteDatabase database;

    public static synchronized TranslationDatabase getInstance(Context context) {

        if (instance == null) {
            // Uses the application context so the singleton does not hold on to an Activity for
            // the process's lifetime.
            instance = new TranslationDatabase(context.getApplicationContext());
        }

        return instance;
    }

    private TranslationDatabase(Context c)
    {
        // Version 1 must match the version that checkDatabaseExists writes into the file.
        // Otherwise the helper would see a version change and call onUpgrade.
        super(c, "translations.db", null, 1);
        context = c;
    }

    /**
     * True only if the app's database file opens read-write. Any SQLiteException, including a
     * missing file, counts as absent. The probe handle is closed before returning.
     */
    private boolean checkDatabaseExists()
    {
        SQLiteDatabase checkDB = null;

        try
        {
            String myPath = context.getDatabasePath("translations.db").getPath();
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            checkDB.setLocale(Locale.getDefault());
            checkDB.setLockingEnabled(true);
            // Stamps the existing file with user_version 1, the same version passed to the helper.
            // Later helper opens, such as getWritableDatabase in toggleFavorite, then see no
            // version change and skip onUpgrade, which drops traductions.
            checkDB.setVersion(1);
        }
        catch (SQLiteException e)
        {
            Log.e("SqlHelper", "database not found");
        }

        if (checkDB != null)
        {
            checkDB.close();
        }

        return checkDB == null ? false : true;
    }

    /**
     * Order matters. getReadableDatabase makes the helper create the databases directory and file
     * first, so the FileOutputStream below has a place to write the asset copy. The helper's
     * connection to the empty file is closed before the copy, so none sees the old file.
     */
    private void prepareDatabase()
    {
        if (!checkDatabaseExists())
        {
            this.getReadableDatabase();
            close();
            copyDatabaseFromAssets();
        }

        // Logged on every call, whether or not a copy was made.
        Log.i(TAG, " createDB ==> Se creo la vista");
    }

    /**
     * Overwrites the database file with the bundled asset of the same name. An IOException becomes
     * an Error, which ordinary catch (Exception) blocks do not stop.
     */
    private void copyDatabaseFromAssets()
    {
        try
        {
            InputStream is = context.getAssets().open("translations.db");
            OutputStream osdb = new FileOutputStream(context.getDatabasePath("translations.db").getPath());
            byte[] buffer = new byte[1024];
            int nCount = 0;

            // read returns -1 at the end of the stream, which ends the loop. nCount limits each
            // write to the bytes just read. For example, a 2500-byte asset is written as 1024,
            // 1024 and then 452 bytes.
            while ((nCount = is.read(buffer)) > 0)
            {
                osdb.write(buffer, 0, nCount);
            }

            osdb.flush();
            osdb.close();
            is.close();
        }
        catch(IOException e) { throw new Error("Problem copying database from resource file."); }
    }

    /**
     * Left empty because the table comes from the copied asset. In prepareDatabase the empty file
     * the helper creates here is overwritten right after.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // onCreate creates nothing, so after this runs the table is gone until the asset is copied
        // again.
        database.execSQL("DROP TABLE IF EXISTS traductions");
        onCreate(database);
    }

    /**
     * Call this before any query. openDatabase opens the file directly and neither creates nor
     * fills it.
     */
    public void initialize(){
        prepareDatabase();
    }

    /**
     * Opens once and caches the handle in the public field. Later calls reuse it. It opens the
     * helper's file directly, not through the helper.
     */
    public void openDatabase() throws SQLException {
        if (database == null)
            database = SQLiteDatabase.openDatabase(context.getDatabasePath("translations.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public Cursor queryTopTranslations(String langFrom, String langTo)
    {
        Cursor c = null;
        try {
            openDatabase();
        }catch (SQLException e){
            Log.i(TAG, "obtenerTraducciones ==> Error al abrir la base de datos");
        }

        if(database != null) {
            // Rows with a count of 0 are left out, so resetCount takes an entry off this list. The
            // least-used entries come first, and ties go to the newer id. For example, counts 3
            // (id 2), 1 (id 7) and 1 (id 9) come back in the order 9, 7, 2.
            c = database.rawQuery("select * from traductions where cant_trad > 0 order by cant_trad asc, id desc limit 20", null);
        }

        return c;
    }

    /**
     * Returns an empty list when the handle could not be opened or no rows qualify. Otherwise it
     * closes the cursor after reading. Columns are read by position: 0 id, 1 and 2 the languages,
     * 3 and 4 the texts, 5 the favorite flag, 6 the count.
     */
    public List getTopTranslations(String langFrom, String langTo)
    {
        List list = new ArrayList();
        Translation t = null;
        Cursor c = queryTopTranslations(langFrom, langTo);
        if(c != null) {
            while (c.moveToNext()) {

                t = new Translation();
                t.setFavorite(c.getInt(5));
                t.setId(c.getInt(0));
                t.setLangFrom(c.getString(1));
                t.setLangTo(c.getString(2));
                t.setOriginalText(c.getString(3));
                t.setTranslatedText(c.getString(4));
                t.setCount(c.getInt(6));
                list.add(t);
            }
            c.close();
        }

        return list;
    }

    /**
     * Only rows whose favorito is exactly 1 are returned. Rows with 0 or NULL are excluded.
     */
    public List getFavorites()
    {
        try {
            openDatabase();
        }catch (SQLException e){
            Log.i(TAG, "obtenerFavoritos ==> Error al abrir la base de datos");
        }

        List list = new ArrayList();

        if(database != null) {
            Translation trad = null;
            String condicion = " WHERE favorito = 1 ";
            String query = "SELECT * FROM traductions" + condicion;

            Cursor cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                trad = new Translation();
                trad.setId(cursor.getInt(0));
                trad.setLangFrom(cursor.getString(1));
                trad.setLangTo(cursor.getString(2));
                trad.setOriginalText(cursor.getString(3));
                trad.setTranslatedText(cursor.getString(4));
                trad.setFavorite(cursor.getInt(5));
                trad.setCount(cursor.getInt(6));
                list.add(trad);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Searches original_text first, then traduccion_text, ignoring case, and returns the first
     * match or null. Each hit raises that row's cant_trad by one, which is how entries reach
     * getTopTranslations. The returned object's favorite is never set, so it stays null.
     */
    public Translation findTranslation(String text, String langFrom){

        try {
            openDatabase();
        }catch(SQLException e){
            Log.i(TAG, " getTraduccion ==> Error al abrir la base de datos");
        }

        if(database != null) {

            Cursor c = database.rawQuery("select * from traductions where original_text LIKE ? COLLATE NOCASE and lang_to = ?", new String[]{text, langFrom});

            if (c != null && c.moveToFirst()) {
                Translation t = new Translation();
                t.setId(c.getInt(0));
                t.setLangFrom(c.getString(1));
                t.setLangTo(c.getString(2));
                t.setOriginalText(c.getString(3));
                t.setTranslatedText(c.getString(4));
                t.setCount(c.getInt(6));
                c.close();

                ContentValues cv = new ContentValues();
                // The returned object keeps the count it had before the update. For example, a row
                // read with count 4 is stored as 5, but t.getCount() still returns 4.
                cv.put("cant_trad", t.getCount() + 1);

                database.update("traductions", cv, "id = ?", new String[]{Integer.toString(t.getId())});

                return t;
            } else {
                c.close();

                // Not found as original text: look it up as a translation, with the fields swapped
                c = database.rawQuery("select * from traductions where traduccion_text LIKE ? COLLATE NOCASE and lang_from = ?", new String[]{text, langFrom});

                if (c != null && c.moveToFirst()) {

                    Translation t = new Translation();
                    t.setId(c.getInt(0));
                    // Languages and texts are swapped so the caller always gets the searched text
                    // as originalText and the other side as translatedText.
                    t.setLangFrom(c.getString(2));
                    t.setLangTo(c.getString(1));
                    t.setOriginalText(c.getString(4));
                    t.setTranslatedText(c.getString(3));
                    t.setCount(c.getInt(6));
                    c.close();

                    ContentValues cv = new ContentValues();
                    cv.put("cant_trad", t.getCount() + 1);

                    database.update("traductions", cv, "id = ?", new String[]{Integer.toString(t.getId())});

                    return t;
                }

                c.close();
                return null;
            }
        }

        return null;
    }

    /**
     * Returns the flag as it was before the toggle, not the new value. For example, a row with
     * favorito 1 is set to 0 and the method returns true. For an id with no row, it returns false
     * and the update changes nothing.
     */
    public boolean toggleFavorite(int index)
    {
        try{
            openDatabase();
        } catch(SQLException e){
            Log.i(TAG, "favorito ==> Error al abrir la base de datos");
        }

        boolean fav;

        if(database != null) {
            fav = false;

            Cursor cursor = database.rawQuery("SELECT favorito FROM traductions WHERE id = ?", new String[]{Integer.toString(index)});
            if (cursor.moveToFirst()) {
                int favorito = cursor.getInt(0);
                fav = favorito == 1;
            }
            cursor.close();

            ContentValues cv = new ContentValues();
            if (fav) {
                cv.put("favorito", 0);
            } else {
                cv.put("favorito", 1);
            }

            // The read uses the cached handle, but the write goes through the helper's own
            // connection. That is a second handle on the same file.
            getWritableDatabase().update("traductions", cv, "id = ?", new String[]{Integer.toString(index)});
        }else{
            fav = false;
        }

        return fav;
    }

    /**
     * Returns false when the handle is missing, when no row has this id, or when favorito is
     * anything other than 1.
     */
    public boolean isFavorite(int index)
    {
        try{
            openDatabase();
        } catch(SQLException e) {
            Log.i(TAG, "esFavorito ==> Error al abrir la base de datos");
        }

        boolean favorito;

        if(database != null) {
            favorito = false;

            Cursor cursor = getWritableDatabase().rawQuery("SELECT favorito FROM traductions WHERE id = ?", new String[]{Integer.toString(index)});
            if (cursor.moveToFirst()) {
                int esFavorito = cursor.getInt(0);
                favorito = esFavorito == 1;
            }

            cursor.close();
        }else{
            favorito = false;
        }

        return favorito;
    }

    /**
     * Sets the row's cant_trad to 0, which takes it out of getTopTranslations. It reports true
     * whenever the handle is open, even if no row has this id.
     */
    public boolean resetCount(int index)
    {
        boolean reseteado;

        try{
            openDatabase();
        }catch(SQLException e){

            Log.i(TAG, " deleteSearch ==> Error al abrir la base de datos");
            return false;
        }

        if(database != null) {
            reseteado = false;

            ContentValues cv = new ContentValues();
            cv.put("cant_trad", 0);

            database.update("traductions", cv, "id = ?", new String[]{Integer.toString(index)});

            reseteado = true;
        }else{
            reseteado = false;
        }

        return reseteado;
    }

    /**
     * Always clears the flag, unlike toggleFavorite. Calling it on a row that is not a favorite
     * leaves the row unchanged.
     */
    public void removeFavorite(int index)
        {
        try
        {
           openDatabase();
        }

        catch (SQLException e)
        {
            Log.i(TAG, " deleteFromFavorite ==> Error al abrir la base de datos");
        }

        if(database != null) {
            ContentValues cv = new ContentValues();
            cv.put("favorito", 0);

            getWritableDatabase().update("traductions", cv, " id = ?", new String[]{Integer.toString(index)});
        }
    }

    /**
     * The id is left out, so the table assigns one. A null favorite or count is stored as NULL. A
     * row stored with NULL favorito never appears in getFavorites.
     */
    public void insertTranslation(Translation translation)
    {
        try{
            openDatabase();
        }catch (SQLException e){
            Log.i(TAG, "insertarTraducciones ==> Error al abrir la base de datos");
        }

        if(database != null) {
            ContentValues cv = new ContentValues();
            cv.put("lang_from", translation.getLangFrom());
            cv.put("lang_to", translation.getLangTo());
            cv.put("original_text", translation.getOriginalText());
            cv.put("traduccion_text", translation.getTranslatedText());
            cv.put("favorito", translation.getFavorite());
            cv.put("cant_trad", translation.getCount());

            database.insert("traductions", null, cv);
            Log.i(TAG, "insertarTraducciones ==> Insertado correctamente " + translation.getOriginalText());

        }
    }

    /**
     * Closes the helper's connections and then the cached handle. database is set to null so the
     * next openDatabase call opens a fresh handle.
     */
    @Override
    public synchronized void close() {

        if (this != null)
            super.close();

        if (database != null) {
            database.close();
            database = null;
        }

    }

}
