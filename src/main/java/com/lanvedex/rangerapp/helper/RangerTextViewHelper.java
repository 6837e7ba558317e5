/*
 * Static text utilities for TextView. They pick a typeface from an integer code and set text that
 * may be a '#'-prefixed localization key looked up through the map viewer. They render text as
 * HTML when it contains tags, and turn one marked part of a string into a colored, underlined,
 * clickable span. The check methods decide between a lookup and literal text, then defer to the
 * setLocalized methods.
 */
package com.lanvedex.rangerapp.helper;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.rangerapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RangerTextViewHelper {

    public enum TextViewFontEnum {
		REGULAR, BOLD, LIGHT, UNIWARS
	}

    public static void setFontType(TextView textView, int fontType) {
        // The int is used as an enum ordinal, so it must be 0 to 3; any other value throws
        // ArrayIndexOutOfBoundsException. LIGHT applies the italic style to the current typeface.
        switch (TextViewFontEnum.values()[fontType]) {
            case REGULAR:
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                break;
            case BOLD:
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                break;
            case LIGHT:
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                break;
            case UNIWARS:
                textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), R.font.uniwars));
                break;
        }
    }

    public static boolean containsHtmlTags (String text) {
        // Matches '<', then any run of quoted strings or characters other than quotes and '>',
        // then '>': "a <b>x</b>" matches, "a < b" does not.
        Pattern p = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
        Matcher m = p.matcher(text);
        return m.find();
    }

    public static void checkAndSetLocalizedHtmlFormatText(TextView textView, String text) {
        if (text != null) {
            // A leading '#' marks the rest as a localization key, so "#title" looks up "title".
            // Blank or unmarked text is shown literally, as HTML if it holds tags.
            if (!text.trim().isEmpty() && text.startsWith("#")) {
                setLocalizedHtmlFormatText(textView, text.substring(1));
            } else {
                textView.setText(containsHtmlTags(text) ? Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT) : text);
            }
        }
    }

    public static void checkAndSetLocalizedText(TextView textView, String strLocalizationKey) {
    	if (strLocalizationKey != null) {
    		if (!strLocalizationKey.trim().isEmpty() && strLocalizationKey.startsWith("#")) {
    			setLocalizedText(textView, strLocalizationKey.substring(1));
    		} else {
				textView.setText(strLocalizationKey);
			}
    	}
    }

    public static void checkAndSetLocalizedText(TextView textView, String strLocalizationKey, boolean all_caps) {
    	if (strLocalizationKey != null) {
    		if (!strLocalizationKey.trim().isEmpty() && strLocalizationKey.startsWith("#")) {
    			setLocalizedText(textView, strLocalizationKey.substring(1), all_caps);
    		} else {
				textView.setText(strLocalizationKey);
			}
    	}
    }

    public static void setLocalizedText(TextView textView, String strLocalizationKey) {
        // In the layout editor preview the lookup is skipped and the view keeps its current text.
        if (!textView.isInEditMode()) {
			String strLocalizedText = GTMapViewer.getLocalizedText(strLocalizationKey);
			textView.setText(strLocalizedText, TextView.BufferType.NORMAL);
		}
    }

    public static void setLocalizedText(TextView textView, String strLocalizationKey, boolean all_caps) {
        if (!textView.isInEditMode()) {
			String strLocalizedText = GTMapViewer.getLocalizedText(strLocalizationKey);
			textView.setText(all_caps ? strLocalizedText.toUpperCase() : strLocalizedText, TextView.BufferType.NORMAL);
		}
    }

    public static void setLocalizedHtmlFormatText(TextView textView, String strLocalizationKey) {
        if (!textView.isInEditMode()) {
            String strLocalizedText = GTMapViewer.getLocalizedText(strLocalizationKey);
            textView.setText(containsHtmlTags(strLocalizedText) ? Html.fromHtml(strLocalizedText, Html.FROM_HTML_MODE_COMPACT) : strLocalizedText, TextView.BufferType.NORMAL);
        }
    }


	public static Spannable makeLinkInText(String text, ClickableSpan link, String startTag, String endTag, int color) throws StringIndexOutOfBoundsException {

		// Turns the caller's own markers into <linkify> tags for the overload below, which links
		// only the first marked pair.
		text = text.replace(startTag, "<linkify>");
		text = text.replace(endTag, "</linkify>");

		return makeLinkInText(text, link, color);
	}

	public static Spannable makeLinkInText(String text, ClickableSpan link, int color) throws StringIndexOutOfBoundsException {
		String linkText;

		if (text == null || text.isEmpty() ||
				!(text.contains("<linkify>")) ||
				!(text.contains("</linkify>"))) {
			return null;
		}
		// Example: "Read <linkify>terms</linkify> now" gives linkStart 5, startIndex 14 and
		// endIndex 19. So linkText is "terms", the text becomes "Read terms now" and the spans
		// cover 5 to 10. An end tag placed before the start tag makes substring throw
		// StringIndexOutOfBoundsException.
		int startIndex = text.indexOf("<linkify>") +
				"<linkify>".length();

		int endIndex = text.indexOf("</linkify>");

		if(startIndex < 0 || endIndex >= text.length()) {
			return null;
		}

		linkText =  text.substring(startIndex, endIndex);
		int linkStart = text.indexOf("<linkify>");
		text = text.substring(0, linkStart) +
				linkText +
				text.substring(text.indexOf("</linkify>") + "</linkify>".length());
		SpannableString ss = new SpannableString(text);
		// All three spans share one range; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
		// outside the link.
		ss.setSpan(link, linkStart, linkStart + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(color), linkStart, linkStart + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), linkStart, linkStart + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

}
