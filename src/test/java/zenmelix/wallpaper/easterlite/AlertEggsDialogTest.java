/*
 * Drives the egg type dialog under Robolectric with the egg count fixed at six. Nine spinners and
 * nine tap images choose how many eggs of each type. OK writes the choice into AppModel's static
 * fields only when the counts add up to exactly six, and close leaves those fields as they were.
 * AppModel's statics outlive a single test, so open resets the count and the result code before it
 * builds the activity.
 */
package zenmelix.wallpaper.easterlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AlertEggsDialogTest {

	private AlertEggsDialog dialog;

	@Before
	public void open() {
		AppModel.NUMBER_EGGS = 6;
		AppModel.buttonOk = 0;
		dialog = Robolectric.buildActivity(AlertEggsDialog.class).setup().get();
	}

	private Spinner spinner(int id) {
		return dialog.findViewById(id);
	}

	/**
	 * setSelection posts its listener call, so idling the main looper is what runs the dialog's
	 * check on the new total before the next assertion.
	 */
	private void select(int id, int count) {
		spinner(id).setSelection(count);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void okWithExactlyNEggsSetsAppModelAndReturns() {
		// Seven rows, zero to six, because the count was set to six.
		assertEquals(7, spinner(R.id.spinner09).getCount());
		select(R.id.spinner01, 4);
		select(R.id.spinner04, 2);
		assertNotNull(((ImageView) dialog.findViewById(R.id.Button01)).getDrawable());
		dialog.findViewById(R.id.buttonOk).performClick();

		assertTrue(dialog.isFinishing());
		assertEquals(111, AppModel.buttonOk);
		assertTrue(AppModel.f1 && AppModel.f4);
		assertFalse(AppModel.f2 || AppModel.f3 || AppModel.f5 || AppModel.f6 || AppModel.f7 || AppModel.f8 || AppModel.f9);
		// Quantities are indexed by type minus one: 4 for type 1 at index 0 and 2 for type 4 at
		// index 3, which totals six.
		assertArrayEquals(new int[] {4, 0, 0, 2, 0, 0, 0, 0, 0}, AppModel.intFarfalleQuantity);
	}

	@Test
	public void tapMarksATypeAndTotalsOtherThanNAreRefused() {
		ImageView third = dialog.findViewById(R.id.Button03);
		// A tap on an unmarked image shows its mark and sets its spinner to 1. A second tap clears
		// both.
		third.performClick();
		assertNotNull(third.getDrawable());
		assertEquals(1, spinner(R.id.spinner03).getSelectedItemPosition());
		third.performClick();
		assertNull(third.getDrawable());
		assertEquals(0, spinner(R.id.spinner03).getSelectedItemPosition());

		// A total of 2 is not six, so OK shows a toast and the dialog stays open.
		select(R.id.spinner01, 2);
		dialog.findViewById(R.id.buttonOk).performClick();
		assertEquals("Set 6 eggs", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		// The 2 already chosen plus 5 would make 7, more than six, so the dialog refuses the
		// selection, puts this spinner back to 0 and leaves its image unmarked.
		select(R.id.spinner02, 5);
		assertEquals("Set up to 6 eggs", ShadowToast.getTextOfLatestToast());
		assertEquals(0, spinner(R.id.spinner02).getSelectedItemPosition());
		assertNull(((ImageView) dialog.findViewById(R.id.Button02)).getDrawable());
	}

	@Test
	public void closeLeavesTheChoiceAsItWas() {
		// Values set beforehand that close must not touch, even with a complete choice of six on
		// the spinners.
		AppModel.f1 = false;
		AppModel.f5 = true;
		AppModel.intFarfalleQuantity[4] = 6;
		select(R.id.spinner01, 6);
		dialog.findViewById(R.id.buttonclose).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(100, AppModel.buttonOk);
		assertFalse(AppModel.f1);
		assertTrue(AppModel.f5);
		assertEquals(6, AppModel.intFarfalleQuantity[4]);
	}

	@Test
	public void totalIsOverOnOkUnlessExactlyNAndOnSpinnersOnlyAboveN() {
		// With the count at six, the check used on OK reports 0 and 4 as wrong and 6 as right. The
		// check used while choosing reports none of the three as over, since none is above six.
		int[] totals = {0, 4, 6};
		boolean[] onOk = {true, true, false};
		for (int i = 0; i < totals.length; i++) {
			spinner(R.id.spinner05).setSelection(totals[i]);
			assertEquals(onOk[i], ReflectionHelpers.callInstanceMethod(dialog, "isOverNumeroFarfalle",
					ClassParameter.from(boolean.class, true)));
			assertEquals(false, ReflectionHelpers.callInstanceMethod(dialog, "isOverNumeroFarfalle",
					ClassParameter.from(boolean.class, false)));
		}
	}
}
