/*
 * Runs stubs/UpdateServer as a child JVM on the port in update_url and checks what GameActivity
 * does with its answer: the fetched message, the orange text drawn for it and the options menu's
 * extra item. When a test needs the server, it starts it before the activity that asks it, and the
 * @After hook ends the process.
 */
package sylalio.games.reactor4adc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.net.Socket;

/**
 * The update message, from the stand-in update server in stubs/
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends GameTest {
	private Process server;

	/** Starts stubs/UpdateServer on update_url's port, as the README says */
	private void startServer(int newest, String message) throws Exception {
		// The port comes from update_url, so the server listens where the activity's request goes;
		// stderr goes to target/update-server.log.
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.update_url)).getPort();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServer.java",
				"" + port, "" + newest, message).redirectError(new File("target/update-server.log")).start();
		// Polls for a connection up to 200 times at 100 ms, 20 s in all, before the test goes on.
		for (int i = 0; i < 200; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	@After
	public void stopServer() {
		if (server != null)
			server.destroy();
	}

	/** Starts the game and gives checkMessage's thread time to answer */
	private void startAndWait() throws Exception {
		start();
		// Real sleeps let the request's thread finish, and each idle(10) runs what it posted to
		// the main looper; 20 rounds give 2 s.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			idle(10);
		}
	}

	private Menu optionsMenu() {
		Menu menu = new RoboMenu(ga);
		ga.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Pixels in the update message's orange */
	private int orangePixels(Bitmap b) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++) {
				int c = b.getPixel(x, y);
				// Orange here means strong red, middling green and no blue.
				if (Color.red(c) > 200 && Color.green(c) > 110 && Color.green(c) < 170 && Color.blue(c) == 0)
					n++;
			}
		return n;
	}

	@Test
	public void newerVersionShowsTheMessageAndOffersTheStore() throws Exception {
		startServer(2, "Version 2 is out");
		startAndWait();
		assertEquals("Version 2 is out", ga.server_message);
		// The first start fetches the message without drawing it; the next start shows it.
		assertEquals(0, orangePixels(draw()));

		startAndWait();
		assertEquals("Version 2 is out", ga.server_message);
		assertTrue(orangePixels(draw()) > 20);
		Menu menu = optionsMenu();
		assertEquals(2, menu.size());
		assertEquals(ga.getString(R.string.menu_checkupdates), menu.getItem(1).getTitle().toString());
		// The second item opens a VIEW intent with the market scheme.
		assertTrue(shadowOf(ga).clickMenuItem(1));
		Intent store = shadowOf(ga).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
	}

	@Test
	public void sameVersionOrNoServerOffersNewGameAlone() throws Exception {
		startAndWait();
		assertEquals("", ga.server_message);
		assertEquals(1, optionsMenu().size());

		// With newest at 1 the server answers with empty text, as the request's version is not
		// below it.
		startServer(1, "Version 1 is out");
		startAndWait();
		assertEquals("", ga.server_message);
		assertEquals(1, optionsMenu().size());
		assertEquals(ga.getString(R.string.menu_new_game), optionsMenu().getItem(0).getTitle().toString());
	}
}
