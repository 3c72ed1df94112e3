/*
 * Shows one stored book passed in by intent, with edit and delete actions. onCreate fills the
 * views only when the intent action is ACTION_VIEW, reading a serialized CommonItem under
 * "BookData" and a "FromView" extra whose value "select" hides the edit and delete buttons and
 * menu items. Edit opens BookEditActivity for a result, and a RESULT_OK reply closes this screen.
 * Delete goes through a yes/no dialog that removes the row by id through the books DAO and then
 * finishes. The commonItem field set in onCreate is the shared state read by the edit, delete and
 * register handlers.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;
import jp.co.brasarix.android.carrybooks_free.db.DaoFactory;
import jp.co.brasarix.android.carrybooks_free.db.IGoodsDao;

// 各書籍の詳細情報表示　　 ：　BookDetailActivity.java
// ************************************************

public class BookDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null when the activity starts with any action other than ACTION_VIEW; call_edit, the
	 * delete dialog and the register case all read it.
	 */
	private CommonItem commonItem = null; // 書籍の根本データ
	/**
	 * True when the FromView extra equals "select"; it hides both buttons here and stops
	 * onCreateOptionsMenu from adding items.
	 */
	private boolean mSelectFlg = false; // 選択画面か判断

	private TextView e_title; // タイトル表示
	private TextView e_subTitle; // サブタイトル表示
	private TextView e_seriesName; // シリーズ名表示
	private TextView e_genre; // ジャンル表示
	private TextView e_author; // 著者表示
	private TextView e_other_author; // その他著者表示
	private TextView e_publisherName; // 出版社名表示
	private TextView e_ISBN; // ISBN番号表示
	private TextView e_salesDate; // 発売日表示
	private TextView e_buyDate; // 購入日表示
	private TextView e_itemPrice; // 価格表示
	private ImageView e_smallImageUrl; // 書籍画像表示
	private LinearLayout e_my_eval; // 自己評価表示
	private TextView e_my_impless; // 感想・レビュー表示
	private TextView e_others; // その他表示
	private TextView c_flag; // 購入・レンタル・未読・既読表示
	private TextView e_rental_from; // レンタルした場所表示
	private TextView e_rentalDate; // レンタル日表示
	private TextView e_returnDate; // 返却日表示
	private ImageButton e_edit; // 編集ボタン
	private ImageButton e_delete; // 削除ボタン

	// ダイアログ用
	private AlertDialog.Builder alertDialogBuilder = null;
	/**
	 * Id given to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_YES_NO_MESSAGE = 0;

	/**
	 * Request code passed to startActivityForResult in call_edit and matched in onActivityResult.
	 */
	private static final int RETURN_CODE = 0; // 戻りコード
	/**
	 * Menu ids: edit and delete are added in onCreateOptionsMenu, and onOptionsItemSelected
	 * switches on all three.
	 */
	private final int MENU_ID1 = 1;
	private final int MENU_ID2 = 2;
	private final int MENU_ID3 = 3;

	// 本詳細表示画面生成処理
	// ***********************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Strict Mode用処理
		Utility.enableStrictMode();
		super.onCreate(savedInstanceState);
		// レイアウト:再表示
		setContentView(R.layout.book_details);
		e_title = (TextView) findViewById(R.id.e_title);
		e_subTitle = (TextView) findViewById(R.id.e_subTitle);
		e_seriesName = (TextView) findViewById(R.id.e_seriesName);
		e_genre = (TextView) findViewById(R.id.e_genre);
		e_author = (TextView) findViewById(R.id.e_author);
		e_other_author = (TextView) findViewById(R.id.e_other_author);
		e_publisherName = (TextView) findViewById(R.id.e_publisherName);
		e_ISBN = (TextView) findViewById(R.id.e_ISBN);
		e_salesDate = (TextView) findViewById(R.id.e_salesDate);
		e_buyDate = (TextView) findViewById(R.id.e_buyDate);
		e_itemPrice = (TextView) findViewById(R.id.e_itemPrice);
		e_smallImageUrl = (ImageView) findViewById(R.id.e_smallImageUrl);
		e_my_eval = (LinearLayout) findViewById(R.id.e_my_eval);
		e_my_impless = (TextView) findViewById(R.id.e_my_impress);
		e_others = (TextView) findViewById(R.id.e_others);
		c_flag = (TextView) findViewById(R.id.c_flag);
		e_rental_from = (TextView) findViewById(R.id.e_rental_from);
		e_rentalDate = (TextView) findViewById(R.id.e_rentalDate);
		e_returnDate = (TextView) findViewById(R.id.e_returnDate);
		e_edit = (ImageButton) findViewById(R.id.e_edit);
		e_delete = (ImageButton) findViewById(R.id.e_delete);

		// Both buttons share one listener; onClick tells them apart by comparing the view
		// reference.
		e_edit.setOnClickListener(this);
		e_delete.setOnClickListener(this);

		// 一覧→表示（特定の本をタップした場合）
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Intent intentBook = getIntent();
			// Serializableで渡された配列の取得
			commonItem = (CommonItem) intentBook
					.getSerializableExtra("BookData");
			// 各フィールドに表示
			
			// タイトル表示
			e_title.setText(commonItem.getTitle());
			// サブタイトル
			e_subTitle.setText(commonItem.getSubtitle());
			// シリーズ名
			e_seriesName.setText(commonItem.getSeriesName());
			// ジャンル
			e_genre.setText(commonItem.getGenre());
			// 著者
			e_author.setText(commonItem.getAuthor());
			// その他著者
			e_other_author.setText(commonItem.getOtherAuthor());
			// 出版社
			e_publisherName.setText(commonItem.getPublisher());
			// ISBNコード
			e_ISBN.setText(commonItem.getBarcode());
			// 販売日
			e_salesDate.setText(commonItem.getSalesDate());
			// 購入日
			e_buyDate.setText(commonItem.getBuyDate());
			// 桁区切りして価格表示
			e_itemPrice.setText("￥ "
					+ String.format("%1$,3d", commonItem.getListPrice()));
			// 文字色を青に設定
			e_title.setTextColor(Color.BLUE); // タイトル表示
			e_subTitle.setTextColor(Color.BLUE); // サブタイトル表示
			e_seriesName.setTextColor(Color.BLUE); // シリーズ表示
			e_genre.setTextColor(Color.BLUE); // ジャンル表示
			e_author.setTextColor(Color.BLUE); // 著者表示
			e_other_author.setTextColor(Color.BLUE); // その他著者表示
			e_publisherName.setTextColor(Color.BLUE); // 出版社表示
			e_ISBN.setTextColor(Color.BLUE); // ISBNバーコード表示
			e_salesDate.setTextColor(Color.BLUE); // 発売日表示
			e_buyDate.setTextColor(Color.BLUE); // 購入日表示
			e_itemPrice.setTextColor(Color.BLUE); // 価格表示
			e_my_impless.setTextColor(Color.BLUE); // 感想・レビュー表示
			e_others.setTextColor(Color.BLUE); // その他表示
			c_flag.setTextColor(Color.BLUE); // 購入・レンタル・既読・未読表示
			e_rental_from.setTextColor(Color.BLUE); // レンタルした場所表示
			e_rentalDate.setTextColor(Color.BLUE); // レンタル日表示
			e_returnDate.setTextColor(Color.BLUE); // 返却日表示

			// The caller must supply a FromView extra, because equals is called on it directly.
			mSelectFlg = intentBook.getSerializableExtra("FromView").equals(
					"select");
			if (mSelectFlg) {
				e_edit.setVisibility(View.GONE);
				e_delete.setVisibility(View.GONE);
			}
			// 取得した画像URLから書籍画像取得（画像無い場合）
			if (commonItem.getImageUrl() == null) {
				// A null or empty URL shows noimage_2, while a URL whose fetch returns no bitmap
				// shows noimage, so the two cases look different.
				e_smallImageUrl.setImageResource(R.drawable.noimage_2);
				// 画像URLがnullの場合の処理
			} else if (commonItem.getImageUrl().length() == 0) {
				e_smallImageUrl.setImageResource(R.drawable.noimage_2);
				// 画像ファイル名が0文字の場合の処理
			} else {
				// The converted URL is fetched synchronously inside onCreate through
				// CommonClass.getImage.
				String imageUrl = CommonClass.imageUrl(commonItem.getImageUrl(),
						1);
				// 汎用関数（画像取得）
				Bitmap bitmap = CommonClass.getImage(imageUrl, this);
				if (bitmap != null) {
					e_smallImageUrl.setImageBitmap(bitmap);
				} else {
					e_smallImageUrl.setImageResource(R.drawable.noimage);
				}
			}

			// レビュー星表示
			// Average 自己評価（半星単位）、rait 満星の数
			int rait = commonItem.getAverage() / 2;
			// Average counts half stars: for 7, rait is 3 and 7 % 2 is 1, so the row shows three
			// full stars, one half and one empty.
			Boolean view_half = false;
			// 奇数の場合は半星を表示
			if ((commonItem.getAverage() % 2) > 0) {
				view_half = true;
			}

			// ループして5星設定
			int i = 0;
			// Always appends exactly five star views; clearing view_half after use allows at most
			// one half star, and an average of 10 or more gives five full stars.
			while (i < 5) {
				int resource_id;
				// 満星の場合
				if (i < rait) {
					resource_id = R.drawable.rait1;
					// 半分の場合
				} else if (view_half) {
					resource_id = R.drawable.rait0_5;
					view_half = false;
					// 無しの場合
				} else {
					resource_id = R.drawable.rait0;
				}
				ImageView eval_level = new ImageView(this);
				eval_level.setImageResource(resource_id);
				// ImageViewを追加
				e_my_eval.addView(eval_level, createParam(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				i++;
			}

			// 感想・レビュー
			e_my_impless.setText(commonItem.getReview());
			// その他
			e_others.setText(commonItem.getOthers());

			// 購入・レンタルのフラグ処理
			String view;
			// Label built from buy status, then the lending mark if rented, then the read state,
			// joined by center_dot; an isUsed value outside 0 to 2 adds no read state.
			view = "";
			// 5.未購入
			if (commonItem.isBuy() == false) {
				view += getString(R.string.not_buy);
			} else {
				// 4. 購入のみ
				view += getString(R.string.bought);
			}
			// 6.貸出中
			if (commonItem.isRental() == true) {
				view += getString(R.string.center_dot)
						+ getString(R.string.lending);
			}
			// 1. 未読
			switch (commonItem.isUsed()) {
			case 0:
				view += getString(R.string.center_dot)
						+ getString(R.string.unread);
				break;
				// 2. 既読
			case 1:
				view += getString(R.string.center_dot)
						+ getString(R.string.read);
				break;
				// 3. 読書中
			case 2:
				view += getString(R.string.center_dot)
						+ getString(R.string.reading);
				break;
			}
			// フラグ情報
			c_flag.setText(view);
			// レンタルした場所
			e_rental_from.setText(commonItem.getBorrower());
			// レンタル日
			e_rentalDate.setText(commonItem.getRentalDate());
			// 返却日
			e_returnDate.setText(commonItem.getReturnDate());
		}
	}

	// レビューの星を付与していくLayout作成
	private LinearLayout.LayoutParams createParam(int x, int y) {
		// Helper giving each star view its own wrap-content params.
		return new LinearLayout.LayoutParams(x, y);
	}

	// 親メニュー作成
	// ******************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In select mode no items are added.
		if (!mSelectFlg) {
			// メニューアイテムの作成
			// メニューアイテム「編集」の作成
			MenuItem item1 = menu.add(0, MENU_ID1, 0, getString(R.string.edit));
			// アイコンを作成
			item1.setIcon(android.R.drawable.ic_menu_edit);

			// メニューアイテム「削除」の作成
			MenuItem item3 = menu.add(0, MENU_ID3, 2, getString(R.string.delete));
			// アイコンを作成
			item3.setIcon(android.R.drawable.ic_menu_delete);
		}
		return true;
	}

	// タップ時のメッセージ表示
	public void toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	// インテント終了
	// **********************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only RETURN_CODE is handled; any other result leaves this screen open with the values
		// loaded in onCreate.
		switch (requestCode) {
		case RETURN_CODE:
			if (resultCode == RESULT_OK) {
				call_main();
			}
		}
	}

	// 一覧画面に戻る
	// **********************************************************
	private void call_main() {
		// Closes this screen without setting a result.
		finish();
	}

	// 編集（インテントで渡す）
	// *****************************************************************
	private void call_edit() {
		// 編集画面へ
		// インテントを生成
		Intent intent = new Intent(this, BookEditActivity.class);
		// Hands the same item to the editor with IsUpdate true and ACTION_VIEW, the action the
		// editor is started with here.
		intent.putExtra("BookData", commonItem);
		intent.putExtra("IsUpdate", true);
		intent.setAction(Intent.ACTION_VIEW);
		startActivityForResult(intent, RETURN_CODE);
	}

	// 1.編集
	// 2.登録
	// 3.削除
	// *********************************************************************************
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown ids return false so the framework can handle them.
		boolean ret = true;
		switch (item.getItemId()) {
		case MENU_ID1:
			// 編集サブ画面へ
			call_edit();

			break;
		// 削除
		case MENU_ID3:
			showDialog(DIALOG_YES_NO_MESSAGE);
			break;

		case MENU_ID2:

			// 書籍情報の登録
			IGoodsDao dao; // データベースdao
			// Register case: adds commonItem through the books DAO, then closes the screen.
			dao = DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, this);
			dao.add(commonItem);
			call_main();

			break;

		default:
			ret = false;
			break;
		}

		return ret;
	}

	// ダイアログ作成
	// ***************************************************************
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// 削除確認用ダイアログ
		case DIALOG_YES_NO_MESSAGE:
			// showDialog keeps the dialog it gets from here per id, so this builder normally runs
			// once per activity instance.
			alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder
					.setTitle(R.string.confirmation)
					.setMessage(getString(R.string.confirm_delete))
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// データベース登録及び呼び出しクラス定義
									IGoodsDao dao; // データベースdao
									dao = DaoFactory.getGoodsDao(
											DaoFactory.Goods.BOOKS,
											BookDetailActivity.this);
									// Deletes by the stored item's id, then closes the screen
									// without setting a result.
									dao.delete(commonItem.getId()); // idから一致削除
									// 一覧へ
									call_main();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel only dismisses; nothing is changed.
									dialog.cancel();
								}
							});
			dialog = alertDialogBuilder.create();
			break;
		default:
			// Any other id yields no dialog.
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Two separate checks; a click can match at most one of the buttons, and both lead to the
		// same actions as the menu items.
		if (v == e_edit) {
			call_edit();
		}
		if (v == e_delete) {
			showDialog(DIALOG_YES_NO_MESSAGE);
		}
	}
}
