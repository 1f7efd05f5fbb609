/*
 * Shows a colour name painted in some colour; the round is correct when the name's index in
 * items_colors equals the paint colour's index in colorAssociation, so the two lists must share
 * one order. timerFinished opens with a forced mismatch, then on each tick draws a new word and
 * sets STATE_SHARP on a match or STATE_TIMING otherwise, on a roundDelay chosen by difficulty in
 * init.
 */
package sylalio.games.reactor4adc.modes;

import android.graphics.Canvas;
import android.graphics.Color;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;

public class ColorNames extends GameMode {
	int roundDelay = 1000;
	
	private int[] colorAssociation = new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE, Color.rgb(160, 32, 240)};
	
	@Override
	public void init(boolean showExplanation) {
		super.init(showExplanation);
		
		switch(getDifficulty()) {
		case EASY:
			roundDelay = 2000;
			break;
		case MEDIUM:
			roundDelay = 1000;
			break;
		case HARD:
			roundDelay = 600;
			break;
		case INSANE:
			roundDelay = 400;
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
			setColorGameColor(true);
			timer(roundDelay, true);
			setState(STATE_TIMING);
			break;
		case STATE_TIMING:
		case STATE_SHARP:
			if(setColorGameColor(false)) {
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
			currentTaskUpper = res.getText(R.string.desc_game_color) + "";
			currentTaskLower = currentTaskUpper;
			p1c = p2c = p3c = p4c = darkish;
			centerColor = darkdarkish;
			currentTaskTextSize = 20;
			middleTextSize = 50;
		}
		super.draw(canvas, width, height, stateChanged);
		renderBoxes(p1c, p2c, p3c, p4c, centerColor, canvas);
		renderScore(gameState, canvas);
		if(gameState != STATE_EVENT_COOLDOWN && gameState != STATE_START)
			renderMiddleText(canvas);
		renderProgressBar(canvas);
		renderPlayerText(canvas);
	}
	
	private boolean setColorGameColor(boolean error) {
		//Param error: if set, a mismatching color is forced
		//Return value is if it was actually correct
		
		int colorname = r.nextInt(6);
		// Both indices span six entries, matching the six colours in colorAssociation.
		int color = r.nextInt(6);

		if(error) {
			while(color == colorname) 
				color = r.nextInt(6);
		}

		// Unless a mismatch is forced, a 1-in-4 draw forces a match; otherwise the independent
		// draws still match with chance 1/6, giving 1/4 + 3/4 × 1/6 = 3/8 in total.
		if(r.nextInt(4) == 0) {
			if(!error) {
				while(color != colorname) 
					color = r.nextInt(6);
			}
		}
	
		middleTextString = res.getStringArray(R.array.items_colors)[colorname];
		middleTextColor = colorAssociation[color];
		return (color == colorname);
	}
}
