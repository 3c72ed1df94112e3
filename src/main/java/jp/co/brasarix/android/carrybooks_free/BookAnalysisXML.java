/*
 * Reads the XML held in the app's private file temp.xml and copies the text of the book elements
 * it recognises (title, author, isbn, price and so on) into one CommonItem. A pull parser walks
 * the events until END_DOCUMENT, and each recognised start tag's text is read with nextText, so a
 * repeated tag overwrites the earlier value. The item is returned only if a BooksBookSearch
 * element appeared. Otherwise, or on any parse, I/O or number error, the result is null, and the
 * stream is closed in finally on every path.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.content.Context;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// 各書籍情報の取得

public class BookAnalysisXML {

	/**
	 * Name relative to the app's private files directory, since it is opened with openFileInput;
	 * any code writing the data must use the same name.
	 */
	private final static String TEMP_FILE = "temp.xml";

	// 解析メソッド
	public static CommonItem analysis(Context context) {
		// Without this marker element the result is null, even if title or other tags were read.
		boolean bookSearchFound = false;
		// Bookクラスデータ
		// User id 0 on every parsed item.
		CommonItem commonItem = new CommonItem();
		commonItem.setUserId(0);
		FileInputStream in = null;
		try {
			// ストレージ入出力ファイル読み込み
			in = context.openFileInput(TEMP_FILE);
			// Pullパーサ
			XmlPullParser xmlPullParser = Xml.newPullParser();
			// XMLデータ入力
			xmlPullParser.setInput(in, "UTF-8");
			// 解析開始してイベントタイプ取得
			int eventType = xmlPullParser.getEventType();
			String name;
			// ドキュメントの最後に到達した場合は抜ける
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// イベントタイプが開始タグの場合
				case XmlPullParser.START_TAG:
					// nextText leaves the parser on the element's end tag, so the following next()
					// moves past it; a child element inside one of these tags makes nextText
					// throw, which ends in null.
					name = xmlPullParser.getName();
					// 開始タグが指定タグの場合は、テキストを取得
					if (name.equals("BooksBookSearch")) {
						bookSearchFound = true;
					} else if (name.equals("title")) {
						commonItem.setTitle(xmlPullParser.nextText());
					} else if (name.equals("subTitle")) {
						commonItem.setSubtitle(xmlPullParser.nextText());
					} else if (name.equals("seriesName")) {
						commonItem.setSeriesName(xmlPullParser.nextText());
					} else if (name.equals("author")) {
						commonItem.setAuthor(xmlPullParser.nextText());
					} else if (name.equals("publisherName")) {
						commonItem.setPublisher(xmlPullParser.nextText());
					} else if (name.equals("size")) {
						// サイズをジャンルとして設定
						commonItem.setGenre(xmlPullParser.nextText());
					} else if (name.equals("isbn")) {
						commonItem.setBarcode(xmlPullParser.nextText());
					} else if (name.equals("salesDate")) {
						commonItem.setSalesDate(xmlPullParser.nextText());
					} else if (name.equals("itemPrice")) {
						// A non-numeric or empty itemPrice throws NumberFormatException, which
						// gives null like a parse failure.
						commonItem.setListPrice(Integer.parseInt(xmlPullParser
								.nextText()));
					} else if (name.equals("smallImageUrl")) {
						commonItem.setImageUrl(xmlPullParser.nextText());
					}
					break;
				// イベントタイプが終了タグの場合
				case XmlPullParser.END_TAG:
					break;
				// イベントタイプがプロセッシング命令の場合
				case XmlPullParser.PROCESSING_INSTRUCTION:

					break;
				default:
					break;
				}
				// 次のイベント要素を取得
				eventType = xmlPullParser.next();
			}
			// Discards any fields already set when the marker tag never appeared.
			if (false == bookSearchFound) {
				commonItem = null;
			}
			return commonItem;
		} catch (XmlPullParserException e) {
			commonItem = null;
		} catch (IOException e) {
			commonItem = null;
		} catch (NumberFormatException e) {
			commonItem = null;
		} finally {
			// 入力ファイルクローズ
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after one of the catches, so the value here is always null.
		return commonItem;
	}
}
