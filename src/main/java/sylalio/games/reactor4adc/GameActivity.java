package sylalio.games.reactor4adc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import sylalio.games.reactor4adc.modes.Capitals;
import sylalio.games.reactor4adc.modes.ColorNames;
import sylalio.games.reactor4adc.modes.Equations;
import sylalio.games.reactor4adc.modes.FiveDifferent;
import sylalio.games.reactor4adc.modes.Flags;
import sylalio.games.reactor4adc.modes.GameMenu;
import sylalio.games.reactor4adc.modes.GameOver;
import sylalio.games.reactor4adc.modes.MouseCheese;
import sylalio.games.reactor4adc.modes.ThreeItems;
import sylalio.games.reactor4adc.modes.White;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Main Game activity
 * 
 */
public class GameActivity extends Activity implements View.OnTouchListener {

	/**
	 * The timer loop runs on this handler. Every tick is posted here, so the state it touches is
	 * only changed from the UI thread.
	 */
	private Handler mHandler = new Handler();
	private GameMode cGame, gameMenu, gameOver;
	private GameView gameView;
	private int versionCode = 0;
	private int time = 0;
	private long timeStart = 0;
	private boolean showProgressBar = false;
	// frames per second of the timer loop
	public static final int FPS = 30;
	private ArrayList<Mode> modeList;
	public static final int GAME_MENU = -1, GAME_OVER = -2;
	// game selection
	public static final int GAMECOUNT = 8;
	public boolean[] useGame = new boolean[GAMECOUNT];
	public int currentGame;
	public int pointsPerGame = 2, nextGameSwitch = pointsPerGame, correctHits = 0;
	public int score_player1 = 0, score_player2 = 0, score_player3 = 0, score_player4 = 0;
	public static int threeGameSimilarItemsForWin = 3;

	public static final boolean proVersion = true;

	public String server_message = "";

	public boolean firstLaunch = false;

	public int players = 3;
	public int difficulty = GameMode.MEDIUM;

	private PowerManager.WakeLock wl;

	/**
	 * Private class to represent sequence number for achievements
	 * (game identifier) and class
	 * 
	 *
	 */
	private class Mode {
		public Mode(Class modeClass, int sequenceNumber) {
			this.modeClass = modeClass;
			this.sequenceNumber = sequenceNumber;
		}

		public Class modeClass;
		public int sequenceNumber;
	}

