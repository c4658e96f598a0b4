/*
 * Gathers helpers shared across the app's screens, some tied to one Activity and some static for
 * the whole process. Each Utils instance wraps the Activity it was built with and uses it for a
 * progress dialog and for toasts. Building an instance also rewrites the static screen size, so
 * every construction overwrites what the last one stored. The static part keeps one database
 * helper per application context, builds server URLs from the base address Constants.kBaseURL
 * holds at call time, and handles the API's date text, HTML titles and blocking image downloads.
 */
package com.dl.corretortech.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dl.corretortech.db.DataBaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Static and written by every constructor, so these hold the size seen by the most recent
     * instance and are zero until one is built.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * dbContext records which application context built dbHelper, so a call from a different
     * application replaces the helper instead of reusing one tied to the old context.
     */
    private static DataBaseHelper dbHelper;
    private static Context dbContext;

    private Activity mActivity;
    private ProgressDialog mDialog;

    /**
     * Records the screen's size in pixels in screenWidth and screenHeight.
     */
    public Utils(Activity activity) {
        mActivity = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void onShowDialog() {
        onShowDialog(null, null);
    }

    public void onShowDialog(String title, String message) {
        // Dismisses the earlier dialog first, so mDialog never loses track of one that is still
        // showing.
        onHideDialog();
        // The true flag makes the dialog indeterminate: a spinner with no progress value.
        mDialog = ProgressDialog.show(mActivity, title, message, true);
    }

    public void onHideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a later hide never acts on a
        // stale dialog.
        mDialog = null;
    }

    public void AJNotification(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * One helper for the whole application, shared by every screen and thread.
     */
    public static synchronized DataBaseHelper GetDbHelper(Context context) {
        // Keyed on the application context rather than the caller's, so the shared helper never
        // holds on to a screen that has ended.
        Context app = context.getApplicationContext();
        if (dbHelper == null || dbContext != app) {
            dbHelper = new DataBaseHelper(app);
            dbContext = app;
        }
        return dbHelper;
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation that reads kBaseURL on every call, so changing the base URL affects
        // all later requests; the slash between the parts must come from one of the two strings.
        return Constants.kBaseURL + relativeUrl;
    }

    public static boolean IsNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean equals(String a, String b) {
        // Null-safe: two nulls are equal, and null never equals a non-null string.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The API's date format. The database sorts this text, so it must stay year first.
     */
    public static String DateToString(Date date) {
        // A new formatter on each call keeps threads from sharing one SimpleDateFormat; Locale.US
        // keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Null when the text is not a date in the API's format.
     */
    public static Date StringToDate(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String DateToStringText(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(date);
    }

    public static String DateToFormatString(Date date, Context context) {
        // Uses the device's own short date style, date only, so the result differs by locale and
        // drops the time.
        return android.text.format.DateFormat.getDateFormat(context).format(date);
    }

    /**
     * A title as plain text: entities decoded and tags dropped.
     */
    public static String htmlToText(String html) {
        if (IsNullOrEmpty(html)) {
            return "";
        }
        // The trim removes the whitespace and line breaks that block tags leave around the
        // converted text.
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * The bytes the URL answers, or null on any failure.
     */
    public static byte[] LoadImageDataByUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200, a 204 for example, gives null instead of a body.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toByteArray();
            } finally {
                // Runs on every path, including the early null return, so the connection is always
                // released.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every failure ends here, a malformed URL or an I/O error alike, so callers only need
            // to check for null.
            return null;
        }
    }
}
