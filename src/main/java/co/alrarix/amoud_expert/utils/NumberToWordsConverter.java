package co.alrarix.amoud_expert.utils;

/**
 * Writes a number in Persian words, e.g. 1250 as "یک هزار و دویست و پنجاه". Groups of three
 * digits are joined with " و "; a group of thousands or more always names its count, so 1000 is
 * "یک هزار" and 1000000 is "یک میلیون".
 */
public class NumberToWordsConverter {

    private static final String ZERO = "صفر";
    private static final String AND = " و ";
    private static final String[] ONES = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"};
    private static final String[] TEENS = {"ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static final String[] TENS = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};
    private static final String[] HUNDREDS = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"};
    private static final String[] SCALES = {"", "هزار", "میلیون", "میلیارد", "تریلیون", "کوادریلیون", "کوینتیلیون"};
    private static final long[] DIVISORS = {1L, 1000L, 1000000L, 1000000000L, 1000000000000L, 1000000000000000L, 1000000000000000000L};

    /**
     * Every long above Long.MIN_VALUE is accepted; negative numbers get the prefix "منفی".
     */
    public static String convert(long number) {
        if (number == 0) {
            return ZERO;
        }
        if (number < 0) {
            return "منفی " + words(-number);
        }
        return words(number);
    }

    private static String words(long value) {
        StringBuilder result = new StringBuilder();
        // A long has at most seven groups of three digits (up to quintillions).
        for (int scale = SCALES.length - 1; scale >= 0; scale--) {
            int group = (int) (value / DIVISORS[scale] % 1000);
            if (group == 0) {
                continue;
            }
            if (result.length() > 0) {
                result.append(AND);
            }
            result.append(threeDigits(group));
            if (scale > 0) {
                result.append(' ').append(SCALES[scale]);
            }
        }
        return result.toString();
    }

    /**
     * 1 to 999, e.g. 121 as "صد و بیست و یک".
     */
    private static String threeDigits(int number) {
        StringBuilder words = new StringBuilder();
        int hundreds = number / 100;
        int rest = number % 100;
        if (hundreds > 0) {
            words.append(HUNDREDS[hundreds]);
        }
        if (rest > 0) {
            if (words.length() > 0) {
                words.append(AND);
            }
            if (rest < 10) {
                words.append(ONES[rest]);
            } else if (rest < 20) {
                words.append(TEENS[rest - 10]);
            } else {
                words.append(TENS[rest / 10]);
                if (rest % 10 > 0) {
                    words.append(AND).append(ONES[rest % 10]);
                }
            }
        }
        return words.toString();
    }
}
