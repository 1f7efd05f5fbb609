/*
 * Runs a reaction round over six item slots. Each tick writes a random item of five types into the
 * next slot, wrapping to overwrite the oldest, and the state becomes SHARP once any type appears
 * three times among the slots. A new round deals two items and clears the rest. draw splits the
 * slots into two columns of squares centred on the screen, and paintIcon draws each one rotated a
 * quarter turn.
 */
package sylalio.games.reactor4adc.modes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;

public class ThreeItems extends GameMode {

	public static final int similarItemsForWin = 3; 
	private Bitmap[] bitmaps; 
	
	private int maxItemPositions = 6;
	private int itemTypes = 5;
	private int cursorPos = 0;
	/**
	 * Slot contents are item types 0-4, or -1 for an empty slot.
	 */
	private int[] items = new int[maxItemPositions];
	int roundDelay = 1000;
	
	
	public ThreeItems() {
		super();
	}

	@Override
	public void touched(boolean p1touched, boolean p2touched, boolean p3touched, boolean p4touched) {
		super.touched(p1touched, p2touched, p3touched, p4touched);
	}

	@Override
	public void init(boolean demo) {
		
		bitmaps = new Bitmap[6];
		bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.c0);
		bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.c1);
		bitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.c2);
		bitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.c3);
		bitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.c4);
		bitmaps[5] = BitmapFactory.decodeResource(res, R.drawable.c5);
		
	    for (int i = 0 ; i < items.length ; i++) {
	    	items[i] = -1;
	    }
	    
	    // Harder settings shorten the delay between new items.
	    switch (getDifficulty()) {
		case EASY:
			roundDelay = 1500;
			break;
		case MEDIUM:
			roundDelay = 900;
			break;
		case HARD:
			roundDelay = 500;
			break;
		case INSANE:
			roundDelay = 200;
			break;
		}
	    
	}

	@Override
	public void timerFinished() {
		// State 0 deals two new items. States 1 and 11 add one item and move to 11 when any type
		// reaches three.
		switch (gameState) {
		case STATE_START:
			setItems(true);
			timer(roundDelay,true); 
			setState(STATE_TIMING);
			break;
		case STATE_TIMING:
		case STATE_SHARP:
			if (setItems(false)) {
				setState(STATE_SHARP);
			} else {
				setState(STATE_TIMING);
			}
			timer(roundDelay,true); 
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
		
		if (stateChanged) {
			currentTaskUpper = similarItemsForWin + " " + res.getText(R.string.desc_game_threeitems);
			currentTaskLower = currentTaskUpper;
			p1c = p2c = p3c = p4c = darkish;
			centerColor = darkdarkish;
			currentTaskTextSize = 20;
			middleTextString = "";
		}
				
		super.draw(canvas, width, height, stateChanged);
		renderBoxes(p1c, p2c, p3c, p4c, centerColor, canvas);
		if (gameState == STATE_SHARP || gameState == STATE_TIMING) renderScore(gameState, canvas);
		if (gameState != STATE_EVENT_COOLDOWN && gameState != STATE_START) renderMiddleText(canvas);
		
		if (items.length > 0) {

			float padding = 40;
			
			// Squares are sized to fit two columns within the middle three sevenths of the width,
			// and the taller column within the height minus 40 px above and below. E.g. width 700
			// and height 1000 give min(141, 298) = 141.
			float x1 = width * 2 / 7;
			float x2 = width * 5 / 7;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			
			int itemCount = items.length;
			int leftHalf = itemCount / 2;
			int rightHalf = itemCount - leftHalf;
			
			int spaceBetween = 6;
			
			int maxSquareWidth= (int)((x2 - x1 - spaceBetween*3) / 2);
			int maxSquareHeight = (int)((height - padding*2 - spaceBetween*(Math.max(leftHalf,rightHalf)+1)) / Math.max(leftHalf, rightHalf));
			int squareSize = Math.min(maxSquareWidth, maxSquareHeight);
			
			
			// The left column ends half a gap left of centre and the right starts half a gap right
			// of it; each column is centred vertically from its own item count.
			int xl = width/2 - spaceBetween/2 - squareSize;
			int yl = (height + (int)padding - (int)padding)/2 - (leftHalf * squareSize + (leftHalf-1)*spaceBetween)/2;
			int off = 0;

			for (int i = 0 ; i < leftHalf ; i++) {
				paint.setColor(darkish);
				paintIcon(items[i], xl, yl + off, canvas, paint, squareSize);
				off += squareSize + spaceBetween;
			}
			
			xl = width/2 + spaceBetween/2;
			yl = (height + (int)padding - (int)padding)/2 - (rightHalf * squareSize + (rightHalf-1)*spaceBetween)/2;
			off = 0;

			for (int i = 0 ; i < rightHalf ; i++) {
				paint.setColor(darkish);
				paintIcon(items[i+leftHalf], xl, yl + off, canvas, paint, squareSize);
				off += squareSize + spaceBetween;
			}
			
		}

		
		renderProgressBar(canvas);
		if (gameState != STATE_SHARP && gameState != STATE_TIMING) renderScore(gameState, canvas);
		renderPlayerText(canvas);
		
	}

	
	// return true on victory
	private boolean setItems(boolean clear) {

		if (clear) {
			items[0] = r.nextInt(itemTypes);
			items[1] = r.nextInt(itemTypes);
			for (int i = 2 ; i < maxItemPositions ; i++) 
				items[i] = -1;
			cursorPos = 2;
			return false;
		} else {
			// The cursor wraps from 5 to 0, so once all six slots are filled each new item
			// replaces the oldest.
			items[cursorPos] = r.nextInt(itemTypes);
			cursorPos += 1;
			if (cursorPos >= maxItemPositions) cursorPos = 0;
			
			// Counts only the filled slots and stops at the first type to reach three, e.g. {2, 4,
			// 2, 2, -1, -1} returns true on the third 2.
			int[] itemCounts = new int[itemTypes];
			for (int i = 0 ; i < maxItemPositions ; i++) {
				if (items[i] != -1) {
					itemCounts[items[i]]++;
					if (itemCounts[items[i]] >= similarItemsForWin) {
						return true;
					}
				}
			}
						
		}
	
		return false;
	}
	
	
	/**
	 * Fills the square with the paint's current colour before drawing the icon on it; an empty
	 * slot (-1) shows only the square.
	 */
	private void paintIcon(int item, int x, int y, Canvas canvas, Paint paint, int squareSize) {

		int iconsize = 64;
		// Each square is rotated 90 degrees about its own centre and rotated back at the end. A
		// square of at least 64 px gets the icon centred, a smaller one gets it scaled to fit.
		canvas.rotate(90, x+squareSize/2, y+squareSize/2);
		
		// E.g. a 141-px square gets the icon inset by (141 - 64) / 2 = 38 px; smaller squares map
		// the icon's 64x64 source area onto the whole square.
		if (squareSize >= iconsize) {
			canvas.drawRoundRect(new RectF(x, y, x+squareSize, y+squareSize), 5, 5, paint);
			if (item != -1)
				canvas.drawBitmap(bitmaps[item], x + (squareSize - iconsize)/2, y + (squareSize - iconsize)/2, paint);
		} else {
			canvas.drawRoundRect(new RectF(x, y, x+squareSize, y+squareSize), 5, 5, paint);
			if (item != -1)
				canvas.drawBitmap(bitmaps[item], new Rect(0,0 ,iconsize,iconsize), new Rect(x, y, x + squareSize, y + squareSize), paint);		
		}

		canvas.rotate(-90, x+squareSize/2, y+squareSize/2);
		
	}
	
}
