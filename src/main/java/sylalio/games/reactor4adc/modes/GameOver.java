/*
 * Shows the end-of-game screen. On each draw it finds the highest of the four scores. On a state
 * change it picks the upper, lower and middle texts from the single winner, or a draw message when
 * several players share that score. Each draw then recolours every top-scoring player's box with a
 * flashing green before passing the colours and texts to the shared render helpers.
 */
package sylalio.games.reactor4adc.modes;

import android.graphics.Canvas;
import android.graphics.Color;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;

public class GameOver extends GameMode {

	
	public GameOver() {
		super();	
	}

	@Override
	public void touched(boolean p1touched, boolean p2touched, boolean p3touched, boolean p4touched) {

	}
	
	/**
	 * Only re-arms the timer; no state change happens here.
	 */
	public void timerFinished() {
		timer(100,true); 
	}


	@Override
	public void draw(Canvas canvas, int width, int height, boolean stateChanged) {

		
		int hs = Math.max(Math.max(getScore(1), getScore(2)),Math.max(getScore(3), getScore(4)));
		
		if (stateChanged) {

			p1c = p2c = p3c = p4c = darkish;
			int winners = 0;
			// Players 1 and 4 put the victory text in the lower slot, and players 2 and 3 in the
			// upper. When only one player holds the top score, that player's block alone sets the
			// texts.
			if (getScore(1) == hs) {
				currentTaskLower = getVictory();
				currentTaskUpper = getLost();
				middleTextString = res.getText(R.string.desc_game_over_p1wins) + "";
				winners++;
			}
			
			if (getScore(2) == hs) {
				currentTaskUpper= getVictory();
				currentTaskLower = getLost();
				middleTextString = res.getText(R.string.desc_game_over_p2wins) + "";
				winners++;
			}
			
			if (getScore(3) == hs && getPlayerCount() >= 3) {
				currentTaskUpper = getVictory();
				currentTaskLower = getLost();
				middleTextString = res.getText(R.string.desc_game_over_p3wins) + "";
				winners++;
			}

			if (getScore(4) == hs && getPlayerCount() >= 4) {
				currentTaskLower = getVictory();
				currentTaskUpper = getLost();
				middleTextString = res.getText(R.string.desc_game_over_p4wins) + "";
				winners++;
			}

			// more than one player shares the highest score
			if (winners > 1) {
				currentTaskUpper = res.getText(R.string.desc_game_over) + "";
				currentTaskLower = res.getText(R.string.desc_game_over) + "";
				middleTextString = res.getText(R.string.desc_game_over_draw) + "";
			}

			centerColor = darkdarkish;
			middleTextColor = Color.WHITE;
			currentTaskTextSize = middleTextSize = 25;
		}
		
		timer(10);
		
		// color of winner flashes between black and green
		int pigment = (int) (System.currentTimeMillis() / 5 % 510);
		// Mirrors the 0..509 ramp into a 0..255..0 triangle wave, e.g. 300 becomes 210, so the
		// green rises and falls every 2550 ms.
		if (pigment > 255) pigment = 510 - pigment;
		int col = Color.rgb(0, pigment, 0);

		if (getScore(1) == hs) p1c = col;
		if (getScore(2) == hs) p2c = col;
		if (getScore(3) == hs) p3c = col;
		if (getScore(4) == hs) p4c = col;
		
		super.draw(canvas, width, height, stateChanged);
		renderBoxes(p1c, p2c, p3c, p4c, centerColor, canvas);
		renderScore(STATE_DEMO, canvas);
		renderMiddleText(canvas);
		renderPlayerText(canvas);

	}
}
