/*
 * Provides static helpers for a map viewer: time stamps, unit, size and duration formatting,
 * screen density conversions, ARGB color math, content URI and file access, GPX detection, and a
 * check on whether a bundled data asset must be copied again. Most methods stand alone, but many
 * read settings, localized strings or map paths from the GTMapViewer singleton, or resources from
 * the ApplicationBase instance, so that state has to exist before they are called. The copy check
 * chains isDatCopyNeeded to two trailing timestamp readers, the file one going through
 * getLastBytesOfFile. The static fields dataSize, df, decimalFormat and mDataPath are shared by
 * all callers and are rewritten or reconfigured by the methods that use them.
 */
package com.lanvedex.mapviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static members plus the nested GPX result types; it keeps no per-instance state.
 */
public class GTUtils {

    /**
     * Unit codes handed to GTMapViewer.convertDistance as source and target units.
     */
    public static final int DISTANCE_FORMAT_METER = 0;
    public static final int DISTANCE_FORMAT_KILOMETER = 1;
    public static final int DISTANCE_FORMAT_FEET = 2;
    public static final int DISTANCE_FORMAT_MILES = 3;
    public static final int DISTANCE_FORMAT_YARDS = 4;
    public static final int DISTANCE_FORMAT_N_MILES = 5;
    public static final int DISTANCE_FORMAT_CENTIMETER = 6;
    public static final int DISTANCE_FORMAT_INCH = 7;
    public static final int DISTANCE_FORMAT_MILLIMETER = 8;
    /**
     * Number of bytes at the end of a data file that hold its timestamp, read as one big-endian
     * long.
     */
    public static final int DAT_TIMESTAMP_BYTES = 8;
    /**
     * Baseline dots per inch: densityDpi divided by this gives the dp-to-pixel factor, so 480 dpi
     * gives 3.0.
     */
    public static final float DENSITY_DIVISOR = 160;
    /**
     * Both of these markers must appear somewhere in the decoded stream before getGPXData treats
     * it as GPX.
     */
    private static final CharSequence mcXMLTag = "<?xml";
    private static final CharSequence mcGPXTag = "<gpx";
    /**
     * Absolute tolerance for isDoubleEquals, so 0.1 + 0.2 and 0.3 count as equal.
     */
    public static final double DOUBLE_COMPARISON_MARGIN = 0.000001d;
    public static final Double GT_DOUBLE_MAX = 1.79769E308;
    /**
     * Unit format strings, rebuilt on every formatSize call so the byte label follows the current
     * localization.
     */
    static String dataSize[];
    /**
     * Shared default pattern for getDateFromString; its time zone is reset on every call that uses
     * it.
     */
    static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * US locale keeps '.' as the decimal separator whatever the device language; doubleToString
     * changes its pattern on every call.
     */
    private static DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
    /**
     * Records the folder most recently passed to isDatCopyNeeded.
     */
    private static String mDataPath;

    public static String getTimeStamp() {
        // Gives a two-digit year and uses hyphens instead of colons in the time part, for example
        // yy-MM-dd HH-mm-ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH-mm-ss");
        Date date = new Date();
        return sdf.format(date);
    }

    public static String getTimeStampFileName() {

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(System.currentTimeMillis());
        // Underscores between all fields keep the result free of spaces and colons, so it can be
        // used inside a file name.
        return DateFormat.format("yyyy_MM_dd_HH_mm_ss", cal).toString();
    }

    public static long getElapsedDays(String startDate) {

        // An empty string gives 0 without parsing; a null argument throws here.
        if (startDate.length() > 0) {
            LocalDate date1 = LocalDate.parse(startDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            LocalDate date2 = LocalDate.now();

            // Counts whole days from the parsed date up to today; a date in the future gives a
            // negative count.
            return ChronoUnit.DAYS.between(date1, date2);

        }

        return 0;
    }

    /**
     * Changes the passed array in place and returns that same array, so the caller's kilometer
     * values are overwritten.
     */
    public static int[] convertToImperial(int[] imperialNumberList) {

        for (int i = 0; i < imperialNumberList.length; i++) {

            // Each value is read as kilometers, converted to miles and cut to an int, so fractions
            // are dropped.
            imperialNumberList[i] = (int) GTMapViewer.getInstance().convertDistance(imperialNumberList[i],
                    DISTANCE_FORMAT_KILOMETER, DISTANCE_FORMAT_MILES);

        }

        return imperialNumberList;

    }

    public static String getTimeStampDayFileName() {

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(System.currentTimeMillis());
        return DateFormat.format("yyyy_MM_dd", cal).toString();
    }

    public static String getTimeDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
        Date date = new Date();

        return sdf.format(date);
    }

