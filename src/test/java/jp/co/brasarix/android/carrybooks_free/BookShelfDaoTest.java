/*
 * Checks the shelf DAO's filtering, sorting, counting and row limit against books stored through
 * the DAO itself. Most tests store four books with distinct dates, prices, ratings and flags. They
 * then compare the concatenated titles the DAO returns for a filter. titles also asserts that
 * getListSize counts the same rows, so the list and count queries are checked together.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;
import jp.co.brasarix.android.carrybooks_free.db.LocalDBOpenHelper;
import jp.co.brasarix.android.carrybooks_free.db.SearchOptionFilter;
import jp.co.brasarix.android.carrybooks_free.db.SearchOptionSort;
import jp.co.brasarix.android.carrybooks_free.db.SearchOptionSort.SortItem;

import org.junit.Test;

/** The DAO's query building, checked on stored rows. */
public class BookShelfDaoTest extends ShelfTestBase {
    /**
     * Value a date bound takes when it is not set; a side set to it is ignored, as the all-unset
     * case returning every book shows.
     */
    private static final String UNSET = "-001-00--1";

    private void add(String title, String genre, String release, String buyDate, int price, int eval,
            boolean buy, boolean rental, int read, String others) {
        CommonItem item = book(title, "著者" + title, genre);
        item.setSalesDate(release);
        item.setBuyDate(buyDate);
        item.setListPrice(price);
        item.setAverage(eval);
        item.setBuy(buy);
        item.setRental(rental);
        item.setUsed(read);
        item.setOthers(others);
        dao().add(item);
    }

    /**
     * A: released 2001-01-01, bought 2010-05-01, 500, rating 2, bought, unread. B: 2005-06-15,
     * 2011-01-01, 1500, 6, bought and rented, read. C: 2010-12-31, 2012-03-03, 800, 8, not bought,
     * reading. D: 2015-02-01, 2013-07-07, 3000, 10, bought, read.
     */
    private void storeFour() {
        add("A", "文庫", "2001-01-01", "2010-05-01", 500, 2, true, false, 0, "O'Brien");
        add("B", "単行本", "2005-06-15", "2011-01-01", 1500, 6, true, true, 1, "");
        add("C", "文庫", "2010-12-31", "2012-03-03", 800, 8, false, false, 2, "猫の本");
        add("D", "コミック", "2015-02-01", "2013-07-07", 3000, 10, true, false, 1, "");
    }

    /**
     * Builds one sort option per given item, or null when none are given. It then concatenates the
     * titles of up to 100 results.
     */
    private String titles(SearchOptionFilter filter, boolean desc, SortItem... sort) {
        SearchOptionSort[] keys = null;
        if (sort.length > 0) {
            keys = new SearchOptionSort[sort.length];
            for (int i = 0; i < sort.length; i++) {
                keys[i] = new SearchOptionSort();
                keys[i].setSortItem(sort[i]);
            }
        }
        StringBuilder s = new StringBuilder();
        List<CommonItem> list = dao().getList(100, filter, keys, desc);
        for (CommonItem item : list) {
            s.append(item.getTitle());
        }
        assertEquals(list.size(), dao().getListSize(filter));
        return s.toString();
    }

    private static SearchOptionFilter dates(String releaseBgn, String releaseEnd, String buyBgn, String buyEnd) {
        SearchOptionFilter f = new SearchOptionFilter();
        f.setReleaseDateBgn(releaseBgn);
        f.setReleaseDateEnd(releaseEnd);
        f.setBuyDateBgn(buyBgn);
        f.setBuyDateEnd(buyEnd);
        return f;
    }

    @Test
    public void wordsAndGenreMatchTheirColumns() {
        storeFour();
        SearchOptionFilter f = new SearchOptionFilter();
        // The apostrophe checks that the word reaches the query intact, and the match on A comes
        // through its others value.
        f.setFullSearchWord("O'Brien");
        assertEquals("A", titles(f, false));
        f.setFullSearchWord("猫");
        // Part of a value matches: 猫 finds C through 猫の本.
        assertEquals("C", titles(f, false));
        f = new SearchOptionFilter();
        f.setGenreSelected("文庫");
        assertEquals("AC", titles(f, false));
        // 全て selects every genre, so the genre condition drops out.
        f.setGenreSelected("全て");
        assertEquals("ABCD", titles(f, false));
        // The author word narrows to B while the genre stays at 全て.
        f.setAuthorWord("著者B");
        assertEquals("B", titles(f, false));
    }

    @Test
    public void dateRangesMayBeOneOrTwoSided() {
        storeFour();
        // From 2010-01-01 keeps C (2010-12-31) and D (2015); ending at 2005-06-15 keeps A and B,
        // so the end bound is inclusive.
        assertEquals("CD", titles(dates("2010-01-01", UNSET, UNSET, UNSET), false));
        assertEquals("AB", titles(dates(UNSET, "2005-06-15", UNSET, UNSET), false));
        // B sits on the start side and C exactly on the inclusive end.
        assertEquals("BC", titles(dates("2005-01-01", "2010-12-31", UNSET, UNSET), false));
        // Buy dates from 2011-01-01 to 2012-12-31 keep B (2011-01-01) and C (2012-03-03).
        assertEquals("BC", titles(dates(UNSET, UNSET, "2011-01-01", "2012-12-31"), false));
        assertEquals("ABCD", titles(dates(UNSET, UNSET, UNSET, UNSET), false));
    }

