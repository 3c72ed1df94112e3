/*
 * Reads and appends plain text files on local storage for the import and export features. readFile
 * returns the lines of an existing readable file, or null when the path is not such a file.
 * writeFile first makes sure the target directory exists through the mkdir_p overloads, then
 * appends the text in UTF-8 and reports the number of characters written or -1 on failure.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileAccessor {

	/**
	 * 指定されたファイルをローカルに読み込んで行単位に返します。
	 * @param filepath ファイルパス
	 * @return 行リスト（読み込めないファイルの場合null）
	 */
	public static List<String> readFile(String filepath) {
		Log.v("READ",filepath);
		List<String> list = null;
		BufferedReader br = null;

		File file = new File(filepath);
		// A missing, non-file or unreadable path skips reading and returns null; an IOException
		// partway through returns the lines read so far.
		if (file.exists() && file.isFile() && file.canRead()) {
			list = new ArrayList<String>();
			try {
				// ローカルファイルの読み込み
				br = new BufferedReader(new FileReader(file));

				String data = null;
				while ((data = br.readLine()) != null) {
					list.add(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 指定されたファイルにデータを書き込みます。
	 * @param path ディレクトリパス
	 * @param fileName ファイル名
	 * @param text 書き込むデータ
	 * @return 書き込んだ文字数（失敗時-1）
	 */
	public static int writeFile(String path, String fileName, String text) {
		int stringSize = -1;
		try {
			mkdir_p(path);
			// Opened in append mode, so repeated calls add to the end of an existing file; path
			// and fileName are joined as-is, so path must end with a separator.
			FileOutputStream fileOutputStream = new FileOutputStream(path + fileName, true);
			@SuppressWarnings("resource")
			BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
			try {
				bufferedWriter.append(text);
				// The count is in characters, not encoded UTF-8 bytes.
				stringSize = text.length();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					// The buffered text may not have reached the file.
					stringSize = -1;
					e.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringSize;
	}

	/**
	 * 指定されたディレクトリを作成します。
	 * @param file ディレクトリ
	 * @return 作成した場合true、既に存在する場合false
	 * @throws IOException 作成できない場合
	 */
	private static boolean mkdir_p(File file) throws IOException {
		boolean res;
		// Returns true when the directories were created, false when a directory is already there,
		// and throws if creation fails or a non-directory occupies the path.
		if (!file.exists()) {
			Log.d("mkdir", file.toString());
			res = file.mkdirs();
			if (!res) {
				throw new IOException("File.mkdirs() failed.");
			}
			res = true;
		} else {
			if (!file.isDirectory()) {
				throw new IOException("Cannot create path. " + file.toString() + " already exists and is not a directory.");
			}
			res = false;
		}
		return res;
	}

	/**
	 * 指定されたディレクトリを作成します。
	 * @param path ディレクトリパス
	 * @return 作成した場合true、既に存在する場合false
	 * @throws IOException 作成できない場合
	 */
	private static boolean mkdir_p(String path) throws IOException {
		return mkdir_p(new File(path));
	}
}
