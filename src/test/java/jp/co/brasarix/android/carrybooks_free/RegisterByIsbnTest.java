/*
 * Covers registering by typed ISBN. A menu entry shows an input dialog, and OK hands the number to
 * the book search service. The answer either opens a prefilled editor, shows an error toast, or,
 * when the ISBN is already on the shelf, first asks for confirmation. enterIsbn drives the dialog
 * and checks that nothing starts before the search answers; each test then checks what came next.
 * The fixed ISBNs come from BookSearchProcess, whose answers supply the expected field values.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterByIsbnTest extends ShelfTestBase {
    /**
     * Menu item id for ISBN entry.
     */
    private static final int MENU_ISBN = 2;

    @Before
    public void startService() throws Exception {
        BookSearchProcess.start();
    }

    private void enterIsbn(BookShelfActivity shelf, String isbn) {
        shadowOf(shelf).clickMenuItem(MENU_ISBN);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ISBNを入力", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(isbn);
        // Drains the main looper and any running AsyncTask, so OK is pressed with nothing pending.
        settle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's handler runs alone. The book search waits on another thread, so nothing
        // is shown before it answers.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Still null after the click handler alone, which shows the editor is started from the
        // search answer and not from the click.
        assertNull(shadowOf(shelf).peekNextStartedActivityForResult());
        // Lets the search answer and whatever it queues run to the end.
        settle();
    }

    @Test
    public void knownIsbnOpensPrefilledEditorAndRegisters() {
        ActivityController<BookShelfActivity> shelf = launchShelf();
        enterIsbn(shelf.get(), BookSearchProcess.EHON);
        BookEditActivity editor = follow(shelf.get(), BookEditActivity.class).get();
        assertEquals("星の王子さま", text(editor, R.id.e_title));
        assertEquals("子どもたちへ", text(editor, R.id.e_subTitle));
        assertEquals("小島 & 俊明", text(editor, R.id.e_author));
        assertEquals("講談社", text(editor, R.id.e_publisherName));
        // The search's genre is matched to a spinner entry, here 絵本, and the price reaches the
        // field as the text 1650.
        assertEquals("絵本", ((Spinner) editor.findViewById(R.id.e_genre_spn)).getSelectedItem());
        assertEquals("1650", text(editor, R.id.e_itemPrice));
        assertEquals("2000-11-20", text(editor, R.id.e_salesDate));
        assertEquals(BookSearchProcess.EHON, text(editor, R.id.e_ISBN));
        assertEquals("登録", text(editor, R.id.e_save_text));
        editor.findViewById(R.id.e_save).performClick();
        returnTo(shelf, editor);
        // The list holds only this book, so it is the first entry.
        CommonItem stored = dao().getList(10, null, null, false).get(0);
        assertEquals("星の王子さま", stored.getTitle());
        assertEquals(1650, stored.getListPrice());
        assertEquals("登録数 1冊", text(shelf.get(), R.id.main));
    }

    @Test
    public void unknownIsbnShowsErrorAndStoresNothing() {
        BookShelfActivity shelf = launchShelf().get();
        // An ISBN the search does not know shows error_isbn_illegal, starts no activity and stores
        // nothing.
        enterIsbn(shelf, "9780000000000");
        assertEquals(shelf.getString(R.string.error_isbn_illegal), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shelf).getNextStartedActivity());
        assertEquals(0, dao().getListSize(null));
    }

    @Test
    public void storedIsbnAsksBeforeOpeningEditor() {
        // A stored book with the same barcode is what makes the lookup report a duplicate.
        CommonItem owned = book("こころ", "夏目漱石", "文庫");
        owned.setBarcode(BookSearchProcess.KOKORO);
        dao().add(owned);
        ActivityController<BookShelfActivity> shelf = launchShelf();
        enterIsbn(shelf.get(), BookSearchProcess.KOKORO);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shelf.get().getString(R.string.isbn_duplication), shadowOf(confirm).getMessage().toString());
        // The editor is held back until the duplicate question is answered.
        assertNull(shadowOf(shelf.get()).peekNextStartedActivity());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming opens the editor prefilled just as for a new ISBN.
        assertEquals("こころ", text(follow(shelf.get(), BookEditActivity.class).get(), R.id.e_title));
    }
}
