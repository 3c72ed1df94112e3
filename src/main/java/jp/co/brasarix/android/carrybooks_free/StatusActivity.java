/*
 * Loads a chart page from the app's assets into a WebView and fills it with book counts per genre
 * from the goods DAO. When the page finishes loading, ViewClient calls drawGraph, which counts
 * items for each genre and passes the result to the page's updateGraph script as JSON. The page
 * can call back through the bridge registered as "android"; callAndroid shows its string in the
 * message TextView.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import jp.co.brasarix.android.carrybooks_free.db.DaoFactory;
import jp.co.brasarix.android.carrybooks_free.db.IGoodsDao;
import jp.co.brasarix.android.carrybooks_free.db.SearchOptionFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusActivity extends Activity {

	private WebView browser;
	private TextView textview;
	/**
	 * Created on the UI thread, so its posts run there; the JavaScript bridge is called off that
	 * thread and uses this handler to touch views.
	 */
	private final Handler handler = new Handler();
	private SearchOptionFilter search = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Utility.enableStrictMode();

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.status);
		browser = (WebView) findViewById(R.id.browser);
		textview = (TextView) findViewById(R.id.message);
		WebSettings settings = browser.getSettings();
		// JavaScript is needed for the chart page and for the javascript: URL that drawGraph
		// loads.
		settings.setJavaScriptEnabled(true);
		browser.setWebViewClient(new ViewClient());
		browser.loadUrl("file:///android_asset/graphpage.html");
		browser.addJavascriptInterface(new AndroidBridge(), "android");
	}

	public final class ViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {

			// drawGraph
			drawGraph();
		}
	}

	private void drawGraph() {
		String[] genreStrings = this.getResources().getStringArray(R.array.genre_list);
		String[] genreKeyStrings = this.getResources().getStringArray(R.array.genre_key_list);

		// The two arrays pair by index, so the count for name i goes under key i; if their lengths
		// differ, nothing is drawn.
		if (genreStrings.length != genreKeyStrings.length) {
			Log.w("drawGraph", "genre strings illegal.");
		} else {

			JSONObject json = new JSONObject();
			JSONObject genre = new JSONObject();

			IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, StatusActivity.this);

			search = new SearchOptionFilter();

			try {
				for (int i = 0; i < genreStrings.length; i++) {
					// ジャンル
					search.setGenreSelected(genreStrings[i]);
					// One filter is reused for every genre, with only the selected genre changed
					// before each count.
					genre.put(genreKeyStrings[i], dao.getListSize(search));
				}
				// Resulting shape: {"genre":{key1:count1,key2:count2}}, one entry per genre key.
				json.put("genre", genre);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("JSONObject", json.toString());

			// json渡してグラフ更新させる
			browser.loadUrl("javascript:updateGraph('" + json + "')");

		}
	}

	private class AndroidBridge {
		@JavascriptInterface
		public void callAndroid(final String arg) { // must be final
			// Posting to the handler moves the view update onto the UI thread.
			handler.post(new Runnable() {
				public void run() {
					textview.setText(arg);
				}
			});
		}
	}
}
