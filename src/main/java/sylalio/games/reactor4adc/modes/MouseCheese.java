/*
 * Runs a reaction round around a 4x4 tile maze. On each timer tick while playing, it builds random
 * gate pairings until some left-side entrance leads through at least 11 tiles to the right side.
 * It then shows the mouse at that entrance and the cheese at the true exit, a decoy exit or a
 * random row. Only a true exit leads timerFinished to set SHARP. draw rotates the canvas to lay
 * the grid across the screen, and putTile picks each tile's image from its pairing.
 */
package sylalio.games.reactor4adc.modes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import sylalio.games.reactor4adc.GameMode;
import sylalio.games.reactor4adc.R;
import sylalio.games.reactor4adc.Tools;

public class MouseCheese extends GameMode {

	/**
	 * Indexes 0-14 are the tile images chosen by putTile; 15-24 are the edge, corner, mouse and
	 * cheese images used for the frame in draw.
	 */
	private Bitmap[] bitmaps; 
	//maze [x][y][gate]
	private int[][][] maze;
	private int gridX = 4;
	private int gridY = 4;
	/**
	 * mazeIn is the row the mouse enters at, mazeOut the row where the cheese is drawn, and
	 * fakeMazeOut the exit row of another path, used as a decoy.
	 */
	private int mazeIn, mazeOut, fakeMazeOut;
	private int roundDelay;

	public MouseCheese() {
		super();
		maze = new int[gridX][gridY][6];
		mazeIn = mazeOut = fakeMazeOut = 0;
		roundDelay = 3000;
	}

	@Override
	public void touched(boolean p1touched, boolean p2touched, boolean p3touched, boolean p4touched) {
		super.touched(p1touched, p2touched, p3touched, p4touched);
	}

