/*
 * Reads and writes book rows of the MyBookShelf table through an IDBAccess. Queries are raw SQL
 * strings built from filter and sort options, and rows are mapped back to CommonItem by column
 * position. Writes go through ContentValues built from a CommonItem. Every database call runs
 * inside synchronized(dao), and the read paths close the cursor and then call dao.close(). A row
 * counter, seeded in the constructor from an unfiltered count, goes up on each successful insert
 * and down on each single-row delete, and add refuses new rows once it equals the 3000 cap.
 */
package jp.co.brasarix.android.carrybooks_free.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BookShelfDao implements IGoodsDao {
    private static final String TABLE_NAME = "MyBookShelf";

    // Table Columns names
    private static final String COLUMN_ID = "_id";
    /**
     * createCommonItem reads by position, not by name, so the table's column order must match:
     * index 0 is _id, 1 is user_id, 2 is title, and so on in the order declared here, up to 23 for
     * user_tag.
     */
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_SUBTITLE = "subtitle";  
    private static final String COLUMN_SERIES = "series";
    private static final String COLUMN_GENRE = "genre";
    private static final String COLUMN_AUTHOR = "author";
    private static final String COLUMN_OTHER_AUTHOR = "other_author";
    private static final String COLUMN_PUBLISHER = "publisher";
    private static final String COLUMN_ISBN = "isbn";
    private static final String COLUMN_RELEASE = "release";
    private static final String COLUMN_BUY_DATE = "buy_date";
    private static final String COLUMN_PRICE = "price";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_MY_EVAL = "my_eval";
    private static final String COLUMN_IMPRESSION = "impression";
    private static final String COLUMN_OTHERS = "others";
    private static final String COLUMN_BUY = "buy";
    private static final String COLUMN_RENTAL = "rental";
    private static final String COLUMN_READ = "read";
    private static final String COLUMN_PERSON = "person";
    private static final String COLUMN_RENTAL_DAY = "rental_day";
    private static final String COLUMN_RETURN_DAY = "return_day";
    private static final String COLUMN_USER_TAG = "user_tag";

    /**
     * Both fragments carry their own spaces. createQuerySql appends " AND " after each condition
     * and strips the final " AND " or a bare " WHERE " at the end.
     */
    private static final String and = " AND ";
    private static final String where = " WHERE ";

    /**
     * Fill-in bounds for a date range when only one end is given.
     */
    private static final String minDateFst = "1900-01-01";
    private static final String maxDateEnd = "2100-12-31";
    /**
     * Fill-in price bounds, written as quoted text into the BETWEEN clause when only one end is
     * given.
     */
    private static final String minPrice = "0";
    private static final String maxPrice = "2147483648";
    
    /**
     * Row cap checked by add and reported by getMaxListSize.
     */
    private static final int MAX_LIST_SIZE = 3000;

    /**
     * Column name for each of the three sort levels, set by makeOrderBy. Because this is a field,
     * a slot not set in one call keeps its value from an earlier call; sortData may hold at most
     * three entries.
     */
    private String[] lastSort = new String[3];

    /* 本の情報を管理するDB */
    private IDBAccess dao = null;
    
    /* 登録上限を考慮するにあたり、登録済み本数を示すカウンター, 上限超でのInsert回避用 */
    private int mCount = 0;

    //コンストラクタ
    public BookShelfDao(IDBAccess dao, Context context) {
        this.dao = dao;
        // dao must already be assigned here, because getListSize synchronizes on it and runs a
        // full query.
        mCount = getListSize(null);			//	フィルター条件は付与しない, 全帳簿の件数を調べる
    }

    // SQLの文字列リテラルに埋め込むため、シングルクォートをエスケープする
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a '...' literal, e.g. O'Brien
        // becomes O''Brien. Null passes through, so callers' null checks still work.
        return (value == null) ? null : value.replace("'", "''");
    }
    
    /**
     * Starts with " WHERE ", appends one parenthesised condition plus " AND " for each active
     * filter, trims the tail, then adds ORDER BY and LIMIT. For example, a title word "Java" only,
     * with no sort and limit 0, gives SELECT * FROM MyBookShelf WHERE (title LIKE ('%Java%'));
     */
    private String createQuerySql(SearchOptionFilter searchData, SearchOptionSort[] sortData, int offset, int limit, boolean orderBy) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append("*");		// 取り込む列を列挙する(全部は"*")
		sql.append(" FROM ");
		sql.append(TABLE_NAME);	// 取り込むデータが存在するテーブル名を列挙する
		sql.append(where);
		if (searchData != null) {
		    // フルワード検索
		    String fullSearchWord = escapeSql(searchData.getFullSearchWord());
		    // The word may match in any of the eleven columns, joined with OR. The outer
		    // parentheses keep that OR group separate from the ANDs that join it to the other
		    // filters.
		    if (fullSearchWord != null && !(fullSearchWord.equals(""))) {
	            StringBuilder conditions = new StringBuilder();
	            conditions.append("(" + COLUMN_TITLE + " LIKE ('%" + fullSearchWord + "%') OR ");
	            conditions.append(COLUMN_SUBTITLE + " LIKE ('%" + fullSearchWord + "%') OR ");
	            conditions.append(COLUMN_SERIES + " LIKE ('%" + fullSearchWord + "%') OR ");
	            conditions.append(COLUMN_AUTHOR + " LIKE ('%" + fullSearchWord + "%') OR ");
	            conditions.append(COLUMN_OTHER_AUTHOR + " LIKE ('%" + fullSearchWord + "%') OR ");
	            conditions.append(COLUMN_PUBLISHER + " LIKE ('%" + fullSearchWord + "%') OR ");
	            conditions.append(COLUMN_RELEASE + " LIKE ('%" + fullSearchWord + "%') OR ");
	            conditions.append(COLUMN_IMPRESSION + " LIKE ('%" + fullSearchWord + "%') OR ");
	            conditions.append(COLUMN_OTHERS + " LIKE ('%" + fullSearchWord + "%') OR ");
                conditions.append(COLUMN_PERSON + " LIKE ('%" + fullSearchWord + "%') OR ");
                conditions.append(COLUMN_USER_TAG + " LIKE ('%" + fullSearchWord + "%'))");
	            sql.append(conditions);
	            sql.append(and);
		    }
		    
		    // ジャンル選択
		    String genreSelected = escapeSql(searchData.getGenreSelected());
		    // "全て" means no genre filter. LIKE with surrounding % also matches a longer genre that
		    // contains the selected one.
		    if (genreSelected != null && !(genreSelected.equals("全て"))) {
	            StringBuilder genre = new StringBuilder();
	            genre.append("(" + COLUMN_GENRE + " LIKE ('%" + genreSelected + "%'))");
	            sql.append(genre);
	            sql.append(and);
		    }
		    
		    // タイトル
		    String titleWord = escapeSql(searchData.getTitleWord());
		    if (titleWord != null && !(titleWord.equals(""))) {
	            StringBuilder title = new StringBuilder();
	            title.append("(" + COLUMN_TITLE + " LIKE ('%" + titleWord + "%'))");
                sql.append(title);
                sql.append(and);
		    }
		    
		    // 著者
		    String authorWord = escapeSql(searchData.getAuthorWord());
		    if (authorWord != null && !(authorWord.equals(""))) {
	            StringBuilder author = new StringBuilder();
	            author.append("(" + COLUMN_AUTHOR + " LIKE ('%" + authorWord + "%'))");
	            sql.append(author);
	            sql.append(and);
		    }
		    
		    // 出版社
		    String publisherWord = escapeSql(searchData.getPublisherWord());
		    if (publisherWord != null && !(publisherWord.equals(""))) {
	            StringBuilder publisher = new StringBuilder();
	            publisher.append("(" + COLUMN_PUBLISHER + " LIKE ('%" + publisherWord + "%'))");
	            sql.append(publisher);
	            sql.append(and);
		    }
		    
		    // 発売日, 1件のみの指定時はBETWEEN句になる
		    String relaseDateBgn = escapeSql(searchData.getReleaseDateBgn());
		    String relaseDateEnd = escapeSql(searchData.getReleaseDateEnd());
		    
		    // The filter is added only if at least one end is non-null and differs from
		    // "-001-00--1", which the code treats as an unset date. A missing end becomes
		    // minDateFst or maxDateEnd. For example, a start of 2010-01-01 with no end gives
		    // (release BETWEEN '2010-01-01' AND '2100-12-31'); the " AND " between the two bounds
		    // belongs to BETWEEN.
		    if ((relaseDateBgn != null && !relaseDateBgn.equals("-001-00--1"))
		       || (relaseDateEnd != null && !relaseDateEnd.equals("-001-00--1"))) {
		        
		        if( (relaseDateBgn != null) && (relaseDateBgn.equals("-001-00--1")) == false ) { 
		            StringBuilder date = new StringBuilder();
		            date.append("(" + COLUMN_RELEASE + " BETWEEN '" + relaseDateBgn + "'");
		            sql.append(date);
		            sql.append(and);
		        } else { 
		            sql.append("(" + COLUMN_RELEASE + " BETWEEN '" + minDateFst + "'");
		            sql.append(and);
		        }
		            
		        if( (relaseDateEnd != null) && (relaseDateEnd.equals("-001-00--1")) == false ) { 
		            StringBuilder date = new StringBuilder();
		            date.append("'" + relaseDateEnd + "')");
		            sql.append(date);
		            sql.append(and);
		        } else { 
		            sql.append("'" + maxDateEnd + "')");
		            sql.append(and);
		        }
		    }

		    // 購入日
		    String buyDateBgn = escapeSql(searchData.getBuyDateBgn());
		    String buyDateEnd = escapeSql(searchData.getBuyDateEnd());
		    // Same pattern as the release date, applied to buy_date.
		    if ((buyDateBgn != null && !buyDateBgn.equals("-001-00--1"))
		       || (buyDateEnd != null && !buyDateEnd.equals("-001-00--1"))) {
		    	if( (buyDateBgn != null) && (buyDateBgn.equals("-001-00--1")) == false ) {
		            StringBuilder date = new StringBuilder();
		            date.append("(" + COLUMN_BUY_DATE + " BETWEEN '" + buyDateBgn + "'");
		            sql.append(date);
		            sql.append(and);
		        } else { 
		            sql.append("(" + COLUMN_BUY_DATE + " BETWEEN '" + minDateFst + "'");
		            sql.append(and);
		        }
		            
		        if( (buyDateEnd != null) && (buyDateEnd.equals("-001-00--1")) == false ) {
		            StringBuilder date = new StringBuilder();
		            date.append("'" + buyDateEnd + "')");
		            sql.append(date);
		            sql.append(and);
		        } else { 
		            sql.append("'" + maxDateEnd + "')");
		            sql.append(and);
		        }
		    }

		    /** 価格, 独立指定なら数値または0を仮投入* */
		    int priceBgn = searchData.getPriceBgn();
		    int priceEnd = searchData.getPriceEnd();
		    if ((priceBgn > 0) || (priceEnd > 0)) {
		    	if( priceBgn > 0 ) {
		            StringBuilder price = new StringBuilder();
		            price.append("(" + COLUMN_PRICE + " BETWEEN '" + priceBgn + "'");
		            sql.append(price);
		            sql.append(and);
		        } else { 
		            sql.append("(" + COLUMN_PRICE + " BETWEEN '" + minPrice + "'");
		            sql.append(and);
		        }
		            
		        if( priceEnd > 0 ) {
		            StringBuilder price = new StringBuilder();
		            price.append("'" + priceEnd + "')");
		            sql.append(price);
		            sql.append(and);
		        } else { 
		            sql.append("'" + maxPrice + "')");
		            sql.append(and);
		        }
		    }

		    // 評価
		    int eval = searchData.getEvalSelected();
		    String evalRange = searchData.getEvalRangeSelected();

		    // Stored ratings are twice the selected star value, so 1 to 5 maps to 2 to 10. "以上"
		    // lists every value from eval up to 5; eval 3 gives ((my_eval=6) OR (my_eval=8) OR
		    // (my_eval=10)). "以下" counts down to 1. The delete of the last 4 characters removes
		    // the trailing " OR ".
		    if ((eval != 0) && (evalRange != null) && (evalRange != "")) {
		        if (evalRange.equals("一致")) {
		            sql.append("(" + COLUMN_MY_EVAL + "=" + String.valueOf(eval * 2) + ")");
		            // 評価値を反映
		        } else if (evalRange.equals("以上")) {
		            sql.append("(");
		            for (int i = eval; i <= 5; i++) {
		                sql.append("(" + COLUMN_MY_EVAL + "=" + String.valueOf(i * 2) + ")");
		                sql.append(" OR ");
		            }
		            sql.delete(sql.length() - 4, sql.length());
		            sql.append(")");
		        } else if (evalRange.equals("以下")) {
		            sql.append("(");
		            for (int i = eval; i >= 1; i--) {
		                sql.append("(" + COLUMN_MY_EVAL + "=" + String.valueOf(i * 2) + ")");
		                sql.append(" OR ");
		            }
		            sql.delete(sql.length() - 4, sql.length());
		            sql.append(")");
		        }
		        sql.append(and);
		    }

		    // 購入
		    String buy = searchData.getBuySelected();
		    // "購入済" filters buy=1 and "未購入" filters buy=0. Any other value adds no condition.
		    if (buy != null) {
		        if (buy.equals("購入済")) {
		            sql.append("(" + COLUMN_BUY + "=1)");
		            sql.append(and);
		        } else if (buy.equals("未購入")) {
		            sql.append("(" + COLUMN_BUY + "=0)");
		            sql.append(and);
		        }
		    }

		    // 貸出
		    String rental = searchData.getRentalSelected();
		    // Only "貸出中" filters, on rental=1. Other values leave rental unfiltered.
		    if (rental != null && rental.equals("貸出中")) {
		        sql.append("(" + COLUMN_RENTAL + "=1)");
		        sql.append(and);
		    }

		    // 既読
		    String read = searchData.getReadSelected();
		    // Read state is a three-way code: 0 is unread, 1 is read and 2 is in progress. Any
		    // other value adds no condition.
		    if (read != null) {
		        if (read.equals("既読")) {
		            sql.append("(" + COLUMN_READ + "=1)");
		            sql.append(and);
		        } else if (read.equals("読書中")) {
		            sql.append("(" + COLUMN_READ + "=2)");
		            sql.append(and);
		        } else if (read.equals("未読")) {
		            sql.append("(" + COLUMN_READ + "=0)");
		            sql.append(and);
		        }				
	        }

		}
		
		// 末尾のWHEREまたはANDを除去
		if (sql.substring(sql.length() - where.length(), sql.length()).equals(where)) {
			sql.delete(sql.length() - where.length(), sql.length());
		} else if (sql.substring(sql.length() - and.length(), sql.length()).equals(and)) {
			sql.delete(sql.length() - and.length(), sql.length());
		}

		// 3次以内のソート条件をつける
		String order = makeOrderBy(sortData, orderBy);
		if (order != null) {
			sql.append(order);
		}

		// 取得件数指定(limitが0以下の場合は、すべて取得する)
		if (0 < limit) {
			sql.append(" LIMIT ");
			sql.append(offset);
			sql.append(",");
			sql.append(limit);
		}
		
		sql.append(';');
		return sql.toString();
	}
  
    /**
     * Builds the column values shared by insert and update. Returns null for a null item. _id is
     * never put, so update leaves the key as it is.
     */
    private ContentValues createUpdateSql(CommonItem commonItem) {
        ContentValues tableRow = null;
    	if (commonItem != null) {
            tableRow = new ContentValues();
    		tableRow.put(COLUMN_USER_ID, commonItem.getUserId());
    		tableRow.put(COLUMN_TITLE, commonItem.getTitle());
            tableRow.put(COLUMN_SUBTITLE, commonItem.getSubtitle());
            tableRow.put(COLUMN_SERIES, commonItem.getSeriesName());
            tableRow.put(COLUMN_GENRE, commonItem.getGenre());
            tableRow.put(COLUMN_AUTHOR, commonItem.getAuthor());
            tableRow.put(COLUMN_OTHER_AUTHOR, commonItem.getOtherAuthor());
            tableRow.put(COLUMN_PUBLISHER, commonItem.getPublisher());
            tableRow.put(COLUMN_ISBN, commonItem.getBarcode());
            tableRow.put(COLUMN_RELEASE, commonItem.getSalesDate());
            tableRow.put(COLUMN_BUY_DATE, commonItem.getBuyDate());
            tableRow.put(COLUMN_PRICE, commonItem.getListPrice());

            String imgUrl = commonItem.getImageUrl();
            // An image URL containing "noimage" is stored as null.
            if(imgUrl != null && imgUrl.indexOf("noimage") != -1) { 
            	// noimageが入っていると判断したら
                imgUrl = null;
            }
            tableRow.put(COLUMN_URL, imgUrl);
            
            tableRow.put(COLUMN_MY_EVAL, commonItem.getAverage());
            tableRow.put(COLUMN_IMPRESSION, commonItem.getReview());
            tableRow.put(COLUMN_OTHERS, commonItem.getOthers());
            // Booleans are stored as 1 or 0. read takes isUsed() as is, and createCommonItem reads
            // it back with getInt, which matches the 0/1/2 codes in the read filter.
            tableRow.put(COLUMN_BUY, commonItem.isBuy() ? 1 : 0);
            
            tableRow.put(COLUMN_RENTAL, commonItem.isRental() ? 1 : 0);
            tableRow.put(COLUMN_READ, commonItem.isUsed());
            tableRow.put(COLUMN_PERSON, commonItem.getBorrower());
            tableRow.put(COLUMN_RENTAL_DAY, commonItem.getRentalDate());
            tableRow.put(COLUMN_RETURN_DAY, commonItem.getReturnDate());
            tableRow.put(COLUMN_USER_TAG, commonItem.getUserTag());
    	}
        return tableRow;
    }

    /**
     * id is an int, so it is appended directly with no quoting or escaping.
     */
    private String createQuerySqlById(int id) {
		StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("*"); // 取り込む列を列挙する(全部は"*")
        sql.append(" FROM ");
        sql.append(TABLE_NAME); // 取り込むデータが存在するテーブル名を列挙する
        sql.append(" WHERE ");
        sql.append(COLUMN_ID);
        sql.append("=");
        sql.append(id);
        return sql.toString();
    }

    /**
     * Column 1 (user_id) is not read back. For buy and rental, any text other than "0", including
     * null, becomes true.
     */
    private CommonItem createCommonItem(Cursor cursor) {
        CommonItem item = new CommonItem();
        item.setId(cursor.getInt(0));
        item.setTitle(cursor.getString(2));
        item.setSubtitle(cursor.getString(3));
        item.setSeriesName(cursor.getString(4));
        
        item.setGenre(cursor.getString(5));
        item.setAuthor(cursor.getString(6));
        item.setOtherAuthor(cursor.getString(7));
        item.setPublisher(cursor.getString(8));
        item.setBarcode(cursor.getString(9));
        
        item.setSalesDate(cursor.getString(10));
        item.setBuyDate(cursor.getString(11));
        item.setListPrice(cursor.getInt(12));
        item.setImageUrl(cursor.getString(13));
        item.setAverage(cursor.getInt(14));
        
        item.setReview(cursor.getString(15));
        item.setOthers(cursor.getString(16));
        item.setBuy(!("0".equals(cursor.getString(17))));
        item.setRental(!("0".equals(cursor.getString(18))));
        item.setUsed(cursor.getInt(19));
        item.setBorrower(cursor.getString(20));
        item.setRentalDate(cursor.getString(21));
        item.setReturnDate(cursor.getString(22));
        item.setUserTag(cursor.getString(23));

        return item;
    }

    /**
     * Returns null for null sortData, which means no ORDER BY. All three lastSort slots are always
     * joined. For example, TITLE, AUTHOR and DEFAULT with orderBy true give " ORDER BY title
     * DESC,author DESC,_id DESC"; the DESC applies to every key.
     */
    private String makeOrderBy(SearchOptionSort[] sortData, boolean orderBy) {
    	String orderStr = null;
    	if (sortData != null) {
    		int sortItems = sortData.length;
    		StringBuilder target = new StringBuilder();
    		String option = (orderBy == true) ? " DESC" : "";	// ソート順を決める

            // 選択された比較対象を列に割り当てる
            for (int i = 0; i < sortItems; i++) {
	    		if (SearchOptionSort.SortItem.DEFAULT == sortData[i].getSortItem()) {
	    			lastSort[i] = COLUMN_ID;
	    		}
	    		if (SearchOptionSort.SortItem.TITLE == sortData[i].getSortItem()) {
	    			lastSort[i] = COLUMN_TITLE;
	    		}
	    		if (SearchOptionSort.SortItem.AUTHOR == sortData[i].getSortItem()) {
	    			lastSort[i] = COLUMN_AUTHOR;
	    		}
	    		if (SearchOptionSort.SortItem.PUBLISHER == sortData[i].getSortItem()) {
	    			lastSort[i] = COLUMN_PUBLISHER;
	    		}
	    		if (SearchOptionSort.SortItem.PRICE == sortData[i].getSortItem()) {
	    			lastSort[i] = COLUMN_PRICE;
	    		}
	    		if (SearchOptionSort.SortItem.MY_EVAL == sortData[i].getSortItem()) {
	    			lastSort[i] = COLUMN_MY_EVAL;
	    		}
	    		if (SearchOptionSort.SortItem.BUYDATE == sortData[i].getSortItem()) {
	    			lastSort[i] = COLUMN_BUY_DATE;
	    		}
	    		if (SearchOptionSort.SortItem.SALESDATE == sortData[i].getSortItem()) {
	    			lastSort[i] = COLUMN_RELEASE;
	    		}
	    		if (SearchOptionSort.SortItem.OTHERS == sortData[i].getSortItem()) {
	    			lastSort[i] = COLUMN_OTHERS;
	    		}
            }

            target.append(lastSort[0] + option);
    		target.append(',');
    		target.append(lastSort[1] + option);
    		target.append(',');
    		target.append(lastSort[2] + option);

    		if (target.length() != 0) {
    			StringBuilder orderByBuilder = new StringBuilder(" ORDER BY ");
    			orderByBuilder.append(target);
    			orderStr = orderByBuilder.toString();
    		}
    	}
    	return (orderStr);
    }

    @Override
    public long add(CommonItem commonItem) {
        long insertErrVal = -1;
        // The cap is checked against the in-memory count, without touching the database, and -1 is
        // returned when it is reached.
        if (mCount == getMaxListSize()) {
            return (insertErrVal);		//	増え過ぎの場合。登録をリジェクト
        }
    	
    	long retNum = insertErrVal;
        try {
        	synchronized ( dao ) {
                ContentValues values = createUpdateSql(commonItem);
                retNum = dao.insert(values, TABLE_NAME);
                // A non-negative insert result counts as success and is the only case that raises
                // the count.
                if ( retNum >= 0 ) {	//	増加成功
                    ++mCount;
                }
        	}
        } catch (DBAccessException e) {
            e.printStackTrace();
        }
        return (retNum);
    }

    @Override
    public CommonItem getDetails(int id) {
        // The caller always gets an item back: an empty CommonItem when no row has this id or the
        // query fails.
        CommonItem item = new CommonItem();
        String sql = createQuerySqlById(id);
        try {
            synchronized ( dao ) {
                Cursor cursor = dao.query(sql);
                boolean isExist = cursor.moveToFirst();
                if (isExist) {
                    item = createCommonItem(cursor);
                }
                cursor.close();
                dao.close();
            }
        } catch (DBAccessException e) {
            e.printStackTrace();
        }
        return (item);
    }

    @Override
    public List<CommonItem> getList(int maxSize, SearchOptionFilter searchData, SearchOptionSort[] sortData,
            int offset, Boolean orderBy) {

        List<CommonItem> itemList = new ArrayList<CommonItem>();

        CommonItem commonItem = null;
        // maxSize becomes the LIMIT, so zero or less returns every match. On failure the list is
        // returned empty.
        String sql = createQuerySql(searchData, sortData, offset, maxSize, orderBy);
        try {
            synchronized ( dao ) {
                Cursor cursor = dao.query(sql);
                boolean isExist = cursor.moveToFirst();
                while (isExist) {
                    commonItem = createCommonItem(cursor);
                    itemList.add(commonItem);
                    isExist = cursor.moveToNext();
                }
                cursor.close();
                dao.close();
            }
        } catch (DBAccessException e) {
            e.printStackTrace();
        }

        return (itemList);
    }

    @Override
    public List<CommonItem> getList(int maxSize, SearchOptionFilter searchData, SearchOptionSort[] sortData,
            Boolean orderBy) {
        
        // Same as the paged overload, starting at the first row.
        return getList(maxSize, searchData, sortData, 0, orderBy);
    }

    @Override
    public int getListSize(SearchOptionFilter searchData) {
        // Counts by running the full SELECT with no LIMIT and reading the cursor's row count.
        String sql = createQuerySql(searchData, null, 0, 0, false);
        int retNum = 0;
        try {
        	synchronized ( dao ) {
                Cursor cursor = dao.query(sql);
                retNum = cursor.getCount();
                cursor.close();
                dao.close();
        	}
        } catch (DBAccessException e) {
            e.printStackTrace();
        }
        return (retNum);
    }

    @Override
    public int delete(int id) {
        int retNum = 0;
        try {
        	synchronized ( dao ) {
                retNum = dao.delete(TABLE_NAME, COLUMN_ID + "=" + id);
                // The count is lowered only when exactly one row was removed; 0 means no row had
                // this id.
                if ( retNum == 1 ) {
                    --mCount;
                }       	        
        	}
        } catch (DBAccessException e) {
            e.printStackTrace();
        }
        return (retNum);
    }

    @Override
    public int update(CommonItem commonItem) {
        int retNum = 0;
        try {
        	synchronized (dao) {
            	// commonItem must be non-null, because getId is called on it below. The row count
            	// is not changed by an update.
            	ContentValues values = createUpdateSql(commonItem);
            	int id = commonItem.getId();
            	retNum = dao.update(values, TABLE_NAME, COLUMN_ID + "=" + id);
        	}
        } catch (DBAccessException e) {
            e.printStackTrace();
        }
        return (retNum);
    }

    /**
     * @brief 本棚登録の上限値を取得する
     * @return 上限値
     */
    @Override
    public int getMaxListSize() {
        return (MAX_LIST_SIZE);
    }
}
