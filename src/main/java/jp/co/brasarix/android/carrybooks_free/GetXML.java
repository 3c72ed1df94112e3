package jp.co.brasarix.android.carrybooks_free;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the book-search service for the book with one ISBN and saves the answer as the private
 * file that BookAnalysisXML parses. The request URL is the system property booksearch.url
 * followed by the URL-encoded ISBN.
 */
public class GetXML {
	private final static String TEMP_FILE = "temp.xml";
	private final static String DEFAULT_URL = "https://app.rakuten.co.jp/services/api/BooksBook/Search/20170404"
			+ "?format=xml&applicationId=YOUR_APPLICATION_ID&isbn=";

	private final Context mContext;
	private final String mIsbn;

	public GetXML(Context context, String isbn) {
		mContext = context;
		mIsbn = isbn;
	}

	/**
	 * @return true when the service answered 200 and its body was saved, false on any failure
	 */
	public boolean request() {
		HttpURLConnection con = null;
		try {
			String url = System.getProperty("booksearch.url", DEFAULT_URL) + URLEncoder.encode(mIsbn, "UTF-8");
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(5000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = con.getInputStream();
			OutputStream out = mContext.openFileOutput(TEMP_FILE, Context.MODE_PRIVATE);
			try {
				byte[] buf = new byte[4096];
				int count;
				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
