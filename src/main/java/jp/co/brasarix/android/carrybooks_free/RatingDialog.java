/*
 * Shows a dialog titled with the given text whose rating bar starts at the given rating, and
 * reports a rating to IListener when either button is pressed. onCreate wires both buttons to
 * onClick, which sends both to finish.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

public class RatingDialog extends Dialog implements View.OnClickListener {
	/** 評価レート */
	private int mRating;
	/** 書籍情報 */
	private String mTitle;
	/** Ok */
	private Button mOkButton;
	/** Cancel */
	private Button mCancelButton;
	/** レーティングバー */
	private RatingBar mRatingBar;
	/** リスナ */
	private IListener mListener = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param listener
	 */
	public RatingDialog(Context context, IListener listener, String title, int rating) {
		super(context);
		mListener = listener;
		mTitle = title;
		mRating = rating;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rating);
		setTitle(mTitle);

		mRatingBar = (RatingBar) findViewById(R.id.rating);
		// The bar only exists once the layout is set above, so onClick relies on onCreate having
		// run.
		mRatingBar.setRating(mRating);

		mOkButton = (Button) findViewById(R.id.ok);
		mOkButton.setOnClickListener(this);

		mCancelButton = (Button) findViewById(R.id.cancel);
		mCancelButton.setOnClickListener(this);
	}

	/**
	 * リスナーにダイアログの終了を通知する。<br>
	 */
	private void finish() {
		// With no listener the dialog is only dismissed; otherwise the callback fires before
		// dismiss.
		if (mListener != null) {
			mListener.onRatingDialogFinish(mRating);
		}
		dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == mOkButton) {
			// The cast truncates half stars, so 3.5 becomes 3.
			mRating = (int) mRatingBar.getRating();
			finish();
		} else if (v == mCancelButton) {
			// Cancel leaves mRating untouched, so the listener gets back the rating passed to the
			// constructor.
			finish();
		}
	}

	/**
	 * コールバック用リスナー
	 * 
	 * 今回のダイアログで操作した結果を返す<br>
	 * 
	 */
	public interface IListener {
		void onRatingDialogFinish(int rating);
	}

}
