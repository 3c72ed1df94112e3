/*
 * Runs BookShelfActivity.updateItemListProc on a background thread, then updateItemListUI on the
 * main thread once it returns, so the view update stays off the worker thread.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.os.AsyncTask;

public class UpdateItemListAsyncTask extends AsyncTask<Void, Void, Void>{

	private BookShelfActivity mBookShelfActivity = null;

	public UpdateItemListAsyncTask(BookShelfActivity activity){
		mBookShelfActivity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 非同期処理
		mBookShelfActivity.updateItemListProc();

		return null;
	}

	@Override
    protected void onPostExecute(Void result) {
		// メインスレッドで実行される。
		mBookShelfActivity.updateItemListUI();
    }

}
