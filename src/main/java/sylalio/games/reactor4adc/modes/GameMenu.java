/*
 * Draws the idle menu screen: two dark boxes, a column of player-count buttons labelled 4, 3 and
 * 2, a tall difficulty button beside them, and the quick-play and setup labels in the two side
 * strips. Touches are ignored here and the timer just re-arms itself every 5 s. Button sizes are
 * derived from the strip between yBStart and yBEnd and from the screen height, taking the smaller
 * of the two limits so buttons stay square. Button text is drawn in a canvas rotated by -90
 * degrees around each button's corner.
 */
package sylalio.games.reactor4adc.modes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;

public class GameMenu extends GameMode {

	@Override
	public void touched(boolean p1touched, boolean p2touched, boolean p3touched, boolean p4touched) {}

	@Override
	public void timerFinished() { timer(5000, true); } //restarts every 5 seconds

	@Override
	public void draw(Canvas canvas, int dw, int dh, boolean newSequence) {
		if (newSequence) {
			p1c = p2c = darkish;
			centerColor = darkdarkish;
		}
		
		super.draw(canvas, dw, dh, newSequence);
		
		//draw the colored boxes
		renderBoxes(p1c, p2c, Color.WHITE, Color.WHITE, centerColor, canvas);
		
		//begin drawing menu items
		TextPaint textPaint = new TextPaint(); //get buttons full height
		textPaint.setTextSize(40);
		Rect rect = new Rect();
		textPaint.getTextBounds("G", 0, 1, rect ); //height only

		Paint p = new Paint();
		p.setAntiAlias(true);
		
		//get screen measurements
		float yBStart = dw*2/7;	//start of bottom left box
		float yBEnd = dw*5/7;	//end of bottom right box
		
		p.setAntiAlias(true);
		
		//player count buttons, stacked in one column
		int buttonCount = 3;
		int topMargin = 30;
		int bottomMargin = 30;
		int margin = 6;
		// For dw = 700 and dh = 1200: width limit (300 - 18) / 2 = 141, height limit (1200 - 60 -
		// 24) / 3 = 372, so buttonDim = 141, boxesXStart = 350 - 117 = 233 and boxesYStart = 600 -
		// 435 / 2 = 383.
		int maxButtonWidth = (int)((yBEnd - yBStart - margin*3)/2f);
		int maxButtonHeight = (dh - (topMargin + bottomMargin) - margin*(buttonCount + 1))/buttonCount;
		int buttonDim = Math.min(maxButtonWidth, maxButtonHeight);
		int boxesXStart = dw/2 - buttonDim*5/6;
		int boxesYStart = (dh + topMargin - bottomMargin)/2 - (buttonDim*buttonCount + margin*(buttonCount - 1))/2;
		
		int offset = 0;
		// With the numbers above the buttons start at y = 383, 530 and 677 and show 4, 3 and 2.
		for (int i = 0; i < buttonCount; i++) {
			drawPlayerButtons(4 - i, boxesXStart, boxesYStart + offset, canvas, p, buttonDim);
			offset += margin + buttonDim;
		}

		// Sits buttonDim * 5 / 4 to the right of the column; it is half a button wide and two
		// buttons plus 5 px tall, spanning the first two player buttons.
		drawDifficultyButton(boxesXStart + buttonDim*5/4, boxesYStart, canvas, p, buttonDim);
		
		//draw pro indicator
		canvas.rotate(270, 0, 0);
		
		if (!isPro()) {
			p.setColor(lightdarkish);
			p.setTextSize(10);
			canvas.drawText("" + res.getText(R.string.menu_proonly), -dh/2+40, dw/2 + 26, p);
		}
		
		String server_message = getUpdateMessage();
		if (server_message.length() > 0 && !isFirstStart()) {
			//pulsing brightness for the update message
			int br = Math.abs((int)(System.currentTimeMillis()/20)) % 100;
			if (br > 50) br = 100 - br;
			int color = Color.rgb(255-br, 165-br, 0);
			p.setColor(color);
			p.setTextSize(15);
			p.setTextAlign(Paint.Align.CENTER);
			p.setFakeBoldText(true);
			canvas.drawText(server_message, -dh/2, yBStart + 25, p);
		}

		p.setColor(Color.WHITE);
		p.setTextSize(40);
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(darkdarkish);
		p.setFakeBoldText(true);
		p.setColor(Color.WHITE);
		// yBStart / 2 centres the label in the first strip and dw - yBStart / 2 in the last; half
		// the glyph height moves the baseline so the text is vertically centred.
		canvas.drawText("" + res.getText(R.string.menu_quick), -dh/2, yBStart/2 + rect.height()/2, p);
		canvas.drawText("" + res.getText(R.string.menu_setup), -dh/2, dw-yBStart/2 + rect.height()/2, p);
	}
	
