/*
 * Simulates a user on a phone for the app under Robolectric, keeping its own back stack of
 * activity controllers. Calls such as launch, tap, type, back or answer act once and then call
 * settle, which advances the main looper's clock in 100 ms steps, follows each activity the app
 * starts or finishes, runs started services and prints new toasts. It stops when the described
 * screen stops changing. Screens are read and searched in the view tree of the top dialog or
 * activity, and every finder uses the same rule, off, for what counts as hidden. Each distinct
 * screen is printed once, with an optional numbered screenshot.
 */
package com.velvino.epg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric the way a phone would: starts the stub server and an activity,
 * follows the activities the app starts (and hands results back), lets the network and the clock run
 * until the screen settles, and acts as the user (tap, type, back). Used by the start command
 * (PhoneRun) and the tests.
 */
public class Phone {

    /**
     * The app's back stack, bottom first; the last controller is the activity on top. It is kept
     * in step with mRequests: push adds to both lists and pop removes the same index from both.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    /**
     * For each entry of mStack, the intent it was started with if it was started for a result,
     * else null. pop uses it to hand the finished activity's result to the one below.
     */
    private final List<Intent> mRequests = new ArrayList<>();
    private final PrintStream mOut;
    private final File mShots;
    /**
     * The last screen description printed by report. Starting empty means the first report always
     * prints, since describe never returns an empty string; photo clears it to force a reprint.
     */
    private String mLastScreen = "";
    /** The last request for a result made to another app, not answered yet. */
    private Intent mAsked;
    /**
     * Numbers the screenshot files; it is incremented before use, so the first shot is 01.
     */
    private int mShotCount;
    /** How many of the toasts shown so far have been printed. */
    private int mToasts;

