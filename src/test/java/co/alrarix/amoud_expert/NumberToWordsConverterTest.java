/*
 * Checks convert, which spells an int as Persian words: zero, ones, teens and tens, hundreds, and
 * groups of thousands, millions and billions joined with "و", where empty groups are skipped and
 * the ends of the int range are covered.
 */
package co.alrarix.amoud_expert;

import org.junit.Test;

import static co.alrarix.amoud_expert.utils.NumberToWordsConverter.convert;
import static org.junit.Assert.assertEquals;

/** The amount in words under the bid and charge fields. */
public class NumberToWordsConverterTest {

    @Test
    public void zeroOnesTeensAndTens() {
        assertEquals("صفر", convert(0));
        assertEquals("هفت", convert(7));
        assertEquals("ده", convert(10));
        assertEquals("یازده", convert(11));
        assertEquals("نوزده", convert(19));
        assertEquals("بیست", convert(20));
        assertEquals("نود و نه", convert(99));
    }

    @Test
    public void hundreds() {
        assertEquals("صد", convert(100));
        assertEquals("صد و بیست و یک", convert(121));
        assertEquals("پانصد و دوازده", convert(512));
        assertEquals("نهصد و پنج", convert(905));
    }

    @Test
    public void groupsJoinWithAndAndSkipEmptyOnes() {
        // A thousand is written with an explicit "one", while a hundred is written alone.
        assertEquals("یک هزار", convert(1000));
        assertEquals("یک هزار و دویست و پنجاه", convert(1250));
        assertEquals("صد و بیست و پنج هزار", convert(125000));
        assertEquals("یک میلیون", convert(1000000));
        // For 2000001 the empty thousands group adds no words and no extra "و".
        assertEquals("دو میلیون و یک", convert(2000001));
        assertEquals("یک میلیارد و سه هزار", convert(1000003000));
        assertEquals("دو میلیارد و صد و چهل و هفت میلیون و چهارصد و هشتاد و سه هزار و ششصد و چهل و هفت",
                convert(Integer.MAX_VALUE));
        // The expected words show the magnitude 2147483648, one more than MAX_VALUE, which a plain
        // int negation cannot hold.
        assertEquals("منفی دو میلیارد و صد و چهل و هفت میلیون و چهارصد و هشتاد و سه هزار و ششصد و چهل و هشت",
                convert(Integer.MIN_VALUE));
    }
}
