package jp.co.brasarix.android.carrybooks_free.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Interface of database access class
 * <p>
 * jp.co.brasarix.android.carrybooks_free.db.IDBAccess
 */
public interface IDBAccess {

    /**
     *
     * Authorize reference transaction.
     *
     * @param sql SQL
     * @return result
     * @throws DBAccessException
     */
    public Cursor query(String sql)
            throws DBAccessException;

    /**
     * Authorize update transaction.
     * @param param  update parameters
     * @param sql    table name
     * @param whereClause where clause
     * @return update count
     * @throws DBAccessException
     */
    public int update(ContentValues param, String sql, String whereClause)
            throws DBAccessException;

    /**
     * Authorize insert transaction.
     * @param param  insert parameters
     * @param sql    table name
     * @return row ID of the inserted row
     * @throws DBAccessException
     */
    public long insert(ContentValues param, String sql)
            throws DBAccessException;

    /**
     * Authorize delete transaction.
     * @param sql table name
     * @param whereClause where clause
     * @return delete count
     * @throws DBAccessException
     */
    public int delete(String sql, String whereClause)
            throws DBAccessException;

    /**
     * close Database
     * @throws DBAccessException if DB access error occurs
     */
    public void close() throws DBAccessException;
}
