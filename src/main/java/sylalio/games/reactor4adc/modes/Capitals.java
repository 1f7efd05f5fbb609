/*
 * Shows a country and a capital together; the pair counts as correct when both come from the same
 * index of the countries and capitals arrays. Each timer expiry in a running round calls
 * setCapital, whose result picks STATE_SHARP for a correct pair or STATE_TIMING for a wrong one.
 * The opening pair is always forced wrong, and cooldown returns to the start after 2000 ms.
 */
package sylalio.games.reactor4adc.modes;

import android.graphics.Canvas;
import android.graphics.Color;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;

public class Capitals extends GameMode {
	int roundDelay = 1000;
	/**
	 * Exclusive upper bound on the country index, which init raises with difficulty; it must not
	 * exceed the length of either array.
	 */
	int maxDifficultyIndex = 29;
	
	
	
	/**
	 * The text colour is picked at random here and has no bearing on whether the pair is correct.
	 */
	private int[] colorAssociation = new int[] {Color.RED, Color.GREEN, Color.CYAN, Color.YELLOW, Color.WHITE, Color.rgb(160, 32, 240), Color.rgb(255, 165, 0)};
	
	@Override
	public void init(boolean showExplanation) {
		super.init(showExplanation);
		
		switch(getDifficulty()) {
		case EASY:
			roundDelay = 2000;
			maxDifficultyIndex = 29;
			break;
		case MEDIUM:
			roundDelay = 2000;
			maxDifficultyIndex = 66;
			break;
		case HARD:
			roundDelay = 1500;
			maxDifficultyIndex = 133;
			break;
		case INSANE:
			roundDelay = 1500;
			maxDifficultyIndex = 182;
			break;
		}
	}
	
	@Override
	public void touched(boolean p1touched, boolean p2touched, boolean p3touched, boolean p4touched) {
		super.touched(p1touched, p2touched, p3touched, p4touched);
	}
	
	@Override
	public void timerFinished() {
		switch(gameState) {
		case STATE_START:
			setCapital(true);
			timer(roundDelay, true);
			setState(STATE_TIMING);
			break;
		case STATE_TIMING:
		case STATE_SHARP:
			if(setCapital(false)) {
				setState(STATE_SHARP);
			}
			else {
				setState(STATE_TIMING);
			}
			timer(roundDelay, true);
			break;
		case STATE_EVENT_COOLDOWN:
			setState(STATE_START);
			timer(2000);
			break;
		default:
			setState(STATE_EVENT_COOLDOWN);
			timer(100);
			break;
		}
	}

	@Override
	public void draw(Canvas canvas, int width, int height, boolean stateChanged) {
		if(stateChanged) {
			currentTaskUpper = res.getText(R.string.desc_game_capitals) + "";
			currentTaskLower = currentTaskUpper;
			p1c = p2c = p3c = p4c = darkish;
			centerColor = darkdarkish;
			currentTaskTextSize = 20;
			middleTextSize = 25;
		}
		super.draw(canvas, width, height, stateChanged);
		renderBoxes(p1c, p2c, p3c, p4c, centerColor, canvas);
		renderScore(gameState, canvas);
		if(gameState != STATE_EVENT_COOLDOWN && gameState != STATE_START)
			renderMiddleText(canvas);
		renderProgressBar(canvas);
		renderPlayerText(canvas);
	}
	
	private boolean setCapital(boolean error) {
		//Param error: if set, a wrong pairing is forced
		//Return value is if it was actually correct

		int country = r.nextInt(maxDifficultyIndex);
		int capital = country;
		boolean correct;
		// Without a forced error a pair is correct with chance 1/3, which INSANE halves to 1/6
		// below.
		if(error || r.nextInt(3) > 0)
			correct = false;
		else
			correct = true;
		
		if(getDifficulty() == INSANE) { //Harder -> fewer correct pairings
			if(correct && r.nextInt(2) <= 0)
				correct = true;
			else
				correct = false;
		}
	
		// Only the capital is redrawn until its index differs from the country, so this needs
		// maxDifficultyIndex of at least 2 to end.
		while(!correct && capital == country)
			capital = r.nextInt(maxDifficultyIndex);
		
		middleTextString = res.getStringArray(R.array.countries)[country] + "\n" + res.getStringArray(R.array.capitals)[capital];
		middleTextColor = colorAssociation[r.nextInt(colorAssociation.length)];
		middleTextSize = 25;
		return (capital == country);
	}
}
