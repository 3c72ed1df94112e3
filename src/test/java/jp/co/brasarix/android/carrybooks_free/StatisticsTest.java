/*
 * Checks the statistics screen. Both tests store books through the shared base helpers, open the
 * shelf, pick the statistics menu item and follow the intent to StatusActivity, whose WebView
 * loads the graph page from the app's assets. The first test fires page-finished itself and reads
 * the `updateGraph` call the activity sends back, checking one count per genre key. The second
 * test calls the JavaScript bridge by reflection and checks that its text reaches the message
 * view.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class StatisticsTest extends ShelfTestBase {
    /**
     * clickMenuItem takes a menu item id, so this must match the id the shelf's options menu gives
     * the statistics entry.
     */
    private static final int MENU_STATISTICS = 8;

    @Test
    public void loadedPageIsSentTheCountOfEachGenre() throws Exception {
        store("こころ", "夏目漱石", "文庫");
        store("羅生門", "芥川龍之介", "文庫");
        store("ONE PIECE 1", "尾田栄一郎", "コミック");
        BookShelfActivity shelf = launchShelf().get();
        shadowOf(shelf).clickMenuItem(MENU_STATISTICS);
        StatusActivity status = follow(shelf, StatusActivity.class).get();
        ShadowWebView web = shadowOf((WebView) status.findViewById(R.id.browser));
        assertEquals("file:///android_asset/graphpage.html", web.getLastLoadedUrl());
        try (InputStream page = status.getAssets().open("graphpage.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("function updateGraph(json)"));
        }

        // The test calls onPageFinished by hand because Robolectric does not load pages and so
        // never calls it. The activity's `javascript:` reply is then recorded as the last loaded
        // URL.
        web.getWebViewClient().onPageFinished((WebView) status.findViewById(R.id.browser), web.getLastLoadedUrl());
        String call = web.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:updateGraph('") && call.endsWith("')"));
        // Index 24 is the length of `javascript:updateGraph('`, and length minus 2 drops the
        // closing `')`.
        JSONObject genre = new JSONObject(call.substring(24, call.length() - 2)).getJSONObject("genre");
        String[] keys = status.getResources().getStringArray(R.array.genre_key_list);
        // Equal sizes plus a getInt for every key, which throws on a missing key, show the genre
        // keys are exactly the array's keys.
        assertEquals(keys.length, genre.length());
        for (String key : keys) {
            // The two 文庫 books should count under bunko and the one コミック book under comic; every
            // other genre stays 0.
            assertEquals(key, key.equals("bunko") ? 2 : key.equals("comic") ? 1 : 0, genre.getInt(key));
        }
    }

    @Test
    public void pageCanShowAMessageThroughTheBridge() throws Exception {
        BookShelfActivity shelf = launchShelf().get();
        shadowOf(shelf).clickMenuItem(MENU_STATISTICS);
        StatusActivity status = follow(shelf, StatusActivity.class).get();
        Object bridge = shadowOf((WebView) status.findViewById(R.id.browser)).getJavascriptInterface("android");
        // On current WebViews, page script can call only methods marked @JavascriptInterface, so
        // the test checks the annotation as well as the name.
        Method call = bridge.getClass().getMethod("callAndroid", String.class);
        assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
        call.invoke(bridge, "集計しました");
        // Runs any work the bridge call queued before the message text is read.
        settle();
        assertEquals("集計しました", text(status, R.id.message));
    }
}
