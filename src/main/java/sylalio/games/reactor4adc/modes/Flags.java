/*
 * Runs a flag-matching round: each tick shows one country name and one flag, and reports whether
 * the two indices agree. init sets the tick length and the index range from the difficulty.
 * timerFinished steps the state machine: it calls setFlag to fill countryText and flagBitmap, then
 * moves to STATE_SHARP on a match or STATE_TIMING otherwise. draw reads those two fields and
 * paints them on two opposite sides of the board. A match is judged only by index equality, so the
 * country string array and the drawable order in getFlag must list entries in the same order.
 */
package sylalio.games.reactor4adc.modes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;

public class Flags extends GameMode {
	
	/**
	 * Milliseconds handed to timer for each round tick; init replaces this per difficulty.
	 */
	int roundDelay = 1000;
	
	/**
	 * Written by setFlag, read by draw; flagBitmap stays null until the first setFlag call, which
	 * timerFinished makes in STATE_START before draw's flag branch can run.
	 */
	String countryText = "";
	Bitmap flagBitmap = null;
	
	/**
	 * Exclusive upper bound for the index drawn in setFlag, so it caps both the country array
	 * lookup and the getFlag ladder.
	 */
	int maxDifficultyIndex = 29;
	
	private int[] colorAssociation = new int[]{Color.RED, Color.GREEN, Color.CYAN, Color.YELLOW, Color.WHITE, Color.rgb(160, 32, 240), Color.rgb(255, 165, 0)};
	
	@Override
	public void init(boolean showExplanation) { //every time this game mode is selected
		super.init(showExplanation);
		
		// The default branch leaves roundDelay and maxDifficultyIndex at whatever the previous
		// selection or the field initialisers set.
		switch (getDifficulty()) {
			case EASY:
				roundDelay = 3000;
				maxDifficultyIndex = 29;
				break;
			case MEDIUM:
				roundDelay = 1500;
				maxDifficultyIndex = 66;
				break;
			case HARD:
				roundDelay = 800;
				maxDifficultyIndex = 66;
				break;
			case INSANE:
				roundDelay = 400;
				maxDifficultyIndex = 66;
				break;
			default:
				break;
		}
	}

	@Override
	public void touched(boolean p1touched, boolean p2touched, boolean p3touched, boolean p4touched) { //every time an input happens
		super.touched(p1touched, p2touched, p3touched, p4touched);
	}

