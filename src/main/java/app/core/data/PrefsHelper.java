package app.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The settings that the splash screen saves from the config: one row per Tipe, its value in
 * IDIkeh.
 */
public class PrefsHelper extends SQLiteOpenHelper {

    public PrefsHelper(Context context) {
        super(context, "settings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE kriesuz (Tipe TEXT UNIQUE, IDIkeh TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the row, replacing an earlier row of the same Tipe. */
    public long save(String table, ContentValues values, String nullColumnHack) {
        return getWritableDatabase().insertWithOnConflict(table, nullColumnHack, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The value saved under tipe, or null. */
    public String getValue(String tipe) {
        try (Cursor cursor = getReadableDatabase().query("kriesuz", new String[]{"IDIkeh"},
                "Tipe = ?", new String[]{tipe}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
