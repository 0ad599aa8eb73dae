/*
 * Stand-in for the device's screen and GL thread, the part of the Android host that Robolectric
 * does not run: Robolectric never calls a view's onDraw, and GLSurfaceView never calls its
 * renderer. This builds AliensActivity under Robolectric (800x480, landscape), draws the splash
 * into a Bitmap canvas each tick until it hands over, then calls the renderer that the game set
 * on its GameView with the GL stand-in, about 60 frames a second, idling the main looper between
 * frames, and delivers touch events to the GameView. It registers media info for the raw sounds,
 * as a device's decoder would, and binds the market billing stand-in.
 */
package com.zenvinex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenvinex.aliens.AliensActivity;
import com.zenvinex.aliens.R;
import com.zenvinex.android.GameContext;
import com.zenvinex.android.GameView;
import com.zenvinex.android.SplashView;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.render.SceneRenderer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

public final class Host {

    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;
    /** what a finger reports; the game's touch radius is pressure * 100 */
    private static final float PRESSURE = 0.25f;

    public final ActivityController<AliensActivity> controller;
    public final AliensActivity activity;
    public final MarketStandIn market;
    public final GL11 gl = GLStandIn.create();
    public GLSurfaceView.Renderer renderer;
    private final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private long downTime;

    public Host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Field raw : R.raw.class.getFields()) {
            // Every raw sound is reported as 1000 ms long and ready without delay, whatever its
            // file holds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        market = new MarketStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "MarketBillingService"), market);
        controller = Robolectric.buildActivity(AliensActivity.class).setup();
        activity = controller.get();
    }

    /** One tick of the device: the splash draws until it hands over, then the GL view draws. */
    public void frame() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View shown = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        if (renderer == null && shown instanceof SplashView) {
            shown.draw(new Canvas(screen));
        } else if (renderer == null && shown instanceof GameView) {
            renderer = (GLSurfaceView.Renderer) field(shown, GLSurfaceView.class, "mRenderer");
            // The renderer gets a null EGLConfig and runs on the calling thread. GLSurfaceView
            // calls it on its own GL thread with the chosen config.
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
        }
        if (renderer != null) {
            // Frames are drawn only when a test calls frame or run, not continuously as
            // GLSurfaceView does by default.
            renderer.onDrawFrame(gl);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs frames for the given seconds of real time, as the game's clock is the real one. */
    public void run(double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            frame();
            Thread.sleep(16);
        } while (System.nanoTime() < end);
    }

    /** Runs frames until the game view draws, or fails after the given seconds. */
    public void runUntilGameView(double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (renderer == null) {
            if (System.nanoTime() > end) {
                throw new IllegalStateException("the splash never handed over");
            }
            run(0.05);
        }
    }

    /**
     * Sends a touch event to the game view; xy holds x and y for each finger down, the first
     * finger first. action is a MotionEvent action (with the pointer index for the second finger).
     */
    public void touch(int action, float... xy) throws Exception {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = PRESSURE;
            coords[i].size = PRESSURE;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        gameView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down and up at one point, with a frame between. */
    public void tap(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(0.05);
        touch(MotionEvent.ACTION_UP, x, y);
        run(0.05);
    }

    /** Taps the touch target that the last frame registered for the given object. */
    public void tap(Object target) throws Exception {
        PointF at = target(target);
        if (at == null) {
            throw new IllegalStateException("no touch target " + target + " on the screen");
        }
        tap(at.x, at.y);
    }

    /** Where the last frame registered the given touch target, or null. */
    public PointF target(Object target) throws Exception {
        Map<PointF, Object> targets = targets();
        synchronized (targets) {
            for (Map.Entry<PointF, Object> entry : targets.entrySet()) {
                if (entry.getValue().equals(target)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /** The touch targets the last frame registered, by screen point; lock it to read it. */
    public Map<PointF, Object> targets() throws Exception {
        return (Map<PointF, Object>) field(context(), "touchTargets");
    }

    /** Where board cell (x, y) is on the screen, by the game's own camera in the last frame. */
    public PointF cell(float x, float y) throws Exception {
        SceneRenderer renderer = (SceneRenderer) field(field(game(), "game"), "renderer");
        Vector3 at = renderer.projectToScreen(new Vector3(x, y, 0));
        return new PointF(at.getX(), at.getY());
    }

    public GameContext context() throws Exception {
        return (GameContext) field(activity, com.zenvinex.android.NeoGameActivity.class, "gameContext");
    }

    public GameView gameView() throws Exception {
        return (GameView) field(activity, com.zenvinex.android.NeoGameActivity.class, "gameView");
    }

    /** The game's listener, which owns the title scene, the game screen and the model. */
    public Object game() throws Exception {
        return field(activity, com.zenvinex.android.NeoGameActivity.class, "listener");
    }

    /** Reads a field of the game, for looking at its state as a player looks at the screen. */
    public static Object field(Object owner, String name) throws Exception {
        return field(owner, owner.getClass(), name);
    }

    public static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