    /**
     * Returns bytes, kB and MB as whole numbers and GB with two decimals, using steps of 1024.
     */
    public static String formatSize(long v) {
        dataSize = new String[]{"%d " + GTMapViewer.getInstance().getLocalization("data_size_byte"), "%d kB", "%d MB", "%.2f GB"};
        int i = 0;
        // Trace for 3221225472: the first pass divides to 3145728, the second to 3072, the third
        // pass finds 3072 not below 1024 but skips the division, the loop ends and 3072 / 1024
        // gives 3.00 GB.
        while (i < dataSize.length - 1) {
            if (v < 1024) return String.format(dataSize[i], v);
            // No division on the MB pass, because the GB line below does the last division itself
            // as a float to keep the decimals.
            if (i != dataSize.length - 2) {
                v = v / 1024;
            }
            i++;
        }
        return String.format(dataSize[dataSize.length - 1], ((float) v) / 1024);
    }

    /**
     * Sets the list's height to the sum of its rows so that it can sit fully expanded inside
     * another scrolling parent; the list must already have layout params.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A fresh view is built for each position without reuse, which can be slow for long
            // adapters.
            View view = listAdapter.getView(i, null, listView);
            if (view instanceof ViewGroup) {
                // Gives group rows wrap-content params before measuring, so they have layout
                // params to measure against.
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, so n rows add n - 1 divider heights on top
        // of the rows and the padding.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public static String capitalizeFirstLetter(String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        // Upper-cases only the first char using the default locale; null and empty input are
        // returned unchanged.
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    /**
     * Reads the value as kilometers when the small distance setting is "0", otherwise as miles,
     * and returns meters.
     */
    public static double convertBiggerScaleLengthToMeter(double value) {

        double result = 0;

        if (GTMapViewer.getInstance().getSetting("Units.HorizontalSmallDistanceFormat").equals("0")) {

            result = GTMapViewer.getInstance().convertDistance(value, DISTANCE_FORMAT_KILOMETER,
                    DISTANCE_FORMAT_METER);

        } else {

            result = GTMapViewer.getInstance().convertDistance(value, GTUtils.DISTANCE_FORMAT_MILES,
                    GTUtils.DISTANCE_FORMAT_METER);

        }
        return result;

    }

    /**
     * When the small distance setting is "0" the source and target units are both millimeters, so
     * the value stays in millimeters; otherwise it is converted to inches.
     */
    public static float convertMMToInches(float value) {

        float result = 0;

        if (GTMapViewer.getInstance().getSetting("Units.HorizontalSmallDistanceFormat").equals("0")) {

            result = (float) GTMapViewer.getInstance().convertDistance(value, DISTANCE_FORMAT_MILLIMETER, DISTANCE_FORMAT_MILLIMETER);


        } else {

            result = (float) GTMapViewer.getInstance().convertDistance(value, DISTANCE_FORMAT_MILLIMETER,
                    DISTANCE_FORMAT_INCH);

        }
        return result;

    }

    // comparing two double values - solution for precision loss

    public static boolean isDoubleEquals(double a, double b) {

        // The test is absolute, not relative, so very large values only compare equal when they
        // are nearly identical.
        return Math.abs(a - b) < DOUBLE_COMPARISON_MARGIN;

    }

    /**
     * Drops everything from the last '(' onward and trims, so "Lake View (North)" becomes "Lake
     * View"; text without '(' comes back unchanged.
     */
    public static String splitBrackets(String text) {

        int lastIndexOfStartChar = text.lastIndexOf('(');

        if (lastIndexOfStartChar != -1) {

            text = text.substring(0, lastIndexOfStartChar).trim();
        }
        return text;

    }

    /**
     * Scales screens denser than 1.5 back to an effective 1.5, so density 3.0 gives 0.5;
     * extra-large screens always get 0.63, whatever their density.
     */
    public static Float calculateMapDensity(Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        float density = 1;
        if (metrics.density > 1.5) density = (float) (1.5 / metrics.density);
        if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            density = (float) 0.63;
        return density;
    }

    public static float getPixelRatio() {

        return ApplicationBase.getAppInstance().getResources().getDisplayMetrics().density;
    }

    public static int getScreeenWidth(Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        float density = calculateMapDensity(res);
        // Scales the raw pixel width by the map density, so 1080 px at density 3.0 gives 540.
        return (int) (metrics.widthPixels * density);
    }

    public static int getScreeenHeight(Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        float density = calculateMapDensity(res);
        return (int) (metrics.heightPixels * density);
    }

    /**
     * Tries the MediaStore DATA column of the first row, falling back to the URI path when there
     * is no cursor, no row or no such column.
     */
    public static String getRealPathFromURI(Activity activity, Uri contentUri) {

        Cursor cursor = activity.getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) {
            // Without a cursor the decoded path is returned, while the fallback below uses the
            // encoded path.
            return contentUri.getPath();
        }

