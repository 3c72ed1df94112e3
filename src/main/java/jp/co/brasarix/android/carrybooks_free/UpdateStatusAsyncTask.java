/*
 * Runs BookShelfActivity.updateStatusProc on a background thread, then updateStatusUI on the main
 * thread after it returns, so views are touched only there.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.os.AsyncTask;

public class UpdateStatusAsyncTask extends AsyncTask<Void, Void, Void> {

	private BookShelfActivity mBookShelfActivity = null;

	public UpdateStatusAsyncTask(BookShelfActivity activity) {
		mBookShelfActivity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 非同期処理
		mBookShelfActivity.updateStatusProc();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// メインスレッドで実行される。
		mBookShelfActivity.updateStatusUI();
	}

}
