/*
 * Drives Robolectric screens as a user would, keeping a stack of ActivityControllers whose head is
 * the screen on view. launch() and open() push a set-up controller. Every action (menu, tap, long
 * press, dialog answer, Back) ends in settle(), which pushes, pops, pauses or restarts controllers
 * to match what the top screen did. A screen must be open before any lookup, because top() peeks
 * the stack.
 */
package com.melvirex.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirex.datamanager.FileManager;
import com.melvirex.datamanager.GatewayUIDataManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app's screens as a user does: the screens opened so far (a back stack), the MENU popup,
 * list taps, long presses, typing and Back. A tall tablet screen keeps every list row laid out.
 */
@Config(qualifiers = "w800dp-h1600dp")
abstract class ScreenTestBase extends AppTestBase {

	/**
	 * Screens below the head stay paused and stopped, not destroyed, so settle() can restart one
	 * when the screen above it finishes.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	/** Starts the app as its launcher does and returns the screen the start opens. */
	Activity launch() throws Exception {
		// Resetting the static flag and the GatewayUIDataManager singleton field lets a test call
		// launch() twice, as after a restart, from the same static state.
		screens.clear();
		InitApplication.appRunStatus = false;
		ReflectionHelpers.setStaticField(GatewayUIDataManager.class, "uiDataManagerInst", null);
		open(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		// The launcher screen's next intent comes from AppLauncher.nextScreen; the launcher is
		// then destroyed so the stack holds only the screen it leads to.
		Intent next = AppLauncher.nextScreen(top(), 15000);
		screens.pop().pause().stop().destroy();
		open(next);
		return top();
	}

	/** Opens a screen directly, as one of the app's screens would. */
	Activity open(Class<? extends Activity> screen) throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), screen));
		return top();
	}

	private void open(Intent intent) throws Exception {
		// The intent must name its component class; setup() runs create, start and resume, and
		// idle() then runs what the screen posted.
		screens.push(Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
		idle();
	}

	Activity top() {
		return screens.peek().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Follows what the screen on top did: a screen it started opens on top of it; if it finished, it goes. */
	Activity settle() throws Exception {
		// Idling first lets a pending click take effect; getNextStartedActivity removes the intent
		// it returns, so each start is followed once. If the top screen finished, it is destroyed
		// and the screen below is restarted, or null is returned when none is left. If it started
		// another while still open, it is paused and stopped under the new one.
		idle();
		Intent next = shadowOf(top()).getNextStartedActivity();
		boolean finished = top().isFinishing();
		if (finished) {
			screens.pop().pause().stop().destroy();
		} else if (next != null) {
			screens.peek().pause().stop();
		}
		if (next != null) {
			open(next);
		} else if (finished && !screens.isEmpty()) {
			screens.peek().restart().resume();
			idle();
		}
		return screens.isEmpty() ? null : top();
	}

	/** Presses MENU and taps the popup's item at the index (0 = first). */
	Activity menu(int item) throws Exception {
		menu(top(), item);
		return settle();
	}

	Activity back() throws Exception {
		top().onBackPressed();
		return settle();
	}

	private AbsListView list() {
		return find(top().getWindow().getDecorView(), AbsListView.class);
	}

	/** Taps a row of the screen's list. */
	Activity tap(int position) throws Exception {
		ListView list = (ListView) list();
		// Child indexes count only laid-out rows from the first visible one: position 5 with row 2
		// first visible is child 3, hence the tall screen qualifier.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return settle();
	}

	/** Taps a child row of the screen's expandable list. */
	Activity tap(int group, int child) throws Exception {
		ExpandableListView list = (ExpandableListView) list();
		// Flat positions count group headers and expanded children: with group 0 collapsed, group
		// 1 child 5 is 1 + 1 + 5 = 7.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, child);
		return settle();
	}

	/** Long-presses a row of the screen's list and picks the context menu's item. */
	Activity longPress(int position, String item) throws Exception {
		ListView list = (ListView) list();
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		idle();
		// The context menu opens as the latest dialog; every item equal to the name is clicked,
		// and with no match nothing is.
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = find(menu.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItemAtPosition(i).toString().equals(item)) {
				items.performItemClick(items.getChildAt(i), i, i);
			}
		}
		return settle();
	}

	/** Answers the dialog on screen with its button (e.g. DialogInterface.BUTTON_POSITIVE). */
	Activity answer(int button) throws Exception {
		// AlertDialog.getButton gives null for a button the dialog lacks, so this then throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		return settle();
	}

	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	/** The view next to the row label the screen shows (an EditText, CheckBox or value text). */
	<T extends View> T field(String label, Class<T> type) {
		// The label must be its row's first child and the control the second, in which the wanted
		// type is searched.
		return find((View) ((ViewGroup) label(label).getParent()).getChildAt(1), type);
	}

	/** Clicks the view that shows the text (a button, radio button or check box). */
	void click(String text) {
		label(text).performClick();
		idle();
	}

	/** Ticks or clears the check box of the row. */
	void check(String label) {
		field(label, CheckBox.class).performClick();
		idle();
	}

	void type(String label, String text) {
		field(label, EditText.class).setText(text);
		idle();
	}

	/** Every text the screen shows, in order. */
	List<String> texts() {
		idle();
		return views(top().getWindow().getDecorView(), TextView.class).stream()
				.map(v -> v.getText().toString()).filter(t -> !t.isEmpty()).collect(Collectors.toList());
	}

	static String file(String name) {
		return FileManager.getFileManger().getFileStreamasString(name, FileManager.FILE_TYPE_XML);
	}

	private TextView label(String label) {
		// EditTexts are skipped so typed text equal to a label never matches; labels are trimmed
		// and the first match wins.
		return views(top().getWindow().getDecorView(), TextView.class).stream()
				.filter(v -> !(v instanceof EditText) && v.getText().toString().trim().equals(label)).findFirst()
				.orElseThrow(() -> new AssertionError("no row " + label));
	}

	static <T> T find(View view, Class<T> type) {
		return views(view, type).get(0);
	}
}
