package com.lanvedex.mapviewer.helper;

/**
 * Text checks for the auto-sizing text views.
 */
public class TextHelper {

    /**
     * True when the text, leading and trailing blanks aside, holds no white space: one word
     * (or nothing), which auto-sizing keeps on a single line.
     */
    public static boolean isOneWord(CharSequence text) {
        String trimmed = text.toString().trim();
        for (int i = 0; i < trimmed.length(); i++) {
            if (Character.isWhitespace(trimmed.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
