/*
 * Checks that tapping the only row of the shelf list opens the detail screen with every stored
 * value of the book shown and formatted. The book is saved through the DAO before the shelf
 * starts, so row 0 is that book. follow(...).get() gives the detail activity the tap started.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;

import org.junit.Test;

public class BookDetailTest extends ShelfTestBase {
    @Test
    public void tappedRowShowsEveryField() {
        CommonItem item = book("銀河鉄道の夜", "宮沢賢治", "文庫");
        item.setSubtitle("他十四篇");
        item.setPublisher("岩波書店");
        item.setBarcode("9784003107614");
        item.setSalesDate("1990-03-01");
        item.setListPrice(1234);
        // On the ten-point scale 7 is three and a half stars, checked below as five star images.
        item.setAverage(7);
        item.setRental(true);
        // With buy left at true and rental set to true, this read state 1 makes the flag line
        // 購入済・貸出中・既読.
        item.setUsed(1);
        item.setReview("美しい");
        dao().add(item);
        BookShelfActivity shelf = launchShelf().get();
        ListView list = shelf.getListView();
        // Passing the row's view with position and id 0 runs the list's item-click path as a tap
        // would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BookDetailActivity detail = follow(shelf, BookDetailActivity.class).get();
        assertEquals("銀河鉄道の夜", text(detail, R.id.e_title));
        assertEquals("他十四篇", text(detail, R.id.e_subTitle));
        assertEquals("文庫", text(detail, R.id.e_genre));
        assertEquals("宮沢賢治", text(detail, R.id.e_author));
        assertEquals("岩波書店", text(detail, R.id.e_publisherName));
        assertEquals("9784003107614", text(detail, R.id.e_ISBN));
        assertEquals("1990-03-01", text(detail, R.id.e_salesDate));
        // The price gets a yen sign, a space and a thousands separator.
        assertEquals("￥ 1,234", text(detail, R.id.e_itemPrice));
        assertEquals("美しい", text(detail, R.id.e_my_impress));
        assertEquals("購入済・貸出中・既読", text(detail, R.id.c_flag));
        LinearLayout stars = (LinearLayout) detail.findViewById(R.id.e_my_eval);
        // For average 7: three full stars, then a half star, then an empty one; each is checked by
        // the drawable resource the image came from.
        int[] expected = {R.drawable.rait1, R.drawable.rait1, R.drawable.rait1, R.drawable.rait0_5, R.drawable.rait0};
        assertEquals(5, stars.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }
}
