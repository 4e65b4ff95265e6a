/*
 * Turns raw touch events into panel actions. onTouchEvent passes each event to a GestureDetector,
 * which calls back onFling, onDoubleTapEvent, onLongPress and onSingleTapConfirmed. Alongside
 * that, onTouchEvent tracks the second pointer itself so the callbacks can tell one-finger
 * gestures from two-finger ones. setPanel must run before any gesture fires: it builds
 * gestureList, whose index picks the Gesture sent to the macro thread. Presses on a Link, Button
 * or Label, held in the static object field, go through startCommandProcessing and
 * stopCommandProcessing, while one-finger horizontal swipes page the flipper in
 * StartApplicationLaunch.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melvirex.data.panel.Button;
import com.melvirex.data.panel.Gesture;
import com.melvirex.data.panel.Gestures;
import com.melvirex.data.panel.Label;
import com.melvirex.data.panel.Link;
import com.melvirex.data.panel.Page;
import com.melvirex.data.panel.Panel;
import com.melvirex.operations.CommandListner;
import com.melvirex.utils.ResourceStrings;

import java.util.ArrayList;

public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener
{

	/**
	 * The constructor stores the implementation it is given in listener.
	 */
	interface SimpleGestureListener
	{
		void onDoubleTap();

		void onSwipe(int direction);
	}


	public final static int SWIPE_UP = 1;
	public final static int SWIPE_DOWN = 2;
	public final static int SWIPE_LEFT = 3;
	public final static int SWIPE_RIGHT = 4;

	/**
	 * mode starts as MODE_DYNAMIC, the only value onTouchEvent checks, where it enables the
	 * rewriting of action codes.
	 */
	public final static int MODE_TRANSPARENT = 0;
	public final static int MODE_SOLID = 1;
	public final static int MODE_DYNAMIC = 2;


	/**
	 * The element being pressed, never assigned in this class; startCommandProcessing branches on
	 * whether it is a Link, Button or Label, and stopCommandProcessing passes it on to stop its
	 * listener.
	 */
	public static Object object;
	/**
	 * Negative codes, so they never equal a real MotionEvent action; in MODE_DYNAMIC onTouchEvent
	 * maps ACTION_FAKE_DOUBLE_TAP back to ACTION_DOWN and ACTION_FAKE back to ACTION_UP.
	 */
	private final static int ACTION_FAKE_DOUBLE_TAP = -14;

	private final static int ACTION_FAKE = -13;
	/**
	 * onFling's thresholds in pixels and pixels per second. A swipe needs more than 70 px along
	 * its axis and more than 100 px/s of velocity, and a horizontal swipe also needs less than 250
	 * px of vertical drift. For example, x moving from 300 to 200 at 400 px/s with 30 px of drift
	 * is a left swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 70;
	/**
	 * Only the setters and getters below read or write these three.
	 */
	private int swipe_Min_Distance = 100;
	private int swipe_Max_Distance = 350;
	private int swipe_Min_Velocity = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;


	private Activity context = null;
	private GestureDetector detector = null;
	private SimpleGestureListener listener = null;
	private int mode = MODE_DYNAMIC;
	/**
	 * Static, so setEnabled on any instance turns touch handling on or off for all of them; while
	 * false, onTouchEvent ignores every event.
	 */
	public static boolean running = true;
	/**
	 * Set by onSingleTapUp; nothing here reads it back.
	 */
	private boolean tapIndicator = false;
	/**
	 * Set when onFling runs, so that ACTION_UP can tell a fling from a long press on a pressed
	 * element.
	 */
	private boolean flingSucceded = false;
	/**
	 * Set by any callback that recognises a gesture; on ACTION_UP it decides whether a pressed
	 * element is handled as a plain short press.
	 */
	private boolean gestureRecogonized = false;
	/**
	 * Static, and reassigned by each constructor from the activity's vibrator service.
	 */
	private static Vibrator vibrator = null;
	public static boolean changeStatusImageToBlack = false;
	public static boolean stillWorking = false;
	public static boolean eventLost = false;
	/**
	 * True only while ACTION_UP runs a short press; stopCommandProcessing then leaves the command
	 * image as it is.
	 */
	public static boolean singleButtonPress = false;
	private Panel currentPanel;
	private Gestures gestures;
	/**
	 * Names parallel to the panel's Gesture list, filled by setPanel; the index of a name is the
	 * index of its Gesture.
	 */
	private ArrayList<String> gestureList;

	int previousEvent;
	/**
	 * Positions of pointer index 1, recorded when the second finger goes down and when it lifts;
	 * onFling compares them with the first finger's movement.
	 */
	float secondFingerXStartPos;
	float secondFingerYStartPos;
	float secondFingerXEndPos;
	float secondFingerYEndPos;
	/**
	 * Set when the second finger lifts; each handler that acts on it clears it again.
	 */
	boolean twofingerGesture;
	boolean secondFingerStarted;

	/**
	 * The detector is built with this object as its listener, so every callback below runs from
	 * detector.onTouchEvent inside onTouchEvent.
	 */
	public SimpleGestureFilter(Activity context, SimpleGestureListener sgl)
	{
		this.context = context;
		this.detector = new GestureDetector(context, this);
		this.gestureList = new ArrayList<String>();
		this.listener = sgl;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

	}

	/**
	 * Rebuilds gestureList with exactly one entry per Gesture, in the same order. Entries with no
	 * commands or no name become "", which keeps the indices aligned. For example, gestures [A
	 * with commands, B without, C with commands] give ["A", "", "C"], and a lookup of "C" returns
	 * 2, which is Gesture C. With duplicate names, indexOf picks the first. The panel and its
	 * Gestures must not be null.
	 */
	public void setPanel(Panel panel)
	{
		this.currentPanel = panel;
		gestures = currentPanel.getGestures();
		gestureList.clear();
		for (int i = 0; i < gestures.getGesture().size(); i++)
		{
			Gesture aGesture = gestures.getGesture().get(i);
			if (aGesture.getCommandOrDelay() != null && aGesture.getCommandOrDelay().size() > 0)
			{
				if (aGesture.getName() != null)
				{
					gestureList.add(aGesture.getName());

				}
				else
				{
					gestureList.add("");
				}
			}
			else
			{
				gestureList.add("");
			}
		}
	}

	public void startCommandProcessing()
	{
		// Feedback volume is the media stream level as a fraction of its maximum: level 6 of 15
		// gives 0.4, which is passed as both the left and right volume.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = actualVolume / maxVolume;
		// For a Link there are three steps: feedback, then navigation when the panel name is not
		// "none" and the page is not negative, then the link's own commands, if it has any.
		if (object instanceof Link)
		{
			Link link = (Link) object;
			if (SettingsPage.SOUND)
			{
				if (InitApplication.soundLoaded)
				{
					InitApplication.soundPool.play(InitApplication.soundID, volume, volume, 1, 0, 1f);
				}
			}

			if (SettingsPage.VIBRATE)
			{
				vibrator.vibrate(100);
			}
			if (!link.getPanelName().equalsIgnoreCase("none") && link.getPageNumber().intValue() >= 0)
			{
				String panelId = null;
				try
				{
					// If the panel name cannot be resolved, panelId stays null; navigation is
					// skipped, but the commands below still start.
					panelId = InitApplication.getPanelId(link.getPanelName());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (panelId != null)
				{
					// When the link targets the panel already shown and the current page, that
					// page's home and page entrances restart, using the page list of the current
					// orientation. When it targets another page of the same panel, the link's
					// zero-based page goes to changePageNumber plus one, so page 2 is passed as 3.
					if (StartApplicationLaunch.panelId.equalsIgnoreCase(panelId))
					{
						if (link.getPageNumber().intValue() >= 0)
						{
							if (StartApplicationLaunch.pageNumber == link.getPageNumber().intValue())
							{
								StartApplicationLaunch.stopHomeEntrances();
								StartApplicationLaunch.executeHomeEntrances();
								StartApplicationLaunch.prepareStopPageEntrance(StartApplicationLaunch.pageNumber);
								int orientation = context.getResources().getConfiguration().orientation;
								if (orientation == Configuration.ORIENTATION_PORTRAIT)
								{
									StartApplicationLaunch.executePageEntrance(StartApplicationLaunch.panel
									        .getPortraitPages().getPage().get(StartApplicationLaunch.pageNumber).getName());

								}
								else
								{
									StartApplicationLaunch.executePageEntrance(StartApplicationLaunch.panel
									        .getLandscapePages().getPage().get(StartApplicationLaunch.pageNumber).getName());

								}
							}
							else
							{
								StartApplicationLaunch.changePageNumber(link.getPageNumber().intValue() + 1);
								StartApplicationLaunch.createSocketProgressBar();

							}
						}
					}
					else
					{
						// When the link targets another panel, the current page is pushed onto
						// linkedPages and the panel is switched. Entrances are stopped and bitmaps
						// recycled before fillData and fillFlipper rebuild the pages from page 0.
						// Only then does the code jump to the linked page.
						StartApplicationLaunch.linkedPages.add(StartApplicationLaunch.pageNumber);
						StartApplicationLaunch.panelId = panelId;
						if (link.getPageNumber().intValue() >= 0)
						{
							StartApplicationLaunch.pageAccessedViaBackPressorLink = true;
							StartApplicationLaunch.backorLinkTraversedPageNumber = link.getPageNumber().intValue();
							StartApplicationLaunch.prepareStopPageEntrance(StartApplicationLaunch.pageNumber);
							StartApplicationLaunch.stopHomeEntrances();
							StartApplicationLaunch.orientationChanged = false;
							StartApplicationLaunch.pageNumber = 0;
							StartApplicationLaunch.isCalledFromBackPressOrLink = true;
							StartApplicationLaunch.recycleBitmaps();
							StartApplicationLaunch.fillData();
							StartApplicationLaunch.removeFlipperViews();
							StartApplicationLaunch.fillFlipper();
							// The flag was set just above, so this jump always runs; the flag is
							// cleared again only if linkedPages is null or empty.
							if (StartApplicationLaunch.pageAccessedViaBackPressorLink == true)
							{
								StartApplicationLaunch
								        .changePageNumber(StartApplicationLaunch.backorLinkTraversedPageNumber + 1);
								if (StartApplicationLaunch.linkedPages == null
								        || StartApplicationLaunch.linkedPages.size() == 0)
								{
									StartApplicationLaunch.pageAccessedViaBackPressorLink = false;
								}
							}
							StartApplicationLaunch.isLandscapePagesPresent = false;
							StartApplicationLaunch.isPotraitPagesPresent = false;
							StartApplicationLaunch.createSocketProgressBar();
						}
					}
				}
			}
			// These commands run whether or not navigation took place.
			if (link.getCommandOrDelay() != null && link.getCommandOrDelay().size() != 0)
			{
				InitApplication.buttonThreadOperations.startCommandListner(this.object);
			}
		}
		else if (object instanceof Button)
		{
			// used this condition to play sound across all the buttons
			if (SettingsPage.SOUND)
			{
				if (InitApplication.soundLoaded)
				{
					InitApplication.soundPool.play(InitApplication.soundID, volume, volume, 1, 0, 1f);
				}
			}

			if (SettingsPage.VIBRATE)
			{
				vibrator.vibrate(100);
			}
			// Buttons and Labels get the same feedback and then start their command listener; an
			// object of any other type does nothing.
			InitApplication.buttonThreadOperations.startCommandListner(this.object);
		}
		else if (object instanceof Label)
		{
			// used this condition to play sound across all the buttons
			if (SettingsPage.SOUND)
			{
				if (InitApplication.soundLoaded)
				{
					InitApplication.soundPool.play(InitApplication.soundID, volume, volume, 1, 0, 1f);
				}
			}

			if (SettingsPage.VIBRATE)
			{
				vibrator.vibrate(100);
			}
			InitApplication.buttonThreadOperations.startCommandListner(this.object);
		}

	}

	/**
	 * Stops the listener for object and resets the command image to 0, unless the stop ends a
	 * single short press.
	 */
	public void stopCommandProcessing()
	{
		InitApplication.buttonThreadOperations.stopCommandListener(this.object);
		if (singleButtonPress == false)
		{
			StartApplicationLaunch.changeCommandImgeUsingThread(0);
		}
	}

	/**
	 * The detector sees each event before the flags below are touched. So on ACTION_DOWN, any flag
	 * a callback set for that same event is cleared right afterwards.
	 */
	public void onTouchEvent(MotionEvent event)
	{
		if (this.running)
		{
			boolean result = this.detector.onTouchEvent(event);

			if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
			{
				gestureRecogonized = false;
				CommandListner.isElementPressed = false;
				flingSucceded = false;
				singleButtonPress = false;
			}
			// ACTION_UP with an element pressed has three cases. After a fling, the flags are
			// simply cleared. After another gesture, such as a long press, the commands it started
			// are stopped. With no gesture at all, the press runs as a short press: start, wait
			// 200 ms, then stop.
			if (event.getActionMasked() == MotionEvent.ACTION_UP)
			{
				if (gestureRecogonized && CommandListner.isElementPressed && flingSucceded)
				{
					gestureRecogonized = false;
					CommandListner.isElementPressed = false;
					flingSucceded = false;
				}
				else if (gestureRecogonized && CommandListner.isElementPressed)
				{
					stopCommandProcessing();
					gestureRecogonized = false;
					CommandListner.isElementPressed = false;

				}
				else if (!gestureRecogonized && CommandListner.isElementPressed)
				{
					singleButtonPress = true;
					startCommandProcessing();
					try
					{
						// Blocks the calling thread for 200 ms so the started commands run that
						// long before being stopped.
						Thread.sleep(200);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					CommandListner.isElementPressed = false;
					stopCommandProcessing();
				}
				// A second finger cancels the detector's taps, so a two-finger tap that did not fling
				// is confirmed here.
				if (twofingerGesture)
				{
					onSingleTapConfirmed(event);
				}
			}
			// Only the first extra pointer is tracked; secondFingerStarted keeps a third finger
			// from overwriting its start position.
			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && !secondFingerStarted)
			{
				secondFingerStarted = true;
				secondFingerXStartPos = event.getX(1);
				secondFingerYStartPos = event.getY(1);
			}
			// Reads pointer index 1 of the lifting event as the second finger's end position.
			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && secondFingerStarted == true)
			{
				twofingerGesture = true;
				secondFingerStarted = false;
				secondFingerXEndPos = event.getX(1);
				secondFingerYEndPos = event.getY(1);
			}
			// The event is changed in place, so the caller sees the rewritten action after this
			// returns; an event the detector consumed becomes ACTION_CANCEL.
			if (this.mode == MODE_DYNAMIC)
			{
				if (event.getAction() == ACTION_FAKE)
				{
					event.setAction(MotionEvent.ACTION_UP);
				}
				else if (event.getAction() == ACTION_FAKE_DOUBLE_TAP)
				{
					event.setAction(MotionEvent.ACTION_DOWN);
				}

				if (result)
				{
					event.setAction(MotionEvent.ACTION_CANCEL);
				}

			}
		}
	}

	public void setMode(int m)
	{
		this.mode = m;
	}

	public int getMode()
	{
		return this.mode;
	}

	public void setEnabled(boolean status)
	{
		this.running = status;
	}

	public void setSwipeMaxDistance(int distance)
	{
		this.swipe_Max_Distance = distance;
	}

	public void setSwipeMinDistance(int distance)
	{
		this.swipe_Min_Distance = distance;
	}

	public void setSwipeMinVelocity(int velocity)
	{
		this.swipe_Min_Velocity = velocity;
	}

	public int getSwipeMaxDistance()
	{
		return this.swipe_Max_Distance;
	}

	public int getSwipeMinDistance()
	{
		return this.swipe_Min_Distance;
	}

	public int getSwipeMinVelocity()
	{
		return this.swipe_Min_Velocity;
	}

	/**
	 * The page for the current orientation is looked up first; it stays null when the orientation
	 * is neither string, and a null page blocks vertical swipes.
	 * StartApplicationLaunch.orientation must not be null.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		Panel panel = StartApplicationLaunch.panel;
		int pageNumber = StartApplicationLaunch.pageNumber;
		Page page = null;

		if (StartApplicationLaunch.orientation.equalsIgnoreCase("PORTRAIT"))
		{
			page = panel.getPortraitPages().getPage().get(pageNumber);
		}
		else if (StartApplicationLaunch.orientation.equalsIgnoreCase("LANDSCAPE"))
		{
			page = panel.getLandscapePages().getPage().get(pageNumber);
		}

		System.out.println(" in onFling() :: ");
		if (e1 == null || e2 == null)
			return false;
		// Setting both flags makes ACTION_UP treat this touch as a fling that is already handled.
		gestureRecogonized = true;
		flingSucceded = true;
		// In a two-finger swipe, both fingers must move the same way by more than 70 px.
		// Horizontal directions are checked first, and vertical ones also need the page's gestures
		// enabled. Example: first finger x from 400 to 250 and second from 420 to 300 is a
		// two-finger left swipe. This path always clears twofingerGesture and returns false.
		if (twofingerGesture)
		{

			if (gestureList == null || gestureList.size() == 0)
			{

			}
			else
			{
				int index;

				/*
				 * SWIPE_LEFT 2 FINGER
				 */
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && secondFingerXStartPos - secondFingerXEndPos > SWIPE_MIN_DISTANCE
				        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && Math.abs(e1.getY() - e2.getY()) < SWIPE_MAX_OFF_PATH
				        && gestureList.contains(ResourceStrings.getGestureSwipeLeftTwoFinger()))
				{
					index = gestureList.indexOf(ResourceStrings.getGestureSwipeLeftTwoFinger());

					// Starts the macro for the matched Gesture under the panel id; currentPanel
					// must already be set by setPanel.
					InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
				}

				/*
				 * SWIPE_RIGHT 2 FINGER
				 */
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && secondFingerXEndPos - secondFingerXStartPos > SWIPE_MIN_DISTANCE
				        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && Math.abs(e1.getY() - e2.getY()) < SWIPE_MAX_OFF_PATH
				        && gestureList.contains(ResourceStrings.getGestureSwipeRightTwoFinger()))
				{
					index = gestureList.indexOf(ResourceStrings.getGestureSwipeRightTwoFinger());

					InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
				}

				/*
				 * SWIPE_UP/DOWN 2 FINGER
				 */
				else if (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY && Math.abs(e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && page != null
				        && (page.getEnableGestures()))
				{

					if (e1.getY() > e2.getY() && secondFingerYStartPos > secondFingerYEndPos
					        && gestureList.contains(ResourceStrings.getGestureSwipeUpTwoFinger()))
					{
						index = gestureList.indexOf(ResourceStrings.getGestureSwipeUpTwoFinger());

						InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
					}
					else if (e2.getY() > e1.getY() && secondFingerYEndPos > secondFingerYStartPos
					        && gestureList.contains(ResourceStrings.getGestureSwipeDownTwoFinger()))
					{
						index = gestureList.indexOf(ResourceStrings.getGestureSwipeDownTwoFinger());

						InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
					}
				}
			}
			twofingerGesture = false;
			return false;
		}
		else
		{
			/*
			 * SWIPE_LEFT 1 FINGER
			 */
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
			        && Math.abs(e1.getY() - e2.getY()) < SWIPE_MAX_OFF_PATH)
			{
				if (StartApplicationLaunch.flipper.getChildCount() > 1)
				{
					StartApplicationLaunch.flipper.setInAnimation(StartApplicationLaunch.inFromRightAnimation());
					StartApplicationLaunch.flipper.setOutAnimation(StartApplicationLaunch.outToLeftAnimation());

					if (StartApplicationLaunch.pageNumber < StartApplicationLaunch.relativelayoutlist.size() - 1)
					{
						StartApplicationLaunch.flipper.showNext();

						// The outgoing page's entrance is stopped before pageNumber changes,
						// because it is keyed by number; the new page's entrance is prepared
						// afterwards.
						StartApplicationLaunch.prepareStopPageEntrance(StartApplicationLaunch.pageNumber);
						StartApplicationLaunch.pageNumber += 1;
						// remove the old page number text views before new ones are filled
						StartApplicationLaunch.removePageNumberTextViews();

						// Page indicators are rebuilt, one per page, for the current orientation.
						if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
						        || context.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
						{
							// one text view per page
							StartApplicationLaunch.fillPageNumberTextViews(StartApplicationLaunch.panel.getPortraitPages()
							        .getPage().size());

						}
						else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						        || context.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
						{
							StartApplicationLaunch.fillPageNumberTextViews(StartApplicationLaunch.panel.getLandscapePages()
							        .getPage().size());
						}
						StartApplicationLaunch.prepareStartPageEntrance(StartApplicationLaunch.pageNumber);
						// The page entrance set above runs once the gateway check is done.
						StartApplicationLaunch.createSocketProgressBar();
					}
				}
				else
				{
					if (gestureList.contains(ResourceStrings.getGestureSwipeLeftOneFinger()))
					{
						int index = gestureList.indexOf(ResourceStrings.getGestureSwipeLeftOneFinger());
						InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
					}
				}

			}
			/*
			 * SWIPE_RIGHT 1 FINGER
			 */
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
			        && Math.abs(e1.getY() - e2.getY()) < SWIPE_MAX_OFF_PATH)
			{
				if (StartApplicationLaunch.flipper.getChildCount() > 1)
				{
					StartApplicationLaunch.flipper.setInAnimation(StartApplicationLaunch.inFromLeftAnimation());
					StartApplicationLaunch.flipper.setOutAnimation(StartApplicationLaunch.outToRightAnimation());
					// Right moves to the previous page only when the current page is above 0.
					if (StartApplicationLaunch.pageNumber > 0)
					{
						StartApplicationLaunch.flipper.showPrevious();

						StartApplicationLaunch.prepareStopPageEntrance(StartApplicationLaunch.pageNumber);
						StartApplicationLaunch.pageNumber -= 1;
						// remove the old page number text views before new ones are filled
						StartApplicationLaunch.removePageNumberTextViews();

						if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
						        || context.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
						{
							// one text view per page
							StartApplicationLaunch.fillPageNumberTextViews(StartApplicationLaunch.panel.getPortraitPages()
							        .getPage().size());

						}
						else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						        || context.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
						{

							StartApplicationLaunch.fillPageNumberTextViews(StartApplicationLaunch.panel.getLandscapePages()
							        .getPage().size());
						}

						StartApplicationLaunch.prepareStartPageEntrance(StartApplicationLaunch.pageNumber);
						StartApplicationLaunch.createSocketProgressBar();
					}
				}
				else
				{
					if (gestureList.contains(ResourceStrings.getGestureSwipeRightOneFinger()))
					{
						int index = gestureList.indexOf(ResourceStrings.getGestureSwipeRightOneFinger());
						InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
					}
				}

			}
			/*
			 * SWIPE_UP/DOWN 1 FINGER
			 */
			else if (Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY && Math.abs(e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && page != null
			        && (page.getEnableGestures()))
			{
				if (e1.getY() > e2.getY() && gestureList.contains(ResourceStrings.getGestureSwipeUpOneFinger()))
				{
					int index = gestureList.indexOf(ResourceStrings.getGestureSwipeUpOneFinger());
					InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
				}
				else if (e2.getY() > e1.getY() && gestureList.contains(ResourceStrings.getGestureSwipeDownOneFinger()))
				{
					int index = gestureList.indexOf(ResourceStrings.getGestureSwipeDownOneFinger());
					InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
				}
			}

			// The one-finger path returns whatever the base listener returns.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		this.tapIndicator = true;
		return false;
	}

	/**
	 * Re-dispatches the event to the activity, tagged ACTION_FAKE_DOUBLE_TAP, which onTouchEvent
	 * in MODE_DYNAMIC maps back to ACTION_DOWN.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
		event.setAction(ACTION_FAKE_DOUBLE_TAP);
		context.dispatchTouchEvent(event);
		return false;
	}

	/**
	 * Runs for each event of the second tap, but acts only on its ACTION_UP and only when no
	 * element is pressed. Here a null page allows gestures. It returns true once it has handled
	 * the tap.
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent event)
	{
		Panel panel = StartApplicationLaunch.panel;
		int pageNumber = StartApplicationLaunch.pageNumber;
		Page page = null;

		if (StartApplicationLaunch.orientation.equalsIgnoreCase("PORTRAIT"))
		{
			page = panel.getPortraitPages().getPage().get(pageNumber);
		}
		else if (StartApplicationLaunch.orientation.equalsIgnoreCase("LANDSCAPE"))
		{
			page = panel.getLandscapePages().getPage().get(pageNumber);
		}
		if (CommandListner.isElementPressed == false)
		{
			gestureRecogonized = true;
			if ((page == null || page.getEnableGestures()))
			{

				int index;
				if (twofingerGesture)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{

						if (gestureList.contains(ResourceStrings.getGestureDoubleTapTwoFinger()))
						{

							index = gestureList.indexOf(ResourceStrings.getGestureDoubleTapTwoFinger());

							InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
						}
						twofingerGesture = false;
						return true;
					}
				}
				else
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{

						if (gestureList.contains(ResourceStrings.getGestureDoubleTapOneFinger()))
						{

							index = gestureList.indexOf(ResourceStrings.getGestureDoubleTapOneFinger());

							InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
						}
						return true;
					}
				}

			}
		}
		return false;

	}

	/**
	 * A long press on a pressed element starts its commands; because gestureRecogonized is then
	 * set, the later ACTION_UP stops them.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{
		if (CommandListner.isElementPressed == true)
		{
			startCommandProcessing();
			gestureRecogonized = true;
		}

	}

	/**
	 * Also called directly from onTouchEvent when a two-finger touch lifts. If an element is
	 * pressed, the tap is consumed by clearing isElementPressed and no gesture runs. Otherwise the
	 * one-finger or two-finger single-tap gesture runs, if the panel defines one.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event)
	{

		Panel panel = StartApplicationLaunch.panel;
		int pageNumber = StartApplicationLaunch.pageNumber;
		Page page = null;

		if (StartApplicationLaunch.orientation.equalsIgnoreCase("PORTRAIT"))
		{
			page = panel.getPortraitPages().getPage().get(pageNumber);
		}
		else if (StartApplicationLaunch.orientation.equalsIgnoreCase("LANDSCAPE"))
		{
			page = panel.getLandscapePages().getPage().get(pageNumber);
		}

		if (page == null || page.getEnableGestures())
		{
			if (CommandListner.isElementPressed == false)
			{
				gestureRecogonized = true;
				if ((page == null || page.getEnableGestures()))
				{

					int index;
					if (twofingerGesture)
					{

						if (gestureList.contains(ResourceStrings.getGestureSingleTapTwoFinger()))
						{

							index = gestureList.indexOf(ResourceStrings.getGestureSingleTapTwoFinger());

							InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
						}
						twofingerGesture = false;
						return true;
					}
					else
					{

						if (gestureList.contains(ResourceStrings.getGestureSingleTapOneFinger()))
						{

							index = gestureList.indexOf(ResourceStrings.getGestureSingleTapOneFinger());

							InitApplication.macroThreadOperations.startCommandListner(currentPanel.getId().intValue(), gestures.getGesture().get(index));
						}
						return true;
					}

				}
			}
			else
			{
				CommandListner.isElementPressed = false;
				return true;
			}
		}
		return false;
	}

}
