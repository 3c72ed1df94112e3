package jp.co.brasarix.android.carrybooks_free.db;

import java.util.List;

/**
 * Data access object interface of Goods
 * <p/>
 */
public interface IGoodsDao {
    /**
     * This method delete item
     *
     * @param itemIdParam id
     * @return int retuen code
     */
    public int delete(int itemIdParam);

    /**
     * This method add new item
     *
     * @param item target item
     * @return long return Id
     */
    public long add(CommonItem item);

    /**
     * This method modify item
     *
     * @param item target item
     * @return int return code
     */
    public int update(CommonItem item);

    /**
     * This method return all list of CommonItem
     *
     * @param maxSize max size to return
     * @return List list of bookitems
     */
    public List<CommonItem> getList(int maxSize, SearchOptionFilter filter, SearchOptionSort[] sort, int pages, Boolean full);

    /**
     * This method return all list of CommonItem
     * paging process is executed inside DB access
     *
     * @param pages system page
     * @param searchOption search option
     * @param sort selected sort item
     * @param full full search case or not
     * @return List list of bookitems
     */
    public List<CommonItem> getList(int pages, SearchOptionFilter searchOption, SearchOptionSort[] sort, Boolean full);

    /**
     * This method returns 1 item
     *
     * @param ItemId target item
     * @return CommonItem detailed target item
     */
    public CommonItem getDetails(int ItemId);
    
    /**
     * This method returns size of list
     *
     * @return size of list
     */
    public int getListSize(SearchOptionFilter filter);
    
    /**
     * This method returns size of list
     *
     * @return size of list
     */
    public int getMaxListSize();

}
