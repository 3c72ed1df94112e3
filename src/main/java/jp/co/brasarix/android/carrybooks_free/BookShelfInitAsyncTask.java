/*
 * Runs a bookshelf refresh in two phases: onResumeProc on a background thread, then onResumeUI on
 * the UI thread after that work returns.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.os.AsyncTask;

/**
 * 本クラスは本棚画面の初期化をASynkTaskで実装します。
 */
public class BookShelfInitAsyncTask extends AsyncTask<Void, Void, Void> {
    private BookShelfActivity mBookShelfActivity = null;
    /**
     * コンストラクタ。
     *
     * @param bookShelfActivity 本棚Activity
     */
    public BookShelfInitAsyncTask(BookShelfActivity bookShelfActivity) {
        this.mBookShelfActivity = bookShelfActivity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // onResumeProc must finish before onPostExecute calls onResumeUI.
        mBookShelfActivity.onResumeProc();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mBookShelfActivity.onResumeUI();
    }
}
