/*
 * Tests the main screen's options menu and back key under Robolectric. The about entry opens the
 * about screen. Picking a background image from a fake media provider stores its path and shows it
 * on this and later launches, until menu item 2 brings back the default background and clears the
 * path. Back asks before exiting, and cancel keeps the screen running.
 */
package Ivan.CalendarMoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

public class MenuTest extends AppTest {
	/**
	 * Builds a fresh menu and lets the screen prepare it, so findItem tells which entries the
	 * screen offers right now. Item 2 should appear only while a picked background is stored.
	 */
	private static Menu menu(Ivan_CalendarActivity screen) {
		Menu menu = new RoboMenu();
		screen.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void aboutShowsTitleAndVersion() {
		shadowOf(launch()).clickMenuItem(0);
		About about = next(About.class);
		assertEquals(app.getString(R.string.about_title), text(about, R.id.about_title));
		assertEquals(app.getString(R.string.version), text(about, R.id.version));
	}

	@Test
	public void pickedBackgroundStaysUntilRestored() throws Exception {
		// A small real PNG lets the screen decode the chosen file into a BitmapDrawable.
		File picture = new File(app.getFilesDir(), "bg.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Row 7 answers with the file's path in the DATA column, and openFile returns the same
		// file, so both a path lookup and a stream read succeed.
		PhoneProvider images = new PhoneProvider(MediaStore.AUTHORITY, MediaStore.Images.Media.DATA);
		images.rows.put("7", new String[] { picture.getPath() });
		images.file = picture;

		Ivan_CalendarActivity screen = launch();
		assertNull(menu(screen).findItem(2));
		shadowOf(screen).clickMenuItem(1);
		Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
		assertEquals("image/*", ask.getType());
		// The result carries the image's content uri as a gallery would return it; its last
		// segment, 7, selects the row registered above.
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

		assertTrue(screen.findViewById(R.id.linear_layout).getBackground() instanceof BitmapDrawable);
		assertEquals(picture.getPath(), db.GetCodeValue(ConstHelper.CONFIG_BGPATH));
		// A second launch has to read the stored path back from the database, which shows the
		// choice outlives the first screen.
		Ivan_CalendarActivity again = launch();
		assertTrue(again.findViewById(R.id.linear_layout).getBackground() instanceof BitmapDrawable);

		assertNotNull(menu(again).findItem(2));
		shadowOf(again).clickMenuItem(2);
		assertEquals(R.drawable.hcbg,
				shadowOf(again.findViewById(R.id.linear_layout).getBackground()).getCreatedFromResId());
		// Restoring stores an empty path rather than removing the key.
		assertEquals("", db.GetCodeValue(ConstHelper.CONFIG_BGPATH));
		assertNull(menu(again).findItem(2));
	}

	@Test
	public void backAsksAndCancelKeepsRunning() {
		Ivan_CalendarActivity screen = launch();
		// A full press, down then up, is dispatched as a real back key would arrive.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出日程管理", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog's dismissal after the button click is posted to the main looper, so the
		// looper must run before isShowing is checked.
		idle();
		assertFalse(ask.isShowing());
		assertFalse(screen.isFinishing());
	}
}
