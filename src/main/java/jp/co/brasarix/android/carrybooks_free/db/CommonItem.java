/*
 * Holds one stored book as plain fields, each with a getter and setter that store or return the
 * value unchanged, with no checks or conversion. The DAO's add takes it and getList returns it.
 * CommonClass.getItem writes it as an export line and parseExportData reads such lines back into
 * it. The tests in this document first build it through ShelfTestBase.book.
 */
package jp.co.brasarix.android.carrybooks_free.db;

import java.io.Serializable;

/**
 * One book of the MyBookShelf table, passed between screens as an intent extra. The defaults of
 * buy, rental and used follow the table's column defaults.
 */
public class CommonItem implements Serializable {

    /**
     * Declared so Java serialization uses this fixed ID instead of one computed from the class
     * shape; changing it makes copies serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0; items read back from the DAO carry the key that dao().delete takes, as the
     * tests use it.
     */
    private int id;
    private int userId;
    private String title;
    private String subtitle;
    private String seriesName;
    private String genre;
    private String author;
    private String otherAuthor;
    private String publisher;
    /**
     * Shown in the detail screen's ISBN field, for example 9784003107614.
     */
    private String barcode;
    /**
     * Dates are kept as text; the tests use the form 2005-06-15, and the DAO's release and buy
     * date ranges are checked against these values.
     */
    private String salesDate;
    private String buyDate;
    /**
     * The shelf's price filter compares against this value; the detail screen shows 1234 as ￥
     * 1,234.
     */
    private int listPrice;
    private String imageUrl;
    /**
     * Counts half stars on a 0 to 10 scale: 7 shows as three full stars, a half star and an empty
     * star, and a filter for 3 stars matches a stored 6.
     */
    private int average;
    private String review;
    /**
     * Searched by the filter's full search word, so a word such as O'Brien or 猫 finds a book
     * through this field alone.
     */
    private String others;
    private boolean buy = true;
    private boolean rental = false;
    /**
     * Read state as a number, not a flag: the tests use 0 for unread, 1 for read and 2 for
     * reading.
     */
    private int used = 0;
    private String borrower;
    private String rentalDate;
    private String returnDate;
    private String userTag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getOtherAuthor() {
        return otherAuthor;
    }

    public void setOtherAuthor(String otherAuthor) {
        this.otherAuthor = otherAuthor;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getSalesDate() {
        return salesDate;
    }

    public void setSalesDate(String salesDate) {
        this.salesDate = salesDate;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public int getListPrice() {
        return listPrice;
    }

    public void setListPrice(int listPrice) {
        this.listPrice = listPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getAverage() {
        return average;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isRental() {
        return rental;
    }

    public void setRental(boolean rental) {
        this.rental = rental;
    }

    /**
     * Returns the int read state, not a boolean, despite the is prefix.
     */
    public int isUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public String getBorrower() {
        return borrower;
    }

    public void setBorrower(String borrower) {
        this.borrower = borrower;
    }

    public String getRentalDate() {
        return rentalDate;
    }

    public void setRentalDate(String rentalDate) {
        this.rentalDate = rentalDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }
}
