/*
 * Runs the wallpaper settings screen under Robolectric and works it the way a finger would. click
 * finds a preference row by its title and taps that list position. drag and choose operate the
 * seek bar dialogs and list dialogs it opens, and opened reads the next view intent it starts.
 * Assertions read the wallpaper's shared preferences, to show what each setting stores, or the
 * market address an entry opens.
 */
package zenmelix.wallpaper.easterlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EasterWallpaperSettingsTest {

	private static final String FULL_VERSION = "market://details?id=zenmelix.wallpaper.easter";

	private EasterWallpaperSettings settings;
	private SharedPreferences prefs;

	@Before
	public void open() {
		settings = Robolectric.buildActivity(EasterWallpaperSettings.class).setup().get();
		prefs = settings.getSharedPreferences(EasterWallpaper.SHARED_PREFS_NAME, 0);
	}

	/** Taps the row with this title, as a finger on the settings list does. */
	private void click(String title) {
		// The root adapter lists rows in screen order, so index i is also the list position given
		// to performItemClick. Category rows are skipped so that a heading with the same title is
		// never tapped.
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			if (!(row instanceof PreferenceCategory) && title.equals(String.valueOf(((Preference) row).getTitle()))) {
				settings.getListView().performItemClick(null, i, i);
				return;
			}
		}
		// Failing with the title names the row that was not found.
		fail(title);
	}

	private static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void drag(Dialog dialog, int progress) {
		SeekBar bar = dialog.findViewById(R.id.seekrotate);
		bar.setProgress(progress);
		// Setting progress in code does not call onStopTrackingTouch, so the helper calls it
		// directly, as lifting the finger would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/** Taps an item of the list dialog just opened. */
	private static AlertDialog choose(int item) {
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Idling before the click runs the dialog's pending show work, and idling after runs what
		// the click posts, before the caller reads preferences.
		idle(0);
		shadowOf(list).clickOnItem(item);
		idle(0);
		return list;
	}

	private String opened() {
		// getNextStartedActivity removes the intent it returns, so each call checks the next page
		// opened and not one already checked.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void numberDialogsStoreTheirValueOnlyOnOk() {
		click("Eggs Number");
		Dialog eggs = ShadowDialog.getLatestDialog();
		// The seek bar opens at 5. Dragging it to 2 and pressing OK stores 3, one more than the
		// progress.
		assertEquals(5, ((SeekBar) eggs.findViewById(R.id.seekrotate)).getProgress());
		drag(eggs, 2);
		eggs.findViewById(R.id.buttonok).performClick();
		assertEquals(3, prefs.getInt("num_eggs", 0));
		assertFalse(eggs.isShowing());

		click("Eggs Number");
		// Dragging to 0 and then pressing close stores nothing, so the earlier 3 remains.
		drag(eggs, 0);
		eggs.findViewById(R.id.buttonclose).performClick();
		assertEquals(3, prefs.getInt("num_eggs", 0));

		click("Flowers Number");
		Dialog flowers = ShadowDialog.getLatestDialog();
		// The flowers bar opens at 45 and stores 15 for a progress of 10, five more. Nothing is
		// written before OK.
		assertEquals(45, ((SeekBar) flowers.findViewById(R.id.seekrotate)).getProgress());
		drag(flowers, 10);
		assertFalse(prefs.contains("num_flowers"));
		flowers.findViewById(R.id.buttonok).performClick();
		assertEquals(15, prefs.getInt("num_flowers", 0));
	}

	@Test
	public void eggsTypeReturnsFromTheDialogAndStoresTheChoice() {
		AppModel.NUMBER_EGGS = 6;
		click("Eggs Type");
		// The settings screen starts the dialog for a result. The activity is built from that same
		// intent, and its result code is handed back through receiveResult, because Robolectric
		// does not deliver results between activities by itself.
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(AlertEggsDialog.class.getName(), started.intent.getComponent().getClassName());

		Activity dialog = Robolectric.buildActivity(AlertEggsDialog.class, started.intent).setup().get();
		((Spinner) dialog.findViewById(R.id.spinner01)).setSelection(4);
		((Spinner) dialog.findViewById(R.id.spinner04)).setSelection(2);
		idle(0);
		dialog.findViewById(R.id.buttonOk).performClick();
		assertTrue(dialog.isFinishing());
		shadowOf(settings).receiveResult(started.intent, shadowOf(dialog).getResultCode(), null);

		// getBoolean defaults to true here, so a flag that was never written fails for every type
		// except 1 and 4.
		for (int i = 1; i <= 9; i++)
			assertEquals("f" + i, i == 1 || i == 4, prefs.getBoolean("f" + i, true));
		assertEquals(4, prefs.getInt("int_f1", 0));
		assertEquals(2, prefs.getInt("int_f4", 0));
		assertEquals(0, prefs.getInt("int_f2", -1));
		assertTrue(prefs.getBoolean("changeButterfly", false));
	}

	@Test
	public void listsAndSoundStoreTheChosenValue() {
		click("Eggs Vertical Speed");
		// choose returns the dialog so its list can be counted: four speeds, where index 2 stores
		// "F".
		assertEquals(4, choose(2).getListView().getCount());
		assertEquals("F", prefs.getString("speed_eggs_preference", null));

		click("Flowers Color");
		choose(7);
		// Index 7 of the colour list stores "10", so stored values are not list positions.
		assertEquals("10", prefs.getString("color_flowers_preference", null));

		click("Enable Sound");
		// Tapping the sound row turns its check box on, and that is stored at once.
		assertTrue(prefs.getBoolean("enable_sound_preference", false));
	}

	@Test
	public void fullVersionEntriesOtherAppsAndBannersOpenMarketPages() {
		for (String title : new String[] {"More Eggs Type", "Background from web", "Gallery Background"}) {
			click(title);
			assertEquals(FULL_VERSION, opened());
		}
		click("Fantasia Nr.7");
		assertEquals("market://details?id=zenmelix.wallpaper.fantasia", opened());

		// The settings layout puts a SpotView and a plain ImageView banner in the content view.
		// The loop finds each one by its type, not by its position.
		ViewGroup content = settings.findViewById(android.R.id.content);
		SpotView spot = null;
		ImageView top = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof SpotView)
				spot = (SpotView) child;
			else if (child instanceof ImageView)
				top = (ImageView) child;
		}
		top.performClick();
		assertEquals(FULL_VERSION, opened());

		// After 10 ms the spot shows its first picture. A click then opens the same address that
		// getUrlMarket reports.
		idle(10);
		int shown = shadowOf(spot.getDrawable()).getCreatedFromResId();
		spot.performClick();
		String first = opened();
		assertEquals(first, spot.getUrlMarket());

		// After 5100 ms the spot shows another picture, and a click opens a different market page.
		idle(5100);
		assertNotEquals(shown, shadowOf(spot.getDrawable()).getCreatedFromResId());
		spot.performClick();
		String next = opened();
		assertTrue(next.startsWith("market://details?id="));
		assertNotEquals(first, next);
	}

	@Test
	public void creditsOpensItsDialog() {
		click("Credits");
		Dialog credits = ShadowDialog.getLatestDialog();
		assertTrue(credits.isShowing());
		credits.findViewById(R.id.buttonclose).performClick();
		assertFalse(credits.isShowing());
	}
}