    public Phone(PrintStream out, File shots) {
        mOut = out;
        mShots = shots;
        // Starts the stub server on its fixed port and calls reset on it before any activity of
        // this Phone runs.
        StubServer.start(StubServer.PORT).reset();
        // Toasts shown before this Phone was made count as already printed, so settle reports only
        // toasts raised from here on.
        mToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        // Each Phone is a new install in a new process: the app's singletons start empty.
        for (Class<?> c : new Class<?>[]{com.velvino.epg.common.ConfigManager.class,
                com.velvino.epg.common.utils.PreferenceHelper.class, com.velvino.epg.personalization.PersonalizationManager.class,
                com.velvino.epg.push.NotificationManager.class, com.velvino.epg.profile.ui.GooglePlusManager.class,
                com.velvino.epg.profile.ui.FacebookManager.class}) {
            try {
                // Each listed class must declare a static field named sInstance, or the
                // constructor fails with IllegalStateException. Passing null as the target works
                // only because the field is static.
                java.lang.reflect.Field f = c.getDeclaredField("sInstance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts an activity as the launcher would, and waits for the screen to settle. */
    public Phone launch(Class<? extends Activity> activity) {
        // The intent names the activity class explicitly, which push needs in order to build it.
        return launch(new Intent(InstrumentationRegistry.getInstrumentation().getTargetContext(), activity));
    }

    public Phone launch(Intent intent) {
        // A launched activity has no requester, so nothing receives its result when it finishes.
        push(intent, null);
        return settle();
    }

    /** The activity on top. */
    public Activity current() {
        // Null when the stack is empty, e.g. before launch or after the last activity finished;
        // callers such as back dereference it without checking.
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** The next activity the app started (from any activity or context), with its request code. */
    private ShadowActivity.IntentForResult nextStarted() {
        // With no activity on the stack, starts are read from the application's record and given
        // request code -1, which settle treats as a plain start.
        if (current() == null) {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) {
                // The start is also listed for a result; drop it there too, or it comes back once an activity shows.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            }
            return i == null ? null : new ShadowActivity.IntentForResult(i, -1, null);
        }
        // Each start sits in both the plain queue and the for-result queue. Taking it from one and
        // dropping the matching entry from the other keeps the two queues in step, so no start is
        // followed twice.
        ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
        if (next != null) {
            shadowOf(current()).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, Intent request) {
        Activity top = current();
        // A start that clears the task destroys every activity on the stack first, without
        // resuming any or delivering results, so the new activity becomes the only one.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!mStack.isEmpty()) {
                pop(false);
            }
        } else if (top != null) {
            // Otherwise the old top goes through pause and stop before the new one is created, the
            // order the platform uses when one activity covers another.
            mStack.get(mStack.size() - 1).pause().stop();
        }
        try {
            // The intent must name a component, because the class is loaded by that name; a
            // missing class stops the run with IllegalStateException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The screen on top has the window focus (a text field shows its drop-down only then).
            mStack.add(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
            // request is the start intent itself when the activity was started for a result; pop
            // passes that same object back to receiveResult.
            mRequests.add(request);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void pop(boolean resumeBelow) {
        // Removes the top from both parallel lists at the same index before tearing it down.
        int i = mStack.size() - 1;
        ActivityController<? extends Activity> c = mStack.remove(i);
        Intent request = mRequests.remove(i);
        Activity gone = c.get();
        // The result code and data are read from the shadow after destroy, so a result set while
        // finishing is still handed back.
        c.pause().stop().destroy();
        // With resumeBelow false (a cleared task), the activity below is neither resumed nor told
        // of any result.
        if (resumeBelow && !mStack.isEmpty()) {
            ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
            if (request != null) {
                // The result is delivered before the activity below restarts and resumes, so its
                // result handler runs while it is still stopped, as on a device.
                shadowOf(below.get()).receiveResult(request, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            }
            // windowFocusChanged gives the uncovered activity back the window focus that push gave
            // to the activity above it.
            below.restart().resume().windowFocusChanged(true);
        }
    }

    /** Runs the main looper and the clock, follows started and finished activities, until the screen stops changing. */
    public Phone settle() {
        String last = null;
        int stable = 0;
        // The loop runs at most 600 rounds of 100 ms, i.e. 60 s of clock time. It ends early once
        // 25 rounds in a row saw no start, finish or service and the same description. E.g. if the
        // screen is identical from round 1 on, stable reaches 25 in round 25 and the loop stops
        // after 26 rounds.
        for (int i = 0; i < 600 && stable < 25; i++) {
            // Runs every main-looper task due within the next 100 ms of simulated time, including
            // delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drawing each round lets views that advance only while drawn move on between idles.
            drawFrame();
            boolean changed = false;
            // Drains every start made during this round, including starts made while a pushed
            // activity was being set up, since push runs before the next query.
            for (ShadowActivity.IntentForResult next = nextStarted(); next != null; next = nextStarted()) {
                // A start naming a component is one of the app's own activities. A request code of
                // 0 or more means it was a start for a result, so the intent is stored for pop to
                // answer.
                if (next.intent.getComponent() != null) {
                    push(next.intent, next.requestCode >= 0 ? next.intent : null);
                    changed = true;
                } else if (next.requestCode < 0 && !mStack.isEmpty()) {
                    // Another app (settings, browser, share target) opens; the user comes back.
                    mOut.println("== (another app: " + request(next.intent) + ")");
                    // The top activity is cycled through pause, stop, restart and resume to mimic
                    // leaving for the other app and coming back; nothing is pushed.
                    mOutside = next.intent;
                    mStack.get(mStack.size() - 1).pause().stop().restart().resume();
                } else if (next.requestCode >= 0 && !mStack.isEmpty()) {
                    // Another app is asked for a result (e.g. the speech recogniser); it answers through answer().
                    mOut.println("== (another app, for a result: " + request(next.intent) + ")");
                    // Only the latest such request is kept, and answer, speak or photo reply to
                    // it. A start with no component while the stack is empty matches no branch and
                    // is dropped.
                    mAsked = next.intent;
                }
            }
            // mToasts carries over between calls, so each toast is printed exactly once across all
            // the settles of this Phone.
            List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; mToasts < toasts.size(); mToasts++) {
                mOut.println("== toast: " + toastText(toasts.get(mToasts)));
            }
            // Several activities can finish in one round, so pops repeat until the top is not
            // finishing. Each pop resumes the activity below and may hand it a result.
            while (!mStack.isEmpty() && current().isFinishing()) {
                pop(true);
                changed = true;
            }
            // A service that ran counts as a change, because its work may still alter the screen
            // in later rounds.
            if (runServices()) {
                changed = true;
            }
            String screen = describe();
            // The description includes the activity class, the dialog and the drop-down, so
            // opening a dialog that shows the same texts still counts as a change.
            if (!changed && screen.equals(last)) {
                stable++;
            } else {
                stable = 0;
            }
            last = screen;
            try {
                // A short real-time pause gives threads outside the main looper, such as network
                // calls to the stub server, time to finish before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Prints and screenshots the final screen once per settle, and only if it differs from the
        // last one printed.
        report();
        return this;
    }

    /** The action of an intent to another app, with its data and its extras (an intent among them, e.g. the one a chooser wraps, told the same way). */
    private static String request(Intent i) {
        // A null action prints as the word null.
        StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) {
            b.append(' ').append(i.getData());
        }
        android.os.Bundle extras = i.getExtras();
        // Keys go through a TreeSet, so extras always print in sorted order. E.g. action A with
        // data d and extras {b=2, a=x} gives "A d, a=x, b=2". A nested Intent prints recursively
        // in brackets.
        for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            b.append(", ").append(key).append('=').append(value instanceof Intent ? "[" + request((Intent) value) + "]" : value);
        }
        return b.toString();
    }

    /** The text a toast was made with (the app's toasts are all text toasts). */
    private static String toastText(android.widget.Toast toast) {
        try {
            // The text is read from the shadow's private field named text; if that field is
            // absent, the run stops with IllegalStateException.
            java.lang.reflect.Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(org.robolectric.shadow.api.Shadow.extract(toast)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the services the app started, as the system would: an IntentService handles its intent, another service gets a start command. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean runServices() {
        boolean ran = false;
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Services started while another one runs join the same queue and are drained in this loop
        // too.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            try {
                Class cls = Class.forName(i.getComponent().getClassName());
                // An IntentService is driven through handleIntent, so its work runs here within
                // settle. Any other service gets one start command with flags 0 and start id 1.
                // Both kinds are destroyed right afterwards.
                if (android.app.IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService(cls, i).create().handleIntent().destroy();
                } else {
                    Robolectric.buildService(cls, i).create().startCommand(0, 1).destroy();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // The method returns true if at least one service ran, which settle counts as a
            // change.
            ran = true;
        }
        return ran;
    }

    /** A push message arrives: the push service hands its data ("message" = the JSON text) to the app's listener service. */
    public Phone receivePush(String message) {
        // The intent goes straight to GcmMessageHandler, with a from extra taken from the app's
        // sender id resource. The handler runs in the following settle, through runServices.
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmMessageHandler.class)
                .putExtra("from", app.getString(R.string.gcm_sender_id)).putExtra("message", message));
        settle();
        // Prints every active notification as its title and text, not only the ones raised by this
        // message.
        for (android.service.notification.StatusBarNotification n : notifications()) {
            mOut.println("== notification [" + n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + ", " + n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "]");
        }
        return this;
    }

    /** The notifications in the status bar. */
    public android.service.notification.StatusBarNotification[] notifications() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    /** Taps the last notification in the status bar: sends its content intent (and removes an auto-cancel one). */
    public Phone tapNotification() {
        android.service.notification.StatusBarNotification[] all = notifications();
        // The last entry of the active notifications is taken as the newest.
        if (all.length == 0) {
            throw new AssertionError("no notification to tap");
        }
        android.app.Notification n = all[all.length - 1].getNotification();
        // An auto-cancel notification is removed by its tag and id before its intent fires, as
        // tapping it on a device would.
        if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            ((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                    .cancel(all[all.length - 1].getTag(), all[all.length - 1].getId());
        }
        try {
            // Sending the content intent queues whatever it starts; the settle that follows pushes
            // that activity or runs that service.
            n.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /**
     * An offscreen canvas reused across rounds; drawFrame rebuilds it only when the window size
     * changes.
     */
    private Canvas mFrame;

    /** Draws the screen as a phone does every frame, so that views moved while drawing (drawers, pagers) get on. */
    private void drawFrame() {
        Activity a = current();
        View r = a == null ? null : a.getWindow().getDecorView();
        // Skipped when there is no activity or its window has not been laid out yet (width 0).
        if (r != null && r.getWidth() > 0) {
            // The frame is the screen's size: a view outside it is not drawn, so would not move on.
            if (mFrame == null || mFrame.getWidth() != r.getWidth() || mFrame.getHeight() != r.getHeight()) {
                mFrame = new Canvas(Bitmap.createBitmap(r.getWidth(), r.getHeight(), Bitmap.Config.ARGB_8888));
            }
            r.draw(mFrame);
        }
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        // The list may hold dialogs that no longer show, so the search runs from the newest and
        // returns the first one still showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        // A showing dialog covers the activity, so its window is the root that texts, find and the
        // other readers search.
        Dialog d = dialog();
        if (d != null && d.getWindow() != null) {
            return d.getWindow().getDecorView();
        }
        Activity a = current();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The texts shown on the screen (or the dialog on top), in view order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        // The list stays empty when nothing is on screen.
        View r = root();
        if (r != null) {
            collect(r, out);
        }
        return out;
    }

    /**
     * Whether the view is hidden: not visible, or a page of a pager (tabs, a carousel) that the pager
     * built beside the page it shows, so out of its window.
     */
    private static boolean off(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return true;
        }
        // A page is hidden when it lies wholly outside the pager's scrolled window. E.g. with
        // pager width 1080 and scrollX 1080: page 0 spans 0..1080, has right <= 1080 and is
        // hidden; page 1 spans 1080..2160 and is shown; page 2 starts at 2160 and is hidden.
        if (v.getParent() instanceof android.support.v4.view.ViewPager) {
            View pager = (View) v.getParent();
            // Before the pager's layout (width 0), every page counts as shown.
            return pager.getWidth() > 0 && (v.getRight() <= pager.getScrollX() || v.getLeft() >= pager.getScrollX() + pager.getWidth());
        }
        return false;
    }

    /** Whether the view and all its ancestors are not hidden (see off). */
    private static boolean shown(View v) {
        // Walks up through the view parents, ending at the first parent that is not a View.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (off(c)) {
                return false;
            }
        }
        return true;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree, so its children are not visited.
        if (off(v)) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty field falls back to its hint, so blank inputs still show what they ask for;
            // texts are trimmed and blank ones skipped.
            if (t == null || t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof com.android.volley.toolbox.NetworkImageView) {
            // A picture from the network (a logo, a poster): its file name tells what it shows.
            try {
                // The url is read from the Volley view's private field mUrl, and only the part
                // after the last slash is listed. E.g. a url ending in /logos/abc.png gives
                // "(picture: abc.png)".
                java.lang.reflect.Field url = com.android.volley.toolbox.NetworkImageView.class.getDeclaredField("mUrl");
                url.setAccessible(true);
                String picture = (String) url.get(v);
                if (picture != null && !picture.isEmpty()) {
                    out.add("(picture: " + picture.substring(picture.lastIndexOf('/') + 1) + ")");
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // A NetworkImageView is also an ImageView, so a selected one yields both entries. Views
        // whose id is not positive are skipped.
        if (v instanceof android.widget.ImageView && v.isSelected() && v.getId() > 0) {
            // A marked icon (a filled heart, a set reminder), by its id name.
            try {
                out.add("(selected: " + v.getResources().getResourceEntryName(v.getId()) + ")");
            } catch (android.content.res.Resources.NotFoundException e) {
                // An id with no resource name, such as one made at run time, gives a bare marker.
                out.add("(selected)");
            }
        }
        // A loaded web view adds its url and then the lines of its page, before any of its
        // children.
        if (v instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) v).getLastLoadedUrl() != null) {
            out.add(shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
            out.addAll(page((android.webkit.WebView) v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited in index order, so the list follows view order, depth first.
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private String describe() {
        Activity a = current();
        Dialog d = dialog();
        // The drop-down lives in its own popup window, outside root, so its texts are collected
        // separately and appended at the end.
        View drop = dropDown();
        List<String> dropTexts = new ArrayList<>();
        if (drop != null) {
            collect(drop, dropTexts);
        }
        // E.g. an activity class named A, with a dialog showing OK and Cancel, gives "A + dialog
        // [OK, Cancel]". settle compares these strings to decide when the screen is stable, and
        // error messages quote them.
        return (a == null ? "(none)" : a.getClass().getSimpleName()) + (d != null ? " + dialog" : "") + " " + texts()
                + (drop != null ? " + drop-down " + dropTexts : "");
    }

    /** The list of the drop-down that a text field (AutoCompleteTextView) on the screen shows, if any. */
    public View dropDown() {
        View r = root();
        // Only the first field, depth first, that is not itself hidden is considered.
        android.widget.AutoCompleteTextView field = r == null ? null : findField(r);
        if (field == null || !field.isPopupShowing()) {
            return null;
        }
        try {
            // The list is reached through the platform widget's private field mPopup, which holds
            // a ListPopupWindow.
            java.lang.reflect.Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            return ((android.widget.ListPopupWindow) popup.get(field)).getListView();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static android.widget.AutoCompleteTextView findField(View v) {
        // Depth first; the first AutoCompleteTextView that is not itself hidden wins.
        if (v instanceof android.widget.AutoCompleteTextView && !off(v)) {
            return (android.widget.AutoCompleteTextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.AutoCompleteTextView f = findField(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private void report() {
        String screen = describe();
        // Nothing is printed or saved when the screen matches the last report.
        if (screen.equals(mLastScreen)) {
            return;
        }
        mLastScreen = screen;
        mOut.println("== " + screen);
        if (mShots != null && root() != null) {
            // Files are numbered in order, e.g. the third shot taken on an activity class named A
            // is "03-A.png". When a dialog shows, the dialog's window is the one shot.
            shot(root(), new File(mShots, String.format("%02d-%s.png", ++mShotCount, current().getClass().getSimpleName())));
        }
    }

    /**
     * The texts of the page a web view shows (this machine's pages only: the test WebView renders
     * nothing, so the page is read from its url and its tags dropped).
     */
    private static List<String> page(android.webkit.WebView w) {
        List<String> out = new ArrayList<>();
        String url = shadowOf(w).getLastLoadedUrl();
        // Only pages served on localhost are fetched; any other url adds no lines.
        if (!url.startsWith("http://localhost:")) {
            return out;
        }
        try {
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // An error status reads the error body, so an error page still shows its text.
            java.util.Scanner sc = new java.util.Scanner(con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream(), "UTF-8");
            // The delimiter \A (start of input) makes the whole stream one token; an empty body
            // gives an empty string.
            String html = sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
            sc.close();
            // Head and script blocks are dropped first, then every tag becomes a line break, so
            // each run of text between tags becomes its own line.
            html = html.replaceAll("(?s)<head>.*?</head>|<script.*?</script>", "").replaceAll("<[^>]*>", "\n");
            for (String line : html.split("\n")) {
                // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
                line = line.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").trim();
                if (!line.isEmpty()) {
                    out.add(line);
                }
            }
        } catch (IOException e) {
            // A failed fetch becomes one line carrying the exception message, so the screen
            // description shows it.
            out.add("(page not loaded: " + e.getMessage() + ")");
        }
        return out;
    }

    /** Draws, over each web view in the picture, the texts of its page (see page). */
    private static void drawPages(View v, Canvas c) {
        if (off(v)) {
            return;
        }
        if (v instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) v).getLastLoadedUrl() != null) {
            // Positions are taken relative to the root view, so the text lands on the web view's
            // place inside the picture of that root.
            int[] at = new int[2];
            int[] root = new int[2];
            v.getLocationInWindow(at);
            v.getRootView().getLocationInWindow(root);
            android.graphics.Paint p = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            p.setColor(0xFF202020);
            // The text size is 14 scaled by the screen density. The first baseline sits 1.5 text
            // heights below the web view's top, 8 pixels in from its left edge.
            p.setTextSize(14 * v.getResources().getDisplayMetrics().density);
            float x = at[0] - root[0] + 8;
            float y = at[1] - root[1] + p.getTextSize() * 1.5f;
            for (String line : page((android.webkit.WebView) v)) {
                String shown = "";
                for (String word : line.split(" ")) {
                    // Words are added to a line until the next one would pass the canvas's right
                    // edge minus an 8 pixel margin. Then the line is drawn and a new one begins
                    // 1.3 text heights lower. A single word wider than the space still gets a line
                    // of its own.
                    if (!shown.isEmpty() && p.measureText(shown + " " + word) > c.getWidth() - x - 8) {
                        c.drawText(shown, x, y, p);
                        y += p.getTextSize() * 1.3f;
                        shown = word;
                    } else {
                        shown = shown.isEmpty() ? word : shown + " " + word;
                    }
                }
                c.drawText(shown, x, y, p);
                y += p.getTextSize() * 1.3f;
            }
        } else if (v instanceof ViewGroup) {
            // A web view's own children are not searched.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                drawPages(((ViewGroup) v).getChildAt(i), c);
            }
        }
    }

    private static void shot(View v, File file) {
        // A view that has not been laid out yet gives no file.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The second canvas draws onto the same bitmap, over the views already painted there.
        drawPages(v, new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A view on the screen (or the dialog on top) by its text, or by its id name; "ID/N" is the Nth row of that list, or the Nth page of that pager. */
    public View find(String what) {
        View r = root();
        if (r == null) {
            return null;
        }
        // "ID/N" is recognised only when the slash is not the first character and everything after
        // the last slash is digits. The part before the slash is itself resolved by find, so it
        // may be an id name or a text; a text such as "1/2" is therefore read as row 2 of "1".
        int slash = what.lastIndexOf('/');
        if (slash > 0 && what.substring(slash + 1).matches("\\d+")) {
            View list = find(what.substring(0, slash));
            int n = Integer.parseInt(what.substring(slash + 1));
            // A pager gives the page of its adapter's Nth item. A RecyclerView gives the row bound
            // at adapter position N, or null if that row is not laid out. Any other ViewGroup
            // gives its Nth child by index.
            if (list instanceof android.support.v4.view.ViewPager) {
                return pagerPage((android.support.v4.view.ViewPager) list, n);
            }
            if (list instanceof android.support.v7.widget.RecyclerView) {
                android.support.v7.widget.RecyclerView.ViewHolder h = ((android.support.v7.widget.RecyclerView) list).findViewHolderForAdapterPosition(n);
                return h == null ? null : h.itemView;
            }
            // getChildAt gives null for an index out of range, and a view that is not a group
            // gives null too.
            return list instanceof ViewGroup ? ((ViewGroup) list).getChildAt(n) : null;
        }
        int hash = what.lastIndexOf('#');
        if (hash > 0 && what.substring(hash + 1).matches("\\d+")) {
            // "TEXT#N": the Nth view (from 0, in view order, then the drop-down's rows) showing that text.
            List<View> all = new ArrayList<>();
            // E.g. "Save#1" is the second view whose trimmed text equals save, ignoring case. The
            // drop-down's matches count after all of the screen's, and an N past the matches gives
            // null.
            findTexts(r, what.substring(0, hash), all);
            if (dropDown() != null) {
                findTexts(dropDown(), what.substring(0, hash), all); // then the rows of the drop-down
            }
            int n = Integer.parseInt(what.substring(hash + 1));
            return n < all.size() ? all.get(n) : null;
        }
        // The id name is tried in the app's package, then in the platform's; getIdentifier returns
        // 0 when there is no such id.
        int id = r.getResources().getIdentifier(what, "id", r.getContext().getPackageName());
        if (id == 0) {
            id = r.getResources().getIdentifier(what, "id", "android");
        }
        View byId = id == 0 ? null : findShownById(r, id);
        // An id match wins over a text match. The drop-down is searched last, with scrolling, and
        // only when both fail.
        View found = byId != null ? byId : findText(r, what);
        return found == null && dropDown() != null ? findInDropDown((android.widget.ListView) dropDown(), what) : found;
    }

    /** A row of the drop-down showing the text, scrolling the drop-down down to it as the user would. */
    private static View findInDropDown(android.widget.ListView list, String what) {
        View found = findText(list, what);
        // Up to 30 half-height scrolls; Math.max keeps each step at least one pixel even if the
        // list has no height.
        for (int i = 0; found == null && i < 30 && list.canScrollVertically(1); i++) {
            list.scrollListBy(Math.max(1, list.getHeight() / 2));
            found = findText(list, what);
        }
        return found;
    }

    private static View findText(View v, String text) {
        if (off(v)) {
            return null;
        }
        // Matches the trimmed text or the content description, ignoring case, so image buttons can
        // be found by their description. The first match, depth first, wins.
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v.getContentDescription() != null && text.equalsIgnoreCase(v.getContentDescription().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Like find, but scrolls the lists and scroll views on the screen down until the view shows. */
    public View findScrolling(String what) {
        // If find succeeds at once, the loops below do nothing.
        View v = find(what);
        List<View> scrollables = new ArrayList<>();
        if (root() != null) {
            // The scrollable views are listed once, outer before inner, and tried in that order.
            // Each one is scrolled down at most 30 half-heights, until the view shows or the list
            // reaches its end.
            scrollables(root(), scrollables);
        }
        for (View list : scrollables) {
            for (int i = 0; v == null && i < 30 && list.canScrollVertically(1); i++) {
                list.scrollBy(0, Math.max(1, list.getHeight() / 2));
                // Idling lets the scrolled list bind and lay out its new rows before the search
                // repeats.
                shadowOf(Looper.getMainLooper()).idle();
                v = find(what);
            }
        }
        return v;
    }

    private static void scrollables(View v, List<View> out) {
        if (off(v)) {
            return;
        }
        // A view that can scroll either way is listed, though findScrolling only scrolls down.
        if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollables(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first view with the id that is on screen (not inside a hidden or gone view, e.g. a hidden fragment's, or a pager's page beside the shown one), else the first one. */
    private static View findShownById(View root, int id) {
        View first = root.findViewById(id);
        // findViewById returns the first match in tree order, which may sit in a hidden fragment
        // or pager page. In that case a shown match is searched for, and the first match is
        // returned if there is none.
        return first == null || shown(first) ? first : findVisibleById(root, id, first);
    }

    private static View findVisibleById(View v, int id, View fallback) {
        if (off(v)) {
            return fallback;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children get no fallback, so a hidden subtree answers null and the search moves
                // on; only the outermost call can return the fallback.
                View f = findVisibleById(((ViewGroup) v).getChildAt(i), id, null);
                if (f != null) {
                    return f;
                }
            }
        }
        return fallback;
    }

    private static void findTexts(View v, String text, List<View> out) {
        if (off(v)) {
            return;
        }
        // Unlike findText, content descriptions are not matched, and every match is collected.
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findTexts(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** Flings a list to its last row, as a user's swipe would, and waits: "ID" or "ID#N", the Nth (from 0) shown RecyclerView with that id name. */
    public Phone fling(String what) {
        // "ID" becomes "ID#0". E.g. "list#1" is the second shown RecyclerView with the id name
        // list.
        String[] idAndIndex = (what.contains("#") ? what : what + "#0").split("#");
        List<android.support.v7.widget.RecyclerView> shown = new ArrayList<>();
        lists(root(), shown);
        int id = root().getResources().getIdentifier(idAndIndex[0], "id", root().getContext().getPackageName());
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Lists with another id, or under a hidden ancestor, are removed; the loop runs from
            // the end so the remaining indexes stay valid.
            if (shown.get(i).getId() != id || !shown(shown.get(i))) {
                shown.remove(i);
            }
        }
        // An N past the remaining lists throws IndexOutOfBoundsException.
        android.support.v7.widget.RecyclerView list = shown.get(Integer.parseInt(idAndIndex[1]));
        // The smooth scroll advances as the looper idles in settle, so rows load as they would
        // during a real fling.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        return settle();
    }

    /** The page of the pager that shows the adapter's Nth item, if the pager has built it. */
    private static View pagerPage(android.support.v4.view.ViewPager pager, int n) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page's adapter position is kept in the private field position of the pager's
            // layout params, and decor children are skipped. The result is null if the pager has
            // not built that page.
            android.support.v4.view.ViewPager.LayoutParams lp = (android.support.v4.view.ViewPager.LayoutParams) pager.getChildAt(i).getLayoutParams();
            try {
                java.lang.reflect.Field position = android.support.v4.view.ViewPager.LayoutParams.class.getDeclaredField("position");
                position.setAccessible(true);
                if (!lp.isDecor && position.getInt(lp) == n) {
                    return pager.getChildAt(i);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** Swipes the pager with that id name a page at a time to its Nth page (from 0), as the user's swipes would: "ID=N". */
    public Phone swipe(String what) {
        // Split at the first "=": the id name comes before it, the page index after it.
        String[] idAndPage = what.split("=", 2);
        View v = find(idAndPage[0]);
        if (!(v instanceof android.support.v4.view.ViewPager)) {
            throw new AssertionError("no pager " + idAndPage[0] + " on " + describe());
        }
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
        int to = Integer.parseInt(idAndPage[1]);
        // Moves one page per step, each with a smooth scroll and a settle; e.g. swiping from page
        // 0 with "pager=2" goes 0 to 1 to 2. A step that leaves the page unchanged fails, so
        // swiping past the last page cannot loop forever.
        while (pager.getCurrentItem() != to) {
            int from = pager.getCurrentItem();
            pager.setCurrentItem(from + (to > from ? 1 : -1), true);
            settle();
            if (pager.getCurrentItem() == from) {
                throw new AssertionError("the pager " + idAndPage[0] + " has no page after " + from + " on " + describe());
            }
        }
        return this;
    }

    /** Taps the view showing the text (or with that id name): its clickable ancestor, or its list row. */
    public Phone tap(String what) {
        // findScrolling may scroll lists first to bring the view on screen.
        View v = findScrolling(what);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + what + "\" on " + describe());
        }
        View c = v;
        while (c != null) {
            // At each level the row check comes first: a view whose parent is an AdapterView is
            // tapped as that list's item, with its position and item id, so the list's item
            // listener runs.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return settle();
            }
            // Otherwise the nearest clickable view going upward, the view itself included, gets
            // the click.
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return settle();
            }
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        // With nothing clickable up the tree, the view is clicked anyway.
        v.performClick();
        return settle();
    }

    /** Scrolls the lists on the screen a half page at a time, as the user would, until a view shows the text (or id name). */
    public Phone scrollTo(String what) {
        // At most 40 rounds. Each round scrolls every shown RecyclerView by half its size, in the
        // direction its layout manager scrolls, then settles. The method returns without error
        // when the text never shows.
        for (int i = 0; i < 40 && find(what) == null; i++) {
            List<android.support.v7.widget.RecyclerView> lists = new ArrayList<>();
            lists(root(), lists);
            for (android.support.v7.widget.RecyclerView rv : lists) {
                boolean across = rv.getLayoutManager() != null && rv.getLayoutManager().canScrollHorizontally();
                rv.smoothScrollBy(across ? rv.getWidth() / 2 : 0, across ? 0 : rv.getHeight() / 2);
            }
            settle();
        }
        return this;
    }

    private static void lists(View v, List<android.support.v7.widget.RecyclerView> out) {
        // Accepts a null root, so callers need not check for an empty screen.
        if (v == null || off(v)) {
            return;
        }
        if (v instanceof android.support.v7.widget.RecyclerView) {
            out.add((android.support.v7.widget.RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Swipes the list with that id name (a RecyclerView) up to its last row. */
    public Phone scrollToEnd(String what) {
        // The view found by id name or text is cast to RecyclerView.
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) find(what);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        return settle();
    }

    /** Picks an item of a toolbar's options menu (shown on it or in its overflow) by its id name, as a tap on it would. */
    public Phone menu(String idName) {
        // The id name is looked up in the app's package only.
        int id = root().getResources().getIdentifier(idName, "id", root().getContext().getPackageName());
        List<View> bars = new ArrayList<>();
        toolbars(root(), bars);
        for (View bar : bars) {
            android.view.Menu menu = ((android.support.v7.widget.Toolbar) bar).getMenu();
            // Only a visible item of a shown toolbar counts. performIdentifierAction with flags 0
            // runs the item's action as a tap would, whether the item sits on the bar or in the
            // overflow.
            if (menu.findItem(id) != null && menu.findItem(id).isVisible()) {
                menu.performIdentifierAction(id, 0);
                return settle();
            }
        }
        throw new AssertionError("no menu item " + idName + " on " + describe());
    }

    private static void toolbars(View v, List<View> out) {
        // shown checks every ancestor of each toolbar, and the walk goes on into the children of
        // every group.
        if (v instanceof android.support.v7.widget.Toolbar && shown(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                toolbars(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Types into the EditText with that id name (or the one in that TextInputLayout). */
    public Phone type(String id, String text) {
        View v = find(id);
        // A TextInputLayout is resolved to its EditText, so the layout's id name works too.
        if (v instanceof android.support.design.widget.TextInputLayout) {
            v = ((android.support.design.widget.TextInputLayout) v).getEditText();
        }
        if (!(v instanceof EditText)) {
            throw new AssertionError("no field " + id + " on " + describe());
        }
        if (v instanceof android.widget.AutoCompleteTextView) {
            // Order matters: the window is made visible and the field focused before the text
            // changes, so the filtering that the text triggers can open the drop-down.
            showWindow(v);
            v.requestFocus(); // the user taps the field first: its drop-down shows only while it has the focus
        }
        ((EditText) v).setText(text);
        // setText replaces the whole content, and the settle that follows lets filtering and any
        // requests finish.
        return settle();
    }

    /**
     * Tells the window of the view that it is on screen, as the window manager does (Robolectric leaves
     * windows "not app-visible", so e.g. a text field's suggestion drop-down would never show).
     */
    private static void showWindow(View v) {
        Object root = v.getRootView().getViewRootImpl();
        // Done only while the window is not yet visible; the ViewRootImpl method
        // dispatchAppVisibility is called by reflection.
        if (root != null && v.getWindowVisibility() != View.VISIBLE) {
            try {
                root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The back key: to the dialog on top, else to the activity. */
    public Phone back() {
        Dialog d = dialog();
        if (d != null) {
            // A showing dialog takes the key, so the activity underneath is not told.
            d.onBackPressed();
        } else {
            current().onBackPressed();
        }
        return settle();
    }

    /** Turns the GPS location provider on or off, as in the phone's settings. */
    public Phone gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Does not settle: the app sees the change on its next check or during the next settle.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return this;
    }

    /** The keyboard's action key (search, go, done) in the text field with that id name. */
    public Phone pressImeAction(String id) {
        View v = find(id);
        if (!(v instanceof TextView)) {
            throw new AssertionError("no field " + id + " on " + describe());
        }
        TextView field = (TextView) v;
        // The action id is imeOptions masked with IME_MASK_ACTION, e.g. actionSearch combined with
        // any flags gives IME_ACTION_SEARCH. A field with no action gives 0,
        // IME_ACTION_UNSPECIFIED.
        field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    /**
     * Set by settle when an intent to another app requests no result; it is never cleared, so it
     * keeps the last such intent.
     */
    private Intent mOutside;

    /** The last intent the app sent to another app (share chooser, browser...), or null. */
    public Intent outside() {
        return mOutside;
    }

    /** Answers the app's last request for a result to another app, as that app would. */
    public Phone answer(int resultCode, Intent data) {
        if (mAsked == null) {
            throw new AssertionError("no other app was asked for a result on " + describe());
        }
        Intent asked = mAsked;
        // mAsked is cleared before the result is delivered, so a new request the app makes while
        // handling it is recorded by the following settle and not lost.
        mAsked = null;
        // The result goes to the activity now on top, which must be the one that asked.
        shadowOf(current()).receiveResult(asked, resultCode, data);
        return settle();
    }

    /** Says the words to the speech recogniser the app opened: it answers with them as its best match. */
    public Phone speak(String words) {
        if (mAsked == null || !android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(mAsked.getAction())) {
            throw new AssertionError("the speech recogniser is not listening on " + describe());
        }
        // One match, with a confidence array of the same length.
        ArrayList<String> matches = new ArrayList<>();
        matches.add(words);
        return answer(Activity.RESULT_OK, new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, matches)
                .putExtra(android.speech.RecognizerIntent.EXTRA_CONFIDENCE_SCORES, new float[]{0.9f}));
    }

    /**
     * The camera or the gallery the app opened hands back a picture, as the phone's would: the
     * camera writes it to the file the app named (EXTRA_OUTPUT), the gallery answers with the
     * content Uri of the picked picture.
     */
    public Phone photo() {
        String action = mAsked == null ? null : mAsked.getAction();
        // A 640 by 480 picture with a circle in the middle. Its background colour differs between
        // the camera and the gallery, so screenshots tell the two apart.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ? 0xFF2E7D32 : 0xFF1565C0);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(0xFFFFD54F);
        canvas.drawCircle(320, 240, 160, paint);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // The picture is encoded as JPEG at quality 90, and the same bytes serve both paths.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        mLastScreen = ""; // the texts stay the same: show the screen with its new picture again
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            // The path of the Uri the app passed is written to directly, so a file Uri is
            // expected. The camera then answers RESULT_OK with no data, as it does when told where
            // to write.
            android.net.Uri out = mAsked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream o = new FileOutputStream(out.getPath())) {
                o.write(jpeg.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return answer(Activity.RESULT_OK, null);
        }
        if (Intent.ACTION_PICK.equals(action)) {
            // A fixed content Uri whose stream is registered with the content resolver's shadow,
            // so the app reading that Uri gets the JPEG bytes.
            android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/1");
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerInputStream(picked, new java.io.ByteArrayInputStream(jpeg.toByteArray()));
            return answer(Activity.RESULT_OK, new Intent().setData(picked));
        }
        throw new AssertionError("neither the camera nor the gallery is open on " + describe());
    }

    /** The inserts the adapter is told of from now on that reach past its end, as "START+COUNT of SIZE". */
    public static List<String> insertsPastTheEnd(final android.support.v7.widget.RecyclerView.Adapter<?> adapter) {
        final List<String> outside = new ArrayList<>();
        adapter.registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // The observer runs after the adapter's count has changed, so a range reaching
                // past the count was announced for rows the adapter does not have. E.g. with 10
                // items, an insert of 5 at 8 gives 8+5 > 10 and records "8+5 of 10".
                if (start + count > adapter.getItemCount()) {
                    outside.add(start + "+" + count + " of " + adapter.getItemCount());
                }
            }
        });
        // The list is returned at once and filled as notifications arrive; the observer stays
        // registered.
        return outside;
    }

    /** Whether any shown text contains the given text. */
    public boolean shows(String text) {
        for (String t : texts()) {
            // Matches substrings, case-sensitively, over the texts of the top dialog or activity
            // only, not the drop-down.
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
