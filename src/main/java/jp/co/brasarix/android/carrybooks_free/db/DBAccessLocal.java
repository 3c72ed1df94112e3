package jp.co.brasarix.android.carrybooks_free.db;

import android.content.Context;

/**
 * DB access class that handles local DB.
 *
 * jp.co.brasarix.android.carrybooks_free.db.DBAccessLocal
 */
public class DBAccessLocal extends DBAccessImpl {

    /**
     * Constructor
     *
     * @param context
     */
    public DBAccessLocal(Context context) {
        // Adds nothing to DBAccessImpl; all behavior is inherited.
        super(context);
    }

}
