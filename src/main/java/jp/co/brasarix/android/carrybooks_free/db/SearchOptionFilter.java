package jp.co.brasarix.android.carrybooks_free.db;

import android.content.Context;

import jp.co.brasarix.android.carrybooks_free.PreferenceAccessor;
import jp.co.brasarix.android.carrybooks_free.R;

/**
 * Holds the search conditions as plain values, stored as given. Unset defaults are null for text
 * and -1 for price, evaluation and sort. isFiltered checks against its own reset values, which
 * differ from these defaults, so a fresh instance must be filled before that check.
 */
public class SearchOptionFilter {

    /** Search item ( full search) */
    public static final int SEARCH_ITEM_ALL = 0;
    /** Search item ( Title A search) */
    public static final int SEARCH_ITEM_TITLE = 1;
    /** Search item ( Author A search) */
    public static final int SEARCH_ITEM_AUTHOR = 2;
    /** Search item ( Publisher A search) */
    public static final int SEARCH_ITEM_PUBLISHER = 3;
    /** Search item ( List Price search) */
    public static final int SEARCH_ITEM_LISTPRICE = 4;
    /** Search item ( Sales Date search) */
    public static final int SEARCH_ITEM_SALESDATE = 5;
    /** Search item ( User Tag search) */
    public static final int SEARCH_ITEM_USERTAG = 6;
    /** Search item ( genre search) */
    public static final int SEARCH_ITEM_GENRE = 7;

    /** Full search */
    private String fullSearchWord = null;
    /** Genre search */
    private String genreSelected = null;
    /** Title A word search */
    private String titleWord = null;
    /** Auther A word search */
    private String authorWord = null;
    /** Publisher A word search */
    private String publisherWord = null;


    /** Sales Date Begin */
    private String releaseDateBgn = null;
    /** Sales Date End */
    private String releaseDateEnd = null;
    /** Buy Date Begin */
    private String buyDateBgn = null;
    /** Buy Date End */
    private String buyDateEnd = null;

    /** List Price Begin */
    private int priceBgn = -1;
    /** List Price End */
    private int priceEnd = -1;

    /** Evaluation */
    private int evalSelected  = -1;
    /** Evaluation Range(On or More/On or Less)*/
    private String evalRangeSelected = null;

    /** Buy option */
    private String buySelected = null;
    /** Rental option */
    private String rentalSelected = null;
    /** Read option */
    private String readSelected = null;
    /** Sort option */
    private int sortSelected = -1;


    /**
     * Get Full search Word
     * @return Full Search Word
     */
    public String getFullSearchWord() {
        return fullSearchWord;
    }

    /**
     * Set Full search Word
     * @param item Full Search Word
     */
    public void setFullSearchWord(String item) {
        fullSearchWord = item;
    }


    /**
     * Get Genre search option
     * @return Genre search option
     */
    public String getGenreSelected() {
        return genreSelected;
    }

    /**
     * Set Genre search option
     * @param item Genre search option
     */
    public void setGenreSelected(String item) {
        genreSelected = item;
    }


    /**
     * Get Title Word search option
     * @return Title Word search option
     */
    public String getTitleWord() {
        return  titleWord;
    }

    /**
     * Set Title Word search option
     * @param item Title Word search option
     */
    public void setTitleWord(String item) {
        titleWord = item;
    }


    /**
     * Get Author Word search option
     * @return Author Word search option
     */
    public String getAuthorWord() {
        return authorWord;
    }

    /**
     * Set Author search option
     * @param item Author search option
     */
    public void setAuthorWord(String item) {
        authorWord = item;
    }



    /**
     * Get Publisher search option
     * @return Publisher search option
     */
    public String getPublisherWord() {
        return publisherWord;
    }

    /**
     * Set Publisher search option
     * @param item Publisher search option
     */
    public void setPublisherWord(String item) {
        publisherWord = item;
    }


