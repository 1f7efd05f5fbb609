package sylalio.games.reactor4adc;

import android.util.Log;

/**
 * Small helpers shared by the activities and game modes
 * 
 */
public class Tools {

	/**
	 * Writes a line to Android's log
	 * 
	 * @param message
	 */
	public static void log(String message) {
		Log.d("reactor4adc", message);
	}
}
