/*
 * Drives the shelf's edit and delete paths from the list's context menu and from the detail
 * screen, then checks the stored rows. No real long-press happens. Instead onContextItemSelected
 * is called with a menu item whose menu info names the row. Deleting asks for confirmation, and
 * confirm presses the positive button of the latest dialog.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class EditAndDeleteTest extends ShelfTestBase {
    /** Long-press on a row and pick an item of its context menu. */
    private void contextMenu(BookShelfActivity shelf, int position, int itemId) {
        ListView list = shelf.getListView();
        // The row position serves as both the position and the id of the menu info.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                list.getAdapter().getView(position, null, list), position, position);
        // getMenuInfo is overridden so the handler can tell which row was pressed.
        shelf.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        settle();
    }

    private BookDetailActivity openDetail(BookShelfActivity shelf, int position) {
        ListView list = shelf.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(shelf, BookDetailActivity.class).get();
    }

    private void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the message first makes the test fail if some other dialog is the latest one.
        assertEquals("この本を削除しますか？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void contextMenuEditUpdatesTheStoredRow() {
        store("旧題", "著者", "文庫");
        ActivityController<BookShelfActivity> shelf = launchShelf();
        // CONTEXT_ITEM_ID1 opens the editor for row 0, as the asserts on the editor show.
        contextMenu(shelf.get(), 0, BookShelfActivity.CONTEXT_ITEM_ID1);
        BookEditActivity editor = follow(shelf.get(), BookEditActivity.class).get();
        // The editor opens with 保存 on its save button and the stored title filled in.
        assertEquals("保存", text(editor, R.id.e_save_text));
        assertEquals("旧題", text(editor, R.id.e_title));
        ((EditText) editor.findViewById(R.id.e_title)).setText("新題");
        editor.findViewById(R.id.e_save).performClick();
        returnTo(shelf, editor);
        // The count stays 1, so saving changed the row rather than adding one.
        assertEquals(1, dao().getListSize(null));
        assertEquals("新題", rowTitle(shelf.get().getListView(), 0));
    }

    @Test
    public void detailEditButtonUpdatesAndClosesTheDetail() {
        store("旧題", "著者", "文庫");
        ActivityController<BookShelfActivity> shelf = launchShelf();
        BookDetailActivity detail = openDetail(shelf.get(), 0);
        detail.findViewById(R.id.e_edit).performClick();
        // The started intent is kept so the editor's result can be handed back to the detail
        // screen below.
        Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        BookEditActivity editor = follow(detail, BookEditActivity.class).get();
        assertEquals("保存", text(editor, R.id.e_save_text));
        ((EditText) editor.findViewById(R.id.e_publisherName)).setText("新潮社");
        editor.findViewById(R.id.e_save).performClick();
        // Once the detail screen gets the editor's result code, it finishes.
        shadowOf(detail).receiveResult(request, shadowOf(editor).getResultCode(), null);
        assertTrue(detail.isFinishing());
        assertEquals("新潮社", dao().getList(1, null, null, false).get(0).getPublisher());
    }

    @Test
    public void contextMenuDeleteRemovesTheRowAfterConfirmation() {
        store("残す本", "著者", "文庫");
        store("消す本", "著者", "文庫");
        ActivityController<BookShelfActivity> shelf = launchShelf();
        // Row 0 is 消す本, stored second, so the shelf lists the later book first.
        contextMenu(shelf.get(), 0, BookShelfActivity.CONTEXT_ITEM_ID3);
        confirm();
        assertEquals(1, shelf.get().getListView().getAdapter().getCount());
        assertEquals("残す本", rowTitle(shelf.get().getListView(), 0));
        // The header count follows the deletion.
        assertEquals("登録数 1冊", text(shelf.get(), R.id.main));
    }

    @Test
    public void detailDeleteButtonRemovesTheBook() {
        store("消す本", "著者", "文庫");
        BookDetailActivity detail = openDetail(launchShelf().get(), 0);
        detail.findViewById(R.id.e_delete).performClick();
        confirm();
        // Deleting from the detail screen also closes it.
        assertTrue(detail.isFinishing());
        assertEquals(0, dao().getListSize(null));
    }
}
