package sylalio.games.reactor4adc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Runs GameActivity as a user does: touches on the default 320 x 470 screen and the looper's time
 */
public abstract class GameTest {
	protected GameActivity ga;
	protected GameView gv;

	protected GameActivity start() {
		ga = Robolectric.buildActivity(GameActivity.class).setup().get();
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

	/** The mode that GameActivity runs now */
	protected GameMode mode() {
		return ReflectionHelpers.getField(ga, "cGame");
	}

	/** Opens the setup screen by a touch on the bottom band and builds it */
	protected StartMenuActivity openSetup() {
		touch(160, 420);
		Intent intent = shadowOf(ga).getNextStartedActivityForResult().intent;
		assertEquals(StartMenuActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(StartMenuActivity.class, intent).setup().get();
	}

	protected void returnResult(Activity setup) {
		shadowOf(ga).receiveResult(new Intent(ga, StartMenuActivity.class),
				shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
	}

	/**
	 * Starts the game and plays the given games from the setup screen, with the game length at
	 * the given spinner position
	 */
	protected void play(int lengthPosition, int... games) {
		start();
		StartMenuActivity setup = openSetup();
		ListView list = setup.getListView();
		for (int i = 0; i < GameActivity.GAMECOUNT; i++) {
			boolean wanted = false;
			for (int game : games)
				wanted |= game == i;
			if (list.isItemChecked(i) != wanted)
				shadowOf(list).performItemClick(i);
		}
		((Spinner) setup.findViewById(R.id.spinner)).setSelection(lengthPosition);
		setup.findViewById(R.id.button_quick).performClick();
		returnResult(setup);
	}
}
