/*
 * Checks what the shelf's list shows after launch: stored books newest first, with the count in
 * the header. It also checks that a reused row shows the no-image icon when it is rebound to a
 * book without a cover, even though a cover for the book it showed before is already cached.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;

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
        // Stored second, listed first.
        assertEquals("坊っちゃん", rowTitle(list, 0));
        assertEquals("吾輩は猫である", rowTitle(list, 1));
        // The rows are laid out on the screen, not only held by the adapter.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void rowReboundToAnotherBookKeepsThatBooksCover() {
        CommonItem covered = book("こころ", "夏目漱石", "文庫");
        covered.setImageUrl("http://images.example/kokoro.jpg");
        dao().add(covered);
        CommonItem uncovered = book("羅生門", "芥川龍之介", "文庫");
        uncovered.setImageUrl("");
        dao().add(uncovered);
        // Puts a bitmap in the image cache under the covered book's URL, so that book has a cover
        // ready.
        CommonClass.setImage(covered.getImageUrl(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ListView list = launchShelf().get().getListView();
        assertEquals("こころ", rowTitle(list, 1));
        // A row first bound to the book with a cover, then recycled for the one without, before
        // the first cover arrives.
        View row = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(0, row, list);
        // Lets any pending cover load finish; that load must not land on the row now showing 羅生門.
        settle();
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        // getCreatedFromResId tells which drawable resource the icon was last set from.
        assertEquals(R.drawable.noimage, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
