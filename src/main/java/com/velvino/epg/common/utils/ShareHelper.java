/*
 * Launches Android share choosers with plain-text content. share sends a shared item's title
 * through the enum singleton INSTANCE, while the static helpers build show and movie messages from
 * string resources and the configured app download link before passing them to shareText. Show
 * messages include the start time, which getShareDateAndTime turns into a readable day and time,
 * falling back to the raw string when it cannot be parsed. Every path ends by starting an
 * ACTION_SEND chooser from the given context or activity.
 */
package com.velvino.epg.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvino.epg.R;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.ShareItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public enum ShareHelper {
    INSTANCE;

    private static final String MIME_TYPE = "text/plain";

    public void share(ShareItem shareItem, Activity activity) {
        Intent intent = getShareIntent();
        // The title is put in both the body and the subject, so apps that read only one of the
        // extras still receive it.
        intent.putExtra(Intent.EXTRA_TEXT, shareItem.getTitle());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareItem.getTitle());

        // A chooser is shown every time instead of a default app, titled with the share_this_via
        // string.
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.share_this_via)));
    }

    private Intent getShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_TYPE);
        return intent;
    }


    /**
     * Unlike share, this chooser is titled with the app name, and the subject and body can differ.
     */
    public static void shareText(Context context, String subject, String body) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        context.startActivity(
                Intent.createChooser(sharingIntent, context.getString(R.string.app_name)));
    }

    public static void shareShowDetails(Context context, String showTitle, String channelName
            , String showStartDate) {
        // The subject is dont_miss, the title, on_in_share and the channel name; no space is
        // inserted before on_in_share, so any spacing there comes from the resource text.
        String subject =
                context.getString(R.string.dont_miss) + " " + showTitle + context
                        .getString(R.string.on_in_share) + " " + channelName;
        // The body is built as three lines joined by the platform line separator: the title,
        // channel and formatted start time ending in a period, then share_body_line_two, then
        // share_body_line_three followed by the download link.
        String msg =
                context.getString(R.string.share_body_line_one) + " " + showTitle
                        + context.getString(R.string.on_in_share)
                        + " " + channelName + " " + context.getString(R.string.per_in_share)
                        + " " + getShareDateAndTime(context, showStartDate) + "."
                        + System.getProperty("line.separator")
                        + context.getString(R.string.share_body_line_two)
                        + System.getProperty("line.separator")
                        + context.getString(R.string.share_body_line_three) + " "
                        + getAppDownloadLink();
        shareText(context, subject, msg);
    }

    public static void shareMovieDetails(Context context, String showTitle) {
        String msg = context.getString(R.string.star_share_line_one) + " "
                        + showTitle + " " + context.getString(R.string.star_share_line_two)
                        + System.getProperty("line.separator")
                        + context.getString(R.string.share_body_line_three)
                        + " " + getAppDownloadLink();
        shareText(context, context.getString(R.string.star_share_subject), msg);
    }

    /**
     * Reads the url of the "app_download_link" common item from the configuration held by
     * ConfigManager.
     */
    private static String getAppDownloadLink() {
        return ConfigManager.getInstance().getConfiguration()
                .getCommonItem("app_download_link").url;
    }

    private static String getShareDateAndTime(Context context, String startTime) {
        // The 'Z' is matched as a literal character and no time zone is set, so the timestamp is
        // read in the device's default zone.
        DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // Locale.ENGLISH keeps day and month names in English whatever the device language.
        // The at_share text is quoted, so its letters are not read as pattern letters.
        DateFormat outPutDateFormat = new SimpleDateFormat("EEE MMM dd'" + context.getString(R.string.at_share)
                .replace("'", "''") + "' h:mm a", Locale.ENGLISH);
        Date pubDate = null;

        try {
            pubDate = inputDateFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parsed start of 18:30 comes out as "6:30 PM", preceded by the day name, month, day of
        // month and the at_share text; input that cannot be parsed is returned unchanged, so the
        // message still shows a time.
        if (pubDate != null) {
            return outPutDateFormat.format(pubDate);
        } else {
            return startTime;
        }
    }
}