    @Test
    public void priceRangesTreatZeroAsUnset() {
        storeFour();
        SearchOptionFilter f = new SearchOptionFilter();
        // A start of 800 alone keeps 800, 1500 and 3000, so B, C and D; the start is inclusive.
        f.setPriceBgn(800);
        assertEquals("BCD", titles(f, false));
        // Adding an end of 1500 drops D at 3000.
        f.setPriceEnd(1500);
        assertEquals("BC", titles(f, false));
        // A start of 0 means no lower bound, so A at 500 comes back.
        f.setPriceBgn(0);
        assertEquals("ABC", titles(f, false));
    }

    @Test
    public void ratingMatchesEqualOverOrBelow() {
        storeFour();
        SearchOptionFilter f = new SearchOptionFilter();
        // Three stars compare with stored ratings 2, 6, 8 and 10 as 6: 一致 keeps B, 以上 keeps 6 and
        // up, 以下 keeps 6 and down.
        f.setEvalSelected(3);
        f.setEvalRangeSelected("一致");
        assertEquals("B", titles(f, false));
        f.setEvalRangeSelected("以上");
        assertEquals("BCD", titles(f, false));
        f.setEvalRangeSelected("以下");
        assertEquals("AB", titles(f, false));
        // Zero stars turns the rating condition off.
        f.setEvalSelected(0);
        assertEquals("ABCD", titles(f, false));
    }

    @Test
    public void buyRentalAndReadOptions() {
        storeFour();
        SearchOptionFilter f = new SearchOptionFilter();
        // Only C was stored with buy false.
        f.setBuySelected("未購入");
        assertEquals("C", titles(f, false));
        f.setBuySelected("購入済");
        assertEquals("ABD", titles(f, false));
        // Conditions combine: bought and rented leaves B alone.
        f.setRentalSelected("貸出中");
        assertEquals("B", titles(f, false));
        // A fresh filter, so the buy and rental settings above don't narrow the read-state checks.
        f = new SearchOptionFilter();
        f.setReadSelected("既読");
        assertEquals("BD", titles(f, false));
        f.setReadSelected("読書中");
        assertEquals("C", titles(f, false));
        f.setReadSelected("未読");
        assertEquals("A", titles(f, false));
    }

    @Test
    public void sortKeysAndDirection() {
        // Stored in the order b, a, c, with c the cheapest.
        add("b", "文庫", "", "", 500, 0, true, false, 0, "");
        add("a", "文庫", "", "", 500, 0, true, false, 0, "");
        add("c", "文庫", "", "", 100, 0, true, false, 0, "");
        // DEFAULT keeps insertion order ascending and reverses it descending.
        assertEquals("bac", titles(null, false, SortItem.DEFAULT, SortItem.DEFAULT, SortItem.DEFAULT));
        assertEquals("cab", titles(null, true, SortItem.DEFAULT, SortItem.DEFAULT, SortItem.DEFAULT));
        assertEquals("abc", titles(null, false, SortItem.TITLE, SortItem.DEFAULT, SortItem.DEFAULT));
        // Price puts c (100) before the two 500 books, and the title key then orders a before b.
        assertEquals("cab", titles(null, false, SortItem.PRICE, SortItem.TITLE, SortItem.DEFAULT));
        // Descending price puts a and b (500) before c; their tie falls to DEFAULT, also
        // descending, which puts a, stored later, first.
        assertEquals("abc", titles(null, true, SortItem.PRICE, SortItem.DEFAULT, SortItem.DEFAULT));
    }

    @Test
    public void shelfHoldsAtMostThreeThousandBooks() throws Exception {
        // Inserts 3000 bare rows straight into the table in one transaction, without the DAO, so
        // the DAO next sees a full table.
        SQLiteDatabase db = new LocalDBOpenHelper(app).getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < 3000; i++) {
            ContentValues row = new ContentValues();
            row.put("title", "本" + i);
            db.insert("MyBookShelf", null, row);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        clearStaticState();
        // With 3000 rows add returns -1 instead of a row id.
        assertEquals(-1, dao().add(book("超過", "著者", "文庫")));
        // Deleting one row frees a place that the next add fills, after which the table is full
        // again.
        assertEquals(1, dao().delete(dao().getList(1, null, null, false).get(0).getId()));
        assertEquals(true, dao().add(book("空きに入る", "著者", "文庫")) > 0);
        assertEquals(-1, dao().add(book("超過", "著者", "文庫")));
        assertEquals(3000, dao().getListSize(null));
    }
}
