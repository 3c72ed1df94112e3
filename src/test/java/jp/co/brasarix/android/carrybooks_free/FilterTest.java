/*
 * Opens the shelf's filter dialog from the Retrieval view, fills its fields, and checks the list,
 * the status line and the saved preferences. Execute closes the dialog and narrows the list. Reset
 * shows every book again and hides the reset control and the status line. A start price above the
 * end price keeps the dialog open and saves nothing.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FilterTest extends ShelfTestBase {
    private Dialog openFilter(BookShelfActivity shelf) {
        shelf.findViewById(R.id.Retrieval).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter instanceof FilterDialog && filter.isShowing());
        return filter;
    }

    @Test
    public void executeShowsOnlyMatchesAndResetShowsAllAgain() {
        store("吾輩は猫である", "夏目漱石", "文庫");
        store("羅生門", "芥川龍之介", "文庫");
        store("鼻", "芥川龍之介", "単行本");
        BookShelfActivity shelf = launchShelf().get();
        Dialog filter = openFilter(shelf);
        ((EditText) filter.findViewById(R.id.keyword_search_all)).setText("芥川");
        ((Spinner) filter.findViewById(R.id.genre)).setSelection(2);
        filter.findViewById(R.id.execute).performClick();
        settle();
        assertFalse(filter.isShowing());
        assertEquals(1, shelf.getListView().getAdapter().getCount());
        assertEquals("羅生門", rowTitle(shelf.getListView(), 0));
        // The status line counts matches while the header still counts every stored book.
        assertEquals("・検索結果：1冊", text(shelf, R.id.status));
        assertEquals("登録数 3冊", text(shelf, R.id.main));
        View reset = shelf.findViewById(R.id.filter_reset);
        // The reset control shows while the filter is applied.
        assertEquals(View.VISIBLE, reset.getVisibility());

        reset.performClick();
        settle();
        assertEquals(3, shelf.getListView().getAdapter().getCount());
        assertEquals(View.GONE, reset.getVisibility());
        assertEquals(View.GONE, shelf.findViewById(R.id.status).getVisibility());
    }

    @Test
    public void startPriceAboveEndPriceIsRefused() {
        store("本", "著者", "文庫");
        BookShelfActivity shelf = launchShelf().get();
        Dialog filter = openFilter(shelf);
        ((EditText) filter.findViewById(R.id.price_first)).setText("2000");
        ((EditText) filter.findViewById(R.id.price_end)).setText("1000");
        filter.findViewById(R.id.execute).performClick();
        settle();
        assertEquals(shelf.getString(R.string.error_price_value), ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isShowing());
        // price_fst is never written, so the rejected price does not become the saved filter.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("price_fst"));
    }

    @Test
    public void cancelledDatePickerLeavesTheBoundUnset() {
        store("本", "著者", "文庫");
        BookShelfActivity shelf = launchShelf().get();
        Dialog filter = openFilter(shelf);
        filter.findViewById(R.id.buy_date_btn_first).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof DatePickerDialog);
        // Cancelling the picker has to leave the button at the unset text instead of a date.
        picker.cancel();
        settle();
        assertEquals(shelf.getString(R.string.unset), ((Button) filter.findViewById(R.id.buy_date_btn_first)).getText().toString());
        filter.findViewById(R.id.execute).performClick();
        settle();
        // With every bound still unset the filter changes nothing, so the reset control stays
        // hidden.
        assertEquals(1, shelf.getListView().getAdapter().getCount());
        assertEquals(View.GONE, shelf.findViewById(R.id.filter_reset).getVisibility());
    }
}
