/*
 * Draws a game screen split into three vertical bands and hands each frame to the attached
 * GameMode, with the outer bands cut in half when three or four players take part. onDraw swaps
 * the canvas dimensions into width and height, rotates the canvas and calls the game's draw. The
 * game can call the public render helpers to paint boxes, scores, centre text, a progress bar and
 * player instructions. Every helper reads width, height and players, so its output is only
 * meaningful after setGame and inside a draw pass. stateChanged and setPercent record new state
 * and ask for a redraw.
 */
package sylalio.games.reactor4adc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class GameView extends View {
	/**
	 * onDraw dereferences this game on every frame, so setGame must run before the view is first
	 * drawn.
	 */
	private GameMode cGame;
	/**
	 * Game-space size, set in onDraw from the canvas with its two axes swapped; both stay zero
	 * until the first draw.
	 */
	int width, height;
	/**
	 * Set by stateChanged() and cleared straight after the next draw, so the game sees true on one
	 * frame per batch of changes.
	 */
	private boolean stateChanged = false;
	/**
	 * Raw 0 to 100 value from setPercent; renderProgressBar bends it through a logistic curve
	 * before using it as a length.
	 */
	private int progressBarPercent = 0;
	public int darkish = Color.rgb(70, 70, 70);
	public int darkdarkish = Color.rgb(40, 40, 40);
	/**
	 * A count of 3 or more splits the left band and 4 splits the right band; the count also
	 * decides which scores and player labels appear.
	 */
	int players = 2;
	Random rnd = new Random();

	public GameView(Context context) {
		super(context);
		init();
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {

	}

	/**
	 * The player count is stored alongside the game because the render helpers branch on it while
	 * the game draws.
	 */
	public void setGame(GameMode game, int players) {
		cGame = game;
		this.players = players;

	}

	public void stateChanged() {
		this.stateChanged = true;
		invalidate();
	}

	public void setPercent(int percent) {
		if (percent != 0 || percent != progressBarPercent) {
			progressBarPercent = percent;
			invalidate();
		}

	}

	public void renderBoxes(int p1c, int p2c, int p3c, int p4c, int centerColor,
	        Canvas canvas) {
		// Integer arithmetic runs before the result widens to float, so a width of 800 gives x1 =
		// 228 and x2 = 571. The centre box spans x1 to x2, and each side box keeps a 1 px gap from
		// it and a 5 px border.
		float x1 = width * 2 / 7, x2 = width * 5 / 7;
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(centerColor);
		canvas.drawRoundRect(new RectF(x1 + 1, 5, x2 - 1, height - 5), 15, 15,
		        paint);
		// A colour of Color.WHITE marks the quarter as absent, so the column stays whole.
		if (players >= 3 && p3c != Color.WHITE) {
			// Top half of the left band is p2c and bottom half is p3c, with a 2 px gap around
			// height/2.
			paint.setColor(p2c);
			canvas.drawRoundRect(new RectF(5, 5, x1 - 1, height / 2 - 1), 15,
			        15, paint);
			paint.setColor(p3c);
			canvas.drawRoundRect(new RectF(5, height / 2 + 1, x1 - 1, height
			        - 5), 15, 15, paint);
		} else {
			paint.setColor(p2c);
			canvas.drawRoundRect(new RectF(5, 5, x1 - 1, height - 5), 15, 15,
			        paint);

		}
		// The right band mirrors the left, with p1c on top and p4c below.
		if (players >= 4 && p4c != Color.WHITE) {
			paint.setColor(p1c);
			canvas.drawRoundRect(new RectF(x2 + 1, 5, width - 5, height / 2 - 1),
			        15, 15, paint);
			paint.setColor(p4c);
			canvas.drawRoundRect(new RectF(x2 + 1, height / 2 + 1, width - 5,
			        height - 5), 15, 15, paint);
		} else {
			paint.setColor(p1c);
			canvas.drawRoundRect(new RectF(x2 + 1, 5, width - 5, height - 5),
			        15, 15, paint);

		}
	}

	public void renderScore(int state, int sp1, int sp2, int sp3, int sp4,
	        Canvas canvas) {
		float x1 = width * 2 / 7, x2 = width * 5 / 7;
		Paint paint = new Paint();
		int scoreAlpha = 255;
		paint.setAntiAlias(true);

		// Scores fade to alpha 100 in the SHARP and TIMING states and get a black shadow in every
		// other state.
		if (state == GameMode.STATE_SHARP || state == GameMode.STATE_TIMING)
			scoreAlpha = 100;
		else
			paint.setShadowLayer(2, 0, 0, Color.BLACK);

		paint.setColor(darkish);
		if (state == GameMode.STATE_DEMO)
			paint.setColor(Color.LTGRAY);
		paint.setFakeBoldText(true);
		// Alpha is set after the colour because setColor also replaces the paint's alpha.
		paint.setAlpha(scoreAlpha);
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.LEFT);
		// The text is drawn in a rotated frame so that it runs along the side bands. The turns of
		// 90, 180 and 90 degrees add up to 360, so the next helper gets the canvas back as it was.
		canvas.rotate(90, 0, 0);

		canvas.drawText("" + sp2, 15, -x1 - 10, paint);// top left
		if (players > 2) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("" + sp3, height - 10, -x1 - 10, paint);// bottom
			                                                        // left
		}
		canvas.rotate(180, 0, 0);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("" + sp1, -10, x2 - 10, paint); // bottom right
		if (players == 4) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText("" + sp4, -height + 10, x2 - 10, paint); // top right
		}
		paint.setAlpha(255);
		canvas.rotate(90, 0, 0);

		paint.setFakeBoldText(false);

	}

	public void renderMiddleText(String middleGameText,
	        int middleGameTextColor, int middleGameTextSize, Canvas canvas) {
		// An empty text draws nothing. Otherwise each newline-separated line is drawn twice, once
		// facing each side of the screen.
		if (middleGameText.length() > 0) {
			String medLines[] = middleGameText.split("\n");
			float x1 = width * 2 / 7, x2 = width * 5 / 7;
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			paint.setTextSize(middleGameTextSize);
			paint.setFakeBoldText(true);
			paint.setColor(middleGameTextColor);
			paint.setTextAlign(Paint.Align.CENTER);

			TextPaint tp = new TextPaint();
			tp.setTextSize(middleGameTextSize);
			Rect rect = new Rect();
			tp.getTextBounds("H", 0, 1, rect);
			// The block is offset by half its height, measured from the letter H. With a 30 px
			// letter and two lines, textStartY is 30 + 30 = 60, and the lines sit at offsets 0 and
			// 45 (30 px plus 15 px spacing).
			int textStartY = 30 + rect.height() * medLines.length / 2;

			int offset = 0;
			for (int x = 0; x < medLines.length; x++) {

				// Each pass turns 90, 180 and 90 degrees, a full circle, so every line starts from
				// the same orientation.
				canvas.rotate(90, 0, 0);

				canvas.drawText(medLines[x], height / 2, -x1 - textStartY
				        + offset, paint);

				canvas.rotate(180, 0, 0);
				canvas.drawText(medLines[x], -height / 2, x2 - textStartY
				        + offset, paint);
				canvas.rotate(90, 0, 0);
				offset += rect.height() + 15;
			}


			paint.setFakeBoldText(false);
		}
	}

	public void renderProgressBar(Canvas canvas) {
		// Nothing is drawn at 10 percent or less.
		if (progressBarPercent > 10) {
			Paint paint = new Paint();

			float x1 = width * 2 / 7, x2 = width * 5 / 7;
			paint.setAntiAlias(true);

			// logistic curve over the progress percentage
			float timeRemaining = (progressBarPercent * 12.0f / 100) - 6;
			// The percentage is shifted onto -6..6 first. So 50 gives 0 and an internalPercent of
			// 50, 25 gives -3 and about 4, and 100 gives 6 and 99 after truncation.
			float timeRemainingPercent = 1.0f / (float) (1 + Math.pow(Math.E,
			        -timeRemaining));

			int internalPercent = (int) (timeRemainingPercent * 100);

			// Full length is the centre band less 10 px on each side, and 80 px less again with
			// more than two players. A width of 700 gives 280, so 50 percent draws from 280 to
			// 420.
			int maxSize = (int) (x2 - x1 - 20);

			if (players > 2)
				maxSize -= 80;

			int left =
			        (width / 2 - maxSize * internalPercent / 100 / 2);
			int right =
			        (width / 2 + maxSize * internalPercent / 100 / 2);
			// The bar is 10 px tall, sits 20 px above the bottom edge and grows outward from
			// width/2.
			int top = (height - 20);
			paint.setColor(Color.BLACK); // just shadow
			canvas.drawRoundRect(new RectF(left - 2, top - 2, right + 2,
			        top + 10 + 2), 5, 5, paint);
			paint.setColor(darkish);
			canvas.drawRoundRect(new RectF(left, top, right, top + 10), 5, 5,
			        paint);

		}
	}

	public void renderPlayerText(String currentTaskP1, String currentTaskP2,
	        int instructionTextSize, Canvas canvas) {

		float x1 = width * 2 / 7, x2 = width * 5 / 7;

		TextPaint tp = new TextPaint();
		tp.setTextSize(instructionTextSize);
		Rect rect = new Rect();
		int instructionTextHeight;
		// The cap height of H sets the height of both backing boxes, whatever the instruction
		// strings contain.
		tp.getTextBounds("H", 0, 1, rect);
		instructionTextHeight = rect.height();

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.rotate(90, 0, 0);

		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.CENTER);
		// Labels are 20 px and centred on their side, or set at the quarter points when that side
		// holds two players.
		if (players < 3) {
			canvas.drawText(getResources().getText(R.string.player2) + "",
			        height / 2, -20, paint);
		} else {
			canvas.drawText(getResources().getText(R.string.player2) + "",
			        height / 4, -20, paint);
			canvas.drawText(getResources().getText(R.string.player3) + "",
			        height * 3 / 4, -20, paint);
		}
		paint.setTextSize(instructionTextSize);
		tp.setTextSize(instructionTextSize);
		// The backing box is the measured instruction width plus a 5 px margin, filled at alpha 80
		// behind the white text.
		tp.getTextBounds(currentTaskP1, 0, currentTaskP1.length(), rect);
		paint.setColor(darkdarkish);
		paint.setAlpha(80);
		float textLen = rect.width();
		int margin = 5;
		canvas.drawRoundRect(new RectF(height / 2 - textLen / 2 - margin, -x1
		        + 30 - instructionTextHeight - margin, height / 2 + textLen / 2
		        + margin, -x1 + 30 + margin), 5, 5, paint);

		paint.setColor(Color.WHITE);
		canvas.drawText(currentTaskP1, height / 2, -x1 + 30, paint);

		// A half turn lets the second label and instruction face the opposite side, so their x
		// coordinates are negated.
		canvas.rotate(180, 0, 0);

		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.CENTER);
		// This side splits into player1 and player4 labels only with four players.
		if (players < 4) {
			canvas.drawText(getResources().getText(R.string.player1) + "", -height / 2, width - 20,
			        paint);
		} else {
			canvas.drawText(getResources().getText(R.string.player1) + "", -height / 4, width - 20,
			        paint);
			canvas.drawText(getResources().getText(R.string.player4) + "", height * -3 / 4, width
			        - 20, paint);
		}
		paint.setTextSize(instructionTextSize);
		tp.setTextSize(instructionTextSize);

		tp.getTextBounds(currentTaskP2, 0, currentTaskP2.length(), rect);
		paint.setColor(darkdarkish);
		paint.setAlpha(80);
		textLen = rect.width();

		canvas.drawRoundRect(new RectF(-(height / 2 + textLen / 2 + margin),
		        width - x1 + 30 - instructionTextHeight - margin,
		        -(height / 2 - textLen / 2 - margin), width - x1 + 30 + margin),
		        5, 5, paint);

		paint.setColor(Color.WHITE);
		canvas.drawText(currentTaskP2, -height / 2, width - x1 + 30, paint);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The canvas axes are swapped, so game width is the canvas height. Rotating 90 degrees
		// about (height/2, height/2) sends a game point (x, y) to (canvasWidth - y, x), so the
		// game's width-by-height frame covers the canvas.
		height = canvas.getWidth();
		width = canvas.getHeight();

		canvas.rotate(90, height / 2, height / 2);
		cGame.draw(canvas, width, height, stateChanged);
		stateChanged = false;
		canvas.rotate(90, 0, 0);

	}

}
