package jp.co.brasarix.android.carrybooks_free.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * DB access class
 */
public class DBAccessImpl implements IDBAccess {

    /** SQLiteOpenHelper cache */
    private LocalDBOpenHelper helper = null;

    /**
     * Constructor
     *
     * @param context
     */
    public DBAccessImpl(Context context) {
        // Each instance owns its own helper, so the database is opened and closed per
        // DBAccessImpl.
        this.helper = new LocalDBOpenHelper(context);
    }

    /**
     * Authorize reference transaction.
     *
     * @param sql SQL
     * @return result
     * @throws DBAccessException
     */
    @Override
    public Cursor query(String sql) throws DBAccessException {
        Cursor c = null;
        try {
            // No bind arguments are passed, so any values must already be written into the SQL
            // text.
            final SQLiteDatabase db = this.helper.getReadableDatabase();
            // Call SELECT statement; the DB stays open for the returned cursor
            c = db.rawQuery(sql, null);

        } catch (SQLiteException e) {
            throw new DBAccessException(e.getMessage());
        }

        // The caller owns the cursor and must close it; it is not closed here.
        return c;
    }

    /**
     * Authorize update transaction.
     *
     * @param param  update parameters
     * @param sql    table name
     * @param whereargs where clause
     * @return update count
     * @throws DBAccessException
     */
    @Override
    public int update(ContentValues param, String sql, String whereargs) throws DBAccessException {
        int retNum = 0;
        try {
            final SQLiteDatabase db = this.helper.getWritableDatabase();
            // With no whereArgs, the where clause must carry its values literally; a null clause
            // updates every row.
            retNum = db.update(sql, param, whereargs, null);
            this.close();
        } catch (SQLiteException e) {
            throw new DBAccessException(e.getMessage());
        }

        return retNum;
    }

    /**
     * Authorize insert transaction.
     *
     * @param param  insert parameters
     * @param sql    table name
     * @return row ID of the inserted row
     * @throws DBAccessException
     */
    @Override
    public long insert(ContentValues param, String sql) throws DBAccessException {
        long retNum = 0;
        try {
            final SQLiteDatabase db = this.helper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, and with
            // nullColumnHack null an empty ContentValues cannot be inserted.
            retNum = db.insert(sql, null, param);
            this.close();
        } catch (SQLiteException e) {
            throw new DBAccessException(e.getMessage());
        }

        return retNum;
    }

    @Override
    public int delete(String table, String whereClause) throws DBAccessException {
        int retNum = 0;
        try {
            final SQLiteDatabase db = this.helper.getWritableDatabase();
            // A null where clause deletes every row.
            retNum = db.delete(table, whereClause, null);
            this.close();
        } catch (SQLiteException e) {
            throw new DBAccessException(e.getMessage());
        }

        return retNum;
    }

    @Override
    public void close() throws DBAccessException {
        try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            db.close();
        } catch (SQLiteException e) {
            throw new DBAccessException(e.getMessage());
        }
    }

}
