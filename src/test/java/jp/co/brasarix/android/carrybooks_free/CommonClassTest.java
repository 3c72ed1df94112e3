/*
 * Writes a sample book with CommonClass.getItem and reads it back with parseExportData, checking
 * which lines the reader accepts. Lines that follow the current version line are read in the
 * current format. A line with no version line is read in the older format, where field 18 is a
 * true or false read flag.
 */
package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;

import org.junit.Test;

/** Export lines as CommonClass writes them, read back by parseExportData. */
public class CommonClassTest extends ShelfTestBase {
    private CommonItem sample() {
        CommonItem item = book("雪国", "川端康成", "文庫");
        item.setPublisher("新潮社");
        item.setListPrice(572);
        item.setAverage(9);
        item.setBuy(false);
        item.setRental(true);
        item.setUsed(2);
        item.setUserTag("名作");
        return item;
    }

    @Test
    public void versionedLinesReadBackEveryField() {
        List<CommonItem> read = CommonClass.parseExportData(
                Arrays.asList(CommonClass.EXPORT_CURRENT_VERSION, CommonClass.getItem(sample())));
        assertEquals(1, read.size());
        CommonItem item = read.get(0);
        assertEquals("雪国", item.getTitle());
        assertEquals("川端康成", item.getAuthor());
        assertEquals("新潮社", item.getPublisher());
        // A field never set comes back as an empty string rather than null.
        assertEquals("", item.getSubtitle());
        assertEquals(572, item.getListPrice());
        assertEquals(9, item.getAverage());
        assertFalse(item.isBuy());
        assertTrue(item.isRental());
        assertEquals(2, item.isUsed());
        assertEquals("名作", item.getUserTag());
    }

    @Test
    public void oldFormatReadsTheReadFlagAsTrueOrFalse() {
        String line = CommonClass.getItem(sample());
        // Field 18 of the split line holds the read state; rewriting it and leaving out the
        // version line shows how the old format reads it.
        String[] f = CommonClass.split(line, "<DE>");
        f[18] = "true";
        List<CommonItem> read = CommonClass.parseExportData(Arrays.asList(String.join("<DE>", f)));
        // true reads as 1, the read state.
        assertEquals(1, read.get(0).isUsed());
        f[18] = "2";
        // 2 is not taken as a number in the old format and reads as 0.
        assertEquals(0, CommonClass.parseExportData(Arrays.asList(String.join("<DE>", f))).get(0).isUsed());
    }

    @Test
    public void malformedLinesAreSkipped() {
        String good = CommonClass.getItem(sample());
        List<String> lines = new ArrayList<>();
        lines.add(CommonClass.EXPORT_CURRENT_VERSION);
        // One line lacks its last field and another has a price that is not a number; both are
        // dropped and only the intact line is kept.
        lines.add(good.substring(0, good.lastIndexOf("<DE>")));
        lines.add(good.replace("<DE>572<DE>", "<DE>五百<DE>"));
        lines.add(good);
        assertEquals(1, CommonClass.parseExportData(lines).size());
        // No lines at all gives null rather than an empty list.
        assertNull(CommonClass.parseExportData(new ArrayList<String>()));
    }
}