	/**
	 * The black box is 1 px larger on each side so it shows as an outline; the fill is darker only
	 * for the currently selected player count.
	 */
	private void drawPlayerButtons(int number, int xPos, int yPos, Canvas canvas, Paint p, int buttonDim) {
		//draw box
		p.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(xPos-1, yPos-1, xPos + buttonDim + 1, yPos + buttonDim + 1), 5, 5, p);
		if (getPlayerCount() == number) p.setColor(darkish); else p.setColor(mediumdarkish);
		canvas.drawRoundRect(new RectF(xPos, yPos, xPos + buttonDim, yPos + buttonDim), 5, 5, p);
		p.setTextAlign(Paint.Align.CENTER);
		
		//draw text
		canvas.rotate(-90, xPos, yPos);
		int dy = 0;
		if (getPlayerCount() == number) {
			p.setColor(Color.WHITE);
			p.setTextSize(15);
			dy = 5;
			canvas.drawText(res.getString(R.string.menu_player), xPos - buttonDim/2, yPos + buttonDim - 15, p);
		} else
			p.setColor(Color.GRAY);
		p.setTextSize(40);
		
		//get text bounds for vertical alignment
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(40);
		Rect rect = new Rect();
		textPaint.getTextBounds("3", 0, 1, rect ); //height only
		
		// The selected button shifts its number by 5 px so the player label fits near the button's
		// right edge; the following rotate(90) around the same pivot undoes the turn.
		canvas.drawText("" + number, xPos - buttonDim/2, yPos + buttonDim/2 + rect.height()/2 - dy, p);
		canvas.rotate(90, xPos, yPos);
	}
	
	private void drawDifficultyButton(int xPos, int yPos, Canvas canvas, Paint p, int buttonDim) {
		p.setColor(Color.BLACK);
		canvas.save();
		
		// Uses save and restore instead of an inverse rotation, so the canvas returns to its prior
		// state whatever this method changes.
		canvas.drawRoundRect(new RectF(xPos-1, yPos-1, xPos + buttonDim/2 + 1, yPos + 2*buttonDim + 5 + 1), 5, 5, p);
		if (isPro()) p.setColor(darkish); else p.setColor(mediumdarkish);
		canvas.drawRoundRect(new RectF(xPos, yPos, xPos + buttonDim/2, yPos + 2*buttonDim + 5), 5, 5, p);
		p.setTextAlign(Paint.Align.CENTER);
		
		canvas.rotate(-90, xPos, yPos);
		
		int dy = 0;
		if (isPro()) {
			p.setColor(Color.WHITE);
			p.setTextSize(15);
		} else
			p.setColor(Color.GRAY);
		p.setTextSize(22);
		
		//get text bounds for vertical alignment
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(22);
		Rect rect = new Rect();
		textPaint.getTextBounds("3", 0, 1, rect ); //height only
		
		// Maps to screen (xPos + buttonDim/4 + h/2, yPos + buttonDim + 2.5), the centre of the
		// half-width, double-height button; the difficulty array needs an entry for every
		// getDifficulty value.
		canvas.drawText(res.getStringArray(R.array.difficulties)[getDifficulty()], xPos - buttonDim - 2.5f, yPos + buttonDim/4 + rect.height()/2 - dy, p);
		
		canvas.restore();
	}
}