    /**
     * Get Sales Date Begin date
     * @return Sales Date Begin date
     */
    public String getReleaseDateBgn() {
        return  releaseDateBgn;
    }

    /**
     * Set Sales Date Begin date
     * @param item Sales Date Begin date
     */
    public void setReleaseDateBgn(String item) {
        releaseDateBgn = item;
    }


    /**
     * Get Sales Date End date
     * @return Sales Date End date
     */
    public String getReleaseDateEnd() {
        return  releaseDateEnd;
    }

    /**
     * Set Sales Date End date
     * @param item Sales Date End date
     */
    public void setReleaseDateEnd(String item) {
        releaseDateEnd = item;
    }


    /**
     * Get Buy Date Begin date
     * @return Buy Date Begin date
     */
    public String getBuyDateBgn() {
        return  buyDateBgn;
    }

    /**
     * Set Buy Date Begin date
     * @param item Buy Date Begin date
     */
    public void setBuyDateBgn(String item) {
        buyDateBgn = item;
    }


    /**
     * Get Buy Date End date
     * @return Buy Date End date
     */
    public String getBuyDateEnd() {
        return  buyDateEnd;
    }

    /**
     * Set Buy Date End date
     * @param item Buy Date End date
     */
    public void setBuyDateEnd(String item) {
        buyDateEnd = item;
    }


    /**
     * Get List Price Begin
     * @return List Price Begin
     */
    public int getPriceBgn() {
        return  priceBgn;
    }

    /**
     * Set List Price Begin
     * @param item List Price Begin
     */
    public void setPriceBgn(int item) {
        priceBgn = item;
    }


    /**
     * Get List Price End
     * @return List Price End
     */
    public int getPriceEnd() {
        return  priceEnd;
    }

    /**
     * Set List Price End
     * @param item List Price End
     */
    public void setPriceEnd(int item) {
        priceEnd = item;
    }


    /**
     * Get Evaluation
     * @return Evaluation
     */
    public int getEvalSelected() {
        return evalSelected;
    }

    /**
     * Set Evaluation
     * @param item Evaluation
     */
    public void setEvalSelected(int item) {
        evalSelected = item;
    }


    /**
     * Get Evaluation Range
     * @return Evaluation Range
     */
    public String getEvalRangeSelected() {
        return evalRangeSelected;
    }

    /**
     * Set Evaluation Range
     * @param item Evaluation Range
     */
    public void setEvalRangeSelected(String item) {
        evalRangeSelected = item;
    }


    /**
     * Get Buy option
     * @return Buy option
     */
    public String getBuySelected() {
        return  buySelected ;
    }

    /**
     * Set Buy option
     * @param item Buy option
     */
    public void setBuySelected(String item) {
        buySelected = item;
    }


    /**
     * Get Rental option
     * @return Rental option
     */
    public String getRentalSelected() {
        return  rentalSelected;
    }

    /**
     * Set Rental option
     * @param item Rental option
     */
    public void setRentalSelected(String item) {
        rentalSelected = item;
    }


    /**
     * Get Read option
     * @return Read option
     */
    public String getReadSelected() {
        return  readSelected;
    }

    /**
     * Set Read option
     * @param item Read option
     */
    public void setReadSelected(String item) {
        readSelected = item;
    }


    /**
     * Get selected sort
     * @return selected sort
     */
    public int getSortSelected() {
        return  sortSelected;
    }

    /**
     * Set selected sort
     * @param item selected sort
     */
    public void setSortSelected(int item) {
        sortSelected = item;
    }


