/*
 * Holds one sort key chosen from SortItem, which stays DEFAULT until setSortItem is called.
 */
package jp.co.brasarix.android.carrybooks_free.db;

public class SearchOptionSort {

    public enum SortItem {
        DEFAULT, TITLE, AUTHOR, PUBLISHER, PRICE, MY_EVAL, BUYDATE, SALESDATE, OTHERS
    }

    private SortItem sortItem = SortItem.DEFAULT; //ＤＥＦＡＵＬＴ

    public SortItem getSortItem() {
        return sortItem;
    }

    public void setSortItem(SortItem sortItemSet) {
        sortItem = sortItemSet;
    }

}
