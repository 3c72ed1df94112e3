/*
 * Converts book records between the in-app CommonItem form and a line-based export text format,
 * and fetches cover images over HTTP into a process-wide cache. getItem builds one export line
 * from an item and parseExportData turns a list of such lines back into items; both rely on split
 * and the same 23-field order separated by "<DE>". getImage checks the cache first and only
 * downloads (via getByteArrayFromURL) when isNetoworkConnected reports an active connection,
 * storing successful decodes through setImage. imageUrl rewrites the size suffix of an image URL.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;

public class CommonClass {

	// 共通定数
	public static final String EXPORT_CURRENT_VERSION = "versionName=1";
	/**
	 * Prefix that marks a header line; parseExportData only tests that the first line starts with
	 * it, so any number after "=" selects the newer format.
	 */
	public static final String EXPORT_VERSION = "versionName=";

	// エクスポートデータの区切り文字
	private static final String EXPORT_DELIMITER = "<DE>";

	// 画像イメージのキャッシュ
	private static HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();

	/**
	 * 指定されたURLの画像を取得します。<br>
	 * 画像イメージはキャッシュされ、同じURLの場合キャッシュ内の画像イメージが返されます。
	 * @param url イメージURL
	 * @param context コンテキスト
	 * @return Bitmap
	 */
	public static Bitmap getImage(String url, Context context) {
		Bitmap result = null;
		if (mCache.containsKey(url)) {
			Log.v("cache", "cache hit! key:"+url);
			result = mCache.get(url);
		} else {
			Log.v("cache", "cache none. key:"+url);
			// On a cache miss with no active network the method returns null without trying to
			// download.
			if (CommonClass.isNetoworkConnected(context)) {
				byte[] br = getByteArrayFromURL(url);
				if (br == null) {
					result = null;
				} else {
					result = BitmapFactory.decodeByteArray(br, 0, br.length);
					// A failed decode is not cached, so the same URL is fetched again on the next
					// call.
					if (result != null) {
						setImage(url, result);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 画像イメージをキャッシュに追加します。
	 * @param url イメージURL
	 * @param image 画像イメージ
	 */
	public static void setImage(String url, Bitmap image) {
		mCache.put(url, image);
	}

	/**
	 * 指定されたURLの画像（バイナリ）を取得します。
	 * @param strUrl URL
	 * @return バイナリデータ
	 */
	public static byte[] getByteArrayFromURL(String strUrl) {
		byte[] writeData = null;
		HttpURLConnection con = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;

		try {
			URL url = new URL(strUrl);
			con = (HttpURLConnection) url.openConnection();
			// Only the connect phase is limited, to 2000 ms; reading the body has no limit set
			// here.
			con.setConnectTimeout(2000);
			con.setRequestMethod("GET");
			con.connect();
			is = con.getInputStream();
			bos = new ByteArrayOutputStream();

			byte[] buf = new byte[1024];
			int count = 0;
			// Copies the body in 1024-byte chunks until read returns -1 at end of stream.
			while ((count = is.read(buf)) != -1) {
				bos.write(buf, 0, count);
			}
			writeData = bos.toByteArray();
		} catch (Exception e) {
			// Any failure (bad URL, timeout, HTTP error raising on getInputStream) yields null,
			// which getImage treats as "no image".
			writeData = null;
		} finally {
			try {
				if (con != null) {
					con.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return writeData;
	}

	/**
	 * 指定されたイメージURLから、大サイズのURLを取得します。
	 * @param base イメージURL
	 * @param flg URL種類
	 * @return 大サイズイメージURL
	 */
	public static String imageUrl(String base, int flg) {
		String img = base;
		// Keeps everything up to and including the last "ex=" and appends a size, e.g.
		// "...ex=75x75" with flg 1 becomes "...ex=128x128"; any flg other than 1 or 2 leaves the
		// URL ending in "ex=".
		img = img.substring(0, img.lastIndexOf("ex=") + 3);
		if (flg == 1) {
			img += "128x128";
		} else if (flg == 2) {
			img += "200x200";
		}

		return img;
	}

	/**
	 * ネットワークの接続を確認します。
	 * @param context コンテキスト
	 * @return Networkに接続していればtrue、その他false
	 */
	public static boolean isNetoworkConnected(Context context)
	{
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which is reported as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null)
		{
			result = cm.getActiveNetworkInfo().isConnected();
		}
		return result;
	}

	/**
	 * インポートファイルのデータを共通アイテムに変換して返します。
	 * @param iData インポートファイルデータ
	 * @return 共通アイテムリスト
	 */
	public static List<CommonItem> parseExportData(List<String> iData) {

		List<CommonItem> itemList = null;

		// データサイズ
		int size = iData.size();
		Log.v("Data", "size:" + String.valueOf(size));

		// An empty input gives null rather than an empty list, so callers must handle both.
		if (size == 0) {
			itemList = null;
		} else {
			int exportFileVersion = 0;

			// データの先頭行が「versionName=」で始まる単一項目であれば
			// 新バージョンのエクスポート形式。なければ旧バージョンのエクスポート形式。
			String[] tmp = split(iData.get(0), CommonClass.EXPORT_DELIMITER);
			// The header must be a single field, so a data line that happens to start with
			// "versionName=" but contains delimiters is still read as old format.
			if (tmp.length == 1 && iData.get(0).indexOf(CommonClass.EXPORT_VERSION) == 0) {
				exportFileVersion = 1;
			}

			itemList = new ArrayList<CommonItem>();
			for (int index = 0; index < size; index++) {
				// フィールドごとにCommonItemに登録
				String[] arrStr = split(iData.get(index), CommonClass.EXPORT_DELIMITER);
				// 共通アイテムフィールドチェック
				if (arrStr.length != 23) {
					Log.w("Export", "Illegal data.");
					continue;
				}

				CommonItem commonItem = new CommonItem();
				// If any numeric field fails Integer.valueOf, the whole line is dropped and
				// parsing continues with the next one.
				try {
					commonItem.setUserId(Integer.valueOf(arrStr[0]));
					commonItem.setTitle(arrStr[1]);
					commonItem.setSubtitle(arrStr[2]);
					commonItem.setSeriesName(arrStr[3]);
					commonItem.setGenre(arrStr[4]);
					commonItem.setAuthor(arrStr[5]);
					commonItem.setOtherAuthor(arrStr[6]);
					commonItem.setPublisher(arrStr[7]);
					commonItem.setBarcode(arrStr[8]);
					commonItem.setSalesDate(arrStr[9]);
					commonItem.setBuyDate(arrStr[10]);
					commonItem.setListPrice(Integer.valueOf(arrStr[11]));
					commonItem.setImageUrl(arrStr[12]);
					commonItem.setAverage(Integer.valueOf(arrStr[13]));
					commonItem.setReview(arrStr[14]);
					commonItem.setOthers(arrStr[15]);
					// Boolean.valueOf yields true only for "true" ignoring case, so any other
					// text, including an empty field, becomes false.
					commonItem.setBuy(Boolean.valueOf(arrStr[16]));
					commonItem.setRental(Boolean.valueOf(arrStr[17]));
					// The used flag is stored as an integer; version-1 files carry the number
					// directly, while old files carry "true"/"false", mapped to 1/0.
					if (exportFileVersion == 1) {
						commonItem.setUsed(Integer.valueOf(arrStr[18]));
					} else {
						Boolean isUsed = Boolean.valueOf(arrStr[18]);
						commonItem.setUsed(isUsed.booleanValue() ? 1 : 0);
					}
					commonItem.setBorrower(arrStr[19]);
					commonItem.setRentalDate(arrStr[20]);
					commonItem.setReturnDate(arrStr[21]);
					commonItem.setUserTag(arrStr[22]);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				itemList.add(commonItem);
			}
		}

		return itemList;

	}

	/**
	 * 文字列を分割して配列に格納します。
	 * @param target 対象文字列
	 * @param delimiter 区切り文字
	 * @return 配列要素
	 */
	public static String[] split(final String target, final String delimiter) {
	    // Splits on the literal delimiter and keeps empty fields, including trailing ones, so the
	    // count is always delimiters plus one: "a<DE><DE>b<DE>" gives ["a", "", "b", ""], and an
	    // empty target gives [""].
	    final int dlen = delimiter.length();
	    int st = 0;
	    int p = target.indexOf(delimiter, st);

	    final ArrayList<String> list = new ArrayList<String>();
	    while (p != -1) {
	        list.add(target.substring(st, p));
	        st = p + dlen;
	        p = target.indexOf(delimiter, st);
	    }
	    list.add(target.substring(st));

	    final String[] result = new String[0];

	    return list.toArray(result);
	}

	/**
	 * 対象アイテムを区切り文字で連結して返します。
	 * @param i 対象アイテム
	 * @return 連結後文字列
	 */
	public static String getItem(CommonItem i){
		// Writes the 23 fields in the same order that parseExportData reads them by index, so the
		// two must be changed together.
		String item = String.valueOf(i.getUserId());
		item += EXPORT_DELIMITER + getItemText(i.getTitle());
		item += EXPORT_DELIMITER + getItemText(i.getSubtitle());
		item += EXPORT_DELIMITER + getItemText(i.getSeriesName());
		item += EXPORT_DELIMITER + getItemText(i.getGenre());
		item += EXPORT_DELIMITER + getItemText(i.getAuthor());
		item += EXPORT_DELIMITER + getItemText(i.getOtherAuthor());
		item += EXPORT_DELIMITER + getItemText(i.getPublisher());
		item += EXPORT_DELIMITER + getItemText(i.getBarcode());
		item += EXPORT_DELIMITER + getItemText(i.getSalesDate());
		item += EXPORT_DELIMITER + getItemText(i.getBuyDate());
		item += EXPORT_DELIMITER + String.valueOf(i.getListPrice());
		item += EXPORT_DELIMITER + getItemText(i.getImageUrl());
		item += EXPORT_DELIMITER + String.valueOf(i.getAverage());
		item += EXPORT_DELIMITER + getItemText(i.getReview());
		item += EXPORT_DELIMITER + getItemText(i.getOthers());
		item += EXPORT_DELIMITER + String.valueOf(i.isBuy());
		item += EXPORT_DELIMITER + String.valueOf(i.isRental());
		item += EXPORT_DELIMITER + String.valueOf(i.isUsed());
		item += EXPORT_DELIMITER + getItemText(i.getBorrower());
		item += EXPORT_DELIMITER + getItemText(i.getRentalDate());
		item += EXPORT_DELIMITER + getItemText(i.getReturnDate());
		item += EXPORT_DELIMITER + getItemText(i.getUserTag());

		return item;

	}

	/**
	 * Turns null into an empty string so a missing text field still occupies its slot instead of
	 * being written as "null".
	 */
	private static String getItemText(String item) {
		String text;
		if (item == null || item.length() == 0) {
			text = "";
		} else {
			text = item;
		}
		return text;
	}

}
