/*
 * Activity screen for entering a new book record or editing an existing one. Its widgets and the
 * CommonItem in mCommonItem are kept in step by two mirror methods: setWidget copies an item onto
 * the screen, and setCommonItem copies the screen back into the item. onCreate loads the item from
 * the launching intent when the action is ACTION_VIEW, and reads the IsUpdate extra to pick edit
 * mode (DAO update) or register mode (DAO add). Date buttons and the star button open dialogs
 * whose callbacks write back into the buttons and into mRating. A successful save finishes the
 * activity with RESULT_OK or CHAIN.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;
import jp.co.brasarix.android.carrybooks_free.db.DaoFactory;
import jp.co.brasarix.android.carrybooks_free.db.IGoodsDao;

/**
 * Every widget click is routed to onClick, and RatingDialog reports its chosen star count through
 * onRatingDialogFinish.
 */
public class BookEditActivity extends Activity implements OnClickListener,
		RatingDialog.IListener {

	/**
	 * Result code set when the second button saves in register mode, so the caller can tell it
	 * apart from RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int CHAIN = 1;

	/**
	 * Option menu item ids; MENU_ID1 runs save() and MENU_ID2 runs clear(), the same actions as
	 * the on-screen buttons.
	 */
	private final int MENU_ID1 = 1;
	private final int MENU_ID2 = 2;

	private EditText e_title;
	private EditText e_subTitle;
	private EditText e_seriesName;
	private EditText e_author;
	private EditText e_other_author;
	private EditText e_publisherName;
	private Spinner e_genre;
	private EditText e_ISBN;

	/**
	 * Date buttons show their date as their own text, "yyyy-MM-dd" or empty, and setCommonItem
	 * reads that text directly.
	 */
	private Button e_salesDate;
	private Button e_buyDate;

	private EditText e_itemPrice;

	private ImageButton e_my_eval;
	private EditText e_my_impless;
	private EditText e_others;

	private CheckBox c_buy_flag;
	private CheckBox c_rental_flag;
	private RadioGroup mRadioGroup;
	private EditText e_rental_from;
	private Button e_rentalDate;
	private Button e_returnDate;

	private ImageButton e_save;
	private ImageButton e_clear;
	private TextView e_save_text;
	private TextView e_clear_text;

	private String salesStr;
	private String buyStr;
	private String rentalStr;
	private String returnStr;

	/**
	 * Set by onClick just before save(), and read by call_main to choose the result code.
	 */
	private boolean isChain;

	/**
	 * Record being shown; setCommonItem overwrites only the fields on this form, so any other
	 * fields keep the values it arrived with.
	 */
	private CommonItem mCommonItem;
	private boolean isUpdate;

	/**
	 * Star count from 0 to 5; it is stored doubled in the item's average, so an average of 7 shows
	 * 7 / 2 = 3 stars and is saved back as 6.
	 */
	private int mRating;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utility.enableStrictMode();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_form);

		// Widgetの取得
		e_title = (EditText) findViewById(R.id.e_title);
		e_subTitle = (EditText) findViewById(R.id.e_subTitle);
		e_seriesName = (EditText) findViewById(R.id.e_seriesName);
		e_author = (EditText) findViewById(R.id.e_author);
		e_other_author = (EditText) findViewById(R.id.e_other_author);
		e_publisherName = (EditText) findViewById(R.id.e_publisherName);
		e_genre = (Spinner) findViewById(R.id.e_genre_spn);
		e_ISBN = (EditText) findViewById(R.id.e_ISBN);
		e_salesDate = (Button) findViewById(R.id.e_salesDate);
		e_buyDate = (Button) findViewById(R.id.e_buyDate);
		e_itemPrice = (EditText) findViewById(R.id.e_itemPrice);
		// Eight characters keep an all-digit price below int's limit of 2,147,483,647, so
		// Integer.parseInt in setCommonItem cannot overflow on such input.
		e_itemPrice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				8) });
		e_my_eval = (ImageButton) findViewById(R.id.e_my_eval);
		e_my_impless = (EditText) findViewById(R.id.e_my_impress);
		e_others = (EditText) findViewById(R.id.e_others);
		c_buy_flag = (CheckBox) findViewById(R.id.c_buy_flag);
		c_rental_flag = (CheckBox) findViewById(R.id.c_rental_flag);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		e_rental_from = (EditText) findViewById(R.id.e_rental_from);
		e_rentalDate = (Button) findViewById(R.id.e_rentalDate);
		e_returnDate = (Button) findViewById(R.id.e_returnDate);
		e_save = (ImageButton) findViewById(R.id.e_save);
		e_clear = (ImageButton) findViewById(R.id.e_clear);
		e_save_text = (TextView) findViewById(R.id.e_save_text);
		e_clear_text = (TextView) findViewById(R.id.e_clear_text);

		// Widgetにイベントを設定

		// DatePickerDialog
		e_salesDate.setOnClickListener(this);
		// onClick tells these views apart by reference, so each widget registered here needs a
		// matching branch there.
		e_buyDate.setOnClickListener(this);
		e_my_eval.setOnClickListener(this);
		e_rentalDate.setOnClickListener(this);
		e_returnDate.setOnClickListener(this);

		// Rental checkBox
		c_buy_flag.setOnClickListener(this);

		// init
		c_buy_flag.setChecked(true);
		// A fresh form starts as owned and unread; clear() later leaves owned unticked instead.
		mRadioGroup.check(R.id.radiobutton_unread);

		// button
		e_save.setOnClickListener(this);
		e_clear.setOnClickListener(this);

		// ジャンル選択肢設定
		ArrayAdapter<String> arrayAdapter_genre = new ArrayAdapter<String>(this,
				R.layout.item, getResources()
						.getStringArray(R.array.genre_list));
		// Genre choices come from the genre_list array, and setWidget matches the stored genre
		// against the same array.
		arrayAdapter_genre
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		e_genre.setPromptId(R.string.spinner_genreSelect);
		e_genre.setAdapter(arrayAdapter_genre);

		// 今日の日付を入れる
		Calendar calendar = Calendar.getInstance();
		final int mYear = calendar.get(Calendar.YEAR);
		final int mMonth = calendar.get(Calendar.MONTH);
		final int mDay = calendar.get(Calendar.DATE);
		// Calendar.MONTH counts from 0, so a date in March gives 2, which is written as 03.
		buyStr = String.format("%04d-%02d-%02d", mYear, mMonth + 1, mDay);
		e_buyDate.setText(buyStr);

		// 前画面からの引数
		mCommonItem = new CommonItem();
		// A new CommonItem is replaced below when data arrives from the intent, or later by the
		// saved state.
		Intent intent = getIntent();
		// The intent is only applied on first creation; after recreation, onRestoreInstanceState
		// fills the widgets from the saved item instead, which also overrides the default genre
		// index 10 set below.
		if (savedInstanceState == null
				&& Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			mCommonItem = (CommonItem) intent
					.getSerializableExtra("BookData");
			setWidget(mCommonItem);
		} else {
			// ジャンルのデフォルト
			e_genre.setSelection(10);
		}

		// The caller must put a Boolean IsUpdate extra, because the if below unboxes it. In
		// register mode the two buttons are relabelled as register and serial save.
		Boolean mode = (Boolean) intent
				.getSerializableExtra("IsUpdate");
		// ボタン文言切り替え
		if (mode) {
			// 編集モード
			isUpdate = true;
		} else {
			// 登録モード
			isUpdate = false;

			// 文言の変更
			e_save_text.setText(getString(R.string.register));
			e_clear_text.setText(getString(R.string.serial_save));
		}
		Log.d("isUpdate", String.valueOf(isUpdate));
		// Keeps the soft keyboard hidden when the form opens, even though title is the first
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Ends the screen after a stored save; the result code depends on which button started the
	 * save.
	 */
	private void call_main() {
		if (isChain) {
			setResult(CHAIN);
		} else {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ID1, 0, getString(R.string.save)).setIcon(
				android.R.drawable.ic_menu_save);
		menu.add(0, MENU_ID2, 0, getString(R.string.clear)).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Save consumes the menu event only when save() stored the record; an empty title falls
		// through to return false.
		case MENU_ID1:
			// 保存
			if (save()) {
				return true;
			}
			break;
		case MENU_ID2:
			clear();
			return true;
		}
		return false;
	}

	/**
	 * Each check is an independent identity test against one widget, so exactly one branch runs
	 * for a registered view.
	 */
	public void onClick(View v) {

		// 発売日
		if (v == e_salesDate) {
			// When the button already shows a date, the picker opens on it; otherwise it opens on
			// today.
			if (e_salesDate.getText() != null && !e_salesDate.getText().equals("")) {
				// DatePickerの初期値が入っている場合
				String[] strs = e_salesDate.getText().toString().split("-");
				// The text must split into three numeric parts, or parseInt and the array indexing
				// throw. The month is made 0-based for DatePickerDialog, so a month part of 07
				// becomes 6.
				final int mYear = Integer.parseInt(strs[0]);
				final int mMonth = Integer.parseInt(strs[1]) - 1;
				final int mDay = Integer.parseInt(strs[2]);

				// The callback's parameters shadow the outer finals, so it formats the picked date
				// rather than the initial one, adding 1 back to the month.
				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int mYear,
							int mMonth, int mDay) {
						salesStr = String.format("%04d-%02d-%02d", mYear,
								mMonth + 1, mDay);
						e_salesDate.setText(salesStr);
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();
			} else {
				// DatePickerの初期値を今日の日付にする
				Calendar calendar = Calendar.getInstance();
				// An empty button has no date to parse, so today's date from Calendar seeds the
				// picker.
				final int mYear = calendar.get(Calendar.YEAR);
				final int mMonth = calendar.get(Calendar.MONTH);
				final int mDay = calendar.get(Calendar.DATE);

				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int mYear,
							int mMonth, int mDay) {
						salesStr = String.format("%04d-%02d-%02d", mYear,
								mMonth + 1, mDay);
						e_salesDate.setText(salesStr);
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();

			}
		}

		// 購入日
		if (v == e_buyDate) {
			// Buy date follows the same pattern as the sales date and writes into buyStr and
			// e_buyDate.
			if (e_buyDate.getText() != null && !e_buyDate.getText().equals("")) {
				// DatePickerの初期値が入っている場合
				String[] strs = e_buyDate.getText().toString().split("-");
				final int mYear = Integer.parseInt(strs[0]);
				final int mMonth = Integer.parseInt(strs[1]) - 1;
				final int mDay = Integer.parseInt(strs[2]);

				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int mYear,
							int mMonth, int mDay) {
						buyStr = String.format("%04d-%02d-%02d", mYear,
								mMonth + 1, mDay);
						e_buyDate.setText(buyStr);
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();
			} else {
				// DatePickerの初期値を今日の日付にする
				Calendar calendar = Calendar.getInstance();
				final int mYear = calendar.get(Calendar.YEAR);
				final int mMonth = calendar.get(Calendar.MONTH);
				final int mDay = calendar.get(Calendar.DATE);

				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int mYear,
							int mMonth, int mDay) {
						buyStr = String.format("%04d-%02d-%02d", mYear,
								mMonth + 1, mDay);
						e_buyDate.setText(buyStr);
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();
			}
		}

		// 貸出日
		if (v == e_rentalDate) {
			// Rental date follows the same pattern, writing into rentalStr and e_rentalDate.
			if (e_rentalDate.getText() != null && !e_rentalDate.getText().equals("")) {
				// DatePickerの初期値が入っている場合
				String[] strs = e_rentalDate.getText().toString().split("-");
				final int mYear = Integer.parseInt(strs[0]);
				final int mMonth = Integer.parseInt(strs[1]) - 1;
				final int mDay = Integer.parseInt(strs[2]);

				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int mYear,
							int mMonth, int mDay) {
						rentalStr = String.format("%04d-%02d-%02d", mYear,
								mMonth + 1, mDay);
						e_rentalDate.setText(rentalStr);
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();
			} else {
				// DatePickerの初期値を今日の日付にする
				Calendar calendar = Calendar.getInstance();
				final int mYear = calendar.get(Calendar.YEAR);
				final int mMonth = calendar.get(Calendar.MONTH);
				final int mDay = calendar.get(Calendar.DATE);

				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int mYear,
							int mMonth, int mDay) {
						rentalStr = String.format("%04d-%02d-%02d", mYear,
								mMonth + 1, mDay);
						e_rentalDate.setText(rentalStr);
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();
			}
		}

		// 返却日
		if (v == e_returnDate) {
			// Return date follows the same pattern, writing into returnStr and e_returnDate.
			if (e_returnDate.getText() != null && !e_returnDate.getText().equals("")) {
				// DatePickerの初期値が入っている場合
				String[] strs = e_returnDate.getText().toString().split("-");
				final int mYear = Integer.parseInt(strs[0]);
				final int mMonth = Integer.parseInt(strs[1]) - 1;
				final int mDay = Integer.parseInt(strs[2]);

				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int mYear,
							int mMonth, int mDay) {
						returnStr = String.format("%04d-%02d-%02d", mYear,
								mMonth + 1, mDay);
						e_returnDate.setText(returnStr);
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();
			} else {
				// DatePickerの初期値を今日の日付にする
				Calendar calendar = Calendar.getInstance();
				final int mYear = calendar.get(Calendar.YEAR);
				final int mMonth = calendar.get(Calendar.MONTH);
				final int mDay = calendar.get(Calendar.DATE);

				OnDateSetListener mDateSetListener = new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int mYear,
							int mMonth, int mDay) {
						returnStr = String.format("%04d-%02d-%02d", mYear,
								mMonth + 1, mDay);
						e_returnDate.setText(returnStr);
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(this,
						mDateSetListener, mYear, mMonth, mDay);
				dialog.show();
			}
		}

		// 所有フラグ
		if (v == c_buy_flag) {
			// Unticking owned disables the rental box and clears it, so a record never saves as
			// rented while not owned. Ticking owned again re-enables the box but leaves it
			// unticked.
			if (c_buy_flag.isChecked() == false) {
				c_rental_flag.setEnabled(false);
				if (c_rental_flag.isChecked()) {
					c_rental_flag.setChecked(false);
				}
			} else {
				c_rental_flag.setEnabled(true);
			}
		}

		// レーティングイベント
		if (v == e_my_eval) {
			// The dialog starts at the current star count and returns its choice through
			// onRatingDialogFinish.
			RatingDialog dialog = new RatingDialog(this, this,
					getString(R.string.t_my_eval), mRating);
			dialog.show();
		}

		// 保存ボタン
		if (v == e_save) {
			// The plain save button always resets isChain, so it finishes with RESULT_OK.
			isChain = false;
			save();
		}

		// 次へ＋ボタン
		if (v == e_clear) {
			// The second button clears the form in edit mode. In register mode it saves with
			// isChain set, so call_main returns CHAIN.
			if (isUpdate) {
				clear();
			} else {
				isChain = true;
				save();
			}
		}
	}

	// コールバック用
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The form is snapshotted into mCommonItem and stored under the same BookData key the
		// intent uses, so restoring can reuse setWidget.
		setCommonItem();
		outState.putSerializable("BookData", mCommonItem);
	}

	// コールバック用
	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		// This runs after onCreate, so the restored values override onCreate's defaults, such as
		// today's buy date and genre index 10.
		if (savedInstanceState != null) {
			mCommonItem = (CommonItem) savedInstanceState
					.getSerializable("BookData");
			setWidget(mCommonItem);
		}
	}

	/** 画面上にセット */
	private void setWidget(CommonItem item) {
		// Null text fields are passed straight to setText; the dates, genre and read state are
		// handled case by case below.
		e_title.setText(item.getTitle());
		e_subTitle.setText(item.getSubtitle());
		e_seriesName.setText(item.getSeriesName());
		// e_genre
		String[] genreStrings = getResources().getStringArray(
				R.array.genre_list);
		// The genre is matched case-insensitively by text; with no match, the spinner keeps
		// whatever selection it already had.
		for (int i = 0; i < genreStrings.length; i++) {
			if (genreStrings[i].equalsIgnoreCase((item.getGenre()))) {
				e_genre.setSelection(i);
				break;
			}
		}
		e_author.setText(item.getAuthor());
		e_other_author.setText(item.getOtherAuthor());
		e_publisherName.setText(item.getPublisher());
		e_ISBN.setText(item.getBarcode());
		// A null date leaves the button's text as it was and records "" in salesStr.
		if (item.getSalesDate() == null) {
			salesStr = "";
		} else {
			salesStr = item.getSalesDate();
			e_salesDate.setText(salesStr);
		}

		// A null buy date keeps the button's text, which onCreate set to today.
		if (item.getBuyDate() != null) {
			buyStr = item.getBuyDate();
			e_buyDate.setText(buyStr);
		}

		// 定価
		e_itemPrice.setText(item.getListPrice() + "");

		// Integer division halves the 0 to 10 average into 0 to 5 stars; an odd average rounds
		// down.
		mRating = item.getAverage() / 2;
		setRatingImage();

		e_my_impless.setText(item.getReview());
		e_others.setText(item.getOthers());

		// 所有済みと貸借中
		if (item.isBuy()) {
			// Not owned disables the rental box, matching what onClick does when owned is
			// unticked.
			c_buy_flag.setChecked(true);
		} else {
			c_buy_flag.setChecked(false);
			c_rental_flag.setEnabled(false);
		}

		if (item.isRental()) {
			c_rental_flag.setChecked(true);
		} else {
			c_rental_flag.setChecked(false);
		}

		// The read-state codes are 0 unread, 1 read and 2 reading, the same mapping setCommonItem
		// writes; any other code leaves the radio group as it is.
		switch (item.isUsed()) {
		case 0:
			mRadioGroup.check(R.id.radiobutton_unread);
			break;
		case 1:
			mRadioGroup.check(R.id.radiobutton_read);
			break;
		case 2:
			mRadioGroup.check(R.id.radiobutton_reading);
			break;
		}
		// 借りてきた場合
		e_rental_from.setText(item.getBorrower());
		// Rental and return dates get the same null handling as the sales date.
		if (item.getRentalDate() == null) {
			rentalStr = "";
		} else {
			rentalStr = item.getRentalDate();
			e_rentalDate.setText(rentalStr);
		}
		if (item.getReturnDate() == null) {
			returnStr = "";
		} else {
			returnStr = item.getReturnDate();
			e_returnDate.setText(returnStr);
		}
	}

	/**
	 * Returns false, after a toast, only for an empty title; otherwise it stores the record and
	 * finishes the activity before returning true.
	 */
	private Boolean save() {

		String title = e_title.getText().toString();
		// getText().toString() yields a String, so only length matters here: a title of spaces
		// passes.
		if (title != null && title.length() != 0) {
		} else {
			toast(getString(R.string.error_title_illegal));
			return false;
		}

		// The widgets must be copied into mCommonItem before the DAO call, because the DAO
		// receives the item, not the screen.
		setCommonItem();

		// The DAO is chosen by goods type BOOKS; edit mode updates the record loaded at start, and
		// register mode adds a new one.
		IGoodsDao mDao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
		if (isUpdate) {
			mDao.update(mCommonItem);
		} else {
			mDao.add(mCommonItem);
		}
		call_main();
		return true;
	}

	private void setCommonItem() {
		// The user id is always written as 0.
		mCommonItem.setUserId(0);
		mCommonItem.setTitle(e_title.getText().toString());
		mCommonItem.setSubtitle(e_subTitle.getText().toString());
		mCommonItem.setSeriesName(e_seriesName.getText().toString());
		mCommonItem.setAuthor(e_author.getText().toString());
		mCommonItem.setOtherAuthor(e_other_author.getText().toString());
		mCommonItem.setPublisher(e_publisherName.getText().toString());
		// The selected genre is saved as its text, which setWidget later matches by name rather
		// than by index.
		mCommonItem.setGenre((String) e_genre.getSelectedItem());
		mCommonItem.setBarcode(e_ISBN.getText().toString());
		// An empty date button is saved as "", not null; setWidget treats both the same way.
		mCommonItem.setSalesDate(e_salesDate.getText().toString());
		mCommonItem.setBuyDate(e_buyDate.getText().toString());
		String price = e_itemPrice.getText().toString();
		// An empty price field skips the setter, so the item keeps its previous list price rather
		// than getting 0.
		if (price.length() > 0)
			mCommonItem.setListPrice(Integer.parseInt(price));
		// The rating is doubled to the stored 0 to 10 scale, so 4 stars saves 8.
		mCommonItem.setAverage(mRating * 2);
		mCommonItem.setReview(e_my_impless.getText().toString());
		mCommonItem.setOthers(e_others.getText().toString());
		mCommonItem.setBuy(c_buy_flag.isChecked());
		mCommonItem.setRental(c_rental_flag.isChecked());
		// radio
		switch (mRadioGroup.getCheckedRadioButtonId()) {
		// If no radio button is checked, the switch matches nothing and the item's read state is
		// left unchanged.
		case R.id.radiobutton_unread:
			mCommonItem.setUsed(0);
			break;
		case R.id.radiobutton_reading:
			mCommonItem.setUsed(2);
			break;
		case R.id.radiobutton_read:
			mCommonItem.setUsed(1);
			break;
		}
		// 借りてきた場合
		mCommonItem.setBorrower(e_rental_from.getText().toString());
		mCommonItem.setRentalDate(e_rentalDate.getText().toString());
		mCommonItem.setReturnDate(e_returnDate.getText().toString());
	}

	/** クリア処理 */
	private void clear() {
		// mCommonItem itself is kept, so fields this form does not show still carry over to the
		// next save.
		e_title.setText("");
		e_subTitle.setText("");
		e_seriesName.setText("");
		e_author.setText("");
		e_other_author.setText("");
		e_publisherName.setText("");
		// The last genre entry is chosen here, unlike the index 10 that onCreate uses.
		e_genre.setSelection(e_genre.getCount() - 1);
		e_ISBN.setText("");
		e_salesDate.setText("");
		e_buyDate.setText("");
		e_itemPrice.setText("");
		// Sets the same image as setRatingImage would for 0, so the image and mRating stay
		// consistent.
		e_my_eval.setImageResource(R.drawable.star0);
		mRating = 0;
		e_my_impless.setText("");
		e_others.setText("");
		// A cleared form is not owned, unlike onCreate's default of owned.
		c_buy_flag.setChecked(false);
		c_rental_flag.setChecked(false);
		// Not owned, so rental is not offered, as when "owned" is unticked.
		c_rental_flag.setEnabled(false);
		mRadioGroup.check(R.id.radiobutton_unread);
		e_rental_from.setText("");
		e_rentalDate.setText("");
		e_returnDate.setText("");
	}

	/**
	 * Stores the dialog's star count and redraws the button so it matches.
	 */
	@Override
	public void onRatingDialogFinish(int rating) {
		mRating = rating;
		setRatingImage();
	}

	// ratingからイメージ設定
	private void setRatingImage() {
		// Only values 0 to 5 have images; any other value leaves the current image unchanged.
		switch (mRating) {
		case 0:
			e_my_eval.setImageResource(R.drawable.star0);
			break;
		case 1:
			e_my_eval.setImageResource(R.drawable.star1);
			break;
		case 2:
			e_my_eval.setImageResource(R.drawable.star2);
			break;
		case 3:
			e_my_eval.setImageResource(R.drawable.star3);
			break;
		case 4:
			e_my_eval.setImageResource(R.drawable.star4);
			break;
		case 5:
			e_my_eval.setImageResource(R.drawable.star5);
			break;
		}
	}
}
