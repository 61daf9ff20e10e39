package jp.co.ixvomex.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import adserver.AdServer;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

/**
 * The start command: runs the real TopActivity under Robolectric (the host) with the stand-in ad
 * server, then performs the steps given in -Dsteps, separated by blanks:
 * tap:NAME (a view by id name, or a button or dialog button by its text), at:X,Y (a touch at window
 * pixels), back, wait:MS, start:CLASS[,KEY=VALUE...] (an activity with string extras), recreate (the
 * foreground screen saved, destroyed and made anew from its parcelled state).
 * After each step it prints the foreground screen and writes target/run/NN.png.
 * Not a test of its own (surefire runs it only by name: -Dtest=Run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Run {

    /**
     * The top of the stack is the foreground screen, and the bottom one is TopActivity.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;

    @Test
    public void run() throws Exception {
        AdServer.start();
        // the device plays any sound for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        new java.io.File("target/run").mkdirs();
        push(Robolectric.buildActivity(TopActivity.class).setup());
        follow();
        show("start");
        String steps = System.getProperty("steps", "").trim();
        // Splitting an empty string yields one empty step, hence the guard.
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            perform(step);
            settle(300);
            show(step);
        }
    }

    private void perform(String step) throws Exception {
        Activity top = top();
        // Everything after the first colon, so later colons stay inside the argument.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View v = null;
            // A showing dialog lies above the screen, so it is searched first.
            if (dialog != null && dialog.isShowing()) {
                v = find(dialog.getWindow().getDecorView(), arg);
            }
            if (v == null) {
                v = find(top.getWindow().getDecorView(), arg);
            }
            if (v == null) {
                throw new IllegalArgumentException("no view " + arg);
            }
            View row = v;
            // Climbs to the direct child of an AdapterView, meaning the list row, or else to the
            // root.
            while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            // A list row is not clicked itself; it reaches the list's item listener only through
            // performItemClick with its position and id.
            if (!v.isClickable() && row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
        } else if (step.startsWith("at:")) {
            String[] xy = arg.split(",");
            float x = Float.parseFloat(xy[0]);
            float y = Float.parseFloat(xy[1]);
            long now = SystemClock.uptimeMillis();
            View root = top.getWindow().getDecorView();
            // A down and an up at the same point, 50 ms apart, make one tap.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (step.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                boolean down = top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                boolean up = top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                // Only when neither key event was handled is onBackPressed called directly.
                if (!down && !up) {
                    top.onBackPressed();
                }
            }
        } else if (step.equals("recreate")) {
            ActivityController<? extends Activity> old = stack.pop();
            Bundle saved = new Bundle();
            // The state is saved between pause and stop, in the order a device uses.
            old.pause().saveInstanceState(saved).stop().destroy();
            // the saved state outlives the process as a parcel
            Parcel parcel = Parcel.obtain();
            saved.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            saved = parcel.readBundle(getClass().getClassLoader());
            // The same class and intent, restored from the saved state.
            push(Robolectric.buildActivity(old.get().getClass(), old.get().getIntent()).setup(saved));
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(arg));
        } else if (step.startsWith("start:")) {
            String[] parts = arg.split(",");
            Intent intent = new Intent(top, Class.forName(parts[0]));
            for (int i = 1; i < parts.length; i++) {
                // Limit 2, so a value may itself contain '='.
                String[] kv = parts[i].split("=", 2);
                intent.putExtra(kv[0], kv[1]);
            }
            top.startActivity(intent);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Lets about ms pass, in real time for background work and on the main looper's clock. */
    private void settle(long ms) throws Exception {
        // Works in 20 ms turns, rounding up: wait:50 runs 3 turns, 60 ms. settle(300) runs 15
        // turns.
        for (long passed = 0; passed < ms; passed += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
        }
        // Runs whatever is due now without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /**
     * The device's part: runs the services that were started, starts the screens that were started and
     * returns to the one below a finished screen.
     */
    @SuppressWarnings("unchecked")
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(next.getComponent().getClassName());
            // Each started service handles its one intent to completion before anything else runs.
            Robolectric.buildIntentService(cls, next).create().handleIntent().destroy();
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = activityClass(next);
            // Intents with no component, or a class not on the classpath, are printed and dropped.
            if (cls == null) {
                System.out.println("  (outside the app) " + next);
                continue;
            }
            top().getClass();
            stack.peek().pause().stop();
            push(Robolectric.buildActivity(cls, next).setup());
        }
        // The bottom screen is never popped; a finishing one stays and is shown as "(finishing)".
        while (stack.size() > 1 && top().isFinishing()) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().start().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void push(ActivityController<? extends Activity> controller) {
        stack.push(controller);
    }

    private Activity top() {
        return stack.peek().get();
    }

    /**
     * Invisible subtrees are skipped. The first match found depth-first wins, by id name before
     * clickable text.
     */
    private static View find(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() != View.NO_ID) {
            try {
                // Ids set in code have no resource name, and the lookup throws for them.
                if (v.getResources().getResourceEntryName(v.getId()).equals(name)) {
                    return v;
                }
            } catch (RuntimeException ignored) {
            }
        }
        if (v instanceof TextView && v.isClickable() && ((TextView) v).getText().toString().equals(name)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(String step) throws Exception {
        Activity top = top();
        StringBuilder out = new StringBuilder();
        out.append("== ").append(step).append(" -> ").append(top.getClass().getSimpleName())
                .append(top.isFinishing() ? " (finishing)" : "").append('\n');
        describe(top.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  dialog:\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        System.out.print(out);
        View root = top.getWindow().getDecorView();
        // At least 1, because a bitmap cannot have a zero size.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        drawBoards(root, canvas);
        if (dialog != null && dialog.isShowing()) {
            // The dialog is drawn over the screen from the top-left corner.
            dialog.getWindow().getDecorView().draw(canvas);
        }
        // Numbered 00.png, 01.png and so on; from 100 on the name has three digits.
        String file = String.format("target/run/%02d.png", shot++);
        try (FileOutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  screen: " + file);
    }

    /** A SurfaceView's painter draws nothing here, so the game view's own drawing is composed in. */
    public static void drawBoards(View v, Canvas canvas) throws Exception {
        // Hidden boards are skipped, and a board's children are not searched.
        if (v instanceof UIBaseView && v.isShown()) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            canvas.clipRect(0, 0, v.getWidth(), v.getHeight());
            Paint paint = new Paint();
            // Private members, reached through reflection.
            Field dirty = UIBaseView.class.getDeclaredField("dirtyRect");
            dirty.setAccessible(true);
            dirty.set(v, null); // the whole board, not only what changed last
            // Drawn in layers, bottom first.
            for (String name : new String[] {"drawBackground", "drawObjects", "drawForeground"}) {
                Method draw = UIBaseView.class.getDeclaredMethod(name, Canvas.class, Paint.class);
                draw.setAccessible(true);
                draw.invoke(v, canvas, paint);
            }
            canvas.restore();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                drawBoards(((ViewGroup) v).getChildAt(i), canvas);
            }
        }
    }

    private static void describe(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
            }
        }
        // Only text with content is listed; clickable text is marked [button].
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(v.isClickable() ? "  [button] " : "  ").append(((TextView) v).getText())
                    .append(id.isEmpty() ? "" : "  (" + id + ")").append('\n');
        } else if (v instanceof WebView) {
            out.append("  [web] ").append(((WebView) v).getUrl()).append('\n');
        } else if (v instanceof ImageView && v.isClickable() && !id.isEmpty()) {
            out.append("  [button] ").append(id).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), out);
            }
        }
    }
}