	/**
	 * One tick of the timer loop. While `time` ms have not passed, it updates the progress bar and
	 * reposts itself. Once they have, it either switches game or calls timerFinished and stops;
	 * the mode must call timer again to keep the loop going.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			if (System.currentTimeMillis() - timeStart >= time) {
				showProgressBar = false;
				// next Game?
				if (correctHits >= nextGameSwitch) {
					// correctHits is never reset between games, so the threshold grows. With
					// pointsPerGame 2, the switches come at 2, 4, 6… correct hits.
					nextGameSwitch += pointsPerGame;
					nextGame();

					// Reposts so the loop keeps running after the switch.
					mHandler.postDelayed(mUpdateTimeTask, 2000);
				} else {
					cGame.timerFinished();
				}
			} else {
				if (showProgressBar) {
					// Remaining share of the time. With time 2000 and 500 ms elapsed, this gives
					// 100 - 25 = 75.
					gameView.setPercent(100 - (int) ((float) (System
							.currentTimeMillis() - timeStart) / time * 100));
				} else {
					gameView.setPercent(0);
				}
				// 1000 / 30 is 33 in integer division, so ticks come about every 33 ms.
				mHandler.postDelayed(mUpdateTimeTask, 1000 / FPS);
			}
		}
	};

	/**
	 * Init activity. Registers activity as OnTouchListener
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// set the gameview
		gameView = findViewById(R.id.gameview);
		gameView.setOnTouchListener(this);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen is kept on only while the
		// activity is in front.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

		// setup the list of games
		modeList = new ArrayList<Mode>();
		gameOver = new GameOver();
		gameMenu = new GameMenu();
		// Sequence numbers 0..7 double as indexes into useGame and as the "mode"+n preference
		// keys. Menu and game over use negative numbers so they never match a useGame index.
		modeList.add(new Mode(GameOver.class, GAME_OVER));
		modeList.add(new Mode(GameMenu.class, GAME_MENU));
		modeList.add(new Mode(White.class, 0));
		modeList.add(new Mode(ColorNames.class, 1));
		modeList.add(new Mode(ThreeItems.class, 2));
		modeList.add(new Mode(Equations.class, 3));
		modeList.add(new Mode(FiveDifferent.class, 4));
		modeList.add(new Mode(MouseCheese.class, 5));
		modeList.add(new Mode(Capitals.class, 6));
		modeList.add(new Mode(Flags.class, 7));

		// load settings
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		players = sp.getInt("players", 2);
		difficulty = sp.getInt("difficulty", GameMode.MEDIUM);
		// A missing "id" marks the first launch. Every mode's play counter, including menu and
		// game over, starts at 0.
		if (!sp.contains("id")) {
			firstLaunch = true;
			// generate id and set all played counts to 0
			SharedPreferences.Editor e = sp.edit();
			e.putString("id", Long.toString(System.currentTimeMillis()));
			for (int i = 0; i < modeList.size(); i++) {
				e.putInt("mode" + modeList.get(i).sequenceNumber, 0);
			}

			e.commit();
		}
		// Counts down by one per activity creation and stops at 0.
		int alertCooldown = sp.getInt("alertcooldown", 0);
		if (alertCooldown > 0) {
			SharedPreferences.Editor e = sp.edit();
			e.putInt("alertcooldown", alertCooldown - 1);
			e.commit();
		}

		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"sylalio.games.reactor4adc", 0);
			// versionCode stays 0 if the package lookup fails.
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		resetGame(GAME_MENU);

		checkMessage();
	}

	/**
	 * Activity was launched for result. Reset the checkbox array and points per
	 * game
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			// Request 0 is the start menu. Missing extras and a null result both enable every
			// game.
			for (int i = 0; i < GAMECOUNT; i++) {
				useGame[i] = (data == null) ? true : data.getBooleanExtra("Game"
						+ i, true);
				Tools.log(i + " returned "
						+ (useGame[i] ? "checked" : "not checked"));
			}
			if (data != null) {
				// Only a real result starts play. After back, the activity stays in the menu.
				pointsPerGame = data.getIntExtra("points", 2);
				resetGame();
			} else {
				// back button was pressed
				pointsPerGame = 2;
			}
			Tools.log("points:" + pointsPerGame);
			break;
		}
	}

	/**
	 * get the game out of the game list by its sequence number. Falls back to
	 * the game over mode if no mode has this identifier
	 * 
	 * @param identifier
	 */
	private GameMode getGame(int identifier) {
		GameMode game = null;
		for (Mode m : modeList) {
			// get the game by identifier
			if (m.sequenceNumber == identifier) {
				try {
					// A new mode instance is made on each switch, so no state carries over between
					// rounds.
					game = (GameMode) m.modeClass.newInstance();
					game.setGameReference(this, gameView);
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				}
				// increment played counter (achievements)
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor e = sp.edit();
				// Counts every entry into a mode, menu and game over included.
				e.putInt("mode" + identifier, sp.getInt("mode" + identifier, 0) + 1);
				e.commit();
				return game;
			}
		}

		// mode not found
		return gameOver;
	}

	/**
	 * Quickstart all games checkboxes
	 */
	private void quickGame() {
		for (int i = 0; i < useGame.length; i++) {
			useGame[i] = true;
		}

		resetGame();
	}

	/**
	 * @param nextGame
	 *            game to switch
	 */
	private void resetGame(int nextGame) {
		// Scores are cleared before setGame so the new mode's init already sees zero.
		score_player1 = score_player2 = score_player3 = score_player4 = 0;
		setGame(nextGame);
		nextGameSwitch = pointsPerGame;
		// Runs after setGame, so it overrides any timer the new mode's init started. With
		// pointsPerGame above 0, the first tick after 200 ms goes to timerFinished.
		this.showProgressBar = false;
		correctHits = 0;
		timer(200);
	}

	/**
	 * 
	 * reset game and go to first available game
	 */
	private void resetGame() {
		resetGame(firstGame());
	}

	/**
	 * switch to next game
	 */
	private void nextGame() {
		Tools.log("Nextgame called.");
		// From the menu (-1) the scan starts at index 0. If no selected game is left, play ends in
		// game over.
		for (int i = currentGame + 1; i < useGame.length; i++) {
			if (useGame[i]) {
				Tools.log("Nextgame will be " + i);
				setGame(i);
				return;
			}
		}

		setGame(GAME_OVER);
	}

	/**
	 * search for the first game in the selected list
	 * 
	 * @return
	 */
	private int firstGame() {
		for (int i = 0; i < useGame.length; i++) {
			if (useGame[i]) {
				return i;
			}
		}

		// Nothing selected goes straight to game over.
		return GAME_OVER;
	}

	/**
	 * Init the timer. Game to switch will be set automatically after completion
	 * 
	 * @param ms
	 */
	public void timer(int ms) {
		time = ms;
		timeStart = System.currentTimeMillis();
		// Removing the pending tick keeps a single loop alive when timer is called again before
		// the last one expired.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 10);
	}

