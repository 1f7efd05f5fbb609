package sylalio.games.reactor4adc;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.Random;

/**
 * Abstract base class for a game mode
 * 
 */
public abstract class GameMode {
	/**
	 * The per-player LOST and WON states are consecutive, P1 to P4. STATE_SHARP is the window in
	 * which the first touch wins.
	 */
	public static final int STATE_DEMO = -1;
	public static final int STATE_START = 0;
	public static final int STATE_TIMING = 1;
	public static final int STATE_P1_LOST = 2;
	public static final int STATE_P2_LOST = 3;
	public static final int STATE_P3_LOST = 4;
	public static final int STATE_P4_LOST = 5;
	public static final int STATE_P1_WON = 6;
	public static final int STATE_P2_WON = 7;
	public static final int STATE_P3_WON = 8;
	public static final int STATE_P4_WON = 9;
	public static final int STATE_EVENT_COOLDOWN = 10;
	public static final int STATE_SHARP = 11;
	// difficulty levels
	public static final int EASY = 0;
	public static final int MEDIUM = 1;
	public static final int HARD = 2;
	public static final int INSANE = 3;
	// reference to the game activity for timer and score modification
	private GameActivity ga;

	// reference to gameview
	private GameView gv;

	// player color initial value
	public int p1c, p2c, p3c, p4c, centerColor;
	public int lightdarkish = Color.rgb(90, 90, 90);
	public int darkish = Color.rgb(70, 70, 70);
	public int mediumdarkish = Color.rgb(50, 50, 50);
	public int darkdarkish = Color.rgb(40, 40, 40);
	// task texts shown to the players
	public String currentTaskUpper = "", currentTaskLower = "";
	public int currentTaskTextSize = 25;
	public String middleTextString = "";
	public int middleTextColor;
	public int middleTextSize;
	public int gameState = STATE_START;

	// resource
	protected Resources res;
	
	protected Random r = new Random();

	/**
	 * 
	 * @param ga
	 *            reference to the game activity
	 * @param gv
	 *            reference to the game view
	 */
	public void setGameReference(GameActivity ga, GameView gv) {
		// Must be called before init or any render or score helper, all of which use ga, gv or
		// res.
		this.ga = ga;
		this.gv = gv;
		res = ga.getResources();
	}

	/**
	 * Init the mode. Resets the state to start unless the explanation is shown
	 */
	public void init(boolean showExplanation) {
		// With the explanation shown, the current state is kept.
		if (! showExplanation) {
			setState(STATE_START);
		}
		middleTextString = "";
		// Reseeded on every init so each round draws new random values.
		r.setSeed(System.currentTimeMillis());
	}

	public void touched(boolean p1touched, boolean p2touched,
			boolean p3touched, boolean p4touched) {
		switch (gameState) {
		case STATE_TIMING:
			// Touching before the cue costs a point. If several flags are set, the lowest player
			// number takes it.
			if (p1touched) {
				alterScore(1, -1);
				setState(STATE_P1_LOST);
			} else if (p2touched) {
				alterScore(2, -1);
				setState(STATE_P2_LOST);
			} else if (p3touched) {
				alterScore(3, -1);
				setState(STATE_P3_LOST);
			} else if (p4touched) {
				alterScore(4, -1);
				setState(STATE_P4_LOST);
			}
			// A touch that sets no flag still restarts the 2000 ms timer.
			timer(2000);
			break;
		case STATE_SHARP:
			if (p1touched) {
				alterScore(1, 1);
				setState(STATE_P1_WON);
			} else if (p2touched) {
				alterScore(2, 1);
				setState(STATE_P2_WON);
			} else if (p3touched) {
				alterScore(3, 1);
				setState(STATE_P3_WON);
			} else if (p4touched) {
				alterScore(4, 1);
				setState(STATE_P4_WON);
			}

			timer(2000);
			break;
		default:
			break;
		}
	}

	/**
	 * Handle timer finish event
	 */
	public void timerFinished() {

	}