	@Override
	public void timerFinished() { //every time the timer is finished
		// Flow is STATE_START, then repeated ticks in STATE_TIMING or STATE_SHARP; an outside
		// state change to STATE_EVENT_COOLDOWN waits 2000 ms and restarts at STATE_START, and any
		// other state passes through STATE_EVENT_COOLDOWN after 100 ms.
		switch (gameState) {
			case STATE_START: //new
				// Passing true makes the opening pairing of every round a mismatch.
				setFlag(true);
				timer(roundDelay, true);
				setState(STATE_TIMING);
				break;
			case STATE_TIMING: //main game going
			case STATE_SHARP: //right
				// The new state depends only on whether this tick's pair matches, so a match lasts
				// exactly one roundDelay before the next pairing replaces it.
				if (setFlag(false))
					setState(STATE_SHARP);
				else
					setState(STATE_TIMING);
				timer(roundDelay, true);
				break;
			case STATE_EVENT_COOLDOWN: //wrong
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
	public void draw(Canvas canvas, int dw, int dh, boolean newSequence) { //every time to draw
		// Texts, box colours and text size are reset only at the start of a sequence; later frames
		// keep whatever the base class or this method left.
		if (newSequence) {
			currentTaskUpper = "" + res.getText(R.string.desc_game_flags);
			currentTaskLower = currentTaskUpper;
			p1c = p2c = p3c = p4c = darkish;
			centerColor = darkdarkish;
			currentTaskTextSize = 20;
		}
		
		super.draw(canvas, dw, dh, newSequence);
		
		//draw color boxes
		renderBoxes(p1c, p2c, p3c, p4c, centerColor, canvas);
		
		// This test and the one after the flag block are exact complements, so the score is drawn
		// once per frame: under the flag in the running states, after it in all others.
		if (gameState == STATE_SHARP || gameState == STATE_TIMING)
			renderScore(gameState, canvas);
		
		//while a round is running, show flag and country name on both sides
		if (gameState != STATE_EVENT_COOLDOWN && gameState != STATE_START) {
			// Integer division runs before the float conversion; for dw = 700, 1400/7 gives 200
			// and 3500/7 gives 500.
			float yBStart = dw*2/7;	//start of bottom left box
			float yBEnd = dw*5/7;	//end of bottom right box
			
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setTextSize(25);
			p.setFakeBoldText(true);
			p.setColor(Color.WHITE);
			p.setTextAlign(Paint.Align.LEFT);
			TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(25);
			Rect rect = new Rect();
			textPaint.getTextBounds("H", 0, 1, rect ); //height only
			
			// Half the glyph height plus 10 px; an 18 px tall glyph gives an offset of 19.
			int offset = rect.height()/2 + 10 ;
			
			// In this frame a point (x, y) lands on screen at (-y, x), so the text sits offset px
			// past yBStart and 40 px from the top edge, and the flag sits a further 30 px out.
			canvas.rotate(90, 0, 0);
			canvas.drawBitmap(flagBitmap, 40, -yBStart - flagBitmap.getHeight() - offset - 30, p);
			canvas.drawText(countryText, 40, -yBStart - offset, p); //bottom left
			
			// The rotations add to 270 here, mapping (x, y) to (y, -x), so this copy mirrors the
			// first one against yBEnd and 40 px from the bottom edge.
			canvas.rotate(180, 0, 0);
			canvas.drawBitmap(flagBitmap, -dh + 40, yBEnd - flagBitmap.getHeight() - offset - 30, p);
			canvas.drawText(countryText, -dh + 40, yBEnd - offset, p); //top right
			
			// Completes a full 360 turn so the score, progress bar and player text draw in the
			// normal orientation.
			canvas.rotate(90, 0, 0);
			p.setFakeBoldText(false);
		}
		
		if (gameState != STATE_SHARP && gameState != STATE_TIMING)
			renderScore(gameState, canvas);
			
		renderProgressBar(canvas);
		
		renderPlayerText(canvas);
	}
	
	/**
	 * Picks a country and a flag and returns true only when both indices agree. When error is
	 * false, difficulties 0 to 2 match one time in three, and difficulty 3 flips a second coin,
	 * giving one in six. error = true always yields a mismatch.
	 */
	private boolean setFlag(boolean error) {
		// countryInd is in 0 to maxDifficultyIndex - 1.
		int countryInd = r.nextInt(maxDifficultyIndex);
		int flagInd = countryInd;
		
		boolean different = (error || r.nextInt(3) > 0);
		if (getDifficulty() == INSANE && !different)
			different = r.nextInt(2) > 0;
		
		// Rerolls the flag index until it differs; when different is false the loop is skipped and
		// the pair stays matched.
		while (different && flagInd == countryInd)
			flagInd = r.nextInt(maxDifficultyIndex);
			
		// The string array must hold at least maxDifficultyIndex entries or this lookup throws.
		countryText = res.getStringArray(R.array.countries)[countryInd];
		flagBitmap = getFlag(flagInd);
		
		return (flagInd == countryInd);
	}
	
	/**
	 * Maps an index to a drawable by walking a fixed ladder of 67 entries, 0 to 66, decoding only
	 * the one whose position equals ind; any other index returns null.
	 */
	private Bitmap getFlag(int ind) {
		Bitmap flagimg = null;
		
		int count = 0;
		
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.chflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.usflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.ruflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.jaflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.mxflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.gmflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.egflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.tuflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.frflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.ukflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.itflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.spflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.plflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.nlflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.grflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.poflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.beflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.tsflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.ezflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.huflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.swflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.auflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.szflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.isflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.daflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.fiflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.noflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.eiflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.luflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.vtflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.inflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.vmflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.etflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.irflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.ksflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.arflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.caflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.afflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.peflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.izflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.knflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.twflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.roflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.asflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.ciflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.gtflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.cuflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.riflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.boflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.haflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.buflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.esflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.loflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.aeflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.snflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.bkflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.hrflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.nzflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.rqflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.pmflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.kuflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.lgflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.mkflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.siflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.icflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.mnflag);
		if (count++ == ind) flagimg = BitmapFactory.decodeResource(res, R.drawable.smflag);
		
		return flagimg;
	}

}
