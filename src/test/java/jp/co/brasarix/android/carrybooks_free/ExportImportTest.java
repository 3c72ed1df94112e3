/*
 * Runs export and import from the shelf's options menu and checks the file and the shelf that
 * result. runMenu clicks a menu item and confirms its dialog. It then waits until the completion
 * toast shows, so checks run only after the work is done.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ExportImportTest extends ShelfTestBase {
    /**
     * Option menu item ids the tests click; they have to match the shelf's menu.
     */
    private static final int MENU_EXPORT = 6;
    private static final int MENU_IMPORT = 7;

    /**
     * The file both menu items use, under the directory named by EXTERNAL_STORAGE.
     */
    private final File file = new File(System.getenv("EXTERNAL_STORAGE"), "carrybooks/booklist.dat");

    private void runMenu(BookShelfActivity shelf, int item, int doneText) {
        shadowOf(shelf).clickMenuItem(item);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String done = shelf.getString(doneText);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exportWritesOneLineABookAndImportAddsThemBack() throws Exception {
        store("こころ", "夏目漱石", "文庫");
        store("羅生門", "芥川龍之介", "文庫");
        BookShelfActivity shelf = launchShelf().get();
        runMenu(shelf, MENU_EXPORT, R.string.export_complete);
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // A version line plus one line per book.
        assertEquals(3, lines.size());
        assertEquals("versionName=1", lines.get(0));
        // Fields are joined by <DE>; the first field is 0 and unset fields stay as adjacent
        // separators.
        assertTrue(lines.get(1).startsWith("0<DE>こころ<DE><DE><DE>文庫<DE>夏目漱石<DE>"));
        // Each book line holds 23 fields.
        assertEquals(23, CommonClass.split(lines.get(2), "<DE>").length);

        runMenu(shelf, MENU_IMPORT, R.string.import_complete);
        // Import adds the two exported books to the two already stored rather than replacing them,
        // giving four.
        assertEquals(4, dao().getListSize(null));
        assertEquals(4, shelf.getListView().getAdapter().getCount());
        assertEquals("登録数 4冊", text(shelf, R.id.main));
    }

    @Test
    public void emptyShelfHasNoExportAndMissingFileIsReported() {
        BookShelfActivity shelf = launchShelf().get();
        Menu menu = new RoboMenu(shelf);
        shelf.onCreateOptionsMenu(menu);
        shelf.onPrepareOptionsMenu(menu);
        // With no books the export item is left out of the menu while import stays.
        assertNull(menu.findItem(MENU_EXPORT));
        assertNotNull(menu.findItem(MENU_IMPORT));
        shadowOf(shelf).clickMenuItem(MENU_IMPORT);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Import with no export file present ends with the error_date_import toast.
        assertEquals(shelf.getString(R.string.error_date_import), ShadowToast.getTextOfLatestToast());
    }
}
