/*
 * Drives GameActivity's menu by touches, the back key and the options menu, and checks the fields,
 * default shared preferences and drawn frame that each changes. A second start() builds a new
 * activity, so any value it keeps must come from the preferences.
 */
package sylalio.games.reactor4adc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The menu's jobs, by touches, keys and menu items
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameTest {

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(ga);
	}

	@Test
	public void playerCountIsChosenSavedAndMarked() {
		start();
		// Touches on the row at y 210 pick the player count: x 250 gives 4, x 160 gives 3.
		touch(250, 210);
		assertEquals(4, ga.players);
		touch(160, 210);
		assertEquals(3, ga.players);
		assertEquals(3, prefs().getInt("players", 0));
		start();
		assertEquals(3, ga.players);
		Bitmap b = draw();
		// The button for 2 at x 42 turns darker, and the one for 3 at x 126 takes the lighter grey
		// that marks the choice.
		assertEquals(Color.rgb(50, 50, 50), b.getPixel(42, 175));
		assertEquals(Color.rgb(70, 70, 70), b.getPixel(126, 175));
	}

	@Test
	public void difficultyStepsAndIsSaved() {
		start();
		Bitmap medium = draw();
		int[] seen = new int[4];
		// Each touch steps the difficulty and wraps after 3, so from the default 1 the touches
		// give 2, 3, 0, 1, and the fifth gives 2.
		for (int i = 0; i < 4; i++) {
			touch(200, 290);
			seen[i] = ga.difficulty;
		}
		assertArrayEquals(new int[] { 2, 3, 0, 1 }, seen);
		touch(200, 290);
		assertEquals(2, prefs().getInt("difficulty", 0));
		start();
		assertEquals(2, ga.difficulty);
		// The difficulty's name is drawn on its button, so the saved 2 changes the frame.
		assertFalse(draw().sameAs(medium));
	}

	@Test
	public void quickGameStartsWhiteWithScoresCleared() {
		start();
		ga.score_player1 = 5;
		touch(160, 50);
		assertEquals(0, ga.currentGame);
		assertEquals(0, ga.score_player1);
		for (boolean used : ga.useGame)
			assertTrue(used);
	}

	@Test
	public void setupScreenChoosesGamesAndPoints() {
		start();
		StartMenuActivity setup = openSetup();
		ListView list = setup.getListView();
		Spinner spinner = (Spinner) setup.findViewById(R.id.spinner);
		for (int i = 0; i < 8; i++)
			assertTrue(list.isItemChecked(i));
		assertEquals(3, spinner.getSelectedItemPosition());

		// Unchecking games 0 and 1 makes 2 the first game; spinner position 4 gives 10 points per
		// game, which is also the first switch score.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		spinner.setSelection(4);
		setup.findViewById(R.id.button_quick).performClick();
		assertTrue(setup.isFinishing());
		returnResult(setup);
		assertEquals(2, ga.currentGame);
		assertEquals(10, ga.pointsPerGame);
		assertEquals(10, ga.nextGameSwitch);

		// Reopening the setup after back must show these choices, not the defaults.
		ga.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		setup = openSetup();
		list = setup.getListView();
		assertFalse(list.isItemChecked(0));
		assertFalse(list.isItemChecked(1));
		assertTrue(list.isItemChecked(2));
		assertEquals(4, ((Spinner) setup.findViewById(R.id.spinner)).getSelectedItemPosition());
	}

	@Test
	public void backFromSetupKeepsTheMenu() {
		start();
		StartMenuActivity setup = openSetup();
		setup.onBackPressed();
		// Backing out sends no result intent, so the menu and its points per game stay as they
		// were.
		assertNull(shadowOf(setup).getResultIntent());
		returnResult(setup);
		assertEquals(GameActivity.GAME_MENU, ga.currentGame);
		assertEquals(2, ga.pointsPerGame);
	}

	@Test
	public void backKeyReturnsToTheMenu() {
		start();
		touch(160, 50);
		ga.score_player2 = 3;
		ga.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(GameActivity.GAME_MENU, ga.currentGame);
		assertEquals(0, ga.score_player2);
	}

	@Test
	public void newGameMenuItemReturnsToTheMenu() {
		start();
		touch(160, 50);
		assertTrue(shadowOf(ga).clickMenuItem(0));
		assertEquals(GameActivity.GAME_MENU, ga.currentGame);
	}

	@Test
	public void playCountersCountEntries() {
		start();
		// Start saves "id" and counts one entry under "mode-1"; the other keys stay 0 until their
		// mode is entered.
		assertTrue(prefs().contains("id"));
		assertEquals(1, prefs().getInt("mode-1", 0));
		for (int i = -2; i < GameActivity.GAMECOUNT; i++)
			if (i != -1)
				assertEquals(0, prefs().getInt("mode" + i, -1));
		touch(160, 50);
		assertEquals(1, prefs().getInt("mode0", 0));
	}
}
