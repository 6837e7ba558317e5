/*
 * Builds user-facing text for error entries and reads the error history, all through the
 * GTMapViewer singleton. Titles and descriptions come from localization keys formatted from an
 * error code and a domain number. A localized result that is empty or starts with "#" counts as
 * missing. A missing title falls back to a generic key, while a missing description is returned
 * unchanged. The key patterns, the empty marker and the icon lookup sit behind protected getters,
 * so a subclass can override them.
 */
package com.lanvedex.mapviewer.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.EVError;
import com.lanvedex.mapviewer.jni.IntegerWrapper;

import java.util.ArrayList;
import java.util.Calendar;

public class EVErrorHelperBase {

	private static final String TITLE = "error_message_%s_title_e%d";
	private static final String DESCRIPTION = "error_message_%s_desc_e%d";
	private static final String EMPTY = "#";
	private static final String ICON = "error_icon_e%d";

	public String getName(int code) {
		return String.format("%s %d", GTMapViewer.getInstance().getLocalization("error_code_text"), code);
	}

	public String getTitle(String errorCode, int domain) {
		// With errorCode "x" and domain 3, the key becomes "error_message_x_title_e3".
		String title = GTMapViewer.getInstance().getLocalization(String.format(getTITLE(), errorCode, domain));
		return getEmptyText(title, "error_message_unknown_title");
	}

	public CharSequence getDescription(String errorCode, int domain) {
		String description = GTMapViewer.getInstance().getLocalization(String.format(getDESCRIPTION(), errorCode, domain));
		return makeDescription(description);
	}

	protected CharSequence makeDescription(String description) {
		if (isEmpty(description)) {
			return description;
		} else {
			String repairText = GTMapViewer.getInstance().getLocalization("error_repair_text");
			// The repair heading goes first on its own line. Two-character backslash-n sequences
			// in the localized text become real line breaks. The bold span then covers the first
			// repairText.length() characters.
			final SpannableString spannableDescription = new SpannableString((repairText + "\n" + description).replace("\\n", "\n"));

			spannableDescription.setSpan(new StyleSpan(Typeface.BOLD), 0, repairText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannableDescription;
		}
	}

	protected String getEmptyText(String text, String locKey) {
		return isEmpty(text) ? GTMapViewer.getInstance().getLocalization(locKey) : text;
	}

	public boolean isEmpty(String text) {
		// A null text throws NullPointerException, because isEmpty is called on it directly.
		return text.isEmpty() || text.startsWith(getEMPTY());
	}

	protected String getTITLE() {
		return TITLE;
	}

	protected String getDESCRIPTION() {
		return DESCRIPTION;
	}

	protected String getEMPTY() {
		return EMPTY;
	}

	protected int getLimotecErrorIcon(int errCode) {
		return -1;
	}

	public String getIconName(String errorCode, int domain) {
		// Only the domain fills the pattern, so domain 7 gives "error_icon_e7" whatever errorCode
		// is.
		return String.format(getICON(), domain);
	}

	protected String getICON() {
		return ICON;
	}

	public int getIconId(Context context, String errorCode, int domain) {
		// The domain is passed as errCode, and the base lookup returns -1.
		return getLimotecErrorIcon(domain);
	}

	public int getEVErrorCount() {
		return GTMapViewer.getInstance().getHistoryErrorListCount();
	}

	public ArrayList<EVError> collectEVErrors() {
		return collectEVErrors(Integer.MAX_VALUE);
	}

	public ArrayList<EVError> collectEVErrors(int maxCount) {
		ArrayList<EVError> errorList = new ArrayList<>();
		int evCount = getEVErrorCount();

		// The no-argument overload passes Integer.MAX_VALUE, which copies the whole history. A
		// maxCount of zero or less returns an empty list.
		for (int x = 0; x < Math.min(evCount, maxCount); x++) {
			errorList.add(GTMapViewer.getInstance().getHistoryErrorListItem(x));
		}
		return errorList;
	}

	public int getDateForDelete(int days) {
		final IntegerWrapper sec1970Date = new IntegerWrapper(0);
		final IntegerWrapper sec1970Time = new IntegerWrapper(0);

		// Dividing by 1000 turns the value into seconds since the epoch.
		long currentMillis = Calendar.getInstance().getTimeInMillis() / 1000;
		// The subtraction uses int arithmetic: 30 days gives 2,592,000 seconds. Only the date part
		// that the viewer writes into the first wrapper is returned.
		GTMapViewer.getInstance().getDateTimeFromSecSince1970((int)(currentMillis - (days * 24 * 60 * 60)), sec1970Date, sec1970Time);
		return sec1970Date.getValue();
	}

}
