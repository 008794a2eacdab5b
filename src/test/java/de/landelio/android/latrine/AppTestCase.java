/*
 * Base class and helpers shared by the Robolectric tests. mountSdCard runs before each test so
 * that storage, loaders and spinners behave as on a device. The helpers start activities, find
 * list rows by their text, and work the latest dialog, and each action ends with idle so that the
 * next assertion sees loaded data and finished layout. row and rows give rows as text with cells
 * joined by "|", which the tests compare against strings such as "[0|79]".
 */
package de.landelio.android.latrine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app's screens as a user does: on a mounted SD card, through list taps, long-press
 * menus, options menus and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Title of the dictionary that is present without any setup, as StartTest asserts.
	 */
	static final String EXAMPLE = "German English Example";

	@Before
	public void mountSdCard() {
		// Marks external storage, where the .dict files are kept, as mounted for every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// loaders query on the main thread, so that idling delivers their data
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a spinner reports its selection once laid out, with the selected view, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/** The dictionary "Small": unit 1 "Numbers" with the one word eins / one. */
	static void smallDictionary() {
		// The unit is inserted with the explicit _id 1, so the word's unit value and the tests'
		// open("Small", 1) both refer to it. The dictionary itself is inserted before its unit and
		// word.
		Context context = RuntimeEnvironment.getApplication();
		context.getContentResolver().insert(Uri.withAppendedPath(Provider.dictUri, "Small"), null);
		ContentValues unit = new ContentValues();
		unit.put("_id", 1);
		unit.put("title", "Numbers");
		context.getContentResolver().insert(Uri.withAppendedPath(Provider.unitUri, "Small"), unit);
		ContentValues word = new ContentValues();
		word.put("unit", 1);
		word.put("lang1", "eins");
		word.put("lang2", "one");
		context.getContentResolver().insert(Uri.withAppendedPath(Provider.wordUri, "Small"), word);
	}

	/** Lets loaders, dialogs and layout finish. */
	static void idle() {
		// Repeated idleFor rounds, 400 ms of looper time in all, let tasks posted during one round
		// run in a later one.
		for (int n = 0; n < 4; n++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start, resume and visible; idle then lets its
		// loaders deliver their data.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The activity that the last one started. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails when nothing was started. getNextStartedActivity also removes the intent it
		// returns, so each started activity is taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return start(type, intent);
	}

	static ListView list(Activity activity, int fragmentId) {
		return ((ListFragment) activity.getFragmentManager().findFragmentById(fragmentId)).getListView();
	}

	/** The texts of a row, joined by "|". */
	static String row(View view) {
		// Recurses over the view tree: a TextView gives its text and a group joins its children's
		// texts, e.g. a row holding 0 and 79 gives "0|79".
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			texts.add(row(((ViewGroup) view).getChildAt(i)));
		return String.join("|", texts);
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Reads only the children that exist, i.e. the rows laid out on screen.
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(row(list.getChildAt(i)));
		return rows;
	}

	/** The position of the row holding the text, scrolled into view. */
	static int position(ListView list, String text) {
		// Builds each row from the adapter, so rows off screen are found too. A match off screen
		// is scrolled to with setSelection, so that child can then reach its view.
		for (int i = 0; i < list.getCount(); i++)
			if (row(list.getAdapter().getView(i, null, list)).contains(text)) {
				if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
					list.setSelection(i);
					idle();
				}
				return i;
			}
		throw new AssertionError(text + " not in " + rows(list));
	}

	static View child(ListView list, int position) {
		// Children are counted from the first visible row, e.g. position 5 with row 3 first
		// visible is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(ListView list, String text) {
		int i = position(list, text);
		list.performItemClick(child(list, i), i, list.getItemIdAtPosition(i));
		idle();
	}

	/** Long-presses the row and picks the context menu item. */
	static void longPress(ListView list, String text, int itemId) {
		// The context menu shows as a dialog whose list items are MenuItems, so the item is picked
		// by its id rather than by position.
		list.showContextMenuForChild(child(list, position(list, text)));
		idle();
		ListView menu = dialog().getListView();
		for (int m = 0; m < menu.getCount(); m++)
			if (((MenuItem) menu.getItemAtPosition(m)).getItemId() == itemId) {
				menu.performItemClick(null, m, m);
				idle();
				return;
			}
		throw new AssertionError("no menu item " + itemId);
	}

	static void menu(Activity activity, int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		idle();
	}

	static AlertDialog dialog() {
		// The latest shown dialog, cast to AlertDialog; tests call this right after the action
		// that opened one.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void type(Dialog dialog, int viewId, String text) {
		((EditText) dialog.findViewById(viewId)).setText(text);
	}

	/** The first text field of a view. */
	static EditText field(View view) {
		// Depth-first search that returns the first EditText, or null when there is none; it
		// serves dialogs whose field has no id.
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (field(((ViewGroup) view).getChildAt(i)) != null)
				return field(((ViewGroup) view).getChildAt(i));
		return null;
	}

	static void ok(AlertDialog dialog) {
		// Clicks the button view itself, so a listener set on it in onShow runs, as AddDictDialog
		// needs.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The text of the message that the last dialog shows. */
	static String message() {
		// Assumes the latest dialog is an info dialog that has an info_text view.
		return ((TextView) dialog().findViewById(R.id.info_text)).getText().toString();
	}
}
