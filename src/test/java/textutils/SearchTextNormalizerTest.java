package textutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The search of routes and customers (J10, J15) matches on this normal form of names. */
public class SearchTextNormalizerTest {

    @Test
    public void normalizeDropsVietnameseMarksAndCase() {
        assertEquals("nguyen van dat", SearchTextNormalizer.normalize("  Nguyễn Văn ĐẠT "));
        assertEquals("", SearchTextNormalizer.normalize(null));
    }

    @Test
    public void removeDiacriticsMapsPunctuationAndDropsOtherNonAscii() {
        assertEquals("Phuong \"Ben Nghe\" - Quan 1...", SearchTextNormalizer.removeDiacritics("Phường “Bến Nghé” – Quận 1…"));
        assertEquals("Pena", SearchTextNormalizer.removeDiacritics("Peña"));
    }
}
