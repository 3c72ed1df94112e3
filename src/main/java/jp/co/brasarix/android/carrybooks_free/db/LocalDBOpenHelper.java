/*
 * Creates and versions the local SQLite database that holds the book table. SQLiteOpenHelper calls
 * onCreate when the file is first opened and onUpgrade when the stored version is below
 * DB_VERSION; DBAccessImpl builds one helper per instance and gets its readable and writable
 * handles from it.
 */
package jp.co.brasarix.android.carrybooks_free.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Readable and writable database
 * requests will be handled here
 */
public class LocalDBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "Book_Shelf.db";
    /**
     * Raising this value makes onUpgrade run on existing databases, which discards every stored
     * row.
     */
    private static final int DB_VERSION = 1;

    /**
     * Constructor
     * Make Database
     *
     * @param context
     */
    public LocalDBOpenHelper(Context context) {
        // The null factory gives default cursors.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Create a table
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Inserts that leave out buy, rental or read get 1, 0 and 0.
        db.execSQL("CREATE TABLE MyBookShelf (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "user_id INTEGER," +
                "title TEXT NOT NULL," +
                "subtitle TEXT," +
                "series TEXT," +
                "genre TEXT," +
                "author TEXT," +
                "other_author TEXT," +
                "publisher TEXT," +
                "isbn TEXT," +
                "release TEXT," +
                "buy_date TEXT," +
                "price INTEGER," +
                "url TEXT," +
                "my_eval INTEGER," +
                "impression TEXT," +
                "others TEXT," +
                "buy INTEGER DEFAULT 1," +
                "rental INTEGER DEFAULT 0," +
                "read INTEGER DEFAULT 0," +
                "person TEXT," +
                "rental_day TEXT," +
                "return_day TEXT," +
                "user_tag TEXT);"
        );
    }

    /* When DB upgrades
    *  the existing data is dropped
    *  and the table is recreated
    *
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the upgrade from failing when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS MyBookShelf");
        onCreate(db); // make a New table
    }
}