    /***
     * Check For Initial value
     * @param search SearchOptionFilter
     * @return false : default value / true:other values
     */
    public static boolean isFiltered(SearchOptionFilter search){
        /** Initial value check */
        if((search.getFullSearchWord() != null && !search.getFullSearchWord().equals(""))
                || !search.getGenreSelected().equals("全て")
                || (search.getTitleWord() != null && !search.getTitleWord().equals(""))         // Title A
                || (search.getAuthorWord() != null && !search.getAuthorWord().equals(""))       // Author A
                || (search.getPublisherWord() != null && !search.getPublisherWord().equals("")) // Pub A
                || !(search.getReleaseDateBgn().equals("-001-00--1"))                          // Sales Date From
                || !(search.getReleaseDateEnd().equals("-001-00--1"))                          // Sales Date To
                || !(search.getBuyDateBgn().equals("-001-00--1"))                              // Buy Date From
                || !(search.getBuyDateEnd().equals("-001-00--1"))                              // Buy Date To
                || search.getPriceBgn() > 0                                                     // Price From
                || search.getPriceEnd() > 0                                                     // Price To
                || search.getEvalSelected() != 0                                                // Evaluation
                || !search.getBuySelected().equals("全て")
                || !search.getRentalSelected().equals("全て")
                || !search.getReadSelected().equals("全て")
                )
        {
            // A filter counts as active when any one condition is set. Word fields count as set
            // only when non-null and non-empty. Genre, date and buy/rental/read fields are read
            // without a null check, so they must be non-null here. Each date counts as set
            // whenever it differs from the exact sentinel string, and prices only when above 0, so
            // a price of 0 is treated as unset. Evaluation is unset only at 0; the field's -1
            // default counts as set.
            return true;
        }
        // Reached only when every condition matches its reset value; full search, title, author
        // and publisher may be null or empty. Sort and evaluation range are not checked.
        return false;
    }


    /***
     * Initialize Search Option
     * @param context Context
     */
    public void resetFilter(Context context) {
        /** Full Search */
        PreferenceAccessor.setFullSearch(context,"",false);

        /** Genre Search */
        PreferenceAccessor.setGenre(context, context.getString(R.string.all),false);

        /** Character Search */
        PreferenceAccessor.setTitle(context,"",false);
        PreferenceAccessor.setAuthor(context,"",false);
        PreferenceAccessor.setPublisher(context,"",false);

        /** Sales Date Search */
        PreferenceAccessor.setSaleFstY(context, -1,false);
        // Dates are stored per year, month and day, with -1 in each part meaning unset.
        PreferenceAccessor.setSaleFstM(context, -1,false);
        PreferenceAccessor.setSaleFstD(context, -1,false);
        PreferenceAccessor.setSaleEndY(context, -1,false);
        PreferenceAccessor.setSaleEndM(context, -1,false);
        PreferenceAccessor.setSaleEndD(context, -1,false);

        /** Buy Date Search */
        PreferenceAccessor.setBuyFstY(context,-1,false);
        PreferenceAccessor.setBuyFstM(context,-1,false);
        PreferenceAccessor.setBuyFstD(context,-1,false);
        PreferenceAccessor.setBuyEndY(context,-1,false);
        PreferenceAccessor.setBuyEndM(context,-1,false);
        PreferenceAccessor.setBuyEndD(context,-1,false);

        /** Price Search */
        PreferenceAccessor.setPriceFst(context,-1,false);
        // -1 resets the price; isFiltered treats any value not above 0 as unset.
        PreferenceAccessor.setPriceEnd(context,-1,false);

        /** Evaluation */
        PreferenceAccessor.setEval(context, 0,false);
        // 0 matches the value isFiltered treats as no evaluation filter.
        PreferenceAccessor.setEvalRange(context,"",false);

        /** Buy Method */
        PreferenceAccessor.setOptionBuy(context,context.getString(R.string.all),false);
        // These and the genre store R.string.all, while isFiltered compares with a fixed literal,
        // so the two must stay the same text for a reset filter to read as unfiltered.
        PreferenceAccessor.setOptionRental(context,context.getString(R.string.all),false);
        PreferenceAccessor.setOptionRead(context,context.getString(R.string.all),false);
        // Called once after all setters, each of which was passed false. This method writes
        // preferences only; the fields of this object keep their current values.
        PreferenceAccessor.editorSave();
    }

}
