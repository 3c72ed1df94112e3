/*
 * Queries the book content provider and checks what its selection and sort arguments choose, over
 * four books stored with read states 0, 2, 1 and 0. The selection names a read state rather than a
 * SQL clause. A null sort order yields a single book and "ALL" yields every match.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.net.Uri;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;

import org.junit.Test;

public class BookProviderTest extends ShelfTestBase {
    private static final Uri BOOKS = Uri.parse("content://jp.co.brasarix.android.carrybooks_free.BookProvider");

    private void store(String title, int read) {
        CommonItem item = book(title, "著者", "文庫");
        item.setUsed(read);
        dao().add(item);
    }

    /**
     * Joins the title of each returned row with spaces; try-with-resources closes the cursor.
     */
    private String titles(String selection, String sortOrder) {
        try (Cursor c = app.getContentResolver().query(BOOKS, null, selection, null, sortOrder)) {
            StringBuilder s = new StringBuilder();
            while (c.moveToNext()) {
                s.append(c.getString(c.getColumnIndexOrThrow("title"))).append(' ');
            }
            return s.toString().trim();
        }
    }

    @Test
    public void oneBookPerCallOrAllUnreadOrReading() {
        store("未読一", 0);
        store("読書中", 2);
        store("既読", 1);
        store("未読二", 0);
        // Two calls with no sort order each return one unread book, and the test expects the two
        // to differ.
        String first = titles("UNUSED", null);
        String second = titles("UNUSED", null);
        assertEquals(1, first.split(" ").length);
        assertNotEquals(first, second);
        // With ALL both unread books come back, in the order they were stored.
        assertEquals("未読一 未読二", titles("UNUSED", "ALL"));
        assertEquals("読書中", titles("USING", "ALL"));
        // A READ selection gives a null cursor rather than the read book.
        assertNull(app.getContentResolver().query(BOOKS, null, "READ", null, null));
    }
}
