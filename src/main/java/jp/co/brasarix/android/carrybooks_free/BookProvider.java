/*
 * Serves book rows from the MyBookShelf table through a content provider that only answers
 * queries; delete, update, insert and getType just log and return fixed values. query accepts a
 * selection of "UNUSED" or "USING" and loads the full, unfiltered book list from the DAO. With no
 * sortOrder it returns the single row for one book, stepping through the list by one on each call.
 * With sortOrder "ALL" it returns every row whose read column is 0 or 2, chosen by the selection.
 * query is synchronized, so the shared mIndex advances for one caller at a time.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;
import jp.co.brasarix.android.carrybooks_free.db.DBAccessException;
import jp.co.brasarix.android.carrybooks_free.db.DBAccessFactory;
import jp.co.brasarix.android.carrybooks_free.db.DaoFactory;
import jp.co.brasarix.android.carrybooks_free.db.IDBAccess;
import jp.co.brasarix.android.carrybooks_free.db.IGoodsDao;

/**
 * 本の情報を返すProvider
 */
public class BookProvider extends ContentProvider {
    /** 現在のインデックス */
    private int mIndex = 0;

    /**
     * @return true
     */
    @Override
    public boolean onCreate() {
        // Nothing is opened here; query fetches the DAO and the database on every call.
        if (BuildConfig.DEBUG) {
            Log.v("BookProvider", "onCreate");
        }
        return true;
    }

    /**
     * @return 0
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No row is removed, so 0 is reported.
        if (BuildConfig.DEBUG) {
            Log.v("BookProvider", "delete");
        }
        return 0;
    }

    /**
     * @return null
     */
    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any uri.
        if (BuildConfig.DEBUG) {
            Log.v("BookProvider", "getType");
        }
        return null;
    }

    /**
     * @return null
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored, and no new row uri is returned.
        if (BuildConfig.DEBUG) {
            Log.v("BookProvider", "insert");
        }
        return null;
    }

    /**
     * @return Cursor
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (BuildConfig.DEBUG) {
            Log.v("BookProvider", "query");
        }
        // A missing selection yields a null cursor rather than an exception.
        if (selection == null) {
            if (BuildConfig.DEBUG) {
                Log.w("query", "selection is null");
            }
            return null;
        }
        IGoodsDao bookDAO = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, getContext());
        // Only these two words pass. In single-row mode both pick from the same list; the word
        // matters only in "ALL" mode.
        if (!(selection.equals("UNUSED") || selection.equals("USING"))) {
            if (BuildConfig.DEBUG) {
                Log.w("query", "illegal selection("+ selection +")");
            }
            return null;
        }
        // Passing the full count with no filter and no sort loads every book, so the rotation
        // covers the whole shelf.
        List<CommonItem> items = bookDAO.getList(bookDAO.getListSize(null),
                null, null, false);
        if (null == items || items.size() == 0) {
            if (BuildConfig.DEBUG) {
                Log.w("query", "no data.");
            }
            return null;
        }
        // The list may have shrunk since the last call, and the reset keeps the index in range
        // before it is used below.
        if (mIndex >= items.size()) {
            mIndex = 0;
        }
        if (BuildConfig.DEBUG) {
            Log.v("BookProvider", "index:" + String.valueOf(mIndex));
        }
        StringBuilder sb = new StringBuilder();
        // Single-row mode: the post-increment moves the rotation on. For example, with 3 books and
        // mIndex 2, item 2's id is queried, mIndex becomes 3, and the next call resets it to 0.
        if (sortOrder == null) {
            sb.append("SELECT * FROM ");
            sb.append("MyBookShelf");
            sb.append(" WHERE ");
            sb.append("_id");
            sb.append('=');
            sb.append(items.get(mIndex++).getId());
        } else if (sortOrder.equals("ALL")) {
            if (selection.equals("UNUSED")) {
                sb.append("SELECT * FROM ");
                sb.append("MyBookShelf");
                sb.append(" WHERE ");
                sb.append("read");
                sb.append('=');
                sb.append("0");
            } else if (selection.equals("USING")) {
                sb.append("SELECT * FROM ");
                sb.append("MyBookShelf");
                sb.append(" WHERE ");
                sb.append("read");
                sb.append('=');
                sb.append("2");
            }
        }
        Cursor cursor = null;
        IDBAccess dbAccess = DBAccessFactory.getDBAccess(getContext());
        if (dbAccess == null) {
            if (BuildConfig.DEBUG) {
                Log.w("query", "DB isn't available");
            }
            return null;
        }
        // If dbAccess.query throws DBAccessException, cursor stays null and null is returned.
        try {
            cursor = dbAccess.query(sb.toString());
            // Observers registered on uri through the resolver are notified when that uri reports
            // a change.
            cursor.setNotificationUri(getContext().getContentResolver(),
                    uri);
        } catch (DBAccessException e) {}
        return cursor;
    }
    /**
     * @return 0
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        if (BuildConfig.DEBUG) {
            Log.v("BookProvider", "update");
        }
        return 0;
    }
}
