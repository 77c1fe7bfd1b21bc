package com.velvino.epg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Intent> mRequests = new ArrayList<>();
    private final PrintStream mOut;
    private final File mShots;
    private String mLastScreen = "";
    private int mShotCount;

    public Phone(PrintStream out, File shots) {
        mOut = out;
        mShots = shots;
        StubServer.start(StubServer.PORT).reset();
    }

    /** Starts an activity as the launcher would, and waits for the screen to settle. */
    public Phone launch(Class<? extends Activity> activity) {
        return launch(new Intent(InstrumentationRegistry.getInstrumentation().getTargetContext(), activity));
    }

    public Phone launch(Intent intent) {
        push(intent, null);
        return settle();
    }

    /** The activity on top. */
    public Activity current() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** The next activity the app started (from any activity or context), with its request code. */
    private ShadowActivity.IntentForResult nextStarted() {
        if (current() == null) {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i == null ? null : new ShadowActivity.IntentForResult(i, -1, null);
        }
        ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
        if (next != null) {
            shadowOf(current()).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, Intent request) {
        Activity top = current();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!mStack.isEmpty()) {
                pop(false);
            }
        } else if (top != null) {
            mStack.get(mStack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            mStack.add(Robolectric.buildActivity(cls, intent).setup());
            mRequests.add(request);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void pop(boolean resumeBelow) {
        int i = mStack.size() - 1;
        ActivityController<? extends Activity> c = mStack.remove(i);
        Intent request = mRequests.remove(i);
        Activity gone = c.get();
        c.pause().stop().destroy();
        if (resumeBelow && !mStack.isEmpty()) {
            ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
            if (request != null) {
                shadowOf(below.get()).receiveResult(request, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            }
            below.restart().resume();
        }
    }

    /** Runs the main looper and the clock, follows started and finished activities, until the screen stops changing. */
    public Phone settle() {
        String last = null;
        int stable = 0;
        for (int i = 0; i < 600 && stable < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = false;
            for (ShadowActivity.IntentForResult next = nextStarted(); next != null; next = nextStarted()) {
                if (next.intent.getComponent() != null) {
                    push(next.intent, next.requestCode >= 0 ? next.intent : null);
                    changed = true;
                }
            }
            while (!mStack.isEmpty() && current().isFinishing()) {
                pop(true);
                changed = true;
            }
            String screen = describe();
            if (!changed && screen.equals(last)) {
                stable++;
            } else {
                stable = 0;
            }
            last = screen;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        report();
        return this;
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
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
        View r = root();
        if (r != null) {
            collect(r, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private String describe() {
        Activity a = current();
        Dialog d = dialog();
        return (a == null ? "(none)" : a.getClass().getSimpleName()) + (d != null ? " + dialog" : "") + " " + texts();
    }

    private void report() {
        String screen = describe();
        if (screen.equals(mLastScreen)) {
            return;
        }
        mLastScreen = screen;
        mOut.println("== " + screen);
        if (mShots != null && root() != null) {
            shot(root(), new File(mShots, String.format("%02d-%s.png", ++mShotCount, current().getClass().getSimpleName())));
        }
    }

    private static void shot(View v, File file) {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A view on the screen (or the dialog on top) by its text, or by its id name; "ID/N" is the Nth row of that list. */
    public View find(String what) {
        View r = root();
        if (r == null) {
            return null;
        }
        int slash = what.lastIndexOf('/');
        if (slash > 0 && what.substring(slash + 1).matches("\\d+")) {
            View list = find(what.substring(0, slash));
            int n = Integer.parseInt(what.substring(slash + 1));
            if (list instanceof android.support.v7.widget.RecyclerView) {
                android.support.v7.widget.RecyclerView.ViewHolder h = ((android.support.v7.widget.RecyclerView) list).findViewHolderForAdapterPosition(n);
                return h == null ? null : h.itemView;
            }
            return list instanceof ViewGroup ? ((ViewGroup) list).getChildAt(n) : null;
        }
        int id = r.getResources().getIdentifier(what, "id", r.getContext().getPackageName());
        if (id == 0) {
            id = r.getResources().getIdentifier(what, "id", "android");
        }
        View byId = id == 0 ? null : r.findViewById(id);
        return byId != null ? byId : findText(r, what);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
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

    /** Taps the view showing the text (or with that id name): its clickable ancestor, or its list row. */
    public Phone tap(String what) {
        View v = find(what);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + what + "\" on " + describe());
        }
        View c = v;
        while (c != null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return settle();
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return settle();
            }
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        v.performClick();
        return settle();
    }

    /** Types into the EditText with that id name. */
    public Phone type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) {
            throw new AssertionError("no field " + id + " on " + describe());
        }
        ((EditText) v).setText(text);
        return settle();
    }

    /** The back key: to the dialog on top, else to the activity. */
    public Phone back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            current().onBackPressed();
        }
        return settle();
    }

    /** Whether any shown text contains the given text. */
    public boolean shows(String text) {
        for (String t : texts()) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