	/**
	 * draw the game
	 * 
	 * @param canvas
	 * @param width
	 * @param height
	 * @param stateChanged
	 */
	public void draw(Canvas canvas, int width, int height, boolean stateChanged) {

		// state has changed
		if (stateChanged)
			switch (gameState) {
			// The lower text belongs to players 1 and 4, and the upper text to players 2 and 3,
			// matching the screen halves in onTouch.
			case STATE_P1_LOST:
				p1c = Color.RED;
				currentTaskLower = getLost();
				break;
			case STATE_P2_LOST:
				p2c = Color.RED;
				currentTaskUpper = getLost();
				break;
			case STATE_P3_LOST:
				p3c = Color.RED;
				currentTaskUpper = getLost();
				break;
			case STATE_P4_LOST:
				p4c = Color.RED;
				currentTaskLower = getLost();
				break;
			case STATE_P1_WON:
				p1c = Color.GREEN;
				currentTaskLower = getVictory();
				currentTaskUpper = getLost();
				p2c = p3c = p4c = darkish;
				break;
			case STATE_P2_WON:
				p2c = Color.GREEN;
				currentTaskUpper = getVictory();
				currentTaskLower = getLost();
				p1c = p3c = p4c = darkish;
				break;
			case STATE_P3_WON:
				p3c = Color.GREEN;
				currentTaskUpper = getVictory();
				currentTaskLower = getLost();
				p1c = p2c = p4c = darkish;
				break;
			case STATE_P4_WON:
				p4c = Color.GREEN;
				currentTaskLower = getVictory();
				currentTaskUpper = getLost();
				p3c = p2c = p1c = darkish;
				break;
			}
	}

	/**
	 * Gives you a fancy victory string
	 * 
	 * @return
	 */
	protected String getVictory() {
		String[] answers = res.getStringArray(R.array.shout_victory);
		// The string array must not be empty; Random.nextInt throws for a bound of 0.
		return answers[r.nextInt(answers.length)];
	}
	
	/**
	 * Gives you a fancy loss string
	 * 
	 * @return
	 */
	protected String getLost() {
		String[] answers = res.getStringArray(R.array.shout_loss);
		return answers[r.nextInt(answers.length)];
	}

	protected void timer(int ms) {
		ga.timer(ms);
	}

	protected void timer(int ms, boolean showProgressBar) {
		ga.timer(ms, showProgressBar);
	}

	protected void setState(int state) {
		this.gameState = state;
		// Tells the view, so the next draw receives stateChanged.
		gv.stateChanged();
	}

	/**
	 * add or remove point
	 * 
	 * @param player
	 * @param diff
	 */
	protected void alterScore(int player, int diff) {
		switch (player) {
		case 1:
			ga.score_player1 += diff;
			break;
		case 2:
			ga.score_player2 += diff;
			break;
		case 3:
			ga.score_player3 += diff;
			break;
		case 4:
			ga.score_player4 += diff;
			break;
		}

		// Only gains count toward correctHits, which drives game switching. A penalty never undoes
		// progress.
		if (diff > 0)
			ga.correctHits++;
	}

	/**
	 * render the boxes
	 * 
	 * @param p1c
	 * @param p2c
	 * @param p3c
	 * @param p4c
	 * @param centerColor
	 * @param c
	 */
	protected void renderBoxes(int p1c, int p2c, int p3c, int p4c,
			int centerColor, Canvas c) {
		gv.renderBoxes(p1c, p2c, p3c, p4c, centerColor, c);
	}

	protected void renderScore(int gameState, Canvas c) {
		gv.renderScore(gameState, ga.score_player1, ga.score_player2,
				ga.score_player3, ga.score_player4, c);
	}

	protected void renderMiddleText(Canvas c) {
		gv.renderMiddleText(middleTextString, middleTextColor, middleTextSize, c);
	}

	protected void renderProgressBar(Canvas c) {
		gv.renderProgressBar(c);
	}

	protected void renderPlayerText(Canvas c) {
		gv.renderPlayerText(currentTaskUpper, currentTaskLower,
				currentTaskTextSize, c);
	}

	protected int getScore(int player) {
		switch (player) {
		case 1:
			return ga.score_player1;
		case 2:
			return ga.score_player2;
		case 3:
			return ga.score_player3;
		case 4:
			return ga.score_player4;
		}

		// Player numbers outside 1..4 read as 0.
		return 0;
	}

	/**
	 * get current difficulty setting
	 * 
	 * @return
	 */
	protected int getDifficulty() {
		return ga.difficulty;
	}

	/**
	 * Is this version the pro version?
	 * 
	 * @return
	 */
	protected boolean isPro() {
		return GameActivity.proVersion;
	}

	/**
	 * get current player count setting
	 * 
	 * @return
	 */
	protected int getPlayerCount() {
		return ga.players;
	}


	protected boolean hasPlayerWon() {
		return (gameState == STATE_P1_WON || gameState == STATE_P2_WON
				|| gameState == STATE_P3_WON || gameState == STATE_P4_WON);
	}
	
	protected boolean hasPlayerLost() {
		return (gameState == STATE_P1_LOST || gameState == STATE_P2_LOST
				|| gameState == STATE_P3_LOST || gameState == STATE_P4_LOST);
	}
	
	protected boolean isFirstStart() {
		return ga.firstLaunch;
	}
	
	protected String getUpdateMessage() {
		return ga.server_message;
	}
}
