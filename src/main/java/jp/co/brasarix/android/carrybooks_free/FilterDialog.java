/*
 * Shows a search-filter dialog over a book list. It fills its fields from values saved through
 * PreferenceAccessor, lets the user edit keyword, genre, date-range, price-range, rating and
 * ownership filters, and writes them back when Execute is pressed. Dates live in parallel
 * year/month/day arrays, where -1 means unset. Four DatePickerDialog listeners and updateDisplay
 * keep those arrays and the button labels in step. A press of Execute runs checkInputPrice, then
 * checkInputDate, then putSearchData, and finally notifies the IListener and dismisses the dialog.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Acts as its own click listener for every button, as the item-selected listener for the buy
 * spinner only, and as the receiver of RatingDialog results.
 */
public class FilterDialog extends Dialog implements View.OnClickListener, 
																					AdapterView.OnItemSelectedListener,
																					RatingDialog.IListener {
	/**
	 * Called by finish just before dismiss, and only after both input checks pass and the filters
	 * have been saved; the Clear button never triggers it.
	 */
	public interface IListener {
		public void completeFilter();
	}

	private EditText mEtFullSearch;
	private Spinner mSpGenre;
	private EditText mEtTitle;
	private EditText mEtAuthor;
	private EditText mEtPublisher;
	private Button mBtReleaseDateBegin;
	private Button mBtReleaseDateEnd;
	private Button mBtBuyDateBegin;
	private Button mBtBuyDateEnd;
	private EditText mEtPriceBegin;
	private EditText mEtPriceEnd;
	private ImageButton mIbEval;
	private RadioGroup mRgEvalRange;
	private RadioButton mRbEvalEqual;
	private RadioButton mRbEvalOver;
	private RadioButton mRbEvalBelow;
	private Spinner mSpBuy;
	private Spinner mSpRental;
	private Spinner mSpRead;
	private Button mBtExecute;
	private Button mBtClear;

	private IListener mListener = null;

	/**
	 * Scratch string reused by initialize for each formatted date or price label before it is set
	 * on a widget.
	 */
	private String setData;

	/**
	 * Index 0 holds the begin bound and index 1 the end bound. A year of -1 marks the bound as
	 * unset. Months are zero-based, as DatePicker reports them, so they are shifted by one only
	 * for display.
	 */
	private int[] mReleaseYear = new int[2];
	private int[] mReleaseMonth = new int[2];
	private int[] mReleaseDay = new int[2];
	private int[] mBuyYear = new int[2];
	private int[] mBuyMonth = new int[2];
	private int[] mBuyDay = new int[2];

	/**
	 * Set only by checkInputPrice, when both price fields are filled, and reset by flagClear;
	 * putSearchData re-reads the text fields instead of these values.
	 */
	private int mPriceFst = -1;
	private int mPriceEnd = -1;

	/**
	 * Rating filter from 0 to 5, where 0 is treated by setRatingImage as "no rating filter" and
	 * disables the range radios.
	 */
	private int mRating;
	 
	/**
	 * Refreshed in putSearchData from the group's checked id, so it is null when no range button
	 * is checked.
	 */
	private RadioButton mRbEvalRange;


	/**
	 * Each of the four picker listeners writes one slot of the date arrays and redraws one button:
	 * release begin/end use updateDisplay indexes 0/1, and buy begin/end use 2/3.
	 */
	private DatePickerDialog.OnDateSetListener mReleaseDateFstSetListener =
																	new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, 
												int dayOfMonth) {
			mReleaseYear[0] = year;
			mReleaseMonth[0] = monthOfYear;
			mReleaseDay[0] = dayOfMonth;
			updateDisplay(0);
		}
	};
 
	private DatePickerDialog.OnDateSetListener mReleaseDateEndSetListener =
																	new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, 
													int dayOfMonth) {
			mReleaseYear[1] = year;
			mReleaseMonth[1] = monthOfYear;
			mReleaseDay[1] = dayOfMonth;
			updateDisplay(1);
		}
	};

	private DatePickerDialog.OnDateSetListener mBuyDateFstSetListener = 
																new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, 
													int dayOfMonth) {
			mBuyYear[0] = year;
			mBuyMonth[0] = monthOfYear;
			mBuyDay[0] = dayOfMonth;
			updateDisplay(2);
		}
	};
	/**
	 * Buy end bound: array slot 1, display index 3.
	 */
	private DatePickerDialog.OnDateSetListener mBuyDateEndSetListener = 
																new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, 
													int dayOfMonth) {
			mBuyYear[1] = year;
			mBuyMonth[1] = monthOfYear;
			mBuyDay[1] = dayOfMonth;
			updateDisplay(3);
    }
  };

	/**
	 * The listener may be null; finish checks for that before calling it.
	 */
	public FilterDialog(Context context, IListener listener) {
		super(context);
		mListener = listener;
	}

	/**
	 * Formats one date bound as a button label, or the "unset" string when its year is -1. Indexes
	 * 0 and 1 read the release arrays and 2 and 3 read the buy arrays; any other index leaves date
	 * null and changes no button.
	 */
	private void updateDisplay(int index) {
		String date = null;
		if(0 == index || 1 == index) {
			if(-1 == mReleaseYear[index]) {
				date = getContext().getString(R.string.unset);
			} else {
				// Month index 0 is shown as 01 and index 11 as 12, because DatePicker months are
				// zero-based.
				date = String.format("%04d-%02d-%02d", 
									   mReleaseYear[index], (mReleaseMonth[index] + 1), mReleaseDay[index]);
			}
		} else if(2 == index || 3 == index) {
			// Maps display index 2 to buy slot 0 (begin) and 3 to buy slot 1 (end).
			int arrayindex = index - 2;
			if(-1 == mBuyYear[arrayindex]) {
				date = getContext().getString(R.string.unset);
			} else {
				date = String.format("%04d-%02d-%02d", 
								   mBuyYear[arrayindex], (mBuyMonth[arrayindex] + 1), mBuyDay[arrayindex]);
			}
		}
		switch(index) {
			case 0:
				mBtReleaseDateBegin.setText(date);
				break;

			case 1:
				mBtReleaseDateEnd.setText(date);
				break;
				
			case 2:
				mBtBuyDateBegin.setText(date);
				break;
				
			case 3:
				mBtBuyDateEnd.setText(date);
				break;

			default:
				break;
		}
	}

	/**
	 * The layout must be set before initialize, because initialize looks up every widget with
	 * findViewById and would get null views without it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter);
		
		setTitle(R.string.search);
		
		initialize();

		// Keeps the keyboard closed when the dialog opens, even though the first field is an
		// EditText.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void toast(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Rejects a range whose begin date is after its end date by comparing year, then month, then
	 * day. Equal dates pass. For example, a begin in month 4, day 20 and an end in the same year
	 * and month, day 5 fail on the day comparison. Only the first failing range shows a toast.
	 */
	private Boolean checkInputDate() {
		// The range is checked only when both bounds are set; a -1 year on either side skips the
		// check.
		if(mReleaseYear[0] > 0 && mReleaseYear[1] > 0) {
			if(mReleaseYear[0] > mReleaseYear[1]) {
				toast(getContext().getString(R.string.error_release_date_value));
				return false;
			} else if(mReleaseYear[0] == mReleaseYear[1]) {
				if(mReleaseMonth[0] > mReleaseMonth[1]) {
					toast(getContext().getString(R.string.error_release_date_value));
					return false;
				}
				if(mReleaseMonth[0] == mReleaseMonth[1]) {
					if(mReleaseDay[0] > mReleaseDay[1]) {
						toast(getContext().getString(R.string.error_release_date_value));
						return false;
					}
				}
			}
		}

		// Same comparison for the purchase-date range, with its own error message.
		if(mBuyYear[0] > 0 && mBuyYear[1] > 0) {
			if(mBuyYear[0] > mBuyYear[1]) {
				toast(getContext().getString(R.string.error_buy_date_value));
				return false;
			} else if(mBuyYear[0] == mBuyYear[1]) {
				if(mBuyMonth[0] > mBuyMonth[1]) {
					toast(getContext().getString(R.string.error_buy_date_value));
					return false;
				}
				if(mBuyMonth[0] == mBuyMonth[1]) {
					if(mBuyDay[0] > mBuyDay[1]) {
						toast(getContext().getString(R.string.error_buy_date_value));
						return false;
					}
				}
			}
		}
		
		return true;
	}

	/**
	 * When both price fields hold text, they are parsed and the begin must not exceed the end. For
	 * example, 500 and 300 fail, while 300 and 300 pass. If either field is empty, the range is
	 * open on that side and no comparison is made.
	 */
	private boolean checkInputPrice() {
		String priceFst = mEtPriceBegin.getText().toString();
		String priceEnd = mEtPriceEnd.getText().toString();
		
		// Both fields must be non-empty before parsing; one filled field alone is accepted as-is.
		if( !( 0 == priceFst.length() || 0 == priceEnd.length() ) ) {
			mPriceFst = Integer.parseInt(priceFst);
			mPriceEnd = Integer.parseInt(priceEnd);
			if(mPriceFst > mPriceEnd) {
				toast(getContext().getString(R.string.error_price_value));
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes every filter to PreferenceAccessor, including unset dates as -1. Each setter is
	 * passed false, and a single editorSave call follows the last setter.
	 */
	private void putSearchData() {
		PreferenceAccessor.setFullSearch(getContext(), mEtFullSearch.getText().toString(), false);
		// The genre is stored as the selected item's text; initialize restores it by matching that
		// text against the genre array.
		PreferenceAccessor.setGenre(getContext(), (String)mSpGenre.getSelectedItem(), false);
		PreferenceAccessor.setTitle(getContext(), mEtTitle.getText().toString(), false);
		PreferenceAccessor.setAuthor(getContext(), mEtAuthor.getText().toString(), false);
		PreferenceAccessor.setPublisher(getContext(), mEtPublisher.getText().toString(), false);
		
		PreferenceAccessor.setSaleFstY(getContext(), mReleaseYear[0], false);
		PreferenceAccessor.setSaleFstM(getContext(), mReleaseMonth[0], false);
		PreferenceAccessor.setSaleFstD(getContext(), mReleaseDay[0], false);
		PreferenceAccessor.setSaleEndY(getContext(), mReleaseYear[1], false);
		PreferenceAccessor.setSaleEndM(getContext(), mReleaseMonth[1], false);
		PreferenceAccessor.setSaleEndD(getContext(), mReleaseDay[1], false);

		PreferenceAccessor.setBuyFstY(getContext(), mBuyYear[0], false);
		PreferenceAccessor.setBuyFstM(getContext(), mBuyMonth[0], false);
		PreferenceAccessor.setBuyFstD(getContext(), mBuyDay[0], false);
		PreferenceAccessor.setBuyEndY(getContext(), mBuyYear[1], false);
		PreferenceAccessor.setBuyEndM(getContext(), mBuyMonth[1], false);
		PreferenceAccessor.setBuyEndD(getContext(), mBuyDay[1], false);

		// An empty price field is stored as -1, the same value initialize reads back as "leave the
		// field empty".
		if(!mEtPriceBegin.getText().toString().equals("")) {
			PreferenceAccessor.setPriceFst(getContext(), Integer.valueOf(mEtPriceBegin.getText().toString()), false);
		} else {
			PreferenceAccessor.setPriceFst(getContext(), -1, false);
		}
		if(!mEtPriceEnd.getText().toString().equals("")) {
			PreferenceAccessor.setPriceEnd(getContext(), Integer.valueOf(mEtPriceEnd.getText().toString()), false);
		} else {
			PreferenceAccessor.setPriceEnd(getContext(), -1, false);
		}

		PreferenceAccessor.setEval(getContext(), mRating, false);
		// The range is stored as the checked button's label text. initialize restores it only if
		// that text equals one of the filter_eval strings, and null is stored when nothing is
		// checked.
		mRbEvalRange = (RadioButton)findViewById(mRgEvalRange.getCheckedRadioButtonId());
		if(null != mRbEvalRange) {
			PreferenceAccessor.setEvalRange(getContext(), mRbEvalRange.getText().toString(), false);
		} else {
			PreferenceAccessor.setEvalRange(getContext(), null, false);
		}
      
		// Spinner choices are stored as their item text, so a restore depends on the string arrays
		// keeping the same entries.
		PreferenceAccessor.setOptionBuy(getContext(), (String)mSpBuy.getSelectedItem(), false);
		PreferenceAccessor.setOptionRental(getContext(), (String)mSpRental.getSelectedItem(), false);
		PreferenceAccessor.setOptionRead(getContext(), (String)mSpRead.getSelectedItem(), false);
		
		// Runs after every setter above.
		PreferenceAccessor.editorSave();
	}

	/**
	 * Resets the widgets and the in-memory bounds only. Nothing is written to PreferenceAccessor
	 * here, so the saved filters change only if Execute is pressed afterwards.
	 */
	private void flagClear() {
		//フィールドクリア処理
		mEtFullSearch.setText("");
		mSpGenre.setSelection(0);
		mEtTitle.setText("");
		mEtAuthor.setText("");
		mEtPublisher.setText("");
		mBtReleaseDateBegin.setText(getContext().getString(R.string.unset));
		mBtReleaseDateEnd.setText(getContext().getString(R.string.unset));
		mBtBuyDateBegin.setText(getContext().getString(R.string.unset));
		mBtBuyDateEnd.setText(getContext().getString(R.string.unset));
		mEtPriceBegin.setText("");
		mEtPriceEnd.setText("");
		// With rating 0, the star image and the disabled, unchecked range radios below match what
		// setRatingImage shows for 0.
		mRating = 0;
		mIbEval.setImageResource(R.drawable.star0);
		mRgEvalRange.clearCheck();
		mRgEvalRange.setEnabled(false);
		mRbEvalEqual.setEnabled(false);
		mRbEvalOver.setEnabled(false);
		mRbEvalBelow.setEnabled(false);
		mSpBuy.setSelection(0);
		mSpRental.setSelection(0);
		mSpRead.setSelection(0);
		
		//フラグクリア処理
		mReleaseYear[0] = -1;
		mReleaseYear[1] = -1;
		mReleaseMonth[0] = -1;
		mReleaseMonth[1] = -1;
		mReleaseDay[0] = -1;
		mReleaseDay[1] = -1;
		mBuyYear[0] = -1;
		mBuyYear[1] = -1;
		mBuyMonth[0] = -1;
		mBuyMonth[1] = -1;
		mBuyDay[0] = -1;
		mBuyDay[1] = -1;
		mPriceFst = -1;
		mPriceEnd = -1;
	}

	/**
	 * Notifies the listener before dismissing, so the listener can react to the values
	 * putSearchData has just saved.
	 */
	private void finish() {
		if(null != mListener) {
			mListener.completeFilter();
		}
		dismiss();
	}

	@Override
	public void onClick(View v) {
		if(v == mBtExecute) {
			// The price check runs first. Because && short-circuits, a bad price range stops
			// before the date check, so at most one error toast appears, and nothing is saved
			// unless both checks pass.
			if(checkInputPrice() &&  checkInputDate()) {
				putSearchData();
				finish();
			}
		} else if(v == mBtClear) {
			// Clear keeps the dialog open and does not notify the listener.
			flagClear();
			mRgEvalRange.setEnabled(false);
		} else if(v == mBtReleaseDateBegin) {
			// An unset bound starts the picker at today's date. The bound itself changes only when
			// a date is set or cleared, so cancelling the picker leaves it unset.
			int year = mReleaseYear[0], month = mReleaseMonth[0], day = mReleaseDay[0];
			if(-1 == year) {
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), mReleaseDateFstSetListener,
												year, month, day);
			// The neutral Clear button resets this bound to -1 and relabels it "unset", which a
			// plain cancel would not do.
			datePickerDialog.setButton(BUTTON_NEUTRAL, getContext().getString(R.string.clear), 
																								new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mReleaseYear[0] = -1;
					mReleaseMonth[0] = -1;
					mReleaseDay[0] = -1;
					updateDisplay(0);
				}
			}); 
			datePickerDialog.show();
		} else if(v == mBtReleaseDateEnd) {
			// Same picker flow as the begin bound, using slot 1 and display index 1.
			int year = mReleaseYear[1], month = mReleaseMonth[1], day = mReleaseDay[1];
			if(-1 == year) {
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), mReleaseDateEndSetListener, 
												year, month, day);
			datePickerDialog.setButton(BUTTON_NEUTRAL, getContext().getString(R.string.clear), 
																								new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { 
					mReleaseYear[1] = -1;
					mReleaseMonth[1] = -1;
					mReleaseDay[1] = -1;
					updateDisplay(1);
				}
			}); 
			datePickerDialog.show();
		} else if(v == mBtBuyDateBegin) {
			// Purchase begin bound: slot 0 of the buy arrays and display index 2, with the same
			// today-fallback and Clear button.
			int year = mBuyYear[0], month = mBuyMonth[0], day = mBuyDay[0];
			if(-1 == year) {
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), mBuyDateFstSetListener, 
																				year, month, day);
			datePickerDialog.setButton(BUTTON_NEUTRAL, getContext().getString(R.string.clear), 
																								new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { 
					mBuyYear[0] = -1;
					mBuyMonth[0] = -1;
					mBuyDay[0] = -1;
					updateDisplay(2);
				}
			}); 
			datePickerDialog.show();
		} else if(v == mBtBuyDateEnd) {
			// Purchase end bound: slot 1 of the buy arrays and display index 3.
			int year = mBuyYear[1], month = mBuyMonth[1], day = mBuyDay[1];
			if(-1 == year) {
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), mBuyDateEndSetListener, 
																				year, month, day);
			datePickerDialog.setButton(BUTTON_NEUTRAL, getContext().getString(R.string.clear), 
																								new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { 
					mBuyYear[1] = -1;
					mBuyMonth[1] = -1;
					mBuyDay[1] = -1;
					updateDisplay(3);
				}
			}); 
			datePickerDialog.show();
		} else if(v == mIbEval) {
			// Opens with the current rating; the chosen value returns through
			// onRatingDialogFinish, which redraws the stars.
			RatingDialog dialog = new RatingDialog(getContext(), this, getContext().getString(R.string.t_my_eval), mRating);
			dialog.show();
		}
	}

	/**
	 * Registered only on the buy spinner, so it reads mSpBuy directly instead of using parent or
	 * position. Buy choice 2 disables rental and forces it back to item 0, choices 0 and 1
	 * re-enable it, and any other position leaves rental unchanged.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
																	int position, long id){
		switch(mSpBuy.getSelectedItemPosition()) {
			case 0:
			case 1:
				mSpRental.setEnabled(true);
				break;
				
			case 2:
				mSpRental.setEnabled(false);
				mSpRental.setSelection(0);
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	/**
	 * Stores the picked rating, then updates the star image and radios through setRatingImage.
	 */
	@Override
	public void onRatingDialogFinish(int rating) {
		mRating = rating;
		setRatingImage();
	}

	/**
	 * Enables the range radios and checks "equal" by default, then picks the star image for
	 * mRating. A rating of 0 undoes the default: it clears the check and disables the radios. A
	 * value outside 0 to 5 changes no image but leaves the radios enabled.
	 */
	private void setRatingImage() {
		mRbEvalEqual.setEnabled(true);
		mRbEvalOver.setEnabled(true);
		mRbEvalBelow.setEnabled(true);
		mRbEvalEqual.setChecked(true);
		switch(mRating) {
			case 0:
				mIbEval.setImageResource(R.drawable.star0);
				mRgEvalRange.clearCheck();
				mRbEvalEqual.setEnabled(false);
				mRbEvalOver.setEnabled(false);
				mRbEvalBelow.setEnabled(false);
				break;

			case 1:
				mIbEval.setImageResource(R.drawable.star1);
				break;

			case 2:
				mIbEval.setImageResource(R.drawable.star2);
				break;

			case 3:
				mIbEval.setImageResource(R.drawable.star3);
				break;

			case 4:
				mIbEval.setImageResource(R.drawable.star4);
				break;

			case 5:
				mIbEval.setImageResource(R.drawable.star5);
				break;
		}
	}
	
	/**
	 * Binds every widget, restores each saved filter into it, and registers the click listeners
	 * last.
	 */
	private void initialize() {
		mEtFullSearch = (EditText)findViewById(R.id.keyword_search_all);
		mSpGenre = (Spinner)findViewById(R.id.genre);
		mEtTitle = (EditText)findViewById(R.id.keyword_title);
		mEtAuthor = (EditText)findViewById(R.id.keyword_author);
		mEtPublisher = (EditText)findViewById(R.id.keyword_publicherName);
		mBtReleaseDateBegin = (Button)findViewById(R.id.release_date_btn_first);
		mBtReleaseDateEnd = (Button)findViewById(R.id.release_date_btn_end);
		mBtBuyDateBegin = (Button)findViewById(R.id.buy_date_btn_first);
		mBtBuyDateEnd = (Button)findViewById(R.id.buy_date_btn_end);
		mEtPriceBegin = (EditText)findViewById(R.id.price_first);
		mEtPriceEnd = (EditText)findViewById(R.id.price_end);
		mIbEval = (ImageButton)findViewById(R.id.eval);
		mRgEvalRange = (RadioGroup)findViewById(R.id.evalRadioGroup);
		mRbEvalEqual = (RadioButton)findViewById(R.id.radio_equal);
		mRbEvalOver = (RadioButton)findViewById(R.id.radio_over);
		mRbEvalBelow = (RadioButton)findViewById(R.id.radio_below);
		mSpBuy = (Spinner)findViewById(R.id.buy);
		mSpRental = (Spinner)findViewById(R.id.rental);
		mSpRead = (Spinner)findViewById(R.id.read);
		mBtExecute = (Button)findViewById(R.id.execute);
		mBtClear = (Button)findViewById(R.id.clear);
		
		mEtFullSearch.setText(PreferenceAccessor.getFullSearch(getContext()));
		
		String[] genreStrings = getContext().getResources().getStringArray(R.array.genre_list_filter);
		ArrayAdapter<String> arrayAdapter_genre = 
																new ArrayAdapter<String>(getContext(), R.layout.item, genreStrings);
		arrayAdapter_genre.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpGenre.setPromptId(R.string.spinner_genreSelect);
		mSpGenre.setAdapter(arrayAdapter_genre);
		// Selects the spinner item whose text equals the saved genre. If nothing matches, the
		// spinner keeps its first item.
		for(int i = 0 ; i < genreStrings.length; i++) {
			if(genreStrings[i].equals(PreferenceAccessor.getGenre(getContext()))) {
				mSpGenre.setSelection(i);
				break;
			}
		}
		
		mEtTitle.setText(PreferenceAccessor.getTitle(getContext()));
		mEtAuthor.setText(PreferenceAccessor.getAuthor(getContext()));
		mEtPublisher.setText(PreferenceAccessor.getPublisher(getContext()));
		
		int releaseDateFirst = PreferenceAccessor.getSaleFstY(getContext());
		// A saved year of -1 shows "unset"; otherwise the zero-based saved month is shifted by one
		// for the label. The arrays below receive the raw saved values, so -1 persists as unset.
		setData = (releaseDateFirst != -1) 
						? String.format("%04d-%02d-%02d", 
										releaseDateFirst,
										(PreferenceAccessor.getSaleFstM(getContext()) + 1),
										PreferenceAccessor.getSaleFstD(getContext()))
						: getContext().getString(R.string.unset);
		mBtReleaseDateBegin.setText(setData);
		mReleaseYear[0] = PreferenceAccessor.getSaleFstY(getContext());
		mReleaseMonth[0] = PreferenceAccessor.getSaleFstM(getContext());
		mReleaseDay[0] = PreferenceAccessor.getSaleFstD(getContext());
		int releaseDateEnd = PreferenceAccessor.getSaleEndY(getContext());
		setData = (releaseDateEnd != -1) 
						? String.format("%04d-%02d-%02d", 
										releaseDateEnd,
										(PreferenceAccessor.getSaleEndM(getContext()) + 1),
										PreferenceAccessor.getSaleEndD(getContext()))
						: getContext().getString(R.string.unset);
		mBtReleaseDateEnd.setText(setData);
		mReleaseYear[1] = PreferenceAccessor.getSaleEndY(getContext());
		mReleaseMonth[1] = PreferenceAccessor.getSaleEndM(getContext());
		mReleaseDay[1] = PreferenceAccessor.getSaleEndD(getContext());

		int buyDateFirst = PreferenceAccessor.getBuyFstY(getContext());
		setData = (buyDateFirst != -1) 
						? String.format("%04d-%02d-%02d", 
										buyDateFirst,
										(PreferenceAccessor.getBuyFstM(getContext()) + 1),
										PreferenceAccessor.getBuyFstD(getContext()))
						: getContext().getString(R.string.unset);
		mBtBuyDateBegin.setText(setData);
		mBuyYear[0] = PreferenceAccessor.getBuyFstY(getContext());
		mBuyMonth[0] = PreferenceAccessor.getBuyFstM(getContext());
		mBuyDay[0] = PreferenceAccessor.getBuyFstD(getContext());
		int buyDateEnd = PreferenceAccessor.getBuyEndY(getContext());
		setData = (buyDateEnd != -1) 
						? String.format("%04d-%02d-%02d", 
										buyDateEnd,
										(PreferenceAccessor.getBuyEndM(getContext()) + 1),
										PreferenceAccessor.getBuyEndD(getContext()))
						: getContext().getString(R.string.unset);
		mBtBuyDateEnd.setText(setData);
		mBuyYear[1] = PreferenceAccessor.getBuyEndY(getContext());
		mBuyMonth[1] = PreferenceAccessor.getBuyEndM(getContext());
		mBuyDay[1] = PreferenceAccessor.getBuyEndD(getContext());

		int priceFirst = PreferenceAccessor.getPriceFst(getContext());
		// -1 is the saved marker for an empty price field, as written by putSearchData.
		setData = (priceFirst != -1) ? String.valueOf(priceFirst) : "";
		mEtPriceBegin.setText(setData);
		int priceEnd = PreferenceAccessor.getPriceEnd(getContext());
		setData = (priceEnd != -1) ? String.valueOf(priceEnd) : "";
		mEtPriceEnd.setText(setData);
		
		// setRatingImage runs before the saved range is applied, so its default "equal" check is
		// replaced by whichever range was saved.
		int eval = PreferenceAccessor.getEval(getContext());
		mRating = eval;
		setRatingImage();

		// When the saved text matches none of the range labels, the radios are cleared and
		// disabled, whatever rating was restored.
		String evalRange = PreferenceAccessor.getEvalRange(getContext());
		if(evalRange.equals(getContext().getString(R.string.filter_eval_equal))) {
			mRgEvalRange.check(R.id.radio_equal);
		} else if(evalRange.equals(getContext().getString(R.string.filter_eval_over))) {
			mRgEvalRange.check(R.id.radio_over);
		} else if(evalRange.equals(getContext().getString(R.string.filter_eval_below))) {
			mRgEvalRange.check(R.id.radio_below);
		} else {
			mRgEvalRange.clearCheck();
			mRbEvalEqual.setEnabled(false);
			mRbEvalOver.setEnabled(false);
			mRbEvalBelow.setEnabled(false);
		}

		String[] buyStrings = getContext().getResources().getStringArray(R.array.buy_list);
		ArrayAdapter<String> arrayAdapter_buy = new ArrayAdapter<String>(getContext(), R.layout.item, buyStrings);
		arrayAdapter_buy.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpBuy.setPromptId(R.string.spinner_buySelect);
		mSpBuy.setAdapter(arrayAdapter_buy);
		// The listener is attached before the saved buy option is selected, so the restored
		// selection also passes through onItemSelected and sets the rental spinner's state.
		mSpBuy.setOnItemSelectedListener(this);
		for(int i = 0 ; i < buyStrings.length; i++) {
			if(buyStrings[i].equals(PreferenceAccessor.getOptionBuy(getContext()))) {
				mSpBuy.setSelection(i);
				break;
			}
		}
		
		String[] rentalStrings = getContext().getResources().getStringArray(R.array.rental_list);
		ArrayAdapter<String> arrayAdapter_rental = new ArrayAdapter<String>(getContext(), R.layout.item, rentalStrings);
		arrayAdapter_rental.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpRental.setPromptId(R.string.spinner_rentalSelect);
		mSpRental.setAdapter(arrayAdapter_rental);
		for(int i = 0 ; i < rentalStrings.length; i++) {
			if(rentalStrings[i].equals(PreferenceAccessor.getOptionRental(getContext()))) {
				mSpRental.setSelection(i);
				break;
			}
		}

		String[] readStrings = getContext().getResources().getStringArray(R.array.read_list);
		ArrayAdapter<String> arrayAdapter_read = new ArrayAdapter<String>(getContext(), R.layout.item, readStrings);
		arrayAdapter_read.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		mSpRead.setPromptId(R.string.spinner_readSelect);
		mSpRead.setAdapter(arrayAdapter_read);
		for(int i = 0 ; i < readStrings.length; i++) {
			if(readStrings[i].equals(PreferenceAccessor.getOptionRead(getContext()))) {
				mSpRead.setSelection(i);
				break;
			}
		}
		
		// Listeners are attached only after all saved values are restored.
		mBtExecute.setOnClickListener(this);
		mBtClear.setOnClickListener(this);
		mBtReleaseDateBegin.setOnClickListener(this);
		mBtReleaseDateEnd.setOnClickListener(this);
		mBtBuyDateBegin.setOnClickListener(this);
		mBtBuyDateEnd.setOnClickListener(this);
		mIbEval.setOnClickListener(this);
	}
}
