/*
 * Keeps the book-list search filter and sort choices in static fields and saves them in the app's
 * default SharedPreferences. Each getter reads its value from storage the first time it is asked
 * for, using a fixed or resource-string default when the key is absent, and then returns the
 * cached copy. Each setter updates the cache at once and queues the value on one shared editor.
 * That editor is only applied when a setter is called with apply true or when editorSave runs.
 * getSearchData and getSortData read through these getters to build the filter object and the
 * three-slot sort array, and because all state is static every caller in the process sees the same
 * values and the same pending edits.
 */
package jp.co.brasarix.android.carrybooks_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.brasarix.android.carrybooks_free.db.SearchOptionFilter;
import jp.co.brasarix.android.carrybooks_free.db.SearchOptionSort;

public class PreferenceAccessor {

	/**
	 * Opened from the first Context passed to any getter or setter and reused afterwards, so later
	 * Context arguments only matter for resolving resource strings.
	 */
	private static SharedPreferences sSharedPreferences = null;
	/**
	 * One editor shared by all setters. Puts from several set calls pile up on it until a call
	 * passes apply true or editorSave runs, so values written with apply false are cached but not
	 * yet persisted.
	 */
	private static SharedPreferences.Editor sEditor = null;
	/**
	 * For each String cache, null means not loaded yet. The first getter call replaces it with the
	 * stored value or the default, and it stays non-null after that unless a setter stores null.
	 */
	private static String sFullSearch = null;
	private static String sGenre = null;
	private static String sTitle = null;
	private static String sAuthor = null;
	private static String sPublisher = null;
	/**
	 * For the int caches, any negative value means not loaded. Most of their stored defaults are
	 * also -1, so while a key is unset, or holds a negative value, every getter call reads
	 * SharedPreferences again instead of using the cache.
	 */
	private static int sSaleFstY = -1;
	private static int sSaleFstM = -1;
	private static int sSaleFstD = -1;
	private static int sSaleEndY = -1;
	private static int sSaleEndM = -1;
	private static int sSaleEndD = -1;
	private static int sBuyFstY = -1;
	private static int sBuyFstM = -1;
	private static int sBuyFstD = -1;
	private static int sBuyEndY = -1;
	private static int sBuyEndM = -1;
	private static int sBuyEndD = -1;
	private static int sPriceFst = -1;
	private static int sPriceEnd = -1;
	/**
	 * Uses the same negative not-loaded marker as the other ints, but getEval's stored default is
	 * 0, so an unset eval is cached after a single read.
	 */
	private static int sEval = -1;
	private static String sEvalRange = null;
	private static String sOptionBuy = null;
	private static String sOptionRental = null;
	private static String sOptionRead = null;
	private static String sOrderBy = null;
	/**
	 * Three sort keys, most recent first. Null until the first getSort loads the saved keys, which
	 * default to order_regist.
	 */
	private static String[] sSort = null;
	/**
	 * Boxed so that null can mark the not-loaded state, which a primitive boolean cannot express.
	 */
	private static Boolean sCheck = null;

	/**
	 * Preference key names. Renaming one leaves any value saved under the old name unread.
	 */
	private static final String KEY_FULLSEARCH = "full_search";
	private static final String KEY_GENRE = "genre";
	private static final String KEY_TITLE = "title";
	private static final String KEY_AUTHOR = "author";
	private static final String KEY_PUBLISHER = "publisher";
	private static final String KEY_SALE_FST_Y = "sale_fst_y";
	private static final String KEY_SALE_FST_M = "sale_fst_m";
	private static final String KEY_SALE_FST_D = "sale_fst_d";
	private static final String KEY_SALE_END_Y = "sale_end_y";
	private static final String KEY_SALE_END_M = "sale_end_m";
	private static final String KEY_SALE_END_D = "sale_end_d";
	private static final String KEY_BUY_FST_Y = "buy_fst_y";
	private static final String KEY_BUY_FST_M = "buy_fst_m";
	private static final String KEY_BUY_FST_D = "buy_fst_d";
	private static final String KEY_BUY_END_Y = "buy_end_y";
	private static final String KEY_BUY_END_M = "buy_end_m";
	private static final String KEY_BUY_END_D = "buy_end_d";
	private static final String KEY_PRICE_FST = "price_fst";
	private static final String KEY_PRICE_END = "price_end";
	private static final String KEY_EVAL = "eval";
	private static final String KEY_EVAL_RANGE = "eval_range";
	private static final String KEY_OPTION_BUY = "option_buy";
	private static final String KEY_OPTION_RENTAL = "option_rental";
	private static final String KEY_OPTION_READ = "option_read";
	private static final String KEY_SORT_1 = "sort1";
	private static final String KEY_SORT_2 = "sort2";
	private static final String KEY_SORT_3 = "sort3";
	private static final String KEY_ORDER_BY = "orderBy";
	private static final String KEY_CHECK = "check";

