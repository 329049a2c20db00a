/*
 * Base class for the app's Robolectric tests. A class-level hook starts the shop server, a
 * per-test hook clears the app's static state, and startApp builds a fresh MainActivity whose
 * controller later steps move through its lifecycle. The app's requests run on an executor that is
 * read from Service by reflection: holdRequests queues a blocking task on it, and leaveAndReturn
 * releases that task while the activity is stopped. The other helpers poll the main looper until a
 * condition holds, tap views, run animations and search the view tree, so subclasses call startApp
 * first and then combine these steps.
 */
package com.dorrovel.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.net.Service;
import com.dorrovel.app.server.ShopServer;
import com.dorrovel.app.util.SharedPreferencesWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in shop server once, and gives every test a fresh app: Robolectric keeps the
 * app's static fields from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Shared by every test class that sees this static; it is created only when still null, so one
     * server serves them all.
     */
    protected static ShopServer server;

    /**
     * Set by startApp; leaveAndReturn and direct lifecycle calls need startApp to have run first.
     */
    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new ShopServer();
            try {
                server.start();
            } catch (BindException e) {
                // Started by an earlier sandbox of this JVM.
            }
        }
    }

    /** Lets the requests of the last test end before the next one's app opens its store. */
    @After
    public void finishRequests() throws Exception {
        // The check on _instance keeps requests(), which goes through Service.getInstance, from
        // being reached when no service exists yet.
        Field instance = Service.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ExecutorService requests = requests();
            // shutdown lets tasks already queued finish, and awaitTermination waits up to 30
            // seconds, so no request from this test is still running when resetApp clears
            // Service._instance.
            requests.shutdown();
            requests.awaitTermination(30, TimeUnit.SECONDS);
        }
    }

    /** The thread on which the app's requests run, one after another. */
    private static ExecutorService requests() throws Exception {
        Field executor = Service.class.getDeclaredField("_executor");
        executor.setAccessible(true);
        // Reads the executor of whatever instance Service.getInstance returns for the application.
        return (ExecutorService) executor.get(Service.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Holds back the requests sent from now on, until leaveAndReturn lets them go. */
    protected static CountDownLatch holdRequests() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // The blocking task holds back later requests only if the executor runs its tasks one at a
        // time, in the order they were queued.
        requests().execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so that a shutdown which interrupts the worker can
                // still end it.
                Thread.currentThread().interrupt();
            }
        });
        return held;
    }

    /** The user leaves the app, the held requests answer while it is away, and the user comes back. */
    protected void leaveAndReturn(CountDownLatch held) throws Exception {
        // The activity must be stopped before the latch is released, so that the answers arrive
        // while the app is away.
        controller.pause().stop();
        held.countDown();
        // Submitting an empty task and calling get blocks until every task queued before it has
        // run, including the released requests.
        requests().submit(() -> { }).get();
        // Delivers the callbacks that the requests posted to the main thread while the activity
        // was stopped, before the activity is restarted.
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().resume();
    }

    @Before
    public void resetApp() throws Exception {
        // Each field is set through setStatic, so a renamed field fails here with
        // NoSuchFieldException rather than silently keeping old state.
        setStatic(MainActivity.class, "_stackTag", MainActivity.UNKNOWN_TAG);
        setStatic(MainActivity.class, "_hashMap", new HashMap<Integer, Object>());
        setStatic(SharedPreferencesWrapper.class, "_instance", null);
        setStatic(Service.class, "_instance", null);
        // Destroying the shared loader leaves it uninitialised, so the next app starts from the
        // same state as the first one did.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    protected MainActivity startApp() throws Exception {
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while the app's requests run. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The wall-clock deadline is 15000 ms; with a 20 ms sleep between checks that gives
        // roughly 750 polls.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The idle comes before each check, so results posted by the request thread are
            // applied before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives background threads time to run between polls; a condition that
            // already holds returns without any sleep.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the screen on top of the current section, once its view exists. */
    protected static <T extends Fragment> T waitForTop(final MainActivity activity, final Class<T> type) throws Exception {
        // Waiting for getView to be non-null as well means the returned fragment has already built
        // its views.
        waitFor(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        return type.cast(top(activity));
    }

    /** A tap as a finger gives it: down, then up. */
    protected static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Both events carry the same down time, and the up event is 50 ms later, at coordinates
        // (1,1) with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs anything the touch posted to the main looper, such as a click handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations run: advances the clock and draws the screen, frame by frame. */
    protected static void settle(MainActivity activity) {
        // A 320 by 480 bitmap gives draw a surface to draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            // Thirty frames of 50 ms each advance the clock by 1500 ms, and drawing every frame
            // drives animations that move forward when drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Taps the menu's row for a section. */
    protected static void tapMenu(MainActivity activity, int position) {
        ListView list = activity.getListView();
        // The adapter builds a fresh row that is never attached to the list, so only listeners the
        // adapter set on that row itself react to the tap.
        tap(list.getAdapter().getView(position, null, list));
    }

    protected static Fragment top(MainActivity activity) {
        return activity.getStack().lastElement();
    }

    protected static <T extends View> T find(View root, Class<T> type, String text) {
        // With text set to null any view of the type matches; otherwise the view must also be a
        // TextView whose text contains that string.
        if (type.isInstance(root) && (text == null || (root instanceof android.widget.TextView
                && ((android.widget.TextView) root).getText().toString().contains(text)))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // Depth-first and in child order, so the first match in that order wins; null is
            // returned when nothing matches.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The field is static, so the receiver is null; passing a null value clears the field.
        field.set(null, value);
    }
}
