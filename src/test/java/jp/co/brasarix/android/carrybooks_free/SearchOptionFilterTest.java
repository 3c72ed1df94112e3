/*
 * Checks SearchOptionFilter.isFiltered against the saved search preferences. After resetFilter
 * nothing counts as filtered, while setting any one of the full-text word, genre, end year of
 * purchase, lowest price, rating or read status does. filteredAfter resets before each change so
 * that every case stands alone.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.co.brasarix.android.carrybooks_free.db.SearchOptionFilter;

import org.junit.Test;

public class SearchOptionFilterTest extends ShelfTestBase {
    private boolean filteredAfter(Runnable change) {
        new SearchOptionFilter().resetFilter(app);
        change.run();
        // Reads the saved search data back from preferences, so the result depends only on what
        // the setters stored.
        return SearchOptionFilter.isFiltered(PreferenceAccessor.getSearchData(app));
    }

    @Test
    public void resetReadsAsUnfilteredAndAnyChangeAsFiltered() {
        assertFalse(filteredAfter(() -> { }));
        assertTrue(filteredAfter(() -> PreferenceAccessor.setFullSearch(app, "猫", true)));
        assertTrue(filteredAfter(() -> PreferenceAccessor.setGenre(app, "文庫", true)));
        assertTrue(filteredAfter(() -> PreferenceAccessor.setBuyEndY(app, 2020, true)));
        assertTrue(filteredAfter(() -> PreferenceAccessor.setPriceFst(app, 100, true)));
        assertTrue(filteredAfter(() -> PreferenceAccessor.setEval(app, 3, true)));
        assertTrue(filteredAfter(() -> PreferenceAccessor.setOptionRead(app, "未読", true)));
        // An upper price of 0 still reads as unfiltered.
        assertFalse(filteredAfter(() -> PreferenceAccessor.setPriceEnd(app, 0, true)));
    }
}
