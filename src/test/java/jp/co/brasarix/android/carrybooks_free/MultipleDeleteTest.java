/*
 * Drives the multiple-delete screen, reached from the shelf's menu, and checks which books the DAO
 * still holds after the confirmation dialog. Each test stores books first, then opens the
 * selection screen from a newly launched shelf through openSelect. Rows are read through the
 * list's adapter, and checkbox builds a new row for each call. The checks these tests assert must
 * therefore survive a row being rebuilt.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MultipleDeleteTest extends ShelfTestBase {
    /**
     * Item id the shelf maps to the multiple-delete screen; clickMenuItem passes it as the menu
     * item's id.
     */
    private static final int MENU_MULTIPLE_DELETE = 5;

    /**
     * Launches the shelf, picks the menu entry, then starts the activity the shelf asked for;
     * follow fails unless that is BookSelectActivity.
     */
    private ActivityController<BookSelectActivity> openSelect() {
        BookShelfActivity shelf = launchShelf().get();
        shadowOf(shelf).clickMenuItem(MENU_MULTIPLE_DELETE);
        return follow(shelf, BookSelectActivity.class);
    }

    /**
     * No recycled view is passed in, so every call inflates its own row.
     */
    private static View checkbox(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.checkbox);
    }

    @Test
    public void checkedRowsAreDeleted() {
        store("一", "著者", "文庫");
        store("二", "著者", "文庫");
        store("三", "著者", "文庫");
        BookSelectActivity select = openSelect().get();
        ListView list = select.getListView();
        View delete = select.findViewById(R.id.button_final);
        View all = select.findViewById(R.id.button_allcheck);
        View clear = select.findViewById(R.id.button_allclear);
        // With nothing checked, delete starts disabled. Checking all enables delete and clear but
        // disables check-all, and clearing turns delete off again.
        assertFalse(delete.isEnabled());
        all.performClick();
        assertTrue(delete.isEnabled() && clear.isEnabled() && !all.isEnabled());
        clear.performClick();
        assertFalse(delete.isEnabled());
        // The list runs newest first, so rows 0 and 2 are 三 and 一, and only 二 should survive the
        // delete.
        checkbox(list, 0).performClick();
        checkbox(list, 2).performClick();
        // A partial selection leaves all three buttons enabled.
        assertTrue(delete.isEnabled() && clear.isEnabled() && all.isEnabled());
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(select.getString(R.string.multiple_delete_title), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion ends by finishing the screen; waitFor keeps draining the main looper until
        // that happens.
        waitFor(select::isFinishing);
        assertEquals(1, dao().getListSize(null));
        assertEquals("二", dao().getList(1, null, null, false).get(0).getTitle());
    }

    @Test
    public void listFollowsTheShelfsDescendingOrder() {
        store("最初", "著者", "文庫");
        store("最後", "著者", "文庫");
        BookSelectActivity select = openSelect().get();
        // The book stored last is shown in row 0.
        assertEquals("最後", rowTitle(select.getListView(), 0));
        assertEquals("最初", rowTitle(select.getListView(), 1));
    }

    @Test
    public void checksFollowTheirBooksWhenTheListChangesWhileAway() {
        store("一", "著者", "文庫");
        store("二", "著者", "文庫");
        ActivityController<BookSelectActivity> select = openSelect();
        ListView list = select.get().getListView();
        // With 一 and 二 stored, 一 is row 1. Once 三 is added it moves to row 2, and the check must
        // follow it rather than stay on row 1, where 二 then sits.
        assertEquals("一", rowTitle(list, 1));
        checkbox(list, 1).performClick();
        // The book is added while the screen is paused, and resume reloads the list, as the
        // assertion on row 0 shows.
        select.pause();
        store("三", "著者", "文庫");
        select.resume();
        assertEquals("三", rowTitle(list, 0));
        assertTrue(((CheckBox) checkbox(list, 2)).isChecked());
        assertFalse(((CheckBox) checkbox(list, 1)).isChecked());
        select.get().findViewById(R.id.button_final).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(select.get()::isFinishing);
        // The order of the remaining books is not asserted, so the two titles are joined and
        // checked for presence only.
        String left = dao().getList(3, null, null, false).get(0).getTitle()
                + dao().getList(3, null, null, false).get(1).getTitle();
        assertEquals(2, dao().getListSize(null));
        assertTrue(left, left.contains("二") && left.contains("三"));
    }
}
