package com.prilevex.marchand.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prilevex.marchand.BaseApplication;
import com.prilevex.marchand.R;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: navigation, keyboard, icons, messages and the date and reference
 * formats that the stored data uses.
 */
public class AppUtils {

    /**
     * Format of the stored periods, e.g. "2026-12": it sorts in calendar order as text.
     */
    private static final String PERIOD_FORMAT = "yyyy-MM";

    /**
     * Starts the activity with the extras, which may be null. From a context that is not an
     * activity, such as the application, it starts in a new task.
     */
    public static void startActivity(Context context, Class<? extends Activity> activity, Bundle extras) {
        Intent intent = new Intent(context, activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static Drawable iconDrawable(Icon icon, int colorRes) {
        return new IconDrawable(BaseApplication.getInstance(), icon).colorRes(colorRes).actionBarSize();
    }

    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * A stored period as the screens show it: "2026-12" gives "December 2026". Text in another
     * format is shown as it is.
     */
    public static String formatPeriod(String period) {
        try {
            Date date = new SimpleDateFormat(PERIOD_FORMAT, Locale.ENGLISH).parse(period);
            return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return period;
        }
    }

    public static String currentPeriod() {
        return new SimpleDateFormat(PERIOD_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * The 5-character reference the invoice lookup takes: an invoice's reference without its
     * leading "#", e.g. "#K7P2Q" gives "K7P2Q".
     */
    public static String formatReference(String reference) {
        return reference.replace("#", "");
    }

    /**
     * Payment identifier of a new payment request: the merchant and the time it was made.
     */
    public static String resolveCategory(String marchandId) {
        return marchandId + "-" + System.currentTimeMillis();
    }

    /**
     * Merchant key of a payment request.
     */
    public static String resolveType(String marchandId) {
        return marchandId;
    }

    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * The version name of the app, or null when the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * When the values shown were read from the database: now.
     */
    public static String getLastUpdate() {
        return "Last update : " + currentTimestamp();
    }

    /**
     * Hands the feedback to an app of the user's choice (mail, messages...).
     */
    public static void submitFeedback(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.title_activity_feedback_reminder)
                + " " + context.getString(R.string.app_name) + " " + getAppVersion(context));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
