/*
 * Checks the shelf's sort spinner and descending checkbox against three books that differ in title
 * and price. It also checks that the chosen sort survives clearStaticState plus a relaunch, which
 * clears what a process restart would.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

public class SortTest extends ShelfTestBase {
    /**
     * Spinner positions: 1 sorts by title, 4 by price.
     */
    private static final int SORT_TITLE = 1;
    private static final int SORT_PRICE = 4;

    private void storeThree() {
        // Stored in this order. Newest first this gives うえお, あいう, いろは, and by price descending
        // (800, 500, 300) it gives いろは, うえお, あいう.
        String[][] books = {{"いろは", "800"}, {"あいう", "300"}, {"うえお", "500"}};
        for (String[] b : books) {
            jp.co.brasarix.android.carrybooks_free.db.CommonItem item = book(b[0], "著者", "文庫");
            item.setListPrice(Integer.parseInt(b[1]));
            dao().add(item);
        }
    }

    private static String titles(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(rowTitle(list, i)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void spinnerAndDescendingCheckboxReorderTheList() {
        storeThree();
        BookShelfActivity shelf = launchShelf().get();
        CheckBox descending = (CheckBox) shelf.findViewById(R.id.orderby);
        // Descending is checked by default, and the default order puts the book stored last first.
        assertTrue(descending.isChecked());
        assertEquals("うえお あいう いろは", titles(shelf.getListView()));
        ((Spinner) shelf.findViewById(R.id.Sort)).setSelection(SORT_TITLE);
        settle();
        // Title descending in kana order: う, い, あ.
        assertEquals("うえお いろは あいう", titles(shelf.getListView()));
        descending.performClick();
        settle();
        // Unchecking the box flips the same sort to ascending.
        assertEquals("あいう いろは うえお", titles(shelf.getListView()));
    }

    @Test
    public void chosenSortIsKeptAfterRestart() throws Exception {
        storeThree();
        BookShelfActivity shelf = launchShelf().get();
        ((Spinner) shelf.findViewById(R.id.Sort)).setSelection(SORT_PRICE);
        settle();
        assertEquals("いろは うえお あいう", titles(shelf.getListView()));

        // Drops the cached preferences and the DAO, so the next launch must read the sort back
        // from stored preferences.
        clearStaticState();
        BookShelfActivity again = launchShelf().get();
        Spinner sort = (Spinner) again.findViewById(R.id.Sort);
        assertEquals(SORT_PRICE, sort.getSelectedItemPosition());
        // The label is checked by its start and end only.
        assertTrue(((String) sort.getSelectedItem()).startsWith("価格　"));
        assertTrue(((String) sort.getSelectedItem()).endsWith("【第１】"));
        assertEquals("いろは うえお あいう", titles(again.getListView()));
    }
}
