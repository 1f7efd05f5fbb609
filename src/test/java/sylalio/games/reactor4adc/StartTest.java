package sylalio.games.reactor4adc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: GameActivity opens on its menu and draws it
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTest {

	@Test
	public void opensOnTheMenuAndDrawsIt() {
		start();
		assertEquals(GameActivity.GAME_MENU, ga.currentGame);
		assertEquals(2, ga.players);
		assertEquals(1, ga.difficulty);

		Bitmap b = draw();
		// the chosen count, 2, is lighter than 3 and 4
		assertEquals(Color.rgb(70, 70, 70), b.getPixel(42, 175));
		assertEquals(Color.rgb(50, 50, 50), b.getPixel(126, 175));
		assertEquals(Color.rgb(50, 50, 50), b.getPixel(210, 175));
		// labels: quick game on top, setup at the bottom, the difficulty name on its button
		assertTrue(whitePixels(b, 0, 0, 320, 130) > 100);
		assertTrue(whitePixels(b, 0, 340, 320, 470) > 100);
		assertTrue(whitePixels(b, 125, 270, 280, 300) > 50);
	}
}
