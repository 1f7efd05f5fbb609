/*
 * Keeps six item slots that fill like a ring: setItems(true) places two random types and clears
 * the rest, and each later call writes one type at cursorPos, wrapping so the oldest slot is
 * replaced. timerFinished sets STATE_SHARP when five or more different types are on show and
 * STATE_TIMING otherwise. draw lays the slots out as two centred columns of squares, and -1 marks
 * an empty slot.
 */
package sylalio.games.reactor4adc.modes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;

public class FiveDifferent extends GameMode {
	private int maxItemPositions = 6; //Six positions on the table.. one may be empty in total.
	private int itemTypes = 6;
	private int cursorPos = 0;
	
	private Bitmap[] bitmaps;
	
	/**
	 * This works because maxItemPositions is declared and initialized above this field, so the
	 * array gets six slots.
	 */
	private int[] items = new int[maxItemPositions];
	int roundDelay = 1000;
	
	@Override
	public void touched(boolean p1touched, boolean p2touched, boolean p3touched, boolean p4touched) {
		super.touched(p1touched, p2touched, p3touched, p4touched);
	}
	
	@Override
	public void init(boolean showExplanation) {
		bitmaps = new Bitmap[7];
		bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.a0);
		bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.a1);
		bitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.a2);
		bitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.a3);
		bitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.a4);
		bitmaps[5] = BitmapFactory.decodeResource(res, R.drawable.a5);
		bitmaps[6] = BitmapFactory.decodeResource(res, R.drawable.a6);
		
		// Slots are reset to -1 so that draw shows empty squares before the first setItems call.
		for(int i = 0; i < items.length; i++)
			items[i] = -1;
		
		switch(getDifficulty()) {
		case EASY:
			roundDelay = 1500;
			break;
		case MEDIUM:
			roundDelay = 900;
			break;
		case HARD:
			roundDelay = 750;
			break;
		case INSANE:
			roundDelay = 500;
			break;
		}
	}
	
	@Override
	public void timerFinished() {
		switch(gameState) {
		case STATE_START:
			setItems(true);
			timer(roundDelay, true);
			setState(STATE_TIMING);
			break;
		case STATE_TIMING:
		case STATE_SHARP:
			if(setItems(false)) {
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
			currentTaskUpper = res.getText(R.string.desc_game_fivedifferent) + "";
			currentTaskLower = currentTaskUpper;
			p1c = p2c = p3c = p4c = darkish;
			centerColor = darkdarkish;
			currentTaskTextSize = 20;
			middleTextString = "";
		}
		super.draw(canvas, width, height, stateChanged);
		renderBoxes(p1c, p2c, p3c, p4c, centerColor, canvas);
		if(gameState == STATE_SHARP || gameState == STATE_TIMING) {
			renderScore(gameState, canvas);
		}

		if(items.length > 0) {
			float x1 = 2*width/7;
			float x2 = 5*width/7;
			Paint paint = new Paint();
			paint.setAntiAlias(true);
 
			int rows = items.length;
			int leftHalf = rows/2;
			int rightHalf = rows-leftHalf;
			
			
			int topMargin = 40;
			int bottomMargin = 40;
			
			int margin = 6;
			
			// The square size is the smaller of a width limit and a height limit; for 700×800 the
			// width limit is (300−18)/2 = 141, the height limit is (800−80−24)/3 = 232, so squares
			// are 141 px.
			int maxSquareWidth = (int)((x2-x1-3*margin)/2f);
			int maxSquareHeight = (height-topMargin-bottomMargin-(Math.max(leftHalf,rightHalf)+1)*margin)/Math.max(leftHalf,rightHalf);
			int squareSize = Math.min(maxSquareWidth, maxSquareHeight);
			
			int leftRowLeft = width/2 - margin/2 - squareSize;
			// Each column is centred vertically; in the example the top is 400 − (3×141+2×6)/2 =
			// 183.
			int leftRowTop = (height+topMargin-bottomMargin)/2 - (leftHalf*squareSize+(leftHalf-1)*margin)/2;
			int y_off = 0;
			
			for(int i = 0; i < leftHalf; i++) {
				paint.setColor(darkish);
				paintIcon(items[i], leftRowLeft, leftRowTop+y_off, canvas, paint, squareSize);
				y_off = y_off+margin+squareSize;
			}
			
			
			int rightRowLeft = width/2 + margin/2;
			int rightRowTop = (height+topMargin-bottomMargin)/2 - (rightHalf*squareSize+(rightHalf-1)*margin)/2;
			y_off = 0; 
			for(int i = 0; i < rightHalf; i++) {
				paint.setColor(darkish);
				paintIcon(items[i+leftHalf], rightRowLeft, rightRowTop+y_off, canvas, paint, squareSize);
				y_off = y_off+margin+squareSize;
			}
		}
		
		renderProgressBar(canvas);
		// Outside a running round the score is drawn last, so it lies on top of the icons.
		if(gameState != STATE_SHARP && gameState != STATE_TIMING) {
			renderScore(gameState, canvas);
		}
		renderPlayerText(canvas);
	}

	private boolean setItems(boolean first) {
		if(first) {
			items[0] = r.nextInt(itemTypes);
			items[1] = r.nextInt(itemTypes);
			for(int i = 2; i < maxItemPositions; i++)
				items[i] = -1;
			cursorPos = 2;
			return false;
		}
		
		// From STATE_START the cursor begins at 2, so slots 2..5 fill first and then 0 and 1 are
		// overwritten.
		items[cursorPos] = r.nextInt(itemTypes);
		cursorPos++;
		 
		if(cursorPos >= maxItemPositions) 
			cursorPos = 0;
		
		int[] occurrences = new int[itemTypes]; 
		int differentItems = 0;
		// This returns as soon as a fifth distinct type is seen; for example {3,1,4,0,5,3} returns
		// true at slot 4.
		for(int i = 0; i < maxItemPositions; i++) {
			if(items[i] != -1) {
				if(occurrences[items[i]] == 0) {
					differentItems++;		
					if(differentItems >= 5)
						return true;
				}

				occurrences[items[i]] += 1;
			}
		}
		return false;
    }
	
	private void paintIcon(int id, int left, int top, Canvas canvas, Paint paint, int squareSize) {
		int s = 64; //Bitmap size
		
		// Squares smaller than the 64 px bitmap get it scaled down to fit.
		if(squareSize >= s) {
			int h = 5;
			
			RectF ovalRect = new RectF(left, top, left+squareSize, top+squareSize);
			canvas.drawRoundRect(ovalRect, h, h, paint);
			if(id != -1) {
					// The bitmap keeps its 64 px size, centred by half the spare space; a 141 px
					// square offsets it by 38 px.
					canvas.drawBitmap(bitmaps[id], left+(squareSize-s)/2, top+(squareSize-s)/2, paint);	
			}
		}
		else {
			RectF square = new RectF(left, top, left+squareSize, top+squareSize);
			canvas.drawRoundRect(square, 5, 5, paint);
			// A null source rectangle stretches the whole bitmap into the square.
			if(id != -1)
				canvas.drawBitmap(bitmaps[id], null, square, paint);
		}
	}
}
