package com.game.host;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Host stand-in for the GPU and GLSurfaceView's GL thread: drives an AndroidApplication's renderer at 480x800 off the main thread. */
public class Host implements Runnable {
	public static final int WIDTH = 480, HEIGHT = 800;

	public final AndroidApplication app;
	final AndroidGraphics graphics;
	final GL10 gl = gl10();
	final Thread thread = new Thread(this, "host-gl");
	volatile boolean running = true;
	volatile int frames;
	volatile Throwable error;
	long downTime;

	Host(AndroidApplication app) {
		this.app = app;
		graphics = (AndroidGraphics) app.getGraphics();
	}

	/**
	 * Starts rendering the activity's libGDX surface: created, sized 480x800 (the game's create()), then a frame about every 16 ms.
	 * Media info for any source lets MediaPlayer, and so libGDX's music, load and play. It lasts an hour: at each end of a
	 * looping clip Robolectric's player schedules its next end twice, so a short loop would flood the main looper.
	 */
	public static Host attach(AndroidApplication app) {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0);
			}
		});
		Host host = new Host(app);
		host.thread.start();
		return host;
	}

	public void run() {
		try {
			graphics.onSurfaceCreated(gl, null);
			graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
			while (running) {
				graphics.onDrawFrame(gl);
				frames++;
				Thread.sleep(16);
			}
		} catch (Throwable t) {
			error = t;
		}
	}

	/** Stops the render thread and waits for it to end. */
	public void stop() throws InterruptedException {
		running = false;
		thread.join(5000);
	}

	public Screen screen() {
		return ((Game) app.getApplicationListener()).getScreen();
	}

	public String screenName() {
		Screen s = screen();
		return s == null ? "null" : s.getClass().getSimpleName();
	}

	/** Idles the main looper (its clock follows real time) until the condition holds; fails on timeout or a render thread error. */
	public void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (error != null) throw new AssertionError("render thread failed while waiting for " + what, error);
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMs + " ms waiting for " + what);
			Thread.sleep(10);
		}
	}

	/** Lets the given number of frames be drawn. */
	public void waitFrames(int n) throws Exception {
		final int target = frames + n;
		waitFor(n + " frames", 10000 + n * 100L, new Callable<Boolean>() {
			public Boolean call() {
				return frames >= target;
			}
		});
	}

	/** Sends one touch event in screen coordinates (origin top left, 480x800) to the libGDX view; it is processed in the next frame. */
	public void send(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
		((View) graphics.getView()).dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps an actor at its centre, as a finger on the screen would. */
	public void tap(Actor a) throws Exception {
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		touch(p.x, HEIGHT - p.y);
	}

	/** Reads a field of o or of its superclasses, for tests that look into the screens. */
	public static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	/** A tap: down, a few frames, up, a few frames. */
	public void touch(float x, float y) throws Exception {
		send(MotionEvent.ACTION_DOWN, x, y);
		waitFrames(2);
		send(MotionEvent.ACTION_UP, x, y);
		waitFrames(2);
	}

	/** A drag from (x1, y1) to (x2, y2) in the given number of moves, a frame each. */
	public void drag(float x1, float y1, float x2, float y2, int steps) throws Exception {
		send(MotionEvent.ACTION_DOWN, x1, y1);
		waitFrames(1);
		for (int i = 1; i <= steps; i++) {
			send(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			waitFrames(1);
		}
		send(MotionEvent.ACTION_UP, x2, y2);
		waitFrames(2);
	}

	/** A GL10 that draws nothing: 0/false/null, a name for glGetString, fresh names for glGen*. */
	static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler() {
			int names;

			public Object invoke(Object proxy, Method m, Object[] args) {
				String n = m.getName();
				Class<?> r = m.getReturnType();
				if (n.equals("toString")) return "host GL10";
				if (n.equals("hashCode")) return System.identityHashCode(proxy);
				if (n.equals("equals")) return proxy == args[0];
				if (n.equals("glGetString")) return "host";
				if (n.startsWith("glGen")) {
					int count = (Integer) args[0];
					for (int i = 0; i < count; i++) {
						if (args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2] + i] = ++names;
						else ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, ++names);
					}
					return null;
				}
				if (r == boolean.class) return false;
				if (r == int.class) return 0;
				if (r == float.class) return 0f;
				if (r == long.class) return 0L;
				return null;
			}
		});
	}
}
