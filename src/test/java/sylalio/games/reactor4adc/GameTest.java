package sylalio.games.reactor4adc;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Runs GameActivity as a user does: touches on the default 320 x 470 screen and the looper's time
 */
public abstract class GameTest {
	protected ActivityController<GameActivity> controller;
	protected GameActivity ga;
	protected GameView gv;

	protected GameActivity start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		ga = controller.get();
		gv = (GameView) ga.findViewById(R.id.gameview);
		return ga;
	}

	protected void touch(float x, float y) {
		gv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	protected void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected Bitmap draw() {
		Bitmap b = Bitmap.createBitmap(gv.getWidth(), gv.getHeight(), Bitmap.Config.ARGB_8888);
		gv.draw(new Canvas(b));
		return b;
	}

	protected static int whitePixels(Bitmap b, int left, int top, int right, int bottom) {
		int n = 0;
		for (int x = left; x < right; x++)
			for (int y = top; y < bottom; y++)
				if (b.getPixel(x, y) == Color.WHITE)
					n++;
		return n;
	}
}