	/**
	 * Init the timer
	 * 
	 * @param ms
	 *            milliseconds for the time to run
	 * @param showProgressBar
	 *            show progress bar that starts at 100% and decreases to 0
	 */
	public void timer(int ms, boolean showProgressBar) {
		this.showProgressBar = showProgressBar;
		timer(ms);
	}

	private void setGame(int gameIndex) {
		currentGame = gameIndex;
		cGame = getGame(gameIndex);
		gameView.setGame(cGame, players);
		// init runs last, after the view holds the new mode and player count.
		cGame.init(false);
	}

	protected void onPause() {
		super.onPause();
		wl.release();
	}

	protected void onResume() {
		super.onResume();
		wl.acquire();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// only catch down events
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// bottom part belongs to player 1
			boolean p1touched = event.getY() > 339;
			boolean p3touched = false;
			boolean p4touched = false;
			if (players > 3) {
				p4touched = p1touched && event.getX() < 159;
				p1touched = p1touched && event.getX() > 161;
			}

			boolean p2touched = event.getY() < 141;
			// With 3 or more players, the top half splits the same way into player 3 on the left
			// and player 2 on the right.
			if (players > 2) {
				p3touched = p2touched && event.getX() < 159;
				p2touched = p2touched && event.getX() > 161;
			}

			showProgressBar = false;

			// The mode sees the touch before the menu handling below.
			cGame.touched(p1touched, p2touched, p3touched, p4touched);

			switch (currentGame) {
			case GAME_MENU:
				// 2nd or 3rd player
				if (p2touched || p3touched) {
					gameView.performHapticFeedback(2);
					quickGame();
				}

				// 1st or 4th player
				if (p1touched || p4touched) {
					Intent menuIntent = new Intent(this, StartMenuActivity.class);
					startActivityForResult(menuIntent, 0);
				}

				// player count
				// middle part of wide screen
				if (event.getY() > 170 && event.getY() < 250) {
					// 2-4
					if (event.getX() > 30 && event.getX() < 290) {
						// x below 120 picks 2 players, below 205 picks 3, and up to 290 picks 4.
						if (event.getX() < 120) {
							players = 2;
						} else if (event.getX() < 205) {
							players = 3;
						} else {
							players = 4;
						}
						// store setting
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(this);
						SharedPreferences.Editor e = sp.edit();
						e.putInt("players", players);
						e.commit();
						// reinit menu
						timer(10);
					}
				}

				// difficulty
				if (event.getY() > 270 && event.getY() < 310) {
					if (event.getX() > 120 && event.getX() < 290) {
						// circle difficulty
						difficulty++;
						// Cycles 1, 2, 3, 0, matching EASY to INSANE in GameMode.
						if (difficulty > GameMode.INSANE)
							difficulty = GameMode.EASY;
						// store setting
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(this);
						SharedPreferences.Editor e = sp.edit();
						e.putInt("difficulty", difficulty);
						e.commit();
						// reinit menu
						timer(10);
					}
				}
				break;
			case GAME_OVER:
				// The progress bar was just cleared for this touch; on game over it is turned back
				// on.
				this.showProgressBar = true;
				break;
			default:
				break;
			}

			return true;
		}

		return false;
	}

	/**
	 * handle android back button
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back from any game returns to the menu and clears scores. In the menu it falls
			// through to the default handling.
			if (currentGame != GAME_MENU) {
				resetGame(GAME_MENU);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Init and add menu items to options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 0, 0, R.string.menu_new_game);
		// Item 1 exists only with a server message, so the icon index below must be guarded the
		// same way.
		if (server_message.length() > 0)
			menu.add(0, 1, 1, R.string.menu_checkupdates);
		menu.getItem(0).setIcon(android.R.drawable.ic_menu_revert);
		if (server_message.length() > 0)
			menu.getItem(1).setIcon(android.R.drawable.ic_menu_upload);

		return true;
	}

	/**
	 * handle optionsmenu selected event
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			resetGame(GAME_MENU);
			return true;
		// open the market
		case 1:
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Opens a store search through the market: URI scheme.
			i.setData(Uri.parse("market://search?q=games pub:\"Sample Studio\""));
			startActivity(i);
			return true;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * check update message: asks the update server at update_url, on a thread of its own, for the
	 * message for this versionCode. The answer, empty when there is no update, is posted to the UI
	 * thread into server_message.
	 */
	public void checkMessage() {
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(getString(R.string.update_url) + versionCode);
					BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
					final String message = in.readLine();
					in.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							server_message = (message == null) ? "" : message;
						}
					});
				} catch (IOException e) {
					Tools.log("update server not reached: " + e);
				}
			}
		}.start();
	}
}
