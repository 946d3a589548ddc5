/*
 * Picks the letter a brand is filed under in an alphabetical list. Names starting in certain code
 * ranges go under "#", first characters found in the four accent tables map to a plain vowel, and
 * any other name keeps its own first character.
 */
package com.tallatia.hbstore.pages.brands;

public class BrandInitialConvertor {

    private static final int[] eAccentCodes = {201, 200, 202, 203, 234, 235};
    private static final int[] aAccentCodes = {192, 193, 194, 195, 196, 197, 198, 224, 225, 226, 227, 228, 229, 230};
    private static final int[] iAccentCodes = {204, 205, 206, 207};
    private static final int[] oAccentCodes = {210, 211, 212, 213, 214, 240, 242, 243, 244, 245, 246};

    /**
     * Get the brand name's initial for alphalist
     *
     * @param brandName Brand Name
     * @return normalized variation of the initial
     */
    public static String getSortInitial(String brandName) {
        // An empty name throws StringIndexOutOfBoundsException here, and a null name throws
        // NullPointerException.
        char firstChar = brandName.charAt(0);
        // '5' is 0x35, inside the first range, so "5 Star" gives "#". "Nike" matches no range or
        // table and gives "N". A lowercase first letter stays lowercase.
        if ((firstChar >= 0x20 && firstChar <= 0x40) ||
                (firstChar >= 0x5B && firstChar <= 0x60) ||
                (firstChar >= 0x7B && firstChar <= 0xBF)) {
            return "#";
        }
        String firstMapped = mapCodeToVowel(eAccentCodes, "E", brandName);
        if (!firstMapped.equalsIgnoreCase(brandName)) {
            return firstMapped;
        }
        String secMapped = mapCodeToVowel(aAccentCodes, "A", firstMapped);
        if (!secMapped.equalsIgnoreCase(firstMapped)) {
            return secMapped;
        }
        String trdMapped = mapCodeToVowel(iAccentCodes, "I", secMapped);
        if (!trdMapped.equalsIgnoreCase(secMapped)) {
            return trdMapped;
        }
        // When no table matches, only the first character of the original string is returned.
        return mapCodeToVowel(oAccentCodes, "O", trdMapped.substring(0, 1));
    }

    /**
     * Returns defaultVowel on a hit and the name unchanged otherwise, so a caller detects a hit by
     * comparing the result with its input.
     */
    private static String mapCodeToVowel(int[] codeArray, String defaultVowel, String name) {
        for (int i : codeArray) {
            if (i == name.charAt(0)) {
                return defaultVowel;
            }
        }
        return name;
    }
}
