/*
 * Plays each game mode through GameActivity and checks, at sampled moments, that the mode's state
 * matches an independent reading of its statement: drawn pixels, resource arrays or private fields
 * read by reflection. checkRounds samples the main looper at fixed steps, and the last tests chain
 * games by scoring.
 */
package sylalio.games.reactor4adc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The eight games, played through GameActivity: each round's state 11 must come exactly when the
 * statement that the mode shows holds
 */
@RunWith(RobolectricTestRunner.class)
public class ModesTest extends GameTest {

	/**
	 * Plays for steps * ms and, at every step that shows a round, checks that state 11 comes
	 * exactly when the statement holds; both kinds of round must come
	 */
	private void checkRounds(int steps, long ms, Predicate<GameMode> holds) {
		int right = 0, wrong = 0;
		for (int i = 0; i < steps; i++) {
			idle(ms);
			GameMode m = mode();
			if (m.gameState == 1 || m.gameState == 11) {
				boolean h = holds.test(m);
				assertEquals(m.middleTextString, h, m.gameState == 11);
				if (h)
					right++;
				else
					wrong++;
			}
		}
		assertTrue(right > 0 && wrong > 0);
	}

	private void waitForState(int state) {
		// At most 2000 steps of 50 ms, 100 s of looper time.
		for (int i = 0; i < 2000 && mode().gameState != state; i++)
			idle(50);
		assertEquals(state, mode().gameState);
	}

	private List<String> array(int id) {
		return Arrays.asList(ga.getResources().getStringArray(id));
	}

	/** Colours of the items on the table, at the centres of its six squares */
	private Map<Integer, Integer> tableColors() {
		Bitmap b = draw();
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (int x : new int[] { 82, 160, 238 })
			for (int y : new int[] { 196, 274 }) {
				int c = b.getPixel(x, y);
				// Squares in the grey 70, 70, 70 are skipped; three squares of one item give that
				// colour a count of 3.
				if (c != Color.rgb(70, 70, 70))
					counts.merge(c, 1, Integer::sum);
			}
		return counts;
	}

	/** An early touch on a table costs a point and, after the loss, the table is dealt again */
	private void earlyTouchDealsTheTableAgain() {
		waitForState(1);
		// A touch during a false statement moves the mode to state 2, and 2.2 s later it is in
		// state 0.
		touch(160, 420);
		assertEquals(2, mode().gameState);
		idle(2200);
		assertEquals(0, mode().gameState);
	}

	@Test
	public void whiteFlashesTheCentreAndScores() {
		play(3, 0);
		assertEquals(0, ga.currentGame);
		checkRounds(100, 200, m -> draw().getPixel(160, 235) == Color.WHITE);

		waitForState(11);
		// A touch on the bottom edge during a true statement scores for player 1; the top edge
		// during a false one costs player 2 a point.
		touch(160, 420);
		draw();
		assertEquals(1, ga.score_player1);
		assertEquals(Color.GREEN, mode().p1c);
		assertTrue(array(R.array.shout_victory).contains(mode().currentTaskLower));

		waitForState(1);
		touch(160, 50);
		draw();
		assertEquals(-1, ga.score_player2);
		assertEquals(Color.RED, mode().p2c);
		assertTrue(array(R.array.shout_loss).contains(mode().currentTaskUpper));
	}