	@Override
	public void init(boolean demo) {

		bitmaps = new Bitmap[25];
		bitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.m0);
		bitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.m1);
		bitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.m2);
		bitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.m3);
		bitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.m4);
		bitmaps[5] = BitmapFactory.decodeResource(res, R.drawable.m5);
		bitmaps[6] = BitmapFactory.decodeResource(res, R.drawable.m6);
		bitmaps[7] = BitmapFactory.decodeResource(res, R.drawable.m7);
		bitmaps[8] = BitmapFactory.decodeResource(res, R.drawable.m8);
		bitmaps[9] = Bitmap.createScaledBitmap(bitmaps[3], 60, -40, false);
		bitmaps[10] = Bitmap.createScaledBitmap(bitmaps[4], 60, -40, false);
		bitmaps[11] = Bitmap.createScaledBitmap(bitmaps[5], 60, -40, false);
		bitmaps[12] = Bitmap.createScaledBitmap(bitmaps[6], 60, -40, false);
		bitmaps[13] = Bitmap.createScaledBitmap(bitmaps[7], 60, -40, false);
		bitmaps[14] = Bitmap.createScaledBitmap(bitmaps[8], 60, -40, false);
		bitmaps[15] = BitmapFactory.decodeResource(res, R.drawable.m9);
		bitmaps[16] = Bitmap.createScaledBitmap(bitmaps[15], 60, -10, false);
		bitmaps[17] = BitmapFactory.decodeResource(res, R.drawable.mcheese);
		bitmaps[18] = BitmapFactory.decodeResource(res, R.drawable.mmouse);
		bitmaps[19] = BitmapFactory.decodeResource(res, R.drawable.mnothing);
		bitmaps[20] = Bitmap.createScaledBitmap(bitmaps[19], -30, 40, false);
		bitmaps[21] = BitmapFactory.decodeResource(res, R.drawable.m10);
		bitmaps[22] = Bitmap.createScaledBitmap(bitmaps[21], 30, -10, false);
		bitmaps[23] = Bitmap.createScaledBitmap(bitmaps[21], -30, -10, false);
		bitmaps[24] = Bitmap.createScaledBitmap(bitmaps[21], -30, 10, false);
		
	    switch (getDifficulty()) {
		case EASY:
			roundDelay = 8000;
			break;
		case MEDIUM:
			roundDelay = 5000;
			break;
		case HARD:
			roundDelay = 3000;
			break;
		case INSANE:
			roundDelay = 2000;
			break;
		}
		
	}

	
	private boolean eq(int[] conn, int c0, int c1, int c2, int c3, int c4, int c5) {
		return conn[0] == c0 && conn[1] ==c1 && conn[2] == c2 && conn[3] == c3 && conn[4] == c4 && conn[5] == c5;
	}
	
	/**
	 * Maps each of the 15 ways buildMaze can pair the six gates (gate 1 is always paired first) to
	 * one of the tile bitmaps 0-14.
	 */
	private void putTile(int x, int y, int[] conn, Canvas canvas) {
		int b = -1;

		if (eq(conn, 1, 2, 3, 4, 5, 6)) b = 4;
		if (eq(conn, 1, 2, 3, 5, 4, 6)) b = 3;
		if (eq(conn, 1, 2, 3, 6, 4, 5)) b = 5;

		if (eq(conn, 1, 3, 2, 4, 5, 6)) b = 8;
		if (eq(conn, 1, 3, 2, 5, 4, 6)) b = 7;
		if (eq(conn, 1, 3, 2, 6, 4, 5)) b = 6;

		if (eq(conn, 1, 4, 2, 3, 5, 6)) b = 2;
		if (eq(conn, 1, 4, 2, 5, 3, 6)) b = 1;
		if (eq(conn, 1, 4, 2, 6, 3, 5)) b = 0;

		if (eq(conn, 1, 5, 2, 3, 4, 6)) b = 14;
		if (eq(conn, 1, 5, 2, 4, 3, 6)) b = 13;
		if (eq(conn, 1, 5, 2, 6, 3, 4)) b = 12;

		if (eq(conn, 1, 6, 2, 3, 4, 5)) b = 10;
		if (eq(conn, 1, 6, 2, 4, 3, 5)) b = 9;
		if (eq(conn, 1, 6, 2, 5, 3, 4)) b = 11;
		
		if (b == -1) {
			Tools.log("oh no, bitmap -1! conn: " + conn[0] + " " + conn[1] + " " + conn[2] + " " + conn[3] + " " + conn[4] + " " + conn[5] + " ");
		}
		
		canvas.drawBitmap(bitmaps[b], x, y, null);
	}

	@Override
	public void timerFinished() {
		
		// START, TIMING and SHARP all build a new maze; SHARP is chosen only when the cheese is
		// drawn at the true exit of the mouse's path. Any other state goes to cooldown, and
		// cooldown returns to START after 2000.
		switch (gameState) {
		case STATE_START:
		case STATE_TIMING:
		case STATE_SHARP:
			if (createMaze()) {
				setState(STATE_SHARP);
			} else {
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
		
		if (stateChanged) {
			currentTaskLower = currentTaskUpper = res.getText(R.string.desc_game_mousecheese) + "";
			p1c = p2c = p3c = p4c = darkish;
			centerColor = darkdarkish;
			currentTaskTextSize = 20;
			middleTextString = "";
		}
		
		super.draw(canvas, width, height, stateChanged);
		renderBoxes(p1c, p2c, p3c, p4c, centerColor, canvas);
		if (gameState == STATE_SHARP || gameState == STATE_TIMING) renderScore(gameState, canvas);

		if (maze[0][0][0] != 0) {

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			
			// The canvas is rotated below, so the grid's x axis runs along the screen height. xl
			// centres the 60-px-wide columns across the height and yb centres the 40-px rows
			// across the width.
			int xl = (height - (gridX * 60)) / 2;
			int yb = (width  - (gridY * 40)) / 2;
			
			canvas.rotate(-90, height / 2, height /2);

			// Rows and columns -1 and gridX/gridY form a frame around the tiles: corners, the
			// mouse on the left at mazeIn, the cheese on the right at mazeOut, and plain edges
			// elsewhere.
			for (int x = -1 ; x <= gridX ; x++) {
				for (int y = -1 ; y <= gridY ; y++) {

					// draw corners
					if (x== -1 && y== -1) {
						canvas.drawBitmap(bitmaps[21], x*60 + xl + 30, y*40 + yb + 30, paint);
					} else
					if (x== -1 && y== gridY) {
						canvas.drawBitmap(bitmaps[22], x*60 + xl + 30, y*40 + yb, paint);
					} else
					if (x== gridX && y== -1) {
						canvas.drawBitmap(bitmaps[24], x*60 + xl, y*40 + yb + 30, paint);						
					} else
					if (x== gridX && y== gridY) {
						canvas.drawBitmap(bitmaps[23], x*60 + xl, y*40 + yb, paint);						
					} else
					if (x == -1) {
						if (y == mazeIn) {
							canvas.drawBitmap(bitmaps[18], x*60 + xl + 30, y*40 + yb, paint);
						} else {
							canvas.drawBitmap(bitmaps[19], x*60 + xl + 30, y*40 + yb, paint);
						}
					} else
					if (x == gridX) {
						if (y == mazeOut) {
							canvas.drawBitmap(bitmaps[17], x*60 + xl, y*40 + yb, paint);
						} else {
							canvas.drawBitmap(bitmaps[20], x*60 + xl, y*40 + yb, paint);							
						}
					} else
					if (y == -1) {
						canvas.drawBitmap(bitmaps[15], x*60 + xl, y*40 + yb + 30, paint);
					} else
					if (y == gridY) {
						canvas.drawBitmap(bitmaps[16], x*60 + xl, y*40 + yb, paint);
					} else {
						putTile(x*60 + xl, y*40 + yb, maze[x][y], canvas);
					}

				}
			}
			
			canvas.rotate(90, height / 2, height /2);
			
		}
		
		
		canvas.translate(0, 10);
		renderProgressBar(canvas);
		canvas.translate(0, -10);
		
		if (gameState != STATE_SHARP && gameState != STATE_TIMING) 
			renderScore(gameState, canvas);
		renderPlayerText(canvas);
		
	}

	/**
	 * Returns the smallest positive number not among the first index entries, restarting the scan
	 * after each hit; e.g. for {1, 3} it finds 1, moves to 2, rescans, and returns 2.
	 */
	private int nextLowestInt(int[] maze, int index) {
		int c = 1;
		for (int i = 0 ; i < index ; i++) {
			if (maze[i] == c) {
				c++;
				i = -1;				
			}
		}
		return c;
	} 
	
	/**
	 * Draws a random gate from 2 to 6 and redraws while it matches any of the first index entries.
	 * After a redraw it restarts the scan, so the result differs from all of them.
	 */
	private int nextFreeInt(int[] maze, int index) {
		int c = (r.nextInt(5) + 2);

		for (int i = 0 ; i < index ; i++) {
			boolean needRandom = false;
			while (maze[i] == c) {
				c = (r.nextInt(5) + 2);
				needRandom = true;
			}
			if (needRandom) i = -1;
		}
		return c;
	} 

	private void buildMaze() {
		Tools.log("Building Maze");
		for (int x = 0 ; x < gridX ; x++) {
			for (int y = 0 ; y < gridY ; y++) {
				// pairs of gates: the first of each pair is the lowest unused gate, the second a random unused one
				maze[x][y][0] = 1;
				maze[x][y][1] = nextFreeInt(maze[x][y], 1);
				maze[x][y][2] = nextLowestInt(maze[x][y], 2);
				maze[x][y][3] = nextFreeInt(maze[x][y], 3);
				maze[x][y][4] = nextLowestInt(maze[x][y], 4);
				maze[x][y][5] = nextFreeInt(maze[x][y], 5);
			}
		}
		Tools.log("Maze complete.");
	}
	
	// returns the gate paired with inGate on tile (x, y), or -1
	private int getExit(int x, int y, int inGate) {

		for (int g = 0 ; g < 6 ; g++) {
			if (maze[x][y][g] == inGate) {
				if (g % 2 == 0) 
					return maze[x][y][g + 1];
				else 
					return maze[x][y][g - 1];
			}
		}
		return -1;
	}
	
	// return true if maze has a good entrance and exit
	// otherwise false
	
	private boolean isGoodMaze() {
		Tools.log("Started checking maze");
		// pathlength starts at -1 and grows by one per tile visited, so it counts tile visits
		// minus one; pathExit stays -1 unless the path leaves on the right.
		int[] pathlength = new int[gridY];
		int[] pathExit = new int[gridY];
		for (int y = 0 ; y < gridY ; y++) {
			pathlength[y] = -1;
			pathExit[y] = -1;
		}
		
			
		// Each row is tried as the entrance: the mouse starts in column 0 at gate 1, the left-side
		// gate.
		for (int inY = 0 ; inY < gridY ; inY++) {

			int x = 0;
			int y = inY;
			int gate = 1;
			
			// for as long as we are still inside the maze...
			while ((x >= 0 && x < gridX) && (y >= 0 && y < gridY)) {

				pathlength[inY]++;

				// Exits 1 and 4 lead left and right, 2 and 3 lead up, and 5 and 6 lead down. The
				// new gate is the matching gate of the neighbouring tile, e.g. leaving by 2 enters
				// the tile above at 6.
				switch (getExit(x, y, gate)) {
				case 1:
					x--;
					gate = 4;
					break;
				case 2:
					y--;
					gate = 6;
					break;
				case 3:
					y--;
					gate = 5;
					break;
				case 4:
					x++;
					gate = 1;
					break;
				case 5:
					y++;
					gate = 3;
					break;
				case 6:
					y++;
					gate = 2;
					break;
				default:
					Tools.log("ERROR: getexit returned " + getExit(x, y, gate) + " on " + x + " " + y + " gate " + gate);
				}
				
				// bounce back from the top and bottom edges
				if (y >= gridY) {
					// Leaving the bottom by 5 re-enters the same tile at 6, and by 6 at 5; the top
					// case below turns 2 into 3 and 3 into 2.
					gate += 3;
					y--;
				}
				if (y < 0) {
					gate -= 3;
					y++;
				}
			}

			if (x == gridX) pathExit[inY] = y;
		
		}
		
		int longestMaze = 0;
		int longestMazeIn = 1;
		int secondMaze = 0;
		// Only rows whose path reaches the right side count. With <= a later path of equal length
		// takes the lead, and the previous leader becomes secondMaze.
		for (int y = 0 ; y < gridY ; y++) {
			if (pathExit[y] >= 0)	
				if (longestMaze <= pathlength[y]) {
					longestMaze = pathlength[y];
					secondMaze = longestMazeIn;
					longestMazeIn = y;
				} else {
					if (pathlength[y] > 0) secondMaze = y;
				}
		}
		
		// The longest path must visit at least 11 tiles for the maze to be used.
		if (longestMaze > 9) {
			mazeIn = longestMazeIn;
			mazeOut = pathExit[longestMazeIn];
			fakeMazeOut = pathExit[secondMaze];
			return true;
		} else {
			Tools.log("Finished checking maze. longestMaze: " + longestMaze);
			return false;
		}
		
	}

	/**
	 * Keeps rebuilding until isGoodMaze accepts, then draws 0-9. Draws 0-1 move the cheese to a
	 * random other row and 2-5 to the decoy row; 6-9 keep the true exit, the only case returning
	 * true.
	 */
	private boolean createMaze() {
		buildMaze();
		while (!isGoodMaze()) {
			buildMaze();
		}
		
		int rnd = r.nextInt(10);

		if (rnd < 2) {
			int newMO = r.nextInt(gridY);
			while (newMO == mazeOut) newMO = r.nextInt(gridY);
			Tools.log("Totally ranomized. correct MO:" + mazeIn + " " + mazeOut + " new mo:" + newMO);
			mazeOut = newMO;
			return false;
		} else if (rnd < 6) {
			Tools.log("fake. correct MO:" + mazeIn + " " + mazeOut + " new mo:" + fakeMazeOut);
			mazeOut = fakeMazeOut;
			return false;
		} else {
			Tools.log("correct MO:" + mazeIn + " " + mazeOut);
			return true;
		}		

	}

}
