/*
 * Main book-list screen: it loads the registered books from the books DAO, using the filter and
 * sort saved in preferences, and shows them with thumbnails. From there the user reaches the
 * detail, edit, filter, statistics, settings and multi-delete screens. New books come from a
 * barcode scan, a typed ISBN or manual entry; the first two fetch book data through GetXML and
 * open the editor with it. Loading is split into Proc methods that query the DAO and UI methods
 * that apply the results to views, started through async tasks on resume, filter, sort and import.
 * Export and import of all books to a line-based file run under MyProgress, and the steps share
 * mExportType, mTargetList and mTargetCount.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import jp.co.nobot.libAdMaker.AdMakerListener;
import jp.co.nobot.libAdMaker.libAdMaker;
import jp.co.brasarix.android.carrybooks_free.db.CommonItem;
import jp.co.brasarix.android.carrybooks_free.db.DaoFactory;
import jp.co.brasarix.android.carrybooks_free.db.IGoodsDao;
import jp.co.brasarix.android.carrybooks_free.db.SearchOptionFilter;
import jp.co.brasarix.android.carrybooks_free.db.SearchOptionSort;
import jp.co.brasarix.android.utility.AboutDialog;

/**
 * Besides being the list screen, it handles list item clicks, clicks on the three buttons, the
 * filter dialog's completion callback, the progress callbacks of MyProgress and the ad view's
 * receive callbacks.
 */
public class BookShelfActivity extends ListActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		FilterDialog.IListener, MyProgress.IListener,AdMakerListener {
	/**
	 * Adapter now shown; each reload replaces it as a whole instead of updating it in place.
	 */
	private ListAdapter mAdapter;
	private LayoutInflater mInflater;
	/**
	 * Ids passed to showDialog; onCreateDialog builds the matching dialog for each.
	 */
	private static final int DIALOG_YES_NO_MESSAGE = 0;
	private static final int DIALOG_DELETE_MESSAGE = 1;
	private static final int DIALOG_EXPORT_MESSAGE = 2;
	private static final int DIALOG_IMPORT_MESSAGE = 3;
	private static final int DIALOG_ISBN_DUPLICATION = 4;
	private static final int DIALOG_ISBN_DUPLICATION_FOR_ISBN = 5;

	/**
	 * Request codes for startActivityForResult, which onActivityResult uses to tell the results
	 * apart.
	 */
	private static final int INTENT_CAMERA = 0;
	private static final int INTENT_MULTIPLE_CHOICE = 1;
	private static final int INTENT_EDIT = 2;

	/**
	 * Context menu ids; onCreateContextMenu adds only ID1 (edit) and ID3 (delete).
	 */
	static final int CONTEXT_ITEM_ID1 = (Menu.FIRST);
	static final int CONTEXT_ITEM_ID2 = (Menu.FIRST + 1);
	static final int CONTEXT_ITEM_ID3 = (Menu.FIRST + 2);

	/**
	 * Option menu ids; onPrepareOptionsMenu also finds and removes items by these.
	 */
	private final int MENU_BARCODE = 1;
	private final int MENU_ISBN = 2;
	private final int MENU_MANUAL = 3;
	private final int MENU_SEARCH = 4;
	private final int MENU_MULTIPLE_DELETE = 5;
	private final int MENU_EXPORT_DATA = 6;
	private final int MENU_IMPORT_DATA = 7;
	private final int MENU_STATISTICS = 8;
	private final int MENU_SETTING = 9;
	private final int MENU_ABOUT = 10;

	private final static String EXPORT_FILENAME = "booklist.dat";
	/**
	 * Directory of the export file, built once from the EXTERNAL_STORAGE environment variable.
	 */
	private final String EXPORT_PATH = System.getenv("EXTERNAL_STORAGE") + "/carrybooks/";

	/**
	 * Books that match the saved filter, in the saved sort order; mListSize below is their count
	 * and is also read by isAvailable and updateStatusUI.
	 */
	private List<CommonItem> mItemList;
	private int mListSize;
	private TextView mMain;
	private TextView mStatus;
	private ListView mListView = null;
	/**
	 * Saved in onPause and restored in onResumeUI: the index of the first visible row and its
	 * pixel offset from the top of the list.
	 */
	private int mBeforeTopPosition = 0;
	private int mBeforeTopPositionY = 0;
	/**
	 * Row that ListAdapter draws as selected; -1 means none. Opening or editing a book sets it, a
	 * grown list moves it to the last row, and filter, sort, order changes and deletions clear it.
	 */
	private int mFocusPosition = -1;
	private CheckBox mCheck;
	private CheckBox mOrderby;
	/**
	 * Width in characters that sortChoice pads each sort name to before it appends the order
	 * label.
	 */
	private static final int SPINNER_TITLE_LENGTH = 8;
	private SearchOptionFilter mSearch = null;
	/**
	 * Three sort keys read from preferences and passed to the DAO with the filter.
	 */
	private SearchOptionSort mSort[] = new SearchOptionSort[3];
	/**
	 * Spinner labels that sortChoice fills; the sort_list resource must have at most 9 entries to
	 * fit.
	 */
	private String sortStringsUpdate[] = new String[9];
	/**
	 * Book being acted on: set from the tapped or long-pressed row, and the one the delete dialog
	 * removes.
	 */
	private CommonItem mCommonItem;
	private SearchOptionFilter sof;
	private Button Registration;
	private Button Retrieval;
	private Button mFilterReset;
	private Context mContext;
	private Spinner mSortSpinner;

	/**
	 * False until the spinner's first selection event, so that event does not save a sort.
	 */
	private boolean kaihiFlag = false;

	private ImageView mImageView;

	/**
	 * While true, onResumeUI leaves focus and scroll position alone.
	 */
	private boolean mIsFirst = true;	// 最初の表示？

	private TextView mTitle; // タイトル
	private TextView mAuther; // 著者
	private LinearLayout mLayout;

	// バーコードで読み取ったISBN
	String mIsbn;

	/**
	 * Outcome of the last export or import, read by onProgressFinish.
	 */
	boolean mExportResult;
	/**
	 * Copy of the preference that skips the scanner explanation; when true, scanning starts
	 * directly.
	 */
	private boolean mExplanationFlg;

	private MyProgress mProgress;
	/**
	 * Items being exported or imported and how many are done so far; getProgressMax and
	 * getProgressValue report these.
	 */
	List<CommonItem> mTargetList;
	int mTargetCount;
	int mTargetSize;
	/**
	 * Set by importData and cleared at the end of doImport; while it is set, onResume skips its
	 * reload.
	 */
	private boolean mIsImport = false;

	// registerType 1:barcode 2:ISBN 3:manual
	int registerType;

