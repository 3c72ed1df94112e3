/*
 * Covers three ways off the main shelf: the settings screen's help row, the About dialog, and
 * leaving the app, which must ask for confirmation first.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsAboutExitTest extends ShelfTestBase {
    /**
     * Menu item ids for settings and About.
     */
    private static final int MENU_SETTING = 9;
    private static final int MENU_ABOUT = 10;

    /**
     * Collects every TextView's text under v, parents before children, because the About dialog's
     * custom view nests its labels inside layouts; any other view adds nothing.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void helpRowOpensTheHelpPage() {
        BookShelfActivity shelf = launchShelf().get();
        shadowOf(shelf).clickMenuItem(MENU_SETTING);
        SettingActivity setting = follow(shelf, SettingActivity.class).get();
        ListView list = (ListView) setting.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ヘルプ", ((TextView) row.findViewById(R.id.setting_itemName)).getText().toString());
        // Clicking row 0 starts a plain VIEW intent for the help page.
        list.performItemClick(row, 0, 0);
        Intent help = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://help-pages.example/category-1.html", help.getDataString());
    }

    @Test
    public void aboutShowsNameVersionAndComment() {
        BookShelfActivity shelf = launchShelf().get();
        shadowOf(shelf).clickMenuItem(MENU_ABOUT);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("マイ本棚", shadowOf(about).getTitle().toString());
        List<String> shown = new ArrayList<>();
        texts(shadowOf(about).getView(), shown);
        // The collected list is the failure message, so a missing version shows what was found
        // instead.
        assertTrue(shown.toString(), shown.contains("Ver 1.0"));
        assertTrue(shown.contains(shelf.getString(R.string.about_comment)));
    }

    @Test
    public void backAsksBeforeFinishing() {
        BookShelfActivity shelf = launchShelf().get();
        // Back on the app's Android 2.x host runs finish(); Robolectric's onBackPressed skips it.
        shelf.finish();
        // The shelf intercepts finish(): it stays open and shows the confirm_app_end dialog, and
        // only OK lets it finish.
        assertFalse(shelf.isFinishing());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shelf.getString(R.string.confirm_app_end), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shelf.isFinishing());
    }
}
