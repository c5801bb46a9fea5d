package Ivan.CalendarMoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import webservice.WebService1;

public class WebServiceTest extends AppTest {
	/** Starts the download service against the given address and gives the toast of its first tick. */
	private static String firstToast(String url) throws InterruptedException {
		String setting = System.getProperty("ivan.webservice.url");
		System.setProperty("ivan.webservice.url", url);
		try {
			Robolectric.buildService(DownLoadService.class).create();
			// Polls up to 200 times at 50 ms, about ten seconds, and stops once any toast has been
			// shown.
			for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
				Thread.sleep(50);
				idle();
			}
			return ShadowToast.getTextOfLatestToast();
		} finally {
			// Restoring the earlier address keeps one test's URL out of the next.
			System.setProperty("ivan.webservice.url", setting);
		}
	}

	private static String address(int port) {
		return "http://127.0.0.1:" + port + "/JAVAWebservice/WebService1.asmx";
	}

	@Test
	public void tickShowsTheServiceReply() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		HttpServer service = WebService1.start(0);
		try {
			assertEquals("Hello World, ssssss", firstToast(address(service.getAddress().getPort())));
		} finally {
			service.stop(0);
		}
	}

	@Test
	public void withoutNetworkTheToastSaysSo() throws Exception {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("网络未链接", firstToast(address(1)));
	}

	@Test
	public void serviceNotAnsweringShowsTheError() throws Exception {
		int closed;
		// The socket closes before use, so nothing listens on its port and connecting is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		assertTrue(firstToast(address(closed)).startsWith("java.net.ConnectException"));
	}
}
