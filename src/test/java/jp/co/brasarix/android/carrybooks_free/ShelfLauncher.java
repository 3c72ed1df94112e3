/*
 * Runs as a test but reports what it finds instead of asserting, apart from the checks inside the
 * base class's helpers. It seeds books from the property, opens the shelf and prints the title,
 * the book count, the status line if shown, the sort choice and descending box, each row and the
 * visible buttons.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: launches the app's launcher activity under Robolectric as its host does and prints
 * what the shelf screen shows. Books given as -Dbooks="title|author|genre;..." are stored first
 * through the app's DAO, as an earlier run would have left them.
 */
public class ShelfLauncher extends ShelfTestBase {
    @Test
    public void launch() {
        // An empty property splits into a single empty entry, which the title check below skips.
        String books = System.getProperty("books", "");
        for (String b : books.split(";")) {
            // Appending two bars ensures at least three fields, and the limit -1 keeps trailing
            // empty ones: 猫 becomes [猫, "", ""], and a|b|c becomes [a, b, c, "", ""].
            String[] f = (b + "||").split("\\|", -1);
            if (!f[0].isEmpty()) {
                // A missing genre falls back to その他, the entry a new book's spinner starts on.
                store(f[0], f[1], f[2].isEmpty() ? "その他" : f[2]);
            }
        }
        BookShelfActivity shelf = launchShelf().get();
        System.out.println("== " + shelf.getTitle() + " ==");
        System.out.println(text(shelf, R.id.main));
        View status = shelf.findViewById(R.id.status);
        // The status view is printed only while it is visible.
        if (status.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) status).getText());
        }
        Spinner sort = (Spinner) shelf.findViewById(R.id.Sort);
        // x marks the descending box as checked.
        System.out.println("[sort: " + String.valueOf(sort.getSelectedItem()).trim() + "] "
                + "[" + (((CheckBox) shelf.findViewById(R.id.orderby)).isChecked() ? "x" : " ") + "] "
                + ((CheckBox) shelf.findViewById(R.id.orderby)).getText());
        ListView list = shelf.getListView();
        // Each row is built from the adapter, so every book is printed, not only the rows laid out
        // on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            System.out.println("  " + (i + 1) + ". " + ((TextView) row.findViewById(R.id.toptext)).getText()
                    + " / " + ((TextView) row.findViewById(R.id.bottomtext)).getText());
        }
        // Hidden buttons are left out; the others print whether they are enabled.
        for (int id : new int[] {R.id.Retrieval, R.id.Registration, R.id.filter_reset}) {
            Button b = (Button) shelf.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) {
                System.out.println("<" + b.getText() + "> " + (b.isEnabled() ? "enabled" : "disabled"));
            }
        }
    }
}
