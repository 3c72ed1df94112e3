/*
 * Checks registration by hand. The shelf's menu opens an empty BookEditActivity, and Save stores
 * the book and finishes with RESULT_OK. A missing title is refused with a toast, and the serial
 * save returns CHAIN so that the shelf opens a fresh editor. The shelf sees results only through
 * returnTo, which pauses it, hands over the editor's result and resumes it.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterByHandTest extends ShelfTestBase {
    /**
     * Menu item id for entering a book by hand.
     */
    private static final int MENU_MANUAL = 3;

    private BookEditActivity openEditor(ActivityController<BookShelfActivity> shelf) {
        shadowOf(shelf.get()).clickMenuItem(MENU_MANUAL);
        return follow(shelf.get(), BookEditActivity.class).get();
    }

    @Test
    public void registerStoresTheBookAndReturns() {
        ActivityController<BookShelfActivity> shelf = launchShelf();
        BookEditActivity editor = openEditor(shelf);
        assertEquals("登録", text(editor, R.id.e_save_text));
        // A new book's genre spinner starts on その他.
        assertEquals("その他", ((Spinner) editor.findViewById(R.id.e_genre_spn)).getSelectedItem());
        ((EditText) editor.findViewById(R.id.e_title)).setText("細雪");
        ((EditText) editor.findViewById(R.id.e_author)).setText("谷崎潤一郎");
        ((EditText) editor.findViewById(R.id.e_itemPrice)).setText("1200");
        editor.findViewById(R.id.e_save).performClick();
        // Save finishes the editor at once; the shelf learns of it only when returnTo hands back
        // the result.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        returnTo(shelf, editor);
        // After the result is returned, the shelf's first row, the stored price and the header
        // count all show the new book.
        assertEquals("細雪", rowTitle(shelf.get().getListView(), 0));
        assertEquals(1200, dao().getList(1, null, null, false).get(0).getListPrice());
        assertEquals("登録数 1冊", text(shelf.get(), R.id.main));
    }

    @Test
    public void emptyTitleIsRefused() {
        BookEditActivity editor = openEditor(launchShelf());
        ((EditText) editor.findViewById(R.id.e_author)).setText("著者だけ");
        // Only the author is filled in, so Save must fail the title check: a toast appears, the
        // editor stays open and nothing is stored.
        editor.findViewById(R.id.e_save).performClick();
        assertEquals(editor.getString(R.string.error_title_illegal), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(0, dao().getListSize(null));
    }

    @Test
    public void serialSaveReturnsChainAndTheShelfOpensTheEditorAgain() {
        ActivityController<BookShelfActivity> shelf = launchShelf();
        BookEditActivity editor = openEditor(shelf);
        ((EditText) editor.findViewById(R.id.e_title)).setText("一冊目");
        // e_clear is the serial save. It stores the book, then ends with CHAIN instead of
        // RESULT_OK.
        editor.findViewById(R.id.e_clear).performClick();
        assertEquals(BookEditActivity.CHAIN, shadowOf(editor).getResultCode());
        returnTo(shelf, editor);
        assertEquals(1, dao().getListSize(null));
        // The editor the shelf opens after CHAIN starts with an empty title.
        assertEquals("", text(follow(shelf.get(), BookEditActivity.class).get(), R.id.e_title));
    }
}