	/**
	 * Created with the activity on its thread; call_barcode's worker thread posts the install
	 * dialog through it.
	 */
	private final Handler mHandler = new Handler();
	libAdMaker AdMaker;

	private FilterDialog mFilterDialog = null;

	private enum ExportType {
		eNone, eExport, eImport
	}

	/**
	 * Job that doProgressFunc and onProgressFinish carry out; exportData or importData sets it
	 * before MyProgress starts.
	 */
	ExportType mExportType = ExportType.eNone;
	/**
	 * DAO reused by the Proc methods and by updateStatusUI.
	 */
	private IGoodsDao mDao = null;
	private int mTotalListSize = 0; // 登録されている商品数

	/**
	 * onResumeUI compares it with the new count to tell an added book from a deleted one.
	 */
	private int mOldListSize = 0; // 編集前の商品数

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utility.enableStrictMode();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		mContext = this;

		// Ad view from the layout; onDestroy releases it.
		AdMaker = (libAdMaker)findViewById(R.id.admakerview);

		mListView = getListView();
		mListView.setOnItemClickListener(this);

		mMain = (TextView) findViewById(R.id.main);
		mStatus = (TextView) findViewById(R.id.status);
		mCheck = (CheckBox) findViewById(R.id.checkbox);
		mOrderby = (CheckBox) findViewById(R.id.orderby);
		// Toggling the order box saves ASC or DESC and reloads the list through switchSortData.
		mOrderby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switchSortData(isChecked);
				return;
			}
		});

		// for filter.
		mCommonItem = new CommonItem();
		// Used here only so the reset button can call resetFilter.
		sof = new SearchOptionFilter();

		setBackground(); // 背景
		Registration = (Button) findViewById(R.id.Registration);
		Registration.setOnClickListener(this);
		Retrieval = (Button) findViewById(R.id.Retrieval);
		Retrieval.setOnClickListener(this);
		mFilterReset = (Button) findViewById(R.id.filter_reset);
		mFilterReset.setOnClickListener(this);

		mSortSpinner = (Spinner) findViewById(R.id.Sort);
		// ソートタイプ(昇順/降順)付きの表示文字列を作成.
		sortChoice();
		// sortChoice must run first, since it fills sortStringsUpdate with these labels.
		ArrayAdapter<String> arrayAdapter_sort = new ArrayAdapter<String>(this, R.layout.item,
				sortStringsUpdate);
		arrayAdapter_sort.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSortSpinner.setPromptId(R.string.spinner_sortSelect);
		mSortSpinner.setAdapter(arrayAdapter_sort);

		// Restores the saved order. setChecked calls the listener only when the state changes;
		// that listener saves the same order again and starts a reload. A disabled box keeps its
		// state.
		if (PreferenceAccessor.getOrderBy(getApplicationContext()).equals("DESC")
				&& mOrderby.isEnabled()) {
			mOrderby.setChecked(true);
		} else if (mOrderby.isEnabled()) {
			mOrderby.setChecked(false);
		}

		// 保存されたソート項目を選択状態にする.
		String saveItem[] = PreferenceAccessor.getSort(getApplicationContext());
		// Selects the label whose name part equals the first saved sort key. A label is a name
		// padded with full-width spaces plus a condition, so the text before the first full-width
		// space is the name, as long as the name has none of its own. With no match the spinner
		// stays on its first entry.
		for (int i = 0; i < sortStringsUpdate.length; i++) {
			String sSortSplit[] = sortStringsUpdate[i].split("　"); // 全角空白
			if (sSortSplit[0].equals(saveItem[0])) {
				mSortSpinner.setSelection(i);
				break;
			}
		}

		// Every selection goes to sortData, including the first one the spinner reports after
		// setup; kaihiFlag keeps that first one from being saved.
		mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				sortData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// 何もしない
			}
		});

		// AdMaker 設定
		if (CommonClass.isNetoworkConnected(this) == false) {
			Log.w("startAdMaker", "Network isn't connected.");
		} else {

			// Listener, ids and URL are set only if the network is up at creation; startAdMaker
			// later starts the view whenever the network is up at that moment.
			AdMaker.setAdMakerListener(this);
			AdMaker.siteId = "YOUR_SITE_ID";
			AdMaker.zoneId = "YOUR_ZONE_ID";
			AdMaker.setUrl(getString(R.string.url_admaker));
		}
	}

	@Override
	protected void onPause(){
		super.onPause();

		// Remembers the scroll state so onResumeUI can put the list back. With no row on screen,
		// the pixel offset keeps its old value.
		mBeforeTopPosition = mListView.getFirstVisiblePosition();
	    View view = mListView.getChildAt(0);
	    if(view != null) {
	      mBeforeTopPositionY = view.getTop();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs once. The break skips the reload while an import is under way, because
		// onProgressFinish reloads the list when the import ends.
		do {
			// 再開時は設定保存の検索設定で再設定
			if (mIsImport) {
				break;	// インポートで呼び出された場合
			}

			// The reload runs in BookShelfInitAsyncTask, which receives this activity; onResume
			// does nothing more after starting it.
			BookShelfInitAsyncTask mTask = new BookShelfInitAsyncTask(this);
			mTask.execute((Void) null);

			return;	// 処理をPostExecuteに任せて終了.
		} while (false);
	}

	/**
	 * 再開時のデータ取得(処理部).
	 */
	public void onResumeProc() {
		// Reads filter and sort from preferences, counts the matching books, then fetches exactly
		// that many rows in that order. Before this, mOldListSize takes the previous count so
		// onResumeUI can compare the two.
		mSearch = PreferenceAccessor.getSearchData(this);
		mSort = PreferenceAccessor.getSortData(this);
		mOldListSize = mListSize;

		mDao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);

		// 無駄な列情報の取得を抑えるため、対象件数のみ取得
		mListSize = mDao.getListSize(mSearch);
		mItemList = mDao.getList(mListSize, mSearch, mSort, mOrderby.isChecked());
		mAdapter = new ListAdapter(getApplicationContext(), mItemList);

		// 表示用
		mTotalListSize = mDao.getListSize(null);
		// Read again on each resume, so a choice made in the explanation dialog or in settings
		// applies after returning.
		mExplanationFlg = PreferenceAccessor.getCheck(getApplicationContext());

		//ステータス更新
		updateStatusProc();
	}

	/**
	 * 再開時の表示更新(UI).
	 */
	public void onResumeUI() {
		// Applies the adapter that onResumeProc built; this UI half is where views are changed.
		setListAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mMain.setText(SetMainText(String.valueOf(mTotalListSize)));

		//ステータス更新
		updateStatusUI();

		// Example: 10 books before and 11 now moves the focus to row 10, the new last row. 11
		// before and 10 now clears the focus and restores the old scroll. An equal count keeps the
		// focus and restores the scroll.
		if ( !mIsFirst ) {
			if ( ( mOldListSize < mListSize ) ){
				// 商品が追加された場合は最終行にフォーカスさせる
				mFocusPosition = mListSize - 1;
				mListView.setSelection(mFocusPosition);

			} else {
				// 商品が削除された場合はフォーカスを解除する
				if ( mOldListSize > mListSize ) {
					mFocusPosition = -1;
				}
				// 以前の表示位置を復元する
				mListView.setSelectionFromTop(mBeforeTopPosition, mBeforeTopPositionY);
			}
		}

		mIsFirst = false;

		// Requests an ad on every resume, if the network is up.
		startAdMaker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad view along with the activity.
		if(AdMaker != null){
			AdMaker.destroy();
		}
	}

	/**
	 * Joins the main label, a space string, the count and its unit; a total of 12 gives label,
	 * space, 12, unit.
	 */
	private String SetMainText(String size) {
		String strMain = getString(R.string.main) + getString(R.string.space) + size
				+ getString(R.string.number);
		return strMain;
	}

	/**
	 * Picks the background again for the new orientation and restarts the ad view.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setBackground();
		startAdMaker();
	}

	/**
	 * コンテキストメニュー生成
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Order values 0 and 2 place delete below edit.
		menu.add(0, CONTEXT_ITEM_ID1, 0, getString(R.string.edit)).setIcon(
				android.R.drawable.ic_menu_edit);
		menu.add(0, CONTEXT_ITEM_ID3, 2, getString(R.string.delete)).setIcon(
				android.R.drawable.ic_menu_delete);
	}

	/**
	 * コンテキストメニュー選択時の処理を行う
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row's index in the list now shown.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		// Details are loaded before the switch because the delete dialog's OK handler deletes
		// mCommonItem by id. info.position indexes the shown adapter's list, which a reload in the
		// background does not replace until it is set.
		mCommonItem = dao.getDetails(((CommonItem) getListAdapter().getItem(info.position)).getId());

		switch (item.getItemId()) {
		case CONTEXT_ITEM_ID3:
			showDialog(DIALOG_DELETE_MESSAGE);
			break;
		case CONTEXT_ITEM_ID1:
			// 編集モード
			call_edit(info.position);
			break;
		case CONTEXT_ITEM_ID2: // 複製
			dao.add(mCommonItem);
			onResume();
			break;
		default:
			break;
		}
		// Returns true for every id, so the selection always counts as handled.
		return true;
	}

	public void onClick(View v) {

		// Buttons are told apart by identity with the fields set in onCreate.
		if (v == Registration) {

			// The explanation dialog is shown before each scan until the user ticks its box.
			if (mExplanationFlg) {
				call_barcode();
			} else {
				showExplanationDialog();
			}

		} else if (v == Retrieval) {

			call_filter();

		} else if (v == mFilterReset) {
			// Clears the saved filter, then reloads the list and the status line in two separate
			// tasks.
			sof.resetFilter(this);
			updateItemList();
			updateStatus();
		}
	}

	/**
	 * オプションメニュー生成
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Builds the full menu; onPrepareOptionsMenu then removes what the current data does not
		// allow.
		boolean result = super.onCreateOptionsMenu(menu);
		SubMenu fileMenu = menu.addSubMenu(getString(R.string.entry)).setIcon(
				android.R.drawable.ic_menu_add);
		fileMenu.add(0, MENU_BARCODE, 0, getString(R.string.barcode));
		fileMenu.add(0, MENU_ISBN, 0, getString(R.string.isbn));
		fileMenu.add(0, MENU_MANUAL, 0, getString(R.string.manual));
		menu.add(0, MENU_SEARCH, 1, getString(R.string.search)).setIcon(
				android.R.drawable.ic_menu_search);
		menu.add(0, MENU_MULTIPLE_DELETE, 2, getString(R.string.multiple_delete)).setIcon(
				android.R.drawable.ic_menu_delete);
		menu.add(0, MENU_EXPORT_DATA, 3, getString(R.string.export_data)).setIcon(
				android.R.drawable.ic_menu_share);
		menu.add(0, MENU_IMPORT_DATA , 4, getString(R.string.import_data)).setIcon(
				android.R.drawable.ic_menu_share);
		menu.add(0, MENU_STATISTICS , 5, getString(R.string.statistics)).setIcon(
				R.drawable.pie_chart_48);
		menu.add(0, MENU_SETTING, 6, getString(R.string.setting)).setIcon(R.drawable.options);
		menu.add(0, MENU_ABOUT, 7, getString(R.string.about)).setIcon(R.drawable.options);

		return result;
	}

	/**
	 * 登録件数に応じてメニュー項目を追加・削除する
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Search, export and statistics are added or removed together, keyed on whether the export
		// item is present. Each one comes back with its original order value, so it returns to the
		// same place. They are shown only while at least one book is registered in total.
		final boolean exportAvailable = isAvailable(MENU_EXPORT_DATA);
		if (exportAvailable) {
			if (menu.findItem(MENU_EXPORT_DATA) == null) {
				menu.add(0, MENU_SEARCH, 1, getString(R.string.search)).setIcon(
						android.R.drawable.ic_menu_search);
				menu.add(0, MENU_EXPORT_DATA, 3, getString(R.string.export_data)).setIcon(
						android.R.drawable.ic_menu_share);
				menu.add(0, MENU_STATISTICS , 5, getString(R.string.statistics)).setIcon(
						R.drawable.pie_chart_48);
			}
		} else {
			if (menu.findItem(MENU_EXPORT_DATA) != null) {
				menu.removeItem(MENU_SEARCH);
				menu.removeItem(MENU_EXPORT_DATA);
				menu.removeItem(MENU_STATISTICS);
			}
		}

		// Multiple delete depends on mListSize, the count under the current filter, so a filter
		// with no matches hides it.
		final boolean multipleDeleteAvailable = isAvailable(MENU_MULTIPLE_DELETE);
		if (multipleDeleteAvailable) {
			if (menu.findItem(MENU_MULTIPLE_DELETE) == null) {
				menu.add(0, MENU_MULTIPLE_DELETE, 2, getString(R.string.multiple_delete)).setIcon(
						android.R.drawable.ic_menu_delete);
			}
		} else {
			if (menu.findItem(MENU_MULTIPLE_DELETE) != null) {
				menu.removeItem(MENU_MULTIPLE_DELETE);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * オプションメニュー選択時の処理を行う
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for any id, known or not.
		switch (item.getItemId()) {
		case MENU_BARCODE: // バーコードリーダー
				if (mExplanationFlg) {
					call_barcode();
				} else {
					showExplanationDialog();
				}
			break;
		case MENU_ISBN: // ISBN入力
			call_isbn();
			break;
		case MENU_MANUAL: // manual
			call_edit();
			break;
		case MENU_SEARCH: // search
			call_filter();
			break;
		case MENU_MULTIPLE_DELETE: // 一括削除
			call_select();
			break;
		case MENU_EXPORT_DATA: // エクスポート
			showDialog(DIALOG_EXPORT_MESSAGE);
			break;
		case MENU_IMPORT_DATA: // インポート
			showDialog(DIALOG_IMPORT_MESSAGE);
			break;
		case MENU_STATISTICS: // 統計
			call_status();
			break;
		case MENU_SETTING: // settings
			call_setting();
			break;
		case MENU_ABOUT:
			AboutDialog.showDialog(this, getString(R.string.app_name), R.drawable.icon,
					getString(R.string.about_comment), "", R.drawable.sense_logo,
					R.drawable.kunoroid, R.drawable.ancoro_bunner);
			break;
		default:
			break;
		}
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a row opens that book's details.
		call_bookdetail(position);
	}

	protected void onActivityResult(int requestCode, final int resultCode, Intent intent) {

		// A scan result carries the code in the SCAN_RESULT extra; a cancelled scan does nothing.
		if (requestCode == INTENT_CAMERA) {

			// camera intent return process
			if (RESULT_OK == resultCode) {

				mIsbn = intent.getStringExtra("SCAN_RESULT");

				Log.i("ISBN", mIsbn); /* show ISBN */

				// A code that is already registered asks for confirmation first; the dialog's OK
				// then runs the same lookup.
				if (isIsbnDuplication(mIsbn)) {
					// 重複ＩＳＢＮ.
					showDialog(DIALOG_ISBN_DUPLICATION);
				} else {
					// analysis ISBN
					analysisXML();
				}
			}

		} else if (INTENT_MULTIPLE_CHOICE == requestCode) {

			// Delete activity result
			if (BookSelectActivity.BACK_KEY != resultCode) {
				// Reached for every result code except BACK_KEY, including RESULT_OK (-1) and
				// RESULT_CANCELED (0).
				toast(getText(R.string.delete_complete).toString());
			}
		} else if (INTENT_EDIT == requestCode) {

			// 続けて登録する場合は同じ登録方法を再度呼び出す.
			if ( BookEditActivity.CHAIN == resultCode ) {
				// CHAIN from the editor means register another book by the same route: 1
				// barcode, 2 ISBN, 3 manual. Any other value does nothing.
				switch (registerType) {
				case 1: call_barcode();break;
				case 2: call_isbn();break;
				case 3: call_edit();break;
				}
			}
		}
	}

	@Override
	public void finish() {
		// Every finish request, such as the back key, asks for confirmation; only appEnd actually
		// ends the activity.
		showDialog(DIALOG_YES_NO_MESSAGE);
	}

	public void appEnd() {
		// Calls the inherited finish and skips the confirmation override above.
		super.finish();
	}

	/**
	 * ダイアログ生成
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Managed dialogs are built once per id and reused by showDialog, so the messages built
		// here stay fixed. The listeners read fields such as mCommonItem only when clicked, so the
		// delete dialog acts on the book chosen last.
		AlertDialog alertDialog;
		switch (id) {
		case DIALOG_YES_NO_MESSAGE:
			alertDialog = new AlertDialog.Builder(this).setTitle(R.string.confirmation)
					.setMessage(getString(R.string.confirm_app_end)).setPositiveButton(
							getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									appEnd();
								}
							}).setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.cancel();
								}
							}).create();
			break;
		case DIALOG_DELETE_MESSAGE:
			alertDialog = new AlertDialog.Builder(this).setTitle(R.string.confirmation)
					.setMessage(getString(R.string.confirm_delete)).setPositiveButton(
							getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// delete row.
									IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, BookShelfActivity.this);
									// Deletes the book that onContextItemSelected stored in
									// mCommonItem, then reloads through onResume.
									dao.delete(mCommonItem.getId());
									onResume();
								}
							}).setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.cancel();
								}
							}).create();
			break;
		case DIALOG_EXPORT_MESSAGE:
			// The message ends with the export file's full path.
			String exportMsg = getText(R.string.export_dialog_text).toString() + getExportPath();
			alertDialog = new AlertDialog.Builder(this).setTitle(R.string.confirmation).setMessage(
					exportMsg).setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							exportData();
						}
					}).setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).create();
			break;
		case DIALOG_IMPORT_MESSAGE:
			String importMsg = getText(R.string.import_dialog_text).toString() + getExportPath();
			alertDialog = new AlertDialog.Builder(this).setTitle(R.string.confirmation).setMessage(
					importMsg).setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// importData returns false when the file cannot be read or has no
							// lines; otherwise onProgressFinish reports the outcome.
							if (!importData()) {
								toast(getString(R.string.error_date_import));
							}
						}
					}).setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).create();
			break;

		case DIALOG_ISBN_DUPLICATION:
			// 重複していたら確認画面.
			String isbnMsg = getString(R.string.isbn_duplication);
			alertDialog = new AlertDialog.Builder(this).setTitle(R.string.confirmation).setMessage(
					isbnMsg).setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Confirming a duplicate scan continues with the lookup and editor, as
							// for a new code.
							analysisXML();
						}
					}).setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).create();
			break;
		case DIALOG_ISBN_DUPLICATION_FOR_ISBN :
			// 重複していたら確認画面.
			String isbnMsg2 = getString(R.string.isbn_duplication);
			alertDialog = new AlertDialog.Builder(this).setTitle(R.string.confirmation).setMessage(
					isbnMsg2).setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							editscreen_transition_forISBN();
						}
					}).setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).create();
			break;
		default:
			// Unknown ids give null.
			alertDialog = null;
			break;
		}
		return alertDialog;
	}

	// toastメッセージ
	private void toast(String s) {
		Toast.makeText(this,
				s, Toast.LENGTH_LONG).show();
	}


	/**
	 * バーコードボタン押下時の処理を行う
	 *
	 * 登録件数が上限に達している場合は、バーコードリーダーを起動しない。
	 */
	private void call_barcode() {

		// Without a network only a toast is shown; with one, the book limit is checked before the
		// scanner starts.
		if (CommonClass.isNetoworkConnected(this) == false) {
			toast(getText(R.string.barcodereader_network_confirmation).toString());
		} else {
			// Check initial entry is overed or not.
			IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
			final int maxSize = dao.getMaxListSize();
			// Registration is blocked when the total equals getMaxListSize. With a maximum of 100
			// and 100 books, the toast reads message1, 100, message2.
			if (dao.getListSize(null) == maxSize) {
				toast(getString(R.string.error_regist_message1) + String.valueOf(maxSize)
						+ getString(R.string.error_regist_message2));
			} else {

				// The scanner is started from a new thread. A missing scanner app raises
				// ActivityNotFoundException there, and the install dialog is posted to mHandler so
				// it is shown on the thread that owns the views.
				new Thread(new Runnable() {
					public void run() {

						registerType = 1;

						// Implicit scan intent of the barcode scanner app, limited to
						// one-dimensional codes such as the EAN on a book.
						final Intent intent = new Intent("com.google.zxing.client.android.SCAN");
						intent.putExtra("SCAN_MODE", "ONE_D_MODE"); // 1次元バーコードのみ

						try {
							startActivityForResult(intent, INTENT_CAMERA);
						} catch (ActivityNotFoundException exp) {
							mHandler.post(new Runnable() {
								public void run() {
									showInstallDialog();
								}
							});
							setResult(RESULT_CANCELED);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * ISBN入力の処理を行う
	 *
	 */

	private void call_isbn() {

		// Recorded first, so a CHAIN result from the editor comes back to ISBN entry.
		registerType = 2;

		// Check initial entry is overed or not.
		IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		final int maxSize = dao.getMaxListSize();
		if (dao.getListSize(null) == maxSize) {
			toast(getString(R.string.error_regist_message1) + String.valueOf(maxSize)
					+ getString(R.string.error_regist_message2));
		} else {

			if (!CommonClass.isNetoworkConnected(this)) {
				toast(getText(R.string.barcodereader_network_confirmation).toString());
			} else {
				// The filter and input settings for this field are applied after the dialog is
				// built: at most 13 characters, one line, numeric keyboard.
				final EditText etInput = new EditText(this);

				// 文字数制限13
				int maxLength = 13;
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);

				final AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(
						R.drawable.icon).setTitle(getString(R.string.isbn_title)).setView(
						etInput).setPositiveButton(getString(R.string.isbn_positive),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							// A # in the input becomes X, the letter an ISBN-10 check digit may
							// take; the same replacement is used for the duplicate check below.
							final GetXML mgetXML = new GetXML(
										mContext, etInput.getText().toString().replaceAll("#", "X"));
								// The request runs off the UI thread, and its result is handled back on it.
								new AsyncTask<Void, Void, Boolean>() {
									@Override
									protected Boolean doInBackground(Void... params) {
										return mgetXML.request();
									}

									@Override
									protected void onPostExecute(Boolean isRequested) {
										// A failed request ends without a message. A response that
										// yields no book shows the illegal-ISBN toast.
										if(isRequested == true){

											// 書籍情報が取得できなかった場合の対策
											CommonItem book = BookAnalysisXML.analysis(mContext);
											if (book == null) {
												toast(getString(R.string.error_isbn_illegal));
											} else {

												// 重複入力の対応.
												if (isIsbnDuplication(etInput.getText().toString().replaceAll("#", "X"))) {
													// The OK button of this dialog opens the editor
													// through editscreen_transition_forISBN.
													showDialog(DIALOG_ISBN_DUPLICATION_FOR_ISBN);
												} else {
													Intent editor = new Intent(mContext, BookEditActivity.class);
													editor.putExtra("BookData", book);
													editor.putExtra("IsUpdate", false);
													editor.putExtra("registerType", registerType);

													editor.setAction(Intent.ACTION_VIEW);
													startActivityForResult(editor, INTENT_EDIT);
												}
											}
										}
									}
								}.execute();
							}
						}).setNegativeButton(getString(R.string.isbn_negative),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// nothing.
							}
				}).create();


				// 文字数制限
				etInput.setFilters(FilterArray);
				etInput.setSingleLine();
				etInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);


				// ISBN入力ダイアログが開いたと同時にキーボードも開くようにする。
				etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					// Forces the soft keyboard open as soon as the field gains focus in the
					// dialog.
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus == true) alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				});

				// ISBN入力ダイアログ表示。
				alertDialog.show();
			}
		}
	}

	/**
	 * XMLのパース処理をし、BookEdit画面へ遷移する
	 */
	private void editscreen_transition_forISBN(){

		// Calls BookAnalysisXML.analysis again instead of reusing the book that call_isbn found,
		// and hands its result to the editor unchanged.
		Intent editor = new Intent(mContext, BookEditActivity.class);
		editor.putExtra("BookData", BookAnalysisXML.analysis(mContext));
		editor.putExtra("IsUpdate", false);
		editor.putExtra("registerType", registerType);
		editor.setAction(Intent.ACTION_VIEW);
		startActivityForResult(editor, INTENT_EDIT);
	}

	/**
	 * XMLのパース処理をし、BookEdit画面へ遷移する
	 */
	private void analysisXML() {

		// Looks up mIsbn, the code scanned last.
		final GetXML mgetXML = new GetXML(this, mIsbn);
		// The request runs off the UI thread, and its result is handled back on it.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return mgetXML.request();
			}

			@Override
			protected void onPostExecute(Boolean isRequested) {
				if(isRequested == true){

					CommonItem book = BookAnalysisXML.analysis(BookShelfActivity.this);
					if (book == null) {
						toast(getString(R.string.error_isbn_illegal));
					} else {
						Intent editor = new Intent(BookShelfActivity.this, BookEditActivity.class);
						editor.putExtra("BookData", book);
						editor.putExtra("IsUpdate", false);
						editor.putExtra("registerType", registerType);
						editor.setAction(Intent.ACTION_VIEW);
						startActivityForResult(editor, INTENT_EDIT);
					}
				} else {
					// After a failed request the user goes straight back to scanning, or to the
					// explanation dialog first.
					toast(getString(R.string.error_get_bookinfo));

					if (mExplanationFlg) {
						call_barcode();
					} else {
						showExplanationDialog();
					}
				}
			}
		}.execute();
	}

	/*
	*　統計画面へ遷移する
	*/
	private void call_status(){
		// 統計画面へ遷移
		Intent intent = new Intent(this, StatusActivity.class);
		startActivity(intent);
	}
	/**
	 * BookDetail画面へ遷移する
	 */
	private void call_bookdetail(int position) {

		// The opened row becomes the focused row, so it is still highlighted on return.
		mFocusPosition = position;

		Intent intent = new Intent(this, BookDetailActivity.class);
		IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		// position indexes the shown adapter's list; an empty list means there is nothing to open.
		if (getListAdapter().getCount() != 0) {
			// Full details are read from the DAO by the row's id before they are passed to the
			// detail screen.
			mCommonItem = dao.getDetails(((CommonItem) getListAdapter().getItem(position)).getId());
			intent.putExtra("BookData", mCommonItem);
			intent.putExtra("FromView", "main");
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
	}

	/**
	 * BookEdit新規画面へ遷移する
	 */
	private void call_edit() {

		// Manual entry opens an empty editor; it is refused once the total has reached the
		// maximum.
		registerType = 3;

		// Check initial entry is overed or not.
		IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		final int maxSize = dao.getMaxListSize();
		if (dao.getListSize(null) == maxSize) {
			toast(getString(R.string.error_regist_message1) + String.valueOf(maxSize)
					+ getString(R.string.error_regist_message2));
		} else {

			Intent intent = new Intent(this, BookEditActivity.class);
			intent.putExtra("IsUpdate", false);

			intent.putExtra("registerType", registerType);

			startActivityForResult(intent, INTENT_EDIT);
		}
	}

	/**
	 * BookEdit画面へ遷移する
	 */
	private void call_edit(int position) {

		// Editing an existing book uses startActivity without a request code, so onActivityResult
		// never sees its return; the onResume that follows reloads the list.
		mFocusPosition = position;

		Intent intent = new Intent(this, BookEditActivity.class);
		IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		if (getListAdapter().getCount() != 0) {
			mCommonItem = dao.getDetails(((CommonItem) getListAdapter().getItem(position)).getId());
			intent.putExtra("BookData", mCommonItem);
			intent.putExtra("IsUpdate", true);
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
	}

	private void call_select() {
		// onActivityResult checks the result of this screen to show the deletion toast.
		Intent i = new Intent(this, BookSelectActivity.class);
		startActivityForResult(i, INTENT_MULTIPLE_CHOICE);
	}

	/**
	 * フィルタ画面へ遷移する
	 */
	private void call_filter() {
		// This activity is passed to the dialog as its listener; completeFilter is the IListener
		// method.
		mFilterDialog = new FilterDialog(this, this);
		mFilterDialog.show();
	}

	/**
	 * 絞込検索が終了したとき呼ばれる
	 */
	public void completeFilter() {
		// A new filter clears the focus, then reloads the list and the status line.
		mFocusPosition = -1;
		updateItemList();
		updateStatus();
	}

	/**
	 * 設定画面へ遷移する
	 */
	private void call_setting() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * ソート項目変更時のデータ取得
	 */
	private void sortData() {

		// 初回の選択イベントでは保存しない
		if (kaihiFlag) {
			// Saves the selected label (name, padding and condition) as the new sort; sortChoice
			// then rebuilds the labels from the saved sort.
			PreferenceAccessor.setSort(getApplicationContext(),
					(String) mSortSpinner.getSelectedItem(), true);

			sortChoice();
			ArrayAdapter<String> arrayAdapter_sort = new ArrayAdapter<String>(this, R.layout.item,
					sortStringsUpdate);
			arrayAdapter_sort.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		}
		kaihiFlag = true;
		mFocusPosition = -1;
		// The reload runs after every selection, including the first one, which is not saved.
		updateItemList();
	}

	/**
	 * ソート順の変更時のデータ取得
	 *
	 * @param isChecked
	 *            降順：true / 昇順：false
	 */
	private void switchSortData(boolean isChecked) {
		// A checked box means descending.
		final String orderby = isChecked ? "DESC" : "ASC";
		PreferenceAccessor.setOrderBy(getApplicationContext(), orderby, true);
		mFocusPosition = -1;
		updateItemList();
	}

	/**
	 *	エクスポート処理.
	 */
	private void exportData() {
		// An empty database only gives the error toast. Otherwise every book, unfiltered and
		// unsorted, is collected and MyProgress is started.
		IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		if (dao.getListSize(null) == 0) {
			toast(getString(R.string.error_export));
		} else {
			mExportType = ExportType.eExport;
			mTargetList = dao.getList(dao.getListSize(null), null, null, false);

			mTargetCount = 0;

			mProgress = new MyProgress(this, getString(R.string.export_data), getString(R.string.processing));
			mProgress.execute(this);
		}
	}

	/**
	 * エクスポート本処理.
	 */
	private void doExport() {

		// ファイルが存在すれば一旦削除する
		File file = new File(getExportPath());
		// Deletes an earlier export first; the header and each book line are then written with
		// separate writeFile calls.
		if (file.exists() && file.isFile()) {
			file.delete();
		}

		// First line is the export format version; each following line holds one book.
		FileAccessor.writeFile(EXPORT_PATH, EXPORT_FILENAME, CommonClass.EXPORT_CURRENT_VERSION + "\n");
		for (int i = 0; i < mTargetList.size(); i++) {
			// Line breaks inside a book's data become <BR>, so each book stays on one line;
			// importData turns them back. A note with a line break between a and b is written as
			// a<BR>b.
			String data = CommonClass.getItem(mTargetList.get(i)).replaceAll("\n","<BR>");
			data = data + "\n";

			int writeSize = FileAccessor.writeFile(EXPORT_PATH,EXPORT_FILENAME,data);
			if( writeSize != data.length() ){
				// 書き込みバイト数が異なる場合はエクスポート失敗とし、
				// 出力ファイルを削除する
				file.delete();
				mExportResult = false;
				return;
			}
			// Counted after each line is written, so the progress tracks written books.
			mTargetCount++;
		}
		mExportResult = true;
	}

	/**
	 * インポート処理.
	 */
	private Boolean importData() {

		// Set before reading, so doProgressFunc and onProgressFinish take the import path.
		mExportType = ExportType.eImport;

		// Null means the file could not be read; the caller then shows the import error.
		List<String> readData = FileAccessor.readFile(getExportPath());
		if( readData != null ){
			ArrayList<String> readDataReplace = new ArrayList<String>();
			for(String s : readData){
				String data = s.replaceAll("<BR>","\n");
				readDataReplace.add(data);
			}

			// ファイルから読み込んだデータが存在しない時点でインポート失敗とする
			if (readDataReplace == null || readDataReplace.size() == 0) {
				mExportResult = false;
				return false;
			}
			// Every line, the version line included, is passed to parseExportData.
			mTargetList = CommonClass.parseExportData(readDataReplace);

			mTargetCount = 0;
			// Keeps onResume from reloading while the import runs.
			mIsImport = true;

			mProgress = new MyProgress(this, getString(R.string.import_data), getString(R.string.processing));
			mProgress.execute(this);
		}else{
			return false;
		}
		return true;
	}

	/**
	 * インポート本処理.
	 */
	private void doImport() {

		IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		for (CommonItem item : mTargetList) {
			// データを追加し、成功/失敗の判定をする
			if (dao.add(item) < 0) {
				mExportResult = false;
				mIsImport = false;
				return;
			}

			mTargetCount++;
		}

		mExportResult = true;
		mIsImport = false;
	}

	/*
	*　マルチスレッド実行関数(実処理部)
	*/
	public void doProgressFunc() {
		// Runs the job that exportData or importData chose last; eNone does nothing.
		switch (mExportType) {
		case eExport:
			doExport();
			break;
		case eImport:
			doImport();
			break;
		default:
			break;
		}
	}

	/**
	 * Number of books done so far, out of getProgressMax.
	 */
	public int getProgressValue() {
		return mTargetCount;
	}

	public int getProgressMax() {
		return mTargetList.size();
	}


	/*
	*　完了時のメッセージ表示処理
	*/
	public void onProgressFinish() {
		// On import the list is always reloaded, because some books may have been added even if
		// the import failed; the status line is refreshed only on success.
		switch (mExportType) {
		case eExport:
			if (mExportResult) {
				toast(getString(R.string.export_complete));
			} else {
				toast(getString(R.string.error_export));
			}
			break;
		case eImport:
			// リストを再構成
			updateItemList();
			if (mExportResult) {
				toast(getString(R.string.import_complete));
				updateStatus();
			} else {
				IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
				final int maxSize = dao.getMaxListSize();
				// With a maximum of 100, an import that stopped with 100 books registered gets the
				// limit message added to the import error.
				if (dao.getListSize(null) == maxSize) {
					String msg = getString(R.string.error_import)
							+ "\n" + getString(R.string.error_regist_message1)
							+ String.valueOf(maxSize) + getString(R.string.error_regist_message2);
					toast(msg);
				} else {
					toast(getString(R.string.error_import));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * エクスポート/インポート用のパスを取得する
	 *
	 * @return	エクスポート/インポート用のパス
	 */
	private String getExportPath() {
		// EXPORT_PATH ends with a slash, so the result is the carrybooks directory followed by
		// booklist.dat.
		return EXPORT_PATH + EXPORT_FILENAME;
	}


	/**
	 * バーコードリーダーの説明ダイアログを表示する
	 */
	private void showExplanationDialog() {

		// The layout supplies the explanation text and a checkbox. The dialog cannot be cancelled,
		// so OK is the only way out, and it always starts the scan.
		final View v = getLayoutInflater().inflate(R.layout.diarog_barcode, null);
		((TextView) v.findViewById(R.id.explanation)).setText(R.string.barcodereader_dialog_text);

		final CheckBox check = (CheckBox) v.findViewById(R.id.checkbox);

		final android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this)
		.setView(v)
		.setTitle(R.string.alert);

		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// チェックされていれば次回から説明を表示しない
				if ( check.isChecked() ) {
					// Stored for later sessions; mExplanationFlg picks it up on the next resume.
					PreferenceAccessor.setCheck(getApplicationContext(),true,true);
				}
				call_barcode();
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		final AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}


	/**
	 * バーコードリーダーがインストールされていないことを通知するダイアログを表示する
	 *
	 */
	private void showInstallDialog() {

		// Offers to open the scanner app's page through a URI from resources; declining only shows
		// a toast. The dialog cannot be cancelled.
		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this)
		.setTitle(R.string.alert);

		dialog.setMessage(R.string.barcodereader_install_dialog_text);

		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getText(
						R.string.uri_qrbarcode_reader).toString()));
				startActivity(intent);
				dialog.dismiss();
			}
		});

		dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				toast(getText(R.string.barcodereader_no_install).toString());
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		final AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}
	/**
	 * リストを再構成する
	 *
	 * AsyncTask 開始.
	 */
	public void updateItemList() {

		// The reload runs in UpdateItemListAsyncTask, which receives this activity.
		UpdateItemListAsyncTask mTask = new UpdateItemListAsyncTask (this);
		mTask.execute((Void) null);
	}

	/**
	 * リストを再構成する
	 *
	 * 処理部.
	 */
	public void updateItemListProc() {

		// Runs the same queries as onResumeProc, without keeping the old count or refreshing the
		// explanation flag.
		mSearch = PreferenceAccessor.getSearchData(mContext);
		mSort = PreferenceAccessor.getSortData(mContext);

		mDao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);

		// 無駄な列情報の取得を抑えるため、対象件数のみ取得
		mListSize = mDao.getListSize(mSearch);
		mItemList = mDao.getList(mListSize, mSearch, mSort, mOrderby.isChecked());
		mAdapter = new ListAdapter(getApplicationContext(), mItemList);

		// 表示用
		mTotalListSize = mDao.getListSize(null);
	}

	/**
	 * リストを再構成する
	 *
	 * UI.
	 */
	public void updateItemListUI() {
		// Applies the adapter that updateItemListProc built; the mFocusPosition set by the caller
		// takes effect as rows are drawn.
		setListAdapter(mAdapter);
		mMain.setText(SetMainText(String.valueOf(mTotalListSize)));

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * ステータスの表示を更新する
	 *
	 * AsyncTask 開始.
	 */
	public void updateStatus() {

		// The status refresh runs in UpdateStatusAsyncTask, which receives this activity.
		UpdateStatusAsyncTask mTask = new UpdateStatusAsyncTask (this);
		mTask.execute((Void) null);
	}

	/**
	 * ステータスの表示を更新する
	 *
	 * 処理部.
	 */
	public void updateStatusProc() {
		// Counts the books that match the current mSearch, and the total.
		mDao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		mListSize = mDao.getListSize(mSearch);
		mTotalListSize = mDao.getListSize(null);
	}

	/**
	 * ステータスの表示を更新する
	 *
	 * UI.
	 */
	public void updateStatusUI() {

		// Counts again on the calling thread, so the shown number matches the database at this
		// moment.
		mListSize = mDao.getListSize(mSearch);

		// 絞込中は検索件数とリセットボタンを表示
		if (SearchOptionFilter.isFiltered(mSearch)) {
			String searchCount = getString(R.string.center_dot) + getString(R.string.search_number)
					+ String.valueOf(mListSize) + getString(R.string.number);
			mStatus.setText(searchCount);
			mStatus.setVisibility(View.VISIBLE);
			mFilterReset.setVisibility(View.VISIBLE);
		} else {
			mStatus.setVisibility(View.GONE);
			mFilterReset.setVisibility(View.GONE);
		}

		// With nothing to show, the sort controls are disabled; search stays possible while any
		// book exists in total.
		if (mListSize == 0) {
			mSortSpinner.setEnabled(false);
			mOrderby.setEnabled(false);
		} else {
			mSortSpinner.setEnabled(true);
			mOrderby.setEnabled(true);
		}
		if (mTotalListSize == 0)
			Retrieval.setEnabled(false);
		else
			Retrieval.setEnabled(true);
	}

	/**
	 * オプションメニュー生成時の制御処理を行う。
	 *
	 * @param menu
	 *            オプションメニュー用定数
	 * @return 利用可能か否か true:利用可能、false:利用不可
	 */
	private boolean isAvailable(int menu) {
		// Any other id counts as available.
		switch (menu) {
		case MENU_MULTIPLE_DELETE:
			if (mListSize == 0) {
				return false;
			}
			break;
		case MENU_EXPORT_DATA:
			if (DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this).getListSize(null) == 0) {
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}

	// 背景処理
	private void setBackground() {

		mLayout = (LinearLayout) findViewById(R.id.layout);

		// Other orientation values leave the current background in place.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mLayout.setBackgroundResource(R.drawable.back_port);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mLayout.setBackgroundResource(R.drawable.back_land);
		}
	}

	private void startAdMaker() {
		// ネットワーク未接続の場合AdMakerを取得しない
		if (CommonClass.isNetoworkConnected(this) == false) {
			Log.w("startAdMaker", "Network isn't connected.");
		} else {
			// Requests an ad only while the network is connected.
			AdMaker.start();
		}

	}

	/**
	 * Required by AdMakerListener; takes no action.
	 */
	public void onFailedToReceiveAdMaker(String errCd) {
		// 受信失敗時
	}

	/**
	 * Required by AdMakerListener; takes no action.
	 */
	public void onReceiveAdMaker() {
		// 受信成功時
	}

	// リストの画像を非同期で取得するタスク
	public class GetImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Row image this task fills in, if the row still belongs to the same book when the fetch
		 * ends.
		 */
		private ImageView imageView;
		// The view's tag (the book's image URL) when the task started.
		private Object tag;

		public GetImageTask(ImageView imageView) {
			this.imageView = imageView;
			this.tag = imageView.getTag();
		}

		protected void onPreExecute() {

		}

		protected Bitmap doInBackground(String... urls) {
			// Fetches the bitmap for the first URL only, off the UI thread.
			return CommonClass.getImage(urls[0],BookShelfActivity.this);
		}

		protected void onPostExecute(Bitmap result) {
			// Tags are compared by reference, so a match means the row still holds the same String
			// object it held at the start.
			Log.v("GetImage", "success? " + String.valueOf(result != null));
			// A row rebound to another book since the task started is left to that book's task.
			if (result != null && imageView.getTag() == tag) {
				imageView.setImageBitmap(result);
			}
		}
 	}
	// 重複ＩＳＢＮ.
	private boolean isIsbnDuplication(String isbn) {

		// Loads every registered book and compares each barcode with isbn; returns true on the
		// first match.
		boolean result = false;

		IGoodsDao dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		List<CommonItem> list = dao.getList(dao.getListSize(null), null, null, false);

		for ( CommonItem i : list ) {
			if ( i.getBarcode().equals(isbn)) {
				result = true;
				break;
			}
		}
		return result;
	}

	// ソートリスト作成
	private void sortChoice() {
		// Each spinner label is a name from sort_list, padded with full-width spaces, plus a
		// condition. Names equal to saved sort key 1, 2 or 3 get conditionStrings[0], [1] or [2];
		// other names get four more spaces and no condition. A 3-character name that is the first
		// key gets 5 spaces and conditionStrings[0]; if it is no key, it gets 9 spaces.
		String sortStrings[] = getResources().getStringArray(R.array.sort_list);
		String conditionStrings[] = getResources().getStringArray(R.array.sort_condition);
		String sortItem[] = PreferenceAccessor.getSort(mContext);

		int loopCount;
		for (int i = 0; i < sortStrings.length; i++) {
			// ソートタイプ格納
			loopCount = SPINNER_TITLE_LENGTH - sortStrings[i].length();
			if (sortStrings[i].equals(sortItem[0])) {
				for (int n = 0; n < loopCount; n++) {
					sortStrings[i] = sortStrings[i] + "　"; // 全角空白
				}
				sortStringsUpdate[i] = sortStrings[i] + conditionStrings[0];
				continue;
			} else if (sortStrings[i].equals(sortItem[1])) {
				for (int n = 0; n < loopCount; n++) {
					sortStrings[i] = sortStrings[i] + "　"; // 全角空白
				}
				sortStringsUpdate[i] = sortStrings[i] + conditionStrings[1];
				continue;
			} else if (sortStrings[i].equals(sortItem[2])) {
				for (int n = 0; n < loopCount; n++) {
					sortStrings[i] = sortStrings[i] + "　"; // 全角空白
				}
				sortStringsUpdate[i] = sortStrings[i] + conditionStrings[2];
				continue;
			} else {
				for (int n = 0; n < (loopCount + 4); n++) {
					sortStrings[i] = sortStrings[i] + "　"; // 全角空白
				}
				sortStringsUpdate[i] = sortStrings[i];
			}
		}
	}

	/**
	 * Builds each row itself from R.layout.row, which is why the resource id given to ArrayAdapter
	 * is 0.
	 */
	class ListAdapter extends ArrayAdapter<CommonItem> {

		public ListAdapter(Context context, List<CommonItem> commomItem) {
			super(context, 0, commomItem);
			// Stores the inflater in the activity field that getView uses.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			// Recycled rows are reused; only a new row is inflated and given the row background.
			if (view == null) {
				view = mInflater.inflate(R.layout.row, null);
				view.setBackgroundResource(R.drawable.back);
			}

			// Reads the adapter's own data, which a reload in the background does not replace. A
			// position past its end leaves the row's previous contents.
			if (getCount() != 0) {
				CommonItem doc = null;

				// リストが正常に参照できた場合のみ、docに代入する
				if (getCount() > position) {
					doc = getItem(position);
				}

				if (doc != null) {

					mTitle = (TextView) view.findViewById(R.id.toptext);
					mTitle.setText(doc.getTitle());

					mAuther = (TextView) view.findViewById(R.id.bottomtext);
					mAuther.setText(doc.getAuthor());

					// 画像を表示する
					mImageView = (ImageView) view.findViewById(R.id.icon);
					// The placeholder and the tag are set before the fetch starts. A recycled row
					// thus never keeps another book's picture, and GetImageTask can tell whether
					// the row still shows this book.
					mImageView.setImageResource(R.drawable.noimage);
					mImageView.setTag(doc.getImageUrl());
					mCheck = (CheckBox) view.findViewById(R.id.checkbox);
					mCheck.setVisibility(View.GONE);

					// Selection marks the focused row (mFocusPosition); all other rows are
					// unselected, so recycled rows lose an old highlight.
					if (position == mFocusPosition) {
						mTitle.setSelected(true);
						mAuther.setSelected(true);
					} else {
						mTitle.setSelected(false);
						mAuther.setSelected(false);
					}

					// A new fetch starts every time the row is drawn, including when a recycled
					// row is shown again.
					GetImageTask task = new GetImageTask(mImageView);
					try{
						task.execute(doc.getImageUrl());
					}catch(RejectedExecutionException e){
						// 実行キューが満杯の場合は画像取得を行わない
					}

				}
			}

			// Registers the list for the long-press menu; this runs again for every row drawn.
			registerForContextMenu(getListView());
			return view;
		}
	}
}
