package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

public class ShelfListTest extends ShelfTestBase {
    @Test
    public void launcherListsStoredBooksWithTheirCount() {
        store("吾輩は猫である", "夏目漱石", "文庫");
        store("坊っちゃん", "夏目漱石", "文庫");
        BookShelfActivity shelf = launchShelf().get();
        assertEquals("登録数 2冊", text(shelf, R.id.main));
        ListView list = shelf.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("坊っちゃん", rowTitle(list, 0));
        assertEquals("吾輩は猫である", rowTitle(list, 1));
        // The rows are laid out on the screen, not only held by the adapter.
        assertEquals(2, list.getChildCount());
    }
}
