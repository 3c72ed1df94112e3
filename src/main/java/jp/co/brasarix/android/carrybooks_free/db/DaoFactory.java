package jp.co.brasarix.android.carrybooks_free.db;

import android.content.Context;

/**
 * Data access object factory for Dao
 * <p/>
 * jp.co.brasarix.android.carrybooks_free.db.DaoFactory
 */
public class DaoFactory {

    /** Goods name */
    public static enum Goods {
        BOOKS, BDDVD, CD, APPLICATION
    }

    /** Singleton objects per Dao */
    static BookShelfDao mBookDao = null;

    /**
     * This method returns IGoodsDao object
     *
     * @param goodsType type of goods
     * @return data access object, or null for goods without a Dao
     */
    public static IGoodsDao getGoodsDao(Goods goodsType, Context context) {

        IGoodsDao dao = null;
        IDBAccess access = null;

        switch (goodsType) {
            case BOOKS:
                // Built once per process and then reused, so the context of the first call is the
                // one used to build it.
                if (mBookDao == null) {
                    access = DBAccessFactory.getDBAccess(context);
                    mBookDao = new BookShelfDao(access, context);
                }
                dao = mBookDao;
                break;

            // Every goods type other than BOOKS gets null.
            default:
                break;
        }

        return dao;
    }
}