	/**
	 * Returns the cached full-text search word, reading it under KEY_FULLSEARCH with an
	 * empty-string default on first use. The Context is only used when the preferences have not
	 * been opened yet.
	 */
	public static String getFullSearch(Context context){
		if (sFullSearch == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sFullSearch = sSharedPreferences.getString(KEY_FULLSEARCH, "");
		}
		return sFullSearch;
	}
	/**
	 * Writes the cache before queuing the put, so a following getFullSearch returns the new value
	 * even when apply is false and nothing has been persisted. The preferences and editor are
	 * created lazily, as in the getters.
	 */
	public static void setFullSearch(Context context, String fullSearch, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sFullSearch = fullSearch;
		sEditor.putString(KEY_FULLSEARCH, fullSearch);
		// With apply false the put stays queued on the shared editor, so several setters can be
		// batched and then flushed by one later apply or by editorSave.
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static String getGenre(Context context){
		if (sGenre == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			// The default comes from the R.string.all resource, resolved with the Context passed
			// to this call, so the text of an unset genre depends on the current locale.
			sGenre = sSharedPreferences.getString(KEY_GENRE, context.getString(R.string.all));
		}
		return sGenre;
	}
	public static void setGenre(Context context, String genre, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sGenre = genre;
		sEditor.putString(KEY_GENRE, genre);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static String getTitle(Context context){
		if (sTitle == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sTitle = sSharedPreferences.getString(KEY_TITLE, "");
		}
		return sTitle;
	}
	public static void setTitle(Context context, String title, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sTitle = title;
		sEditor.putString(KEY_TITLE, title);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static String getAuthor(Context context){
		if (sAuthor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sAuthor = sSharedPreferences.getString(KEY_AUTHOR, "");
		}
		return sAuthor;
	}
	public static void setAuthor(Context context, String author, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sAuthor = author;
		sEditor.putString(KEY_AUTHOR, author);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static String getPublisher(Context context){
		if (sPublisher == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sPublisher = sSharedPreferences.getString(KEY_PUBLISHER, "");
		}
		return sPublisher;
	}
	public static void setPublisher(Context context, String publisher, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sPublisher = publisher;
		sEditor.putString(KEY_PUBLISHER, publisher);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getSaleFstY(Context context){
		// Reloads while the cache is negative. If sale_fst_y was never saved, getInt returns -1,
		// the field stays -1 and the next call reads storage again; once a non-negative value is
		// stored or set, it is served from the cache.
		if (sSaleFstY < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sSaleFstY = sSharedPreferences.getInt(KEY_SALE_FST_Y, -1);
		}
		return sSaleFstY;
	}
	/**
	 * Any int is accepted. Setting -1 puts the field back into the reload-on-read state, and -1 is
	 * also what gets persisted.
	 */
	public static void setSaleFstY(Context context, int saleFstY, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sSaleFstY = saleFstY;
		sEditor.putInt(KEY_SALE_FST_Y, saleFstY);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	/**
	 * getSearchData adds 1 to every month value when it builds date strings, so the months kept
	 * here count from 0: a stored 0 is formatted as 01 and 11 as 12.
	 */
	public static int getSaleFstM(Context context){
		if (sSaleFstM < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sSaleFstM = sSharedPreferences.getInt(KEY_SALE_FST_M, -1);
		}
		return sSaleFstM;
	}
	public static void setSaleFstM(Context context, int saleFstM, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sSaleFstM = saleFstM;
		sEditor.putInt(KEY_SALE_FST_M, saleFstM);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getSaleFstD(Context context){
		if (sSaleFstD < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sSaleFstD = sSharedPreferences.getInt(KEY_SALE_FST_D, -1);
		}
		return sSaleFstD;
	}
	public static void setSaleFstD(Context context, int saleFstD, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sSaleFstD = saleFstD;
		sEditor.putInt(KEY_SALE_FST_D, saleFstD);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getSaleEndY(Context context){
		if (sSaleEndY < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sSaleEndY = sSharedPreferences.getInt(KEY_SALE_END_Y, -1);
		}
		return sSaleEndY;
	}
	public static void setSaleEndY(Context context, int saleEndY, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sSaleEndY = saleEndY;
		sEditor.putInt(KEY_SALE_END_Y, saleEndY);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getSaleEndM(Context context){
		if (sSaleEndM < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sSaleEndM = sSharedPreferences.getInt(KEY_SALE_END_M, -1);
		}
		return sSaleEndM;
	}
	public static void setSaleEndM(Context context, int saleEndM, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sSaleEndM = saleEndM;
		sEditor.putInt(KEY_SALE_END_M, saleEndM);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getSaleEndD(Context context){
		if (sSaleEndD < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sSaleEndD = sSharedPreferences.getInt(KEY_SALE_END_D, -1);
		}
		return sSaleEndD;
	}
	public static void setSaleEndD(Context context, int saleEndD, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sSaleEndD = saleEndD;
		sEditor.putInt(KEY_SALE_END_D, saleEndD);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	
	
	/**
	 * Same lazy-load and queued-write pattern as the sale-date fields, for the bought-date range;
	 * these month getters feed getSearchData with the same 0-based months.
	 */
	public static int getBuyFstY(Context context){
		if (sBuyFstY < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sBuyFstY = sSharedPreferences.getInt(KEY_BUY_FST_Y, -1);
		}
		return sBuyFstY;
	}
	public static void setBuyFstY(Context context, int buyFstY, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sBuyFstY = buyFstY;
		sEditor.putInt(KEY_BUY_FST_Y, buyFstY);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getBuyFstM(Context context){
		if (sBuyFstM < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sBuyFstM = sSharedPreferences.getInt(KEY_BUY_FST_M, -1);
		}
		return sBuyFstM;
	}
	public static void setBuyFstM(Context context, int buyFstM, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sBuyFstM = buyFstM;
		sEditor.putInt(KEY_BUY_FST_M, buyFstM);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getBuyFstD(Context context){
		if (sBuyFstD < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sBuyFstD = sSharedPreferences.getInt(KEY_BUY_FST_D, -1);
		}
		return sBuyFstD;
	}
	public static void setBuyFstD(Context context, int buyFstD, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sBuyFstD = buyFstD;
		sEditor.putInt(KEY_BUY_FST_D, buyFstD);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getBuyEndY(Context context){
		if (sBuyEndY < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sBuyEndY = sSharedPreferences.getInt(KEY_BUY_END_Y, -1);
		}
		return sBuyEndY;
	}
	public static void setBuyEndY(Context context, int buyEndY, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sBuyEndY = buyEndY;
		sEditor.putInt(KEY_BUY_END_Y, buyEndY);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getBuyEndM(Context context){
		if (sBuyEndM < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sBuyEndM = sSharedPreferences.getInt(KEY_BUY_END_M, -1);
		}
		return sBuyEndM;
	}
	public static void setBuyEndM(Context context, int buyEndM, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sBuyEndM = buyEndM;
		sEditor.putInt(KEY_BUY_END_M, buyEndM);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getBuyEndD(Context context){
		if (sBuyEndD < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sBuyEndD = sSharedPreferences.getInt(KEY_BUY_END_D, -1);
		}
		return sBuyEndD;
	}
	public static void setBuyEndD(Context context, int buyEndD, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sBuyEndD = buyEndD;
		sEditor.putInt(KEY_BUY_END_D, buyEndD);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	
	
	/**
	 * Both price bounds default to -1, and getSearchData passes them on unchanged, so -1 reaches
	 * the filter as is when no bound was saved.
	 */
	public static int getPriceFst(Context context){
		if (sPriceFst < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sPriceFst = sSharedPreferences.getInt(KEY_PRICE_FST, -1);
		}
		return sPriceFst;
	}
	public static void setPriceFst(Context context, int priceFst, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sPriceFst = priceFst;
		sEditor.putInt(KEY_PRICE_FST, priceFst);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getPriceEnd(Context context){
		if (sPriceEnd < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sPriceEnd = sSharedPreferences.getInt(KEY_PRICE_END, -1);
		}
		return sPriceEnd;
	}
	public static void setPriceEnd(Context context, int priceEnd, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sPriceEnd = priceEnd;
		sEditor.putInt(KEY_PRICE_END, priceEnd);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static int getEval(Context context){
		if (sEval < 0){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			// Unlike the other int getters, the stored default is 0, which is not negative, so an
			// unset eval is loaded once and cached from then on.
			sEval = sSharedPreferences.getInt(KEY_EVAL, 0);
		}
		return sEval;
	}
	public static void setEval(Context context, int eval, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sEval = eval;
		sEditor.putInt(KEY_EVAL, eval);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static String getEvalRange(Context context){
		if (sEvalRange == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			// An unset range is cached as an empty string, not null, so it is read from storage
			// only once.
			sEvalRange = sSharedPreferences.getString(KEY_EVAL_RANGE, "");
		}
		return sEvalRange;
	}
	public static void setEvalRange(Context context, String evalRange, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sEvalRange = evalRange;
		sEditor.putString(KEY_EVAL_RANGE, evalRange);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	
	
	/**
	 * Returns the cached array itself, not a copy, so a caller that writes into it changes the
	 * values setSort shifts next. Unlike the other getters, it checks the preferences before the
	 * cache on every call.
	 */
	public static String[] getSort(Context context){
		if (sSharedPreferences == null){
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		if (sSort == null){
			sSort = new String[3];
			// Each slot defaults separately to the R.string.order_regist text, so with nothing
			// saved all three keys are the same label.
			sSort[0] = sSharedPreferences.getString(KEY_SORT_1, context.getString(R.string.order_regist));
			sSort[1] = sSharedPreferences.getString(KEY_SORT_2, context.getString(R.string.order_regist));
			sSort[2] = sSharedPreferences.getString(KEY_SORT_3, context.getString(R.string.order_regist));
		}
		return sSort;
	}
	/**
	 * Pushes a new primary sort key onto the three-slot history. The array must already have been
	 * loaded by getSort, because this method reads and writes sSort without loading it, and sort
	 * must be non-null for the split.
	 */
	public static void setSort(Context context, String sort, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		// 1つ前の並び順を格納
		sSort[2] = sSort[1];
		// Shifting from the oldest slot downward copies each value before it is overwritten; the
		// previous third key is dropped.
		sEditor.putString(KEY_SORT_3, sSort[2]);
		
		sSort[1] = sSort[0];
		sEditor.putString(KEY_SORT_2, sSort[1]);
		
		String[] sSortSplit = sort.split("　");
		sSort[0] = sSortSplit[0];
		sEditor.putString(KEY_SORT_1, sSortSplit[0]);
		
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static String getOptionBuy(Context context){
		if (sOptionBuy == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			// Like the genre, the buy, rental and read options default to the locale-dependent
			// R.string.all text.
			sOptionBuy = sSharedPreferences.getString(KEY_OPTION_BUY, context.getString(R.string.all));
		}
		return sOptionBuy;
	}
	public static void setOptionBuy(Context context, String optionBuy, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sOptionBuy = optionBuy;
		sEditor.putString(KEY_OPTION_BUY, optionBuy);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static String getOptionRental(Context context){
		if (sOptionRental == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sOptionRental = sSharedPreferences.getString(KEY_OPTION_RENTAL, context.getString(R.string.all));
		}
		return sOptionRental;
	}
	public static void setOptionRental(Context context, String optionRental, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sOptionRental = optionRental;
		sEditor.putString(KEY_OPTION_RENTAL, optionRental);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static String getOptionRead(Context context){
		if (sOptionRead == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sOptionRead = sSharedPreferences.getString(KEY_OPTION_READ, context.getString(R.string.all));
		}
		return sOptionRead;
	}
	public static void setOptionRead(Context context, String optionRead, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sOptionRead = optionRead;
		sEditor.putString(KEY_OPTION_READ, optionRead);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	
	
	public static String getOrderBy(Context context){
		if (sOrderBy == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			// Defaults to the text "DESC". Whatever string setOrderBy receives is stored and
			// returned unchanged.
			sOrderBy = sSharedPreferences.getString(KEY_ORDER_BY, "DESC");
		}
		return sOrderBy;
	}
	public static void setOrderBy(Context context, String orderBy, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sOrderBy = orderBy;
		sEditor.putString(KEY_ORDER_BY, orderBy);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	public static boolean getCheck(Context context){
		if (sCheck == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sCheck = sSharedPreferences.getBoolean(KEY_CHECK, false);
		}
		// Auto-unboxes the cache; getBoolean returns a primitive, so after the first load the
		// Boolean is never null.
		return sCheck;
	}
	public static void setCheck(Context context, boolean check, boolean apply){
		if (sEditor == null){
			if (sSharedPreferences == null){
				sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			sEditor = sSharedPreferences.edit();
		}
		sCheck = Boolean.valueOf(check);
		sEditor.putBoolean(KEY_CHECK, check);
		if (apply){
			Utility.apply(sEditor);
		}
	}
	
	
	/**
	 * Builds a new filter on each call from the current getter values, so edits made with apply
	 * false but not yet saved are included. Any getter still in its not-loaded state reads storage
	 * here.
	 */
	public static SearchOptionFilter getSearchData(Context context){
		SearchOptionFilter oSearch = new SearchOptionFilter();
		oSearch.setFullSearchWord(getFullSearch(context));
		oSearch.setGenreSelected(getGenre(context));
		oSearch.setTitleWord(getTitle(context));
		oSearch.setAuthorWord(getAuthor(context));
		oSearch.setPublisherWord(getPublisher(context));
		// 1ヶ月分加算　＊＊＊　ＤＢ上０オリジンになっているので
		oSearch.setReleaseDateBgn(String.format("%04d-%02d-%02d", getSaleFstY(context), (getSaleFstM(context) + 1), getSaleFstD(context)));
		oSearch.setReleaseDateEnd(String.format("%04d-%02d-%02d", getSaleEndY(context), (getSaleEndM(context) + 1), getSaleEndD(context)));
		oSearch.setBuyDateBgn(String.format("%04d-%02d-%02d", getBuyFstY(context), (getBuyFstM(context) + 1), getBuyFstD(context)));
		oSearch.setBuyDateEnd(String.format("%04d-%02d-%02d", getBuyEndY(context), (getBuyEndM(context) + 1), getBuyEndD(context)));
		// Prices, eval, eval range and the option strings pass through unchanged, including their
		// -1, 0, empty or resource-string defaults.
		oSearch.setPriceBgn(getPriceFst(context));
		oSearch.setPriceEnd(getPriceEnd(context));
		oSearch.setEvalSelected(getEval(context));
		oSearch.setEvalRangeSelected(getEvalRange(context));
		oSearch.setBuySelected(getOptionBuy(context));
		oSearch.setRentalSelected(getOptionRental(context));
        oSearch.setReadSelected(getOptionRead(context));
		return oSearch;
	}
	
	/**
	 * Turns the three saved sort labels into SearchOptionSort objects in slot order, slot 0
	 * holding the most recently chosen key.
	 */
	public static SearchOptionSort[] getSortData(Context context){
		
		SearchOptionSort[] oSort = new SearchOptionSort[3];
		for (int i = 0, li = oSort.length; i < li; i++){
			oSort[i] = new SearchOptionSort();
		}
		// Goes through getSort, so it uses the shared cached array and loads the defaults on first
		// use.
		String[] strSort = getSort(context);
		for (int i = 0, li = oSort.length; i < li; i++){
			// Labels are matched by exact equality against resource strings resolved with the
			// current Context, so a label saved while another locale was active matches none of
			// them.
			if (context.getString(R.string.t_default).equals(strSort[i])){
				oSort[i].setSortItem(SearchOptionSort.SortItem.DEFAULT);
			}
			else if (context.getString(R.string.t_title).equals(strSort[i])){
				oSort[i].setSortItem(SearchOptionSort.SortItem.TITLE);
			}
			else if (context.getString(R.string.t_author).equals(strSort[i])){
				oSort[i].setSortItem(SearchOptionSort.SortItem.AUTHOR);
			}
			else if (context.getString(R.string.t_publisherName).equals(strSort[i])){
				oSort[i].setSortItem(SearchOptionSort.SortItem.PUBLISHER);
			}
			else if (context.getString(R.string.t_itemPrice).equals(strSort[i])){
				oSort[i].setSortItem(SearchOptionSort.SortItem.PRICE);
			}
			else if (context.getString(R.string.t_my_eval).equals(strSort[i])){
				oSort[i].setSortItem(SearchOptionSort.SortItem.MY_EVAL);
			}
			else if (context.getString(R.string.t_buyDate).equals(strSort[i])){
				oSort[i].setSortItem(SearchOptionSort.SortItem.BUYDATE);
			}
			else if (context.getString(R.string.t_salesDate).equals(strSort[i])){
				oSort[i].setSortItem(SearchOptionSort.SortItem.SALESDATE);
			}
			else if (context.getString(R.string.t_others).equals(strSort[i])){
				oSort[i].setSortItem(SearchOptionSort.SortItem.OTHERS);
			}
			else{
				// A label that matches no resource, including an empty one stored by setSort,
				// leaves the sort item null, so consumers of this array must handle null items.
				oSort[i].setSortItem(null);
			}
		}
		
		return oSort;
	}
	
	/**
	 * Flushes any puts queued by setters called with apply false. It does nothing before the first
	 * setter call, because the editor is created lazily.
	 */
	public static void editorSave(){
		if(sEditor != null){
			Utility.apply(sEditor);
		}
	}
}