        String realPath = null;
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index >= 0)
                    realPath = cursor.getString(index);
            }
        } finally {
            cursor.close();
        }
        if (realPath == null)
            realPath = contentUri.getEncodedPath();
        return realPath;

    }

    /**
     * Reads the raw data of a theme attribute, following references; -1 means the attribute did
     * not resolve.
     */
    public static int getColorByAttr(Context context,
                                     int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        boolean wasResolved = theme.resolveAttribute(attr, typedValue, true);

        if (wasResolved) {
            return typedValue.data;
        }

        // -1 is the same int as opaque white (0xFFFFFFFF), so a caller cannot tell the two apart.
        return -1;
    }

    /**
     * Blends each ARGB channel linearly: fraction 0 gives color1 and 1 gives color2; halfway
     * between 0xFF000000 and 0xFFFFFFFF gives 0xFF7F7F7F, since 127.5 is cut to 127.
     */
    public static int interpolateColors(int color1, int color2, float fraction) {
        float inverseFraction = 1 - fraction;
        int r = (int) (getRed(color1) * inverseFraction + getRed(color2) * fraction);
        int g = (int) (getGreen(color1) * inverseFraction + getGreen(color2) * fraction);
        int b = (int) (getBlue(color1) * inverseFraction + getBlue(color2) * fraction);
        int a = (int) (getAlpha(color1) * inverseFraction + getAlpha(color2) * fraction);
        // Each channel stays within 0 to 255, so adding the shifted parts gives the same result as
        // OR-ing them.
        return (a << 24) + (r << 16) + (g << 8) + b;
    }

    public static boolean hasAlpha(int color) {
        // True for any alpha below 255, including fully transparent.
        return getAlpha(color) != 255;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dpToPx(ApplicationBase.getAppInstance().getApplicationContext(), dp);
    }

    /**
     * Uses densityDpi / 160, so 10 dp at 480 dpi gives 30 px.
     */
    public static float dpToPx(Context context, float dp) {
        // Fallback used only when reading display metrics throws; the result is then dp / 160.
        float density = 1F / DENSITY_DIVISOR;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.densityDpi / DENSITY_DIVISOR;
        } catch (Exception e) {
        }
        return dp * density;
    }

    /**
     * Applies the user's font scale as well as the density, then cuts the result to an int.
     */
    public static int spToPx(float dp) {

        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                dp, ApplicationBase.getAppInstance().getResources().getDisplayMetrics()));
    }

    public static float pxToDp(float px) {
        return pxToDp(ApplicationBase.getAppInstance().getApplicationContext(), px);
    }

    /**
     * Reverses dpToPx: 30 px at 480 dpi gives 10 dp.
     */
    public static float pxToDp(Context context, float px) {

        float density = 1F / DENSITY_DIVISOR;

        try {

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.densityDpi / DENSITY_DIVISOR;

        } catch (Exception e) {

            // On failure the fallback density is 1 / 160, so px times it is the same as px / 160.
            return px * density;
        }
        return px / density;
    }

    public static int spToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                dp, context.getResources().getDisplayMetrics()));
    }

    public static float pxToSp(Context context, float px) {
        // Uses scaledDensity so that the user's font scale is taken back out.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Returns 0 when no drawable of that name exists in the app package.
     */
    public static int getDrawableResIdByName(String resName) {

        return ApplicationBase.getAppInstance().getResources().
                getIdentifier(resName, "drawable", ApplicationBase.getAppInstance().getPackageName());
    }

    public static int getAlpha(int color) {

        // Unsigned shift keeps the alpha in 0 to 255; a signed shift would give -1 for opaque
        // colors, whose int value is negative.
        return color >>> 24;
    }

    public static int getRed(int color) {
        return (color >> 16) & 0xFF;
    }

    public static int getGreen(int color) {
        return (color >> 8) & 0xFF;

    }

    public static int getBlue(int color) {
        return (color & 0xFF);
    }

    /**
     * Returns the last path segment for file URIs, the display name for content URIs, and "" for
     * any other scheme or when the cursor has no row; a URI without a scheme throws.
     */
    public static String resolveFilename(Context context, Uri uri) {

        String filename = "";

        String scheme = uri.getScheme();

        if (scheme.equals("file")) {
            filename = uri.getLastPathSegment();
        } else if (scheme.equals("content")) {

            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                if (cursor.moveToFirst()) {
                    // A missing name column or a null name falls back to the MediaStore file name
                    // lookup.
                    filename = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                    if (filename == null)
                        filename = getRealPathFromURI(uri);
                }

                cursor.close();

            }
        }

        return filename;
    }

    /**
     * Returns only the file name after the last '/' from the DATA column; a null cursor, a missing
     * column or an empty result throws rather than returning a fallback.
     */
    public static String getRealPathFromURI(Uri contentUri) {
        String result;
        Cursor cursor = null;
        try {

            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = ApplicationBase.getAppInstance().getContentResolver().query(contentUri, filePathColumn, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imagePath = cursor.getString(column_index);
            result = imagePath.substring(imagePath.lastIndexOf("/") + 1);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static double clamp(double value, double low, double high) {

        // Limits value to the range low to high; if low is above high, low wins, since max is
        // applied last.
        return Math.max(low, Math.min(high, value));
    }

    public static float clamp(float value, float low, float high) {

        return Math.max(low, Math.min(high, value));
    }

    /**
     * Returns a bitmap drawable's own bitmap directly, and otherwise draws the drawable into a new
     * ARGB bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // Drawables without an intrinsic size, such as plain color fills that report -1, are drawn
        // into a 1x1 bitmap instead.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {

            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {

            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        }

        Canvas canvas = new Canvas(bitmap);
        // Changes the drawable's bounds as a side effect, to fill the new bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * The result takes A's runtime element type, so an element of B that does not fit that type
     * raises ArrayStoreException; lengths 2 and 3 give an array of 5.
     */
    public static <T> T[] concatenateArrays(T[] A, T[] B) {

        int aLen = A.length;
        int bLen = B.length;

        @SuppressWarnings("unchecked")
        T[] C = (T[]) Array.newInstance(A.getClass().getComponentType(), aLen + bLen);

        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);

        return C;
    }

    /**
     * Returns three kinds of result: null when the content is not GPX, InvalidGpx with null data
     * when the stream cannot be opened or read, and otherwise Trip or POI with all of the raw
     * bytes.
     */
    public static GpxData getGPXData(Context context, Uri uri) {

        try {
            InputStream is = context.getContentResolver().openInputStream(uri);

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            // The whole stream is buffered in memory, 1024 bytes per read, so the markers can be
            // searched anywhere in it.
            byte[] data = new byte[1024];
            try {
                while ((nRead = is.read(data, 0, 1024)) != -1) {
                    buffer.write(data, 0, nRead);
                }
            } finally {
                is.close();
            }

            String possibleXMLFileContent = buffer.toString("UTF-8");

            // Both markers may occur anywhere in the text, not only at its start.
            if (possibleXMLFileContent.contains(mcXMLTag) && possibleXMLFileContent.contains(mcGPXTag)) {

                data = buffer.toByteArray();

                // Any track or route element makes it a trip; a GPX with only waypoints counts as
                // points of interest.
                if (possibleXMLFileContent.contains("<trk") || possibleXMLFileContent.contains("<rte")) {
                    return new GpxData(GPXType.Trip, data);
                } else {
                    return new GpxData(GPXType.POI, data);
                }

            } else {
                return null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return new GpxData(GPXType.InvalidGpx, null);
        } catch (IOException e) {
            e.printStackTrace();
            return new GpxData(GPXType.InvalidGpx, null);
        }

    }

    /**
     * Reads the bytes as little-endian: {0x01, 0x02} gives 0x0201 = 513. Past four bytes the later
     * bytes are shifted out, so only the first four count.
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value <<= 8;
            // Masking with 0xFF stops a negative byte from sign-extending into the higher bits.
            value += bytes[i] & 0xFF;
        }
        return value;
    }

    /**
     * Same little-endian build as byteArrayToInt, but with room for eight bytes.
     */
    public static long byteArrayToLong(byte[] bytes) {
        long value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value <<= 8;
            value += bytes[i] & 0xFF;
        }
        return value;
    }

    public static int toUnSignedByteI(byte b) {
        return b & 0xFF;
    }

    public static long toUnSignedByteL(byte b) {
        return b & 0xFF;
    }

    /**
     * Turns each pair of hex digits into one char, so "4142" gives "AB"; the input must have an
     * even length, or the last substring throws.
     */
    public static String StringHexToString(String paramStr) {

        String s_unencoded = "";
        for (int i = 0; i < paramStr.length(); i += 2) {
            s_unencoded += (char) Integer.parseInt(paramStr.substring(i, i + 2), 16);// retranslate to ascii
        }
        return s_unencoded;
    }

    /**
     * Uses steps of 1000 with one decimal: 1500 gives exp 1, prefix 'k' and "1.5 kB"; the decimal
     * separator follows the default locale.
     */
    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1000) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(1000));
        String pre = (String.valueOf("kMGTPE".charAt(exp - 1)));
        return String.format("%.1f %sB", bytes / Math.pow(1000, exp), pre);
    }

    /**
     * Same as humanReadableByteCount, but a line break comes before the unit.
     */
    public static String humanReadableByteCountMultiLine(long bytes) {
        if (bytes < 1000) return bytes + "\n B";
        int exp = (int) (Math.log(bytes) / Math.log(1000));
        String pre = ("\n" + String.valueOf("kMGTPE".charAt(exp - 1)));
        return String.format("%.1f %sB", bytes / Math.pow(1000, exp), pre);
    }

    public static String getFileExt(String path) {
        String ext = "";

        if (path != null && !path.isEmpty()) {

            String lcase = path.toLowerCase();
            // The index comes from the original path, which fits the lower-cased copy as long as
            // lowering keeps the length; without a dot the index is -1 + 1 = 0, so the whole
            // lower-cased path comes back.
            ext = lcase.substring(path.lastIndexOf(".") + 1, path.length());
        }

        return ext;
    }

    /**
     * Copies byte by byte in 1024-byte chunks, overwriting dst; any exception is caught, the
     * streams are closed and the method returns without telling the caller.
     */
    public static void copy(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;

        try {

            if (!dst.exists()) {
                dst.createNewFile();
            }

            in = new FileInputStream(src);

            out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (Exception e) {

            e.getStackTrace();
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

    }

    // converts the different lngCode into the iso 639-1
    public static String getTwoLetterLngCode(String lngCode) {

        String ret = "";

        // Three-letter codes not listed fall through and give "", and a null code throws in the
        // switch.
        switch (lngCode) {
            case "cze":
            case "ces":
                ret = "cs";
                break;
            case "dan":
                ret = "da";
                break;
            case "deu":
                ret = "de";
                break;
            case "eng":
                ret = "en";
                break;
            case "spa":
                ret = "es";
                break;
            case "fin":
                ret = "fi";
                break;
            case "fra":
            case "fre":
                ret = "fr";
                break;
            case "hun":
                ret = "hu";
                break;
            case "ita":
                ret = "it";
                break;
            case "jpn":
                ret = "ja";
                break;
            case "nld":
                ret = "nl";
                break;
            case "nor":
                ret = "no";
                break;
            case "pol":
                ret = "pl";
                break;
            case "por":
                ret = "pt";
                break;
            case "ron":
                ret = "ro";
                break;
            case "rus":
                ret = "ru";
                break;
            case "slv":
                ret = "sl";
                break;
            case "swe":
                ret = "sv";
                break;
            case "gre":
                ret = "el";
                break;
        }
        return ret;
    }

    public static boolean isDatCopyNeeded(Context context, String dos_path_to_data) {

        // Uses the same name for the asset and for the file inside the folder.
        return isDatCopyNeeded(context, dos_path_to_data, "lanvedex.dat", "lanvedex.dat");
    }

    public static boolean isDatCopyNeeded(Context context, String full_filename, String asset_filename, String path_in_obb) {
        // compares size and trailing timestamp of the asset with the copied file

        boolean isCopyNeeded = true;

        // Stored before anything else, so the path is recorded even when the check fails.
        mDataPath = full_filename;

        AssetManager am = context.getAssets();
        InputStream is;

        try {
            is = am.open(asset_filename);

            // available() stands in for the asset's full length, and both the size check and the
            // skip below rely on that.
            long assetLength = is.available();
            File file = new File(full_filename + "/" + path_in_obb);
            long assetFileSize = file.length();

            // A missing file has length 0, so it fails this size check and a copy is reported as
            // needed.
            if (assetLength != assetFileSize) {
                is.close();
                isCopyNeeded = true;
            } else {

                // Both timestamps are the last eight bytes read as a big-endian long; that helper
                // also closes the asset stream.
                long assetDatTimeStampLong = getAssetDatTimeStampLong(is, assetLength);
                long fileDatTimeStampLong = getDatTimeStampLong(file.getAbsolutePath());

                // if timestamp is different, than the file is not up to date
                if (assetDatTimeStampLong != fileDatTimeStampLong) {
                    isCopyNeeded = true;
                } else {
                    isCopyNeeded = false;
                }

            }


        } catch (IOException e) {

        }

        // Any IOException leaves the result at true, so a failed check asks for a copy.
        return isCopyNeeded;
    }

    /**
     * Uses a single extra pattern if exactly one is given; with none, or with more than one, the
     * shared default pattern is used. Returns null when parsing fails.
     */
    public static Date getDateFromString(String date, String... dateFormat) {

        SimpleDateFormat simpleDateFormat = df;

        if (dateFormat != null && dateFormat.length == 1) {
            simpleDateFormat = new SimpleDateFormat(dateFormat[0], Locale.getDefault());
        }
        Date dateObject = null;
        // Sets the time zone each time, which also changes the shared formatter for later calls.
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        try {
            dateObject = simpleDateFormat.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateObject;
    }

    private static long getAssetDatTimeStampLong(InputStream is, long assetDatLength) {

        // reading the last DAT_TIMESTAMP_BYTES as long from the file
        long returnLong = 0;
        int bytesToRead = DAT_TIMESTAMP_BYTES;
        // Skipping length minus 8 leaves the stream at the start of the trailing timestamp.
        long bytesToSkip = assetDatLength - bytesToRead;
        byte[] buffer = new byte[bytesToRead];
        try {

            // skipping till last $bytesToRead bytes
            long bytesSkipped = 0;
            // Each retry rewinds to the marked start and skips again until exactly the wanted
            // count was skipped.
            while (bytesSkipped != bytesToSkip) {
                is.reset();
                bytesSkipped = is.skip(bytesToSkip);
            }

            is.read(buffer, 0, bytesToRead);
            ByteBuffer dataBuffer = ByteBuffer.allocate(buffer.length);
            dataBuffer.put(buffer);
            // Flip makes the eight bytes readable; ByteBuffer is big-endian, so the first byte
            // read is the most significant.
            dataBuffer.flip();
            is.close();
            returnLong = dataBuffer.getLong();

        } catch (IOException e) {

        }

        return returnLong;

    }

    private static long getDatTimeStampLong(String fileLongPath) {

        byte[] fileLastBytes = getLastBytesOfFile(new File(fileLongPath), DAT_TIMESTAMP_BYTES);

        // Files shorter than the timestamp, including missing ones, give 0.
        if (fileLastBytes == null)
            return 0;

        ByteBuffer dataBuffer = ByteBuffer.allocate(fileLastBytes.length);
        dataBuffer.put(fileLastBytes);
        dataBuffer.flip();
        return dataBuffer.getLong();

    }

    public static String getLanguage() {
        // The setting holds an index into the language array; a non-numeric value throws
        // NumberFormatException.
        return GTMapViewer.getInstance().getLanguages()[Integer.parseInt(GTMapViewer.getInstance().getSetting("System.Language"))];
    }

    public static byte[] getLastBytesOfFile(File file, int nBytes) {

        byte[] buffer = new byte[nBytes];
        long lengthOfFile = file.length();
        // Returns null when the file is shorter than nBytes; on a read error the zero-filled
        // buffer is returned instead.
        if (lengthOfFile < nBytes)
            return null;
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            raf.seek(file.length() - nBytes);
            raf.read(buffer, 0, nBytes);
            raf.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer;
    }

    /**
     * Same pairwise hex decoding as StringHexToString, but null gives "" and a StringBuilder is
     * used.
     */
    public static String asciiCodeDecode(String asciiHexData) {

        if (asciiHexData == null)
            return "";

        StringBuilder output = new StringBuilder();
        for (int i = 0; i < asciiHexData.length(); i += 2) {
            output.append((char) Integer.parseInt(asciiHexData.substring(i, i + 2), 16));
        }

        return output.toString();
    }

    public static String md5(final String s) {

        return md5(s, true);

    }

    /**
     * Returns the 32 lowercase hex digits of the MD5 digest, grouped 8-4-4-4-12 when insertDash is
     * set, or "-" if MD5 is unavailable; input bytes use the platform default charset.
     */
    public static String md5(final String s, boolean insertDash) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());

            int xsA = 8;
            int xsB = 4;
            int xsC = 4;
            int xsD = 4;
            int xsE = 0;
            // Group widths: a dash is added when the string reaches 8 chars, then each next target
            // is the old one plus the next width plus one for the dash, giving 13, 18 and 23;
            // after the fourth dash the target 24 is never met again, since each byte adds two
            // chars.
            int[] xs = {xsA, xsB, xsC, xsD, xsE};
            int nextDash = xs[0];
            int xi = 1;

            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {

                hexString.append(String.format("%02x", 0xFF & aMessageDigest));
                if (insertDash && hexString.length() == nextDash) {

                    hexString.append("-");
                    nextDash += xs[xi] + 1;
                    xi++;
                }
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "-";

    }

    /**
     * Returns the non-hidden entries of the folder; when listFiles gives null, as for a path that
     * is not a folder, the loop throws, the exception is caught and an empty list comes back.
     */
    public static ArrayList<File> listFilesInDirectory(String directory) {

        ArrayList<File> listOfFiles = new ArrayList<>();

        java.io.File path = new java.io.File(directory);

        try {
            // filter hidden files out
            java.io.File[] fileList = path.listFiles(new FileFilter() {

                @Override
                public boolean accept(java.io.File pathname) {
                    return !pathname.isHidden();
                }
            });

            for (java.io.File file : fileList) {
                listOfFiles.add(file);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return listOfFiles;

    }

    public static int getDrawableByName(String name) {

        Context context = ApplicationBase.getAppInstance().getApplicationContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());

    }

    public static long getFreeSpace(String filePath) {

        long mSize;

        // restat reloads the figures so they are current; free space is block size times available
        // blocks.
        StatFs mStatFs = new StatFs(filePath);
        mStatFs.restat(filePath);
        mSize = mStatFs.getBlockSizeLong() * mStatFs.getAvailableBlocksLong();

        return mSize;
    }

    public static long getFreeSpaceForMapDownload() {

        return GTUtils.getFreeSpace(GTMapViewer.getInstance().getMapPath());
    }

    /**
     * Keeps entries of after that are not in before, matched by File.equals; each lookup scans the
     * whole before list.
     */
    public static ArrayList<File> listNewFilesBeforeAfter(ArrayList<File> before, ArrayList<File> after) {

        ArrayList<File> newFiles = new ArrayList<>();

        for (File file : after) {

            if (!before.contains(file)) {
                newFiles.add(file);
            }
        }

        return newFiles;

    }

    public static boolean isPortraitMode(Context context) {

        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    public static double stringToDouble(String string) {

        // Empty text counts as 0, and a comma decimal separator is accepted: "3,5" gives 3.5; text
        // with both separators, such as "1,234.5", throws.
        if (string.isEmpty())
            string = "0";

        return Double.parseDouble(string.replace(',', '.'));

    }

    public static String doubleToString(double point, String pattern) {

        // Changes the pattern of the shared formatter; with "0.00", 3.14159 gives "3.14".
        decimalFormat.applyPattern(pattern);

        return decimalFormat.format(point);
    }

    public static String getMapPackageName(String mapPackageNames) {

        return GTMapViewer.getInstance().getLocalization(("map_package_" + mapPackageNames.toLowerCase()));
    }

    public static String getTranslatedCountryName(String countryName) {

        // Builds the lookup key by lowercasing, turning spaces into underscores and bracketing a
        // trailing Canada part, so "Quebec Canada" gives the key country_quebec_(canada).
        return GTMapViewer.getInstance().getLocalization(String.format("country_%s",
                countryName.toLowerCase().replace(' ', '_').replace("_canada", "_(canada)")));
    }

    public static boolean isEmulator() {

        // Any one matching build property is enough to count the device as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
        || Build.FINGERPRINT.startsWith("unknown")
        || Build.MODEL.contains("google_sdk")
        || Build.MODEL.contains("Emulator")
        || Build.MODEL.contains("Android SDK built for x86")
        || Build.MANUFACTURER.contains("Genymotion")
        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        || "google_sdk".equals(Build.PRODUCT)
        || "goldfish".equals(Build.HARDWARE);
    }

    public static String byteArrayAsString(byte[] bytes) {

        String retString = "";

        for (byte aByte : bytes) {

            // Each byte is written as a signed decimal after a space: {1, -1} gives " 1 -1".
            retString += " " + aByte;

        }

        return retString;

    }

    public static CharSequence markTextInBold(CharSequence inputText, CharSequence queryText) {

        CharSequence returnText = inputText;

        // The position is found in the lowered copy but used to cut the original text, and only
        // the first match is bolded.
        int startInd = GTMapViewer.getInstance().addressSearchTolower(inputText.toString()).
                indexOf(queryText.toString());

        if (startInd > -1) {

            // Html.fromHtml also reads any markup already present in the input text.
            returnText = (Html.fromHtml(inputText.subSequence(0, startInd) + "<b>" +
                    inputText.subSequence(startInd, startInd + queryText.length())
                    + "</b>" + inputText.subSequence(startInd + queryText.length(), inputText.length())));

        }

        return returnText;

    }

    /**
     * Each pair of hex digits gives one byte, so "0aff" gives {10, -1}; an odd length throws on
     * the last pair.
     */
    public static byte[] hexStringToByte(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static void forceJAVACrash() {

        View dummy = null;
        // Dereferences null, so each call throws a NullPointerException.
        dummy.getId();
    }

    // only for testing purposes

    public static void simulateLocationCustomDate(String dateTime) {


        // Parses the text with the old Date.parse rules into epoch milliseconds.
        long date = Date.parse(dateTime);

        Location location = LocationHandler.getInstance().getCurrentLocation();
        location.setTime(date);

        // Sends the changed current location back into the handler, so listeners see the new time.
        LocationHandler.getInstance().onLocationChange(location);
    }

    /**
     * Turns seconds into hh:mm, rounding down: 3725 gives "01:02", 90 gives "00:01", and 0 gives
     * "00:00".
     */
    public static String getTimeFormatFromInteger_hh_mm(double value) {
        String ret = "";

        // This local formatter hides the static date formatter of the same name within this
        // method.
        DecimalFormat df = new DecimalFormat("00");
        df.setRoundingMode(RoundingMode.DOWN);

        String hoursValue = "";

        if ((value / 60) > 0) {
            if ((value / 3600) >= 1) {

                hoursValue = df.format((value / 3600)) + ":";

                // Removes the whole hours, so 3725 leaves 125 seconds, or 2.08 minutes, shown as
                // "02".
                double remainingSec = value - ((int) (value / 3600) * 3600);

                double remainingMin = (remainingSec / 60);

                ret = hoursValue + (remainingMin > 0 ?
                        remainingSec > 0 ?
                                remainingMin > 0 ? df.format(remainingMin)
                                        : df.format(1)
                                : df.format(0)
                        : df.format(0));

            } else {

                ret = "00:" + (value > 0 ?
                        (value / 60) > 0 ?
                                df.format((value / 60))
                                : df.format(1)
                        : df.format(0));

            }
        } else {

            // Reached for zero or negative values; zero gives "00:00" and a negative value gives
            // "00:01".
            ret = "00:0" + (value == 0 ? "0" : "1");

        }

        return ret;
    }

    /**
     * Removes the first <linkify> and </linkify> tags and underlines, colors and makes clickable
     * the text between them; returns null when a tag is missing. If the end tag comes before the
     * start tag, substring throws the declared exception.
     */
    public static Spannable linkifyPrivacy(String originalText, ClickableSpan clickableSpan, int linkColor)
            throws StringIndexOutOfBoundsException {

        String linkifyStartTag = "<linkify>";
        int linkifyStartTagLength = linkifyStartTag.length();
        String linkifyEndTag = "</linkify>";
        // cut down tags
        if (originalText == null || originalText.isEmpty() || !originalText.contains(linkifyStartTag) || !originalText.contains(linkifyEndTag))
            return null;

        int linkStartIndex = originalText.indexOf(linkifyStartTag) + linkifyStartTagLength;
        int linkEndIndex = originalText.indexOf(linkifyEndTag);

        if (linkStartIndex < 0 || linkEndIndex >= originalText.length())
            return null;

        String linkifiedString = originalText.substring(linkStartIndex, linkEndIndex);

        // concat original and linked text

        String finalText = originalText.substring(0, originalText.indexOf(linkifyStartTag))
                + linkifiedString
                + originalText.substring(originalText.indexOf(linkifyEndTag) + linkifyEndTag.length());

        SpannableString spannableString = new SpannableString(finalText);
        // The text before the start tag is unchanged, so its index in the original is also the
        // span start in the final text; "Read <linkify>terms</linkify> now" gives "Read terms now"
        // with spans on 5 to 10.
        int spanStart = originalText.indexOf(linkifyStartTag);
        spannableString.setSpan(new UnderlineSpan(), spanStart, spanStart + linkifiedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, spanStart, spanStart + linkifiedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(linkColor), spanStart, spanStart + linkifiedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static String getFirstLettet(String source) {
        // Takes the first code point, so a surrogate pair stays whole; an empty string throws.
        return source.substring(0, source.offsetByCodePoints(0, 1));
    }

    public static String removeNonAlphabeticCharsFromURL(String url, String fileExtension) {
        // keeps only the ASCII letters of the URL and appends the extension
        StringBuffer p = new StringBuffer("");
        char[] chars = url.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
                p.append(c);
        }
        return p + "." + fileExtension;
    }

    public static double calculateDifferenceBetweenAnglesRadian(double firstAngle, double secondAngle) {

        // Wraps the difference into -π to π, so angles 3.0 and -3.0 give -6.0 + 2π, about 0.283.
        double difference = secondAngle - firstAngle;
        while (difference < -Math.PI) difference += Math.PI * 2;
        while (difference > Math.PI) difference -= Math.PI * 2;
        return difference;

    }

    public static float convertBarToPSI(float number) {
        // -1 is passed through unchanged rather than converted; 2 bar gives about 29.0 psi.
        if (number == -1)
            return -1;

        return number * 14.503774F;
    }

    public static float convertCelsiusToFahrenheit(float valueC) {
        // 100 °C gives 32 + 180 = 212 °F.
        return 32 + 1.8f * valueC;
    }

    public static float convertFahrenheitToCelsius(float valueF) {
        return (valueF - 32) / 1.8f;
    }

    public static float convertPSIToBar(float number) {
        // -1 is passed through unchanged, matching convertBarToPSI.
        if (number == -1)
            return -1;

        return number / 14.503774F;
    }

    public static double normalize(double value, double oldMin, double oldMax, double newMin, double newMax) {
        // Maps value linearly from one range to another: 5 in 0 to 10 maps to 150 in 100 to 200;
        // equal oldMin and oldMax divide by zero.
        return ((value - oldMin) / (oldMax - oldMin)) * (newMax - newMin) + newMin;
    }

    public static double normalizeAngleRadian(double alpha) {
        // Repeated whole turns are added or removed until the angle lies in -π to π, so 7.0
        // becomes 7.0 - 2π, about 0.717.
        double angle = alpha;
        while (angle < -Math.PI) angle += Math.PI * 2;
        while (angle > Math.PI) angle -= Math.PI * 2;
        return angle;
    }

    public static int setAlpha(int color, int alpha) {
        // Replaces only the top byte: color 0xFF123456 with alpha 0x80 gives 0x80123456.
        return (alpha << 24) | (color & 0x00ffffff);
    }

    /**
     * Result kinds from getGPXData: unreadable content, a file with tracks or routes, or a file
     * with only other GPX content.
     */
    public enum GPXType {
        InvalidGpx,
        Trip,
        POI
    }

    /**
     * Pairs the detected kind with the raw file bytes; the data is null for InvalidGpx.
     */
    public static class GpxData {

        GPXType mType;
        byte[] mData;

        public GpxData(GPXType type, byte[] data) {
            mType = type;
            mData = data;
        }

        public GPXType getType() {
            return mType;
        }

        public byte[] getData() {
            return mData;
        }

    }

}
