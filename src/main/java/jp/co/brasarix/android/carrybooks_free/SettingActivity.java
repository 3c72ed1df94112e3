/*
 * Shows the settings entries built in onCreate in a ListView and acts on whichever one is tapped,
 * chosen by its item number; the one entry added, help, opens a web page through an ACTION_VIEW
 * intent. SettingItem holds a number, an icon resource and a label. SettingItemListAdapter draws
 * one row per item from the same list that doClick reads. SettingItemClickListener passes the
 * tapped position to doClick, so positions in the list and rows on screen must stay in step.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {

	/** 選択肢リスト */
	private List<SettingItem> mSettingList;

	/** ボタン種別：ヘルプ */
	private final int ITEM_HELP = 0;

	/** ListView */
	private ListView mListView;

	/** Internet接続用URI */
	private final String URI_ANCRO_BLOG = "http://help-pages.example/category-1.html";

	/*
	 * 設定画面生成時処理
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Utility.enableStrictMode();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		// 設定画面リストの用意
		mSettingList = new ArrayList<SettingItem>();
		// The index of an item in this list is the position the ListView reports when its row is
		// tapped.
		mSettingList.add(new SettingItem(ITEM_HELP, android.R.drawable.ic_menu_help, "ヘルプ"));

		// ListViewにアイテム追加
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(new SettingItemListAdapter(this, mSettingList));
		mListView.setOnItemClickListener(new SettingItemClickListener());
	}

	/**
	 * 各ボタンクリック時の処理<br>
	 * 
	 * @param position
	 */
	private void doClick(int position) {
		if (position <= mSettingList.size()) {
			SettingItem item = mSettingList.get(position);
			// Dispatch goes by the item's number, not its position, so reordering the list keeps
			// each entry's action; a number with no case does nothing.
			switch (item.no) {
			case ITEM_HELP:
				// ヘルプの表示
				showHelp();
				break;
			}
		}
	}

	/** ヘルプの表示 */
	private void showHelp() {
		Uri uri = Uri.parse(URI_ANCRO_BLOG);
		// The page is opened by whatever app handles a VIEW intent for this URI, outside this
		// activity.
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	/** 設定画面表示用アイテムホルダ */
	private class SettingItem {
		/** 番号 */
		public int no;
		/** 画像ID */
		public int id;
		/** 名称 */
		public String name;

		/** コンストラクタ */
		public SettingItem(int no, int id, String name) {
			this.no = no;
			this.id = id;
			this.name = name;
		}
	}

	/** ListViewクリック時のリスナー */
	public class SettingItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// アイテムクリック時の処理
			doClick(position);
		}
	}

	/** ListViewのアイテム表示用アダプタ */
	public static class SettingItemListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<SettingItem> mItemList;

		/** Constructor */
		public SettingItemListAdapter(Context context, List<SettingItem> itemList) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The adapter keeps the caller's list rather than a copy of it here, so rows show that
			// list's contents at the time they are drawn.
			mItemList = itemList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// A recycled row is reused and only its icon and label are overwritten; a new row is
			// inflated only when none is handed in.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mInflater.inflate(R.layout.setting_row, null);
			}

			SettingItem item = (SettingItem) getItem(position);

			ImageView icon = (ImageView) view.findViewById(R.id.setting_itemIcon);
			icon.setImageResource(item.id);
			TextView textName = (TextView) view.findViewById(R.id.setting_itemName);
			textName.setText(item.name);

			return view;
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}
	}
}
