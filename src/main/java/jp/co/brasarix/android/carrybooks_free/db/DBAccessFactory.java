package jp.co.brasarix.android.carrybooks_free.db;

import android.content.Context;

/** @brief DBアクセスを行なう為の外部IFをインスタンス化する */
public class DBAccessFactory {

	/**
	 * @brief	データ保存先のDBアクセスを生成する
	 * @return	DBアクセス
	 */
	public static IDBAccess getDBAccess( Context context ) {
		// Each call creates a new DBAccessLocal, so callers share one only by passing it along.
		return ( new DBAccessLocal(context) );
	}
}