	@Test
	public void colorNamesMatchWhenTheWordIsInItsColour() {
		play(3, 1);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE, Color.rgb(160, 32, 240) };
		List<String> words = array(R.array.items_colors);
		// colors follows the order of items_colors, so the statement holds when the word is drawn
		// in the colour it names.
		checkRounds(100, 300, m -> colors[words.indexOf(m.middleTextString)] == m.middleTextColor);
	}

	@Test
	public void threeItemsMatchWithThreeOfAKind() {
		play(3, 2);
		checkRounds(100, 300, m -> Collections.max(tableColors().values()) >= 3);
		earlyTouchDealsTheTableAgain();
	}

	/** Whether the arithmetic statement shown holds */
	private boolean equationHolds(String s) {
		String[] t = s.split(" ");
		// A prime statement carries its number first; trial division finds a divisor, as 3 for 9,
		// and 0 and 1 fail.
		if (s.endsWith(ga.getString(R.string.game_equation_prime))) {
			int n = Integer.parseInt(t[0]);
			for (int d = 2; d < n; d++)
				if (n % d == 0)
					return false;
			return n > 1;
		}
		if (t.length == 3) {
			String[] l = t[0].split("/"), r = t[2].split("/");
			// For positive denominators the cross product a*d - c*b has the sign of a/b - c/d:
			// "1/2 < 2/3" gives 3 - 4 = -1 and holds. Long keeps the products from overflowing.
			long cross = Long.parseLong(l[0]) * Long.parseLong(r[1]) - Long.parseLong(r[0]) * Long.parseLong(l[1]);
			return t[1].equals("<") ? cross < 0 : cross > 0;
		}
		int a = Integer.parseInt(t[0]), b = Integer.parseInt(t[2]), c = Integer.parseInt(t[4]);
		switch (t[1]) {
		case "+":
			return a + b == c;
		case "-":
			return a - b == c;
		case "*":
			return a * b == c;
		default:
			// Multiplying back makes "13 / 4 = 3" fail, which truncating integer division would
			// pass.
			return a == b * c;
		}
	}

	@Test
	public void equationsMatchWhenTheStatementIsTrue() {
		play(3, 3);
		checkRounds(60, 2000, m -> equationHolds(m.middleTextString));
	}

	@Test
	public void equationsOnEasyAskProductsAndQuotientsButNoPrimes() {
		start();
		// From the default 1, three touches step to 2, 3 and 0, the easy level that play's start()
		// reads back.
		for (int i = 0; i < 3; i++)
			touch(200, 290);
		play(3, 3);
		assertEquals(0, ga.difficulty);
		// a round lasts 4 s; one in twenty compares fractions, whose first one must be reachable
		String seen = "";
		int comparisons = 0;
		for (int i = 0; i < 2000 && comparisons < 25; i++) {
			// 4 s steps give a new statement each time; 25 comparisons at one in twenty take about
			// 500 rounds of the 2000 allowed.
			idle(4000);
			seen += mode().middleTextString + ";";
			if (mode().middleTextString.matches(".* [<>] .*"))
				comparisons++;
		}
		assertEquals(25, comparisons);
		assertTrue(seen, seen.contains(" * ") && seen.contains(" / "));
		assertFalse(seen, seen.contains(ga.getString(R.string.game_equation_prime)));
	}

	@Test
	public void fiveDifferentMatchesWithFiveKinds() {
		play(3, 4);
		checkRounds(100, 300, m -> tableColors().size() >= 5);
		earlyTouchDealsTheTableAgain();
	}

	@Test
	@Config(qualifiers = "w240dp-h320dp")
	public void fiveDifferentShowsItsTableOnASmallScreen() {
		play(3, 4);
		// After 10 s each square's centre on the small screen must show an item, neither of the
		// two greys.
		idle(10000);
		Bitmap b = draw();
		for (int x : new int[] { 69, 119, 170 })
			for (int y : new int[] { 133, 185 })
				assertFalse(Arrays.asList(Color.rgb(40, 40, 40), Color.rgb(70, 70, 70)).contains(b.getPixel(x, y)));
	}

	/** Follows the mouse's path from its row on the left edge; true when it ends at the cheese */
	private boolean mouseFindsCheese(GameMode m) {
		// maze[x][y] holds three gate pairs, slots g and g^1 joined; gates 1 and 4 are the left
		// and right sides, 2 and 3 the top, 5 and 6 the bottom. The walk ends once x leaves
		// columns 0 to 3.
		int[][][] maze = ReflectionHelpers.getField(m, "maze");
		int x = 0, y = ReflectionHelpers.getField(m, "mazeIn"), gate = 1;
		while (x >= 0 && x < 4) {
			int out = 0;
			for (int g = 0; g < 6; g++)
				if (maze[x][y][g] == gate)
					out = maze[x][y][g ^ 1];
			switch (out) {
			case 1:
				x--;
				gate = 4;
				break;
			case 4:
				x++;
				gate = 1;
				break;
			case 2:
			case 3:
				// into the tile above through the gate facing it (2-6, 3-5), or back in through
				// the other top gate at the edge
				if (y == 0)
					gate = 5 - out;
				else {
					y--;
					gate = 8 - out;
				}
				break;
			default:
				// Downward, 8 - out maps 5 to 3 and 6 to 2; at the bottom row, 11 - out swaps 5
				// and 6.
				if (y == 3)
					gate = 11 - out;
				else {
					y++;
					gate = 8 - out;
				}
			}
		}
		return x == 4 && y == (int) ReflectionHelpers.getField(m, "mazeOut");
	}

	@Test
	public void mouseCheeseMatchesWhenThePathLeadsToTheCheese() {
		play(3, 5);
		checkRounds(60, 2000, this::mouseFindsCheese);
	}

	@Test
	public void capitalsMatchTheirCountries() {
		play(3, 6);
		List<String> countries = array(R.array.countries), capitals = array(R.array.capitals);
		checkRounds(100, 500, m -> {
			String[] shown = m.middleTextString.split("\n");
			// Both arrays share one order, so the country's index picks its capital.
			return capitals.get(countries.indexOf(shown[0])).equals(shown[1]);
		});
	}

	@Test
	public void flagsMatchTheirCountries() {
		start();
		for (int i = 0; i < 3; i++)
			touch(200, 290);
		play(3, 7);
		// the easy countries and their flags
		String[] codes = ("China ch,United States us,Russia ru,Japan ja,Mexico mx,Germany gm,Egypt eg,"
				+ "Turkey tu,France fr,United Kingdom uk,Italy it,Spain sp,Poland pl,Netherlands nl,"
				+ "Greece gr,Portugal po,Belgium be,Tunisia ts,Czech Republic ez,Hungary hu,Sweden sw,"
				+ "Austria au,Switzerland sz,Israel is,Denmark da,Finland fi,Norway no,Ireland ei,Luxembourg lu")
				.split(",");
		Map<String, Bitmap> flags = new HashMap<String, Bitmap>();
		for (String c : codes) {
			// The last space splits a name that may hold spaces from its code; the drawable is the
			// code plus "flag".
			int space = c.lastIndexOf(' ');
			flags.put(c.substring(0, space), BitmapFactory.decodeResource(ga.getResources(), ga.getResources()
					.getIdentifier(c.substring(space + 1) + "flag", "drawable", ga.getPackageName())));
		}
		checkRounds(100, 1000, m -> flags.get(ReflectionHelpers.getField(m, "countryText"))
				.sameAs(ReflectionHelpers.getField(m, "flagBitmap")));
	}

	/** Waits for a true statement and touches player 1's edge */
	private void scoreForPlayer1() {
		waitForState(11);
		touch(160, 420);
		idle(2100);
	}

	@Test
	public void gamesFollowEachOtherThenGameOverNamesTheWinner() {
		// Spinner position 0 ends a game after one point, so two points run game 6, then 7, then
		// game over.
		play(0, 6, 7);
		assertEquals(6, ga.currentGame);
		scoreForPlayer1();
		assertEquals(7, ga.currentGame);
		scoreForPlayer1();
		assertEquals(GameActivity.GAME_OVER, ga.currentGame);
		idle(100);
		draw();
		assertEquals(2, ga.score_player1);
		assertEquals(ga.getString(R.string.desc_game_over_p1wins), mode().middleTextString);
		int flash = mode().p1c;
		// The winner flashes in green shades with no red or blue that change within 300 ms; the
		// loser stays darkish.
		assertTrue(Color.red(flash) == 0 && Color.blue(flash) == 0);
		idle(300);
		draw();
		assertTrue(flash != mode().p1c);
		assertEquals(mode().darkish, mode().p2c);
	}

	@Test
	public void noGameCheckedGoesToGameOverWhereSharedTopScoreIsADraw() {
		play(3);
		assertEquals(GameActivity.GAME_OVER, ga.currentGame);
		idle(100);
		draw();
		assertEquals(ga.getString(R.string.desc_game_over_draw), mode().middleTextString);
	}
}
