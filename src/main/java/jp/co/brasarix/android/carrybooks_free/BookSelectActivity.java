/*
 * Lists the filtered, sorted books with a checkbox on each row, and deletes the checked ones in
 * one batch behind a progress dialog. mCheckedArray runs parallel to mItemList by position.
 * onResume reloads the list and carries each check across by book id, while the row checkboxes and
 * the check-all and clear buttons edit the array and set which of the three buttons are enabled.
 * Confirming a delete counts the checked rows into mTargetSize and starts MyProgress, which calls
 * doProgressFunc, reads the value and maximum, and ends in onProgressFinish, which closes the
 * screen. Tapping a row opens the detail screen, and the scroll position saved in onPause is
 * restored on the next onResume.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;
import jp.co.brasarix.android.carrybooks_free.db.DaoFactory;
import jp.co.brasarix.android.carrybooks_free.db.IGoodsDao;
import jp.co.brasarix.android.carrybooks_free.db.SearchOptionFilter;
import jp.co.brasarix.android.carrybooks_free.db.SearchOptionSort;

/**
 * 本を選択して一括削除するActivity
 */
public class BookSelectActivity extends ListActivity implements
        AdapterView.OnItemClickListener , View.OnClickListener, MyProgress.IListener {
    /**
     * These flags are used only in the row checkbox scan. ALL_CHECKED is 2, so it can never equal
     * CHECKED or NO_CHECKED.
     */
    private final static int CHECKED = 1;
    private final static int NO_CHECKED = 0;
    private final static int ALL_CHECKED = CHECKED + CHECKED;
    /**
     * This result code is handed back to the calling activity when the back key is pressed.
     */
    public final static int BACK_KEY = 1;
    // CommonItem
    /** 本情報のリスト */
    private List<CommonItem> mItemList;
    /** 選択時の本情報項目 */
    private CommonItem mCommonItem;
    /** 本情報のリスト表示 */
    private ListView mListView = null;
    /** リスト表示総数 */
    private int mListSize;
    // LayoutInflater
    /** レイアウト設定 */
    private LayoutInflater mInflater;
    // ListAdapter
    /** アダプター */
    private ListAdapter mAdapter;
    /** 画面表示項目 */
    private TextView mTitle;
    /**
     * These hold the views of the row bound most recently; mCount shows the total book count and
     * mStatus the filtered count.
     */
    private TextView mAuther;
    private TextView mCount;
    private TextView mStatus;
    /** 画像 */
    private ImageView mImageView;
    /** 選択位置 */
    private int mBeforeTopPosition = 0;
    /** 選択位置Y座標 */
    private int mBeforeTopPositionY = 0;
    /** フォーカス位置 */
    private int mFocusPosition = -1;
    /**
     * The filter is loaded from preferences in onCreate and drives both the list size and the list
     * contents.
     */
    private SearchOptionFilter mSearch = null;
    /**
     * onCreate replaces this array with the one from PreferenceAccessor.getSortData.
     */
    private SearchOptionSort[] mSort = new SearchOptionSort[3];
    /**
     * It stays true until the first onResume ends, so that call neither restores the scroll nor
     * moves the focus.
     */
    private boolean isFirst = true;
    private boolean orderByDesc = false;
    // for Screen Orientaion
    private LinearLayout mLayout;
    /**
     * This is true from the delete confirmation until doProgressFunc ends. While it is set,
     * onResume returns early, so the list and its checks are not rebuilt under the deletion loop.
     */
    private boolean isDelete = false;
    /** チェックボックス */
    private CheckBox mCheck;
    /**
     * The row listeners, the buttons and doProgressFunc all read this array, and its length has to
     * match mItemList.
     */
    private boolean[] mCheckedArray;
    private Button mButtonFinal;
    private Button mButtonAll;
    private Button mButtonClear;
    private MyProgress mProgress = null;
    /**
     * mTargetCount counts the books deleted so far. mTargetSize is the number of checked books
     * when the delete is confirmed.
     */
    int mTargetCount;
    int mTargetSize;
    /**
     * 初期処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utility.enableStrictMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_choice);
        mListView = getListView();
        mListView.setOnItemClickListener(this);
        mCount = (TextView) findViewById(R.id.count);
        mStatus = (TextView) findViewById(R.id.status);
        mCheck = (CheckBox) findViewById(R.id.checkbox);
        // This placeholder is replaced by call_bookdetail with the tapped book's details.
        mCommonItem = new CommonItem();
        setBackground();
        mSearch = PreferenceAccessor.getSearchData(this);
        mSort = PreferenceAccessor.getSortData(this);
        IGoodsDao bookDAO = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
        // The count comes from the same filter that onResume uses for its list.
        mListSize = bookDAO.getListSize(mSearch);
        // Index i holds the check state of mItemList position i. onResume sizes it again to each
        // list it loads.
        mCheckedArray = new boolean[mListSize];
        mButtonFinal = (Button) findViewById(R.id.button_final);
        mButtonFinal.setOnClickListener(this);
        // Delete starts disabled and Clear has nothing to clear; only check-all is active until a
        // box is checked.
        mButtonFinal.setEnabled(false);
        mButtonAll = (Button) findViewById(R.id.button_allcheck);
        mButtonAll.setOnClickListener(this);
        mButtonAll.setEnabled(true);
        mButtonClear = (Button) findViewById(R.id.button_allclear);
        mButtonClear.setOnClickListener(this);
        mButtonClear.setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The first visible position and its pixel offset are stored so that onResume can put the
        // list back with setSelectionFromTop.
        mBeforeTopPosition = mListView.getFirstVisiblePosition();
        View topView = mListView.getChildAt(0);
        // An empty list has no child, and the last offset is then kept.
        if (topView != null) {
            mBeforeTopPositionY = topView.getTop();
        }
    }
    /**
     * 本情報のリストを読み込んで表示する
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isDelete) {
            // will finish in the future.
            return;
        }
        // The old size lets the code below tell whether a book was added while this screen was
        // away.
        int oldListSize = mListSize;
        IGoodsDao bookDAO = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
        mListSize = bookDAO.getListSize(mSearch);
        // The shelf's direction, stored by PreferenceAccessor.setOrderBy.
        String str = PreferenceAccessor.getOrderBy(this);
        // DESC:真、それ以外:偽
        if(str.equals("DESC")){
            orderByDesc = true;
        } else {
            orderByDesc = false;
        }
        List<CommonItem> oldItemList = mItemList;
        boolean[] oldCheckedArray = mCheckedArray;
        // The list is loaded with mListSize as its length, the saved filter and sort, and the
        // order read above.
        mItemList = bookDAO.getList(mListSize, mSearch, mSort, orderByDesc);
        // The list may have changed while this screen was away, so each check follows its book by
        // id to the book's new position.
        mCheckedArray = new boolean[mItemList.size()];
        // For each old book that was checked, the new list is scanned for the same id; unchecked
        // books skip the inner loop. For example, old [A, B] with only B checked and new [C, B, A]
        // gives a new array of [false, true, false].
        for (int i = 0; oldItemList != null && i < oldItemList.size(); i++) {
            for (int j = 0; oldCheckedArray[i] && j < mItemList.size(); j++) {
                if (oldItemList.get(i).getId() == mItemList.get(j).getId()) {
                    mCheckedArray[j] = true;
                }
            }
        }
        // A new adapter is made on every resume, so getView always reads the mItemList just
        // loaded.
        mAdapter = new ListAdapter(getApplicationContext(), mItemList);
        setListAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The total uses no filter, while mStatus below shows the filtered count.
        mCount.setText(String.valueOf(bookDAO.getListSize(null)));
        if (SearchOptionFilter.isFiltered(mSearch)) {
            String str1 = getString(R.string.center_dot) + getString(R.string.search_number) + String.valueOf(mListSize) + getString(R.string.number);
            mStatus.setText(str1);
        } else {
            mStatus.setVisibility(View.GONE);
        }
        // If the list grew, for example from 10 to 11 books, the focus moves to position 10 and
        // getView highlights that row. Otherwise the scroll saved in onPause is restored.
        if (!isFirst) {
            if (oldListSize < mListSize) {
                mFocusPosition = mListSize - 1;
                mListView.setSelection(mFocusPosition);
            } else {
                mListView.setSelectionFromTop(mBeforeTopPosition,
                        mBeforeTopPositionY);
            }
        }
        isFirst = false;
    }
    /**
     * 回転時
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The background drawable is picked again for the new orientation.
        setBackground();
    }
    /**
     * キーが押されたか監視
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==  KeyEvent.KEYCODE_BACK) {
            // BACK_KEY is set as the result before the default key handling runs.
            setResult(BACK_KEY);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * クリックイベント
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_final :
            // ダイアログを表示
            new AlertDialog.Builder(this)
                    .setMessage(R.string.multiple_delete_title)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    // isDelete is raised before the task starts, so an onResume
                                    // during the deletion does not reload the list.
                                    isDelete = true;
                                    mTargetSize = 0;
                                    // The maximum counts only the checked rows, matching what
                                    // doProgressFunc counts.
                                    for (boolean isChecked : mCheckedArray) {
                                        if (isChecked) {
                                            mTargetSize++;
                                        }
                                    }
                                    mTargetCount = 0;
                                    mProgress = new MyProgress(BookSelectActivity.this,
                                            getString(R.string.delete), getString(R.string.processing));
                                    // This activity is passed as the MyProgress.IListener that
                                    // supplies the work, the progress values and the finish step.
                                    mProgress.execute(BookSelectActivity.this);
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    // ダイアログを閉じる
                                    dialog.cancel();
                                }
                            }).show();
            break;
        // Every row is checked, so Delete and Clear become enabled and check-all disabled.
        // notifyDataSetChanged redraws the visible checkboxes.
        case R.id.button_allcheck :
            for (int i = 0; i < mCheckedArray.length; i++) {
                mCheckedArray[i] = true;
            }
            mButtonFinal.setEnabled(true);
            mButtonAll.setEnabled(false);
            mButtonClear.setEnabled(true);
            mAdapter.notifyDataSetChanged();
            break;
        case R.id.button_allclear :
            // Every check is cleared, which leaves the buttons in the same state that onCreate
            // sets up.
            for (int i = 0; i < mCheckedArray.length; i++) {
                mCheckedArray[i] = false;
            }
            mButtonFinal.setEnabled(false);
            mButtonAll.setEnabled(true);
            mButtonClear.setEnabled(false);
            mAdapter.notifyDataSetChanged();
            break;
        }
    }
    /**
     * inner classのAsyncTask
     */
    public class GetImageTask extends AsyncTask<String, Void, Bitmap> {
        /** イメージビュー */
        private ImageView imageView;
        /** 起動時のイメージビューのタグ（本の画像URL） */
        private Object tag;
        /**
         * コンストラクタ
         * @param imageView イメージビュー
         */
        public GetImageTask(ImageView imageView) {
            // The tag is captured now, and it holds the image URL that getView set. onPostExecute
            // compares it by reference to spot a recycled row.
            this.imageView = imageView;
            this.tag = imageView.getTag();
        }

        @Override
        protected void onPreExecute() {
        }
        /**
         * 画像を取得
         */
        @Override
        protected Bitmap doInBackground(String... urls) {
            // This runs on the background thread, and a null bitmap is passed on to onPostExecute.
            return CommonClass.getImage(urls[0], BookSelectActivity.this);
        }
        /**
         * 画像イメージをImageViewに設定
         */
        @Override
        protected void onPostExecute(Bitmap image) {
            if (BuildConfig.DEBUG) {
                Log.v("GetImage", "success? " + String.valueOf(image != null));
            }
            // A null image leaves the noimage placeholder in place, and so does a row rebound to
            // another book since the task started.
            if (image != null && imageView.getTag() == tag) {
                imageView.setImageBitmap(image);
            }
        }
    }
    /**
     * リスト表示用アダプター
     */
    class ListAdapter extends ArrayAdapter<CommonItem> {
        /**
         * コンストラクタ
         * @param context コンテクスト
         * @param commomItem Commonのデータ
         */
        public ListAdapter(Context context, List<CommonItem> commomItem) {
            // The resource id 0 is never used for inflating, because getView inflates its own row
            // layout.
            super(context, 0, commomItem);
            // The outer activity's mInflater is set here, and getView uses it.
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * 行の表示設定
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused as it is; only a new row is inflated and given the back
            // drawable.
            if (view == null) {
                view = mInflater.inflate(R.layout.row, null);
                view.setBackgroundResource(R.drawable.back);
            }
            // This reads mItemList directly, which is the same list handed to the superclass.
            CommonItem item = mItemList.get(position);
            if (item != null) {
                // タイトルの登録
                mTitle = (TextView) view.findViewById(R.id.toptext);
                mTitle.setText(item.getTitle());
                // 著者の登録
                mAuther = (TextView) view.findViewById(R.id.bottomtext);
                mAuther.setText(item.getAuthor());
                mImageView = (ImageView) view.findViewById(R.id.icon);
                // The placeholder goes on first so that a recycled row does not show the previous
                // book's cover while the download runs.
                mImageView.setImageResource(R.drawable.noimage);
                mImageView.setTag(item.getImageUrl());
                mCheck = (CheckBox) view.findViewById(R.id.checkbox);
                mCheck.setVisibility(View.VISIBLE);
                // A new click listener is attached on each bind, and a recycled row's old listener
                // is replaced by it.
                mCheck.setChecked(false);
                mCheck.setChecked(mCheckedArray[position]);
                mCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener toggles the entry at the position captured for this bind.
                        // It then scans the whole array: tmpChecked stays ALL_CHECKED only if no
                        // entry is false, and tmpNoChecked stays NO_CHECKED only if no entry is
                        // true. For example, [true, false] sets both to CHECKED, so the normal
                        // branch enables all three buttons.
                        mCheckedArray[position] = !mCheckedArray[position];
                        int tmpChecked = ALL_CHECKED;
                        int tmpNoChecked = NO_CHECKED;
                        for (boolean isChecked : mCheckedArray) {
                            if (!isChecked) {
                                tmpChecked = CHECKED;
                            }
                            if (isChecked) {
                                tmpNoChecked = CHECKED;
                            }
                        }
                        if (tmpChecked == ALL_CHECKED) {
                            // 全チェック
                            mButtonFinal.setEnabled(true);
                            mButtonAll.setEnabled(false);
                            mButtonClear.setEnabled(true);
                        } else if (tmpNoChecked == NO_CHECKED) {
                            // 全チェックなし
                            mButtonFinal.setEnabled(false);
                            mButtonAll.setEnabled(true);
                            mButtonClear.setEnabled(false);
                        } else {
                            // 通常
                            mButtonFinal.setEnabled(true);
                            mButtonAll.setEnabled(true);
                            mButtonClear.setEnabled(true);
                        }
                    }
                });
                // Only the row that was tapped last, or the last row after a growth in onResume,
                // gets its title and author selected.
                if (position == mFocusPosition) {
                    mTitle.setSelected(true);
                    mAuther.setSelected(true);
                } else {
                    mTitle.setSelected(false);
                    mAuther.setSelected(false);
                }
                // A download starts on every bind, recycled rows included. If the executor rejects
                // it, the row keeps the noimage placeholder.
                GetImageTask getImageTask = new GetImageTask(mImageView);
                try {
                    // ImageDownloadのAsyncTaskを起動
                    getImageTask.execute(item.getImageUrl());
                } catch (RejectedExecutionException e) {
                }
            }
            // コンテキストメニューを表示させるため表示リストを登録
            registerForContextMenu(getListView());
            return view;
        }
    }
    /**
     * 本の詳細画面をActivityで呼び出す
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The click position indexes mItemList directly.
        call_bookdetail(position);
    }
    /**
     * activityを終了させる
     */
    public void appEnd() {
        // The superclass finish is called directly.
        super.finish();
    }

    /**
     * 本の詳細画面呼び出す
     */
    private void call_bookdetail(int position) {
        // The tapped row is remembered, so that getView highlights it when the list is shown
        // again.
        mFocusPosition = position;
        Intent intent = new Intent(this, BookDetailActivity.class);
        IGoodsDao bookDAO = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
        // The full record is fetched again from the DAO by the row's id before it is sent as the
        // "BookData" extra.
        mCommonItem = bookDAO.getDetails(mItemList.get(position).getId());
        intent.putExtra("BookData", mCommonItem);
        intent.putExtra("FromView", "select");
        intent.setAction(Intent.ACTION_VIEW);
        this.startActivity(intent);
    }

    @Override
    public void doProgressFunc() {
        IGoodsDao bookDAO
            = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
        // Each checked row's book is deleted by id. mItemList is not reloaded during this loop,
        // because onResume returns early while isDelete is set.
        for (int i = 0; i < mCheckedArray.length; i++) {
            if (mCheckedArray[i]) {
                bookDAO.delete(mItemList.get(i).getId());
                // Only checked rows count, as the maximum does.
                mTargetCount++;
            }
        }
        // The flag clears once the loop ends, and the screen is closed afterwards in
        // onProgressFinish.
        isDelete = false;
    }

    @Override
    public int getProgressValue() {
        // The value is read back by MyProgress, and it rises from 0 to mTargetSize.
        return mTargetCount;
    }

    @Override
    public int getProgressMax() {
        return mTargetSize;
    }

    @Override
    public void onProgressFinish() {
        // The screen closes without reloading its list.
        finish();
    }
    /**
     * 背景
     */
    private void setBackground() {
        mLayout = (LinearLayout) findViewById(R.id.layout);
        // For any orientation other than portrait or landscape, the background is left as it was.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            mLayout.setBackgroundResource(R.drawable.back_port);
        } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            mLayout.setBackgroundResource(R.drawable.back_land);
        }
    }
}
