/*
 * Covers adding a book by barcode scan. The shelf's register button first shows an explanation
 * dialog, then starts the scan action for a result. The scanned ISBN is looked up through the book
 * search service that is started before each test. The scanner is faked by registering a
 * ResolveInfo for the scan intent, and checkActivities makes starting an unresolvable activity
 * fail, which the no-scanner case depends on.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterByBarcodeTest extends ShelfTestBase {
    /**
     * Intent action the shelf uses to request a scan; installScanner registers an activity for it
     * and scannerRequest checks for it.
     */
    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    @Before
    public void startService() throws Exception {
        // The lookup that follows a scan needs this service running before any screen starts.
        BookSearchProcess.start();
        shadowOf(app).checkActivities(true);
    }

    private void installScanner() {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(SCAN), scanner);
    }

    /**
     * Waits because the request can be started behind other queued work, then consumes it so that
     * a later call only sees a newer request.
     */
    private IntentForResult scannerRequest(BookShelfActivity shelf) {
        waitFor(() -> shadowOf(shelf).peekNextStartedActivityForResult() != null);
        IntentForResult request = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(SCAN, request.intent.getAction());
        return request;
    }

    @Test
    public void scannedIsbnOpensPrefilledEditorAndSerialSaveScansAgain() {
        installScanner();
        ActivityController<BookShelfActivity> shelf = launchShelf();
        shelf.get().findViewById(R.id.Registration).performClick();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shadowOf(explanation).getView().findViewById(R.id.checkbox)).setChecked(true);
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        IntentForResult scan = scannerRequest(shelf.get());

        // The result arrives while the shelf is paused, as when the scanner is in front. The
        // assertion below shows that receiving the ISBN starts nothing by itself; the editor
        // appears only after resume and settle let the lookup answer.
        shelf.pause();
        shadowOf(shelf.get()).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", BookSearchProcess.KOKORO));
        assertNull(shadowOf(shelf.get()).peekNextStartedActivityForResult());
        shelf.resume();
        settle();
        BookEditActivity editor = follow(shelf.get(), BookEditActivity.class).get();
        assertEquals("こころ", text(editor, R.id.e_title));
        // An editor opened from a scan offers 続けて登録. Pressing it ends with CHAIN, and once that
        // result is returned the shelf asks for a new scan.
        assertEquals("続けて登録", text(editor, R.id.e_clear_text));
        editor.findViewById(R.id.e_clear).performClick();
        assertEquals(BookEditActivity.CHAIN, shadowOf(editor).getResultCode());
        returnTo(shelf, editor);
        assertEquals(1, dao().getListSize(null));
        scannerRequest(shelf.get());

        // The explanation was dismissed with its box ticked, so this click reaches the scanner and
        // the latest dialog is still the old one.
        shelf.get().findViewById(R.id.Registration).performClick();
        scannerRequest(shelf.get());
        assertSame(explanation, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutScannerTheInstallDialogShows() {
        BookShelfActivity shelf = launchShelf().get();
        shelf.findViewById(R.id.Registration).performClick();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != explanation);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(explanation, install);
        assertEquals(shelf.getString(R.string.barcodereader_install_dialog_text), shadowOf(install).getMessage().toString());
    }
}
