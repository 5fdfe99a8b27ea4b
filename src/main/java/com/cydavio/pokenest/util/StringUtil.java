package com.cydavio.pokenest.util;

import java.text.Normalizer;

/**
 * String helpers used to compare names.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Removes accents, so "école" becomes "ecole".
     */
    public static String deAccent(String str) {
        // NFD splits an accented letter into its base letter and a combining mark, and the next
        // line strips only the marks.
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        return nfdNormalizedString.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
