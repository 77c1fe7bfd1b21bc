/*
 * Static helpers shared by the screens. The session and device getters supply the header values
 * the request classes send. Every dialog path first asks canShowDialog: plain messages then fall
 * back to a toast posted on the main looper, while choice dialogs show nothing. Dialogs share the
 * app name as title, and a show on a window that is gone is caught and logged. The only state is
 * the static no-network dialog, touched only on the main thread.
 */
package com.velvino.epg.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.velvino.epg.R;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers shared by the screens: login state and device details for the request headers,
 * alert and prompt dialogs, the soft keyboard, screen size and orientation, and image encoding.
 * Dialogs need an activity that is still running; without one a message is shown as a toast and
 * a prompt is skipped.
 */
public class Utility {

    private static final String TAG = "Utility";
    /**
     * JPEG quality on the 0–100 scale, used by bitmapToBase64.
     */
    private static final int PHOTO_QUALITY = 90;

    /**
     * The no-network alert on screen, so that many failing requests show it only once.
     */
    private static AlertDialog sNoNetworkDialog;

    // Session and device

    /**
     * Logged in while a session id is stored (login stores it, logout clears it).
     */
    public static boolean isLoggedIn(Context context) {
        // Null and empty both count as logged out, so a session id cleared to either form ends the
        // login.
        return !TextUtils.isEmpty(PreferenceHelper.getInstance(context).getSessionId());
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceID(Context context) {
        // A null id becomes "", so the header value is never null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The versionName of the installed app, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    // Dialogs

    /**
     * Tells the user there is no connection. Also called with the application context and from
     * a background service thread: then a toast is shown on the main thread instead.
     */
    public static void showNoNetworkAlert(final Context context) {
        if (context == null) {
            return;
        }
        if (!canShowDialog(context)) {
            showToast(context, context.getString(R.string.no_internet));
            return;
        }
        // Keeps a single alert on screen: while one is showing, later failures add nothing. This
        // line is reached only on the main thread, because canShowDialog checks the looper, so the
        // static field is read and written on one thread.
        if (sNoNetworkDialog != null && sNoNetworkDialog.isShowing()) {
            return;
        }
        sNoNetworkDialog = newBuilder(context, context.getString(R.string.no_internet))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        sNoNetworkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Compared by identity, so dismissing an older dialog cannot clear the reference
                // to a newer one.
                if (sNoNetworkDialog == dialog) {
                    sNoNetworkDialog = null;
                }
            }
        });
        // If show fails because the window is gone, the field keeps an unshown dialog. isShowing
        // is then false, so the next call replaces it.
        show(sNoNetworkDialog);
    }

    /**
     * A message with an OK button.
     */
    public static void showAlertDialog(Context context, String message) {
        if (context == null) {
            return;
        }
        if (!canShowDialog(context)) {
            showToast(context, message);
            return;
        }
        // Cancellable with Back, unlike the choice dialogs below, since there is no listener whose
        // call could be missed.
        show(newBuilder(context, message)
                .setPositiveButton(android.R.string.ok, null)
                .create());
    }

    /**
     * A message whose OK button runs okListener. It cannot be cancelled with Back, so the caller's
     * flow always goes on through okListener.
     */
    public static void showAlertDialog(Context context, String message,
            DialogInterface.OnClickListener okListener) {
        // A negativeText of 0 leaves out the second button.
        showChoiceDialog(context, message, android.R.string.ok, 0, okListener, null);
    }

    /**
     * A message with two buttons whose labels are string resources; it cannot be cancelled with
     * Back.
     */
    public static void showAlertDialog(Context context, String message, int positiveText,
            int negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        // positiveText and negativeText are string resource ids; 0 for negativeText gives a
        // one-button dialog.
        showChoiceDialog(context, message, positiveText, negativeText, positiveListener,
                negativeListener);
    }

    /**
     * A yes/no question.
     */
    public static void showAlertDialogPrompt(Context context, String message,
            DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        showChoiceDialog(context, message, android.R.string.yes, android.R.string.no, yesListener,
                noListener);
    }

    /**
     * Asks whether the reminder is for the whole series or for this episode only.
     */
    public static void setReminderDialog(Context context, String message,
            DialogInterface.OnClickListener seriesListener,
            DialogInterface.OnClickListener episodeListener) {
        // Series is the positive button and episode the negative one, so the caller tells the two
        // answers apart by which listener runs.
        showChoiceDialog(context, message, R.string.reminder_series, R.string.reminder_episode,
                seriesListener, episodeListener);
    }

    /**
     * Confirms a reminder for this episode only.
     */
    public static void setReminderOnlyForEpisodeDialog(Context context, String message,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        showChoiceDialog(context, message, android.R.string.ok, android.R.string.cancel, okListener,
                cancelListener);
    }

    /**
     * Confirms a reminder for the whole series (the show has already started).
     */
    public static void setReminderOnlyForSeriesDialog(Context context, String message,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Same buttons as the episode-only dialog; only the caller's message differs.
        showChoiceDialog(context, message, android.R.string.ok, android.R.string.cancel, okListener,
                cancelListener);
    }

    /**
     * A spinner with the message, not yet shown and not cancellable; the caller shows and
     * dismisses it around a request.
     */
    public static ProgressDialog getProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Not cancellable, so the caller must dismiss it on both the success path and the error
        // path, or it stays on screen.
        dialog.setCancelable(false);
        return dialog;
    }

    private static void showChoiceDialog(Context context, String message, int positiveText,
            int negativeText, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        // There is no toast fallback here: the listeners carry the caller's flow, so without a
        // running activity on the main thread nothing is shown and no listener runs.
        if (!canShowDialog(context)) {
            return;
        }
        AlertDialog.Builder builder = newBuilder(context, message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener);
        // 0 is never a valid resource id, so it marks "no second button".
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        show(builder.create());
    }

    private static AlertDialog.Builder newBuilder(Context context, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message);
    }

    private static boolean canShowDialog(Context context) {
        // A finishing activity can no longer host a window. Dialogs must also be built on the main
        // thread, so a call from a service thread takes the toast path instead.
        return context instanceof Activity && !((Activity) context).isFinishing()
                && Looper.myLooper() == Looper.getMainLooper();
    }

    private static void show(AlertDialog dialog) {
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // The activity window is already gone.
            Log.w(TAG, e);
        }
    }

    private static void showToast(Context context, final String message) {
        // The application context outlives the activity, so the posted toast still works after the
        // activity finishes.
        final Context appContext = context.getApplicationContext();
        // Posting to the main looper lets callers on any thread show a toast, which needs a looper
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Keyboard and input

    /**
     * Hides the soft keyboard of the activity's window; does nothing without an activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Without a focused view the decor view's token is used; any view attached to the window
        // can close its keyboard.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses editText and brings up the keyboard for it (also when the window is not shown yet).
     */
    public static void showSoftKeyBoard(EditText editText, Activity activity) {
        if (editText == null || activity == null) {
            return;
        }
        editText.requestFocus();
        // The window flag opens the keyboard once the window gets focus, which covers the case
        // where the showSoftInput call below comes too early.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_IMPLICIT is a request the system may decline.
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows message as the field's error; an empty message clears the error.
     */
    public static void handleLoginError(TextInputLayout inputLayout, String message) {
        if (inputLayout == null) {
            return;
        }
        // setErrorEnabled(false) also removes the space kept for the error text, so the field
        // shrinks back; when showing an error, that space is enabled before the text is set.
        if (TextUtils.isEmpty(message)) {
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
        } else {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(message);
        }
    }

    // Screen

    /**
     * A view id not used by any layout, for containers made in code.
     */
    public static int generateViewId() {
        // ViewCompat supplies an id even on platforms below API 17, where View.generateViewId does
        // not exist.
        return ViewCompat.generateViewId();
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Activity activity) {
        // Read from the default display on each call, so the value follows rotation; activity must
        // not be null here, unlike in the setters below.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * orientation is an ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public static void setOrientation(Activity activity, int orientation) {
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public static void setPortraitOrientation(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Images

    /**
     * The bitmap as JPEG in Base64 on one line (it is put into a JSON body by hand), or null
     * without a bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress writes into the in-memory stream at quality 90, keeping size down while keeping
        // detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, PHOTO_QUALITY, out);
        // NO_WRAP drops the line breaks that default Base64 adds every 76 characters, which would
        // break the string inside a hand-built JSON body.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
