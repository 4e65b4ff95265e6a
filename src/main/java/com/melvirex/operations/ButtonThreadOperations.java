/*
 * Turns a press and release of a panel element (Button, Label or Link) into lists of command and
 * delay steps for a background thread that the constructor starts. That thread's TouchListener
 * gets the same two maps and lock object: commandList maps a generated name to its steps, and
 * commandControlStatus maps that name to a status string such as "cmdStart" or "cmdDone".
 * startCommandListner queues one press, then ignores further presses while controlPressStatus is
 * set. stopCommandListener marks running entries done, queues any push-release step and clears
 * that flag. Both wake the thread with notifyAll on the shared lock.
 */
package com.melvirex.operations;

import android.content.Context;
import android.graphics.Color;

import com.melvirex.activity.InitApplication;
import com.melvirex.activity.SimpleGestureFilter;
import com.melvirex.activity.StartApplicationLaunch;
import com.melvirex.data.panel.Button;
import com.melvirex.data.panel.Command;
import com.melvirex.data.panel.Delay;
import com.melvirex.data.panel.Label;
import com.melvirex.data.panel.Link;
import com.melvirex.paging.GatewayConnectThread;
import com.melvirex.utils.Utility;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ButtonThreadOperations {

	/**
	 * Runnable run on the "ControlThread" thread; its getRunStatus() result decides whether a
	 * press must wake it.
	 */
	TouchListener listener;
	/**
	 * Set when a press must wake the control thread; cleared after the notifyAll at the end of
	 * startCommandListner.
	 */
	boolean isNotify = false;
	/**
	 * True between a press that had commands and the next stopCommandListener call; while true,
	 * startCommandListner ignores further presses.
	 */
	boolean controlPressStatus = false;
	/**
	 * Steps queued per press, keyed by element name plus a Utility.getUinqueKey(5) suffix, so
	 * repeated presses of one element get separate entries.
	 */
	ConcurrentHashMap<String, CopyOnWriteArrayList<CommandInformation>> commandList;
	/**
	 * Status per key of commandList; stopCommandListener turns "cmdStart" and "cmdProcess" into
	 * "cmdDone".
	 */
	ConcurrentHashMap<String, String> commandControlStatus;
	/**
	 * For toggle elements: the index, in the element's command list, of the last command sent,
	 * keyed by element name + recipient name + code type.
	 */
	ConcurrentHashMap<String, Integer> toggleIndex;
	/**
	 * Monitor shared with the listener; notifyAll on it wakes the control thread.
	 */
	Object object;

	public ButtonThreadOperations(Context context) {

		listener = null;
		commandList = new ConcurrentHashMap<String, CopyOnWriteArrayList<CommandInformation>>();
		commandControlStatus = new ConcurrentHashMap<String, String>();
		toggleIndex = new ConcurrentHashMap<String, Integer>();
		object = new Object();

		// The maps are passed by reference, so entries put here later are visible to the
		// listener's thread.
		listener = new TouchListener(object, context, commandList,
				commandControlStatus, "ControlThread");
		Thread touch = new Thread(listener, "ControlThread");
		// Started once per instance; no method here stops or joins it.
		touch.start();

	}

	/**
	 * Forgets every toggle position, so the next press of any toggle element starts again from the
	 * beginning of its list.
	 */
	public void clearToggleElements() {
		if (toggleIndex != null) {
			toggleIndex.clear();
		}
	}

	/**
	 * Called on release. It is synchronized with startCommandListner on this instance, so a
	 * release cannot interleave with a press being queued.
	 */
	public synchronized void stopCommandListener(Object object) {

		boolean isPushRelease = false;

		// A press already sent has left the map, but a push-release element still queues its release.

		if (commandControlStatus.size() != 0 || object instanceof Button || object instanceof Label) {

			// check is push release
			if (object instanceof Button) {
				if (((Button) object).isPushRelease() == true) {
					isPushRelease = true;
				}

			}
			if (object instanceof Label) {
				if (((Label) object).isPushRelease() == true) {
					isPushRelease = true;
				}
			}
			// mark every started or running command as done

			Set<String> entries = commandControlStatus.keySet();

			// The key-set iterator of a ConcurrentHashMap does not throw on concurrent change, so
			// the listener thread may add or remove entries while this loop runs.
			for (Iterator<String> iterator = entries.iterator(); iterator
					.hasNext();) {

				String name = iterator.next();

				String status = commandControlStatus.get(name);

				if ((status != null)
						&& (status.equalsIgnoreCase("cmdProcess") || status
								.equalsIgnoreCase("cmdStart"))) {

					// replace only updates a key that is still present, so an entry removed
					// meanwhile is not added back.
					commandControlStatus.replace(name, "cmdDone");

				}

			}

			// The release scan starts at index 1 and queues only the first Command found; Delay
			// entries on the way are not queued.
			if (isPushRelease) {
				// Turns false when that Command's recipient is not connected; then nothing is
				// queued for the release.
				boolean connectionStatus = true;

				if (object instanceof Button) {

					Button button = (Button) object;

					if (button.getCommandOrDelay() != null
							&& button.getCommandOrDelay().size() != 0) {

						CopyOnWriteArrayList<CommandInformation> cmdInfo = new CopyOnWriteArrayList<CommandInformation>();

						// the release command is the first command after index 0
						for (int i = 1; i < button.getCommandOrDelay().size(); i++) {

							Object commandOrDelay = button.getCommandOrDelay().get(i);

							if (commandOrDelay instanceof Command) {

								final int recepientId = ((Command) commandOrDelay)
										.getRecipient().getId().intValue();

								// check gateway status
								if (!getRecepientConnectionStatus(recepientId)) {

									connectionStatus = false;

									break;
								} else {
									CommandInformation commandInformation = new CommandInformation();
									commandInformation
											.setCodeName(((Command) commandOrDelay)
													.getCode().getName());

									commandInformation
											.setCodeType(((Command) commandOrDelay)
													.getCode().getType());

									commandInformation
											.setRecpientID(recepientId);

									commandInformation
											.setRecpientName(((Command) commandOrDelay)
													.getRecipient().getName());

									commandInformation.setDelay(false);

									commandInformation
											.setRepeatDelay(button
													.getRepeatDelay().doubleValue());

									// A release is sent once, whatever the button's repeat
									// setting.
									commandInformation.setCommandRepeat(false);

									cmdInfo.add(commandInformation);
									break;

								}
							}
						}

						if (connectionStatus) {
							String name = ((Button) object).getName() + "_"
									+ Utility.getUinqueKey(5);

							// A fresh key keeps the release separate from the press entry, which
							// may still be in the maps.
							commandControlStatus.put(name, "cmdStart");
							commandList.put(name, cmdInfo);
						}

					}

				}

				// Same release handling for a Label, using the label's repeat delay.
				if (object instanceof Label) {

					final Label label = (Label) object;

					if (label.getCommandOrDelay() != null
							&& label.getCommandOrDelay().size() != 0) {

						CopyOnWriteArrayList<CommandInformation> cmdInfo = new CopyOnWriteArrayList<CommandInformation>();

						// the release command is the first command after index 0
						for (int i = 1; i < label.getCommandOrDelay().size(); i++) {

							Object commandOrDelay = label.getCommandOrDelay().get(i);

							if (commandOrDelay instanceof Command) {
								final int recepientId = ((Command) commandOrDelay)
										.getRecipient().getId().intValue();

								// check gateway status
								if (!getRecepientConnectionStatus(recepientId)) {

									connectionStatus = false;
									break;
								} else {
									CommandInformation commandInformation = new CommandInformation();

									commandInformation
											.setCodeName(((Command) commandOrDelay)
													.getCode().getName());

									commandInformation
											.setCodeType(((Command) commandOrDelay)
													.getCode().getType());

									commandInformation
											.setRecpientID(recepientId);

									commandInformation
											.setRecpientName(((Command) commandOrDelay)
													.getRecipient().getName());

									commandInformation.setDelay(false);

									commandInformation
											.setRepeatDelay(label
													.getRepeatDelay().doubleValue());

									commandInformation.setCommandRepeat(false);

									cmdInfo.add(commandInformation);
									break;
								}
							}
						}

						if (connectionStatus) {
							String name = ((Label) object).getName() + "_"
									+ Utility.getUinqueKey(5);

							commandControlStatus.put(name, "cmdStart");
							commandList.put(name, cmdInfo);
						}

					}

				}
				// wake up the control thread, which may be waiting already
				synchronized (this.object) {
					// notifyAll needs the monitor of this.object held, or it throws
					// IllegalMonitorStateException; it runs for every push-release, even if
					// nothing was queued.
					this.object.notifyAll();
				}

			}

		}

		// Reopens startCommandListner for the next press, whether or not anything was queued
		// above.
		controlPressStatus = false;

	}

	/**
	 * Called on press. Builds one step list for the element and stores it with status "cmdStart";
	 * an element without commands only gets changeCommandImage(0).
	 */
	public synchronized void startCommandListner(final Object object) {
		if (!controlPressStatus) {

			if (object instanceof Button) {
				Button button = (Button) object;

				// if command available process it

				if (button.getCommandOrDelay() != null
						&& button.getCommandOrDelay().size() != 0) {

					// With no queued presses, stale statuses are dropped and the thread is woken.
					if (commandList.size() == 0) {
						commandControlStatus.clear();
						isNotify = true;
					} else {
						// Backlog limit: with 11 or more queued presses, both maps are emptied
						// before this press is added, so the older presses are dropped.
						if (commandList.size() > 10) {
							commandList.clear();
							commandControlStatus.clear();
							isNotify = true;
						}
						// A listener whose getRunStatus() is false also forces a wake-up.
						if (listener.getRunStatus() == false) {
							isNotify = true;
						}
					}

					// Set before the list is built, so a press whose commands all fail the
					// connection check still blocks further presses until release.
					controlPressStatus = true;

					CopyOnWriteArrayList<CommandInformation> cmdInfo = new CopyOnWriteArrayList<CommandInformation>();

					String name = ((Button) object).getName() + "_"
							+ Utility.getUinqueKey(5);

					// Walks the entries in order. Delay entries become wait steps and Commands
					// become send steps, unless push-release or toggle handling stops the loop at
					// a Command.
					for (int i = 0; i < button.getCommandOrDelay().size(); i++) {

						Object commandOrDelay = button.getCommandOrDelay().get(i);

						if (commandOrDelay instanceof Command) {

							final int recepientId = ((Command) commandOrDelay)
									.getRecipient().getId().intValue();

							// check gateway status
							if (!getRecepientConnectionStatus(recepientId)) {

								// Recipient not connected: the command is skipped and only the
								// image changes; the value passed depends on
								// SimpleGestureFilter.singleButtonPress.
								if (SimpleGestureFilter.singleButtonPress) {
									StartApplicationLaunch
											.changeCommandImgeUsingThread(10);
								} else {
									StartApplicationLaunch
											.changeCommandImgeUsingThread(Color.RED);
								}

								// A push-release button stops at its first Command even when that
								// Command failed, so nothing beyond it is tried.
								if (button.isPushRelease()) {
									break;
								}

							} else {
								CommandInformation commandInformation = new CommandInformation();

								commandInformation
										.setCodeName(((Command) commandOrDelay)
												.getCode().getName());

								commandInformation
										.setCodeType(((Command) commandOrDelay)
												.getCode().getType());

								commandInformation.setRecpientID(recepientId);

								commandInformation
										.setRecpientName(((Command) commandOrDelay)
												.getRecipient().getName());
								commandInformation.setDelay(false);
								// Repeat follows the button's setting only on a plain button;
								// push-release and toggle turn it off below.
								commandInformation.setCommandRepeat(button
										.isRepeatable());
								commandInformation.setRepeatDelay(button
										.getRepeatDelay().doubleValue());

								// Push-release sends only the first Command on press;
								// stopCommandListener queues the next one on release.
								if (button.isPushRelease()) {
									commandInformation.setCommandRepeat(false);
									cmdInfo.add(commandInformation);
									break;
								}

								if (button.isToggle()) {

									commandInformation.setCommandRepeat(false);

									// The key joins element, recipient name and code type, so
									// Commands aimed at another recipient or code type keep
									// separate positions.
									String togglename = ((Button) object)
											.getName()
											+ ((Command) commandOrDelay)
													.getRecipient().getName()
											+ ((Command) commandOrDelay).getCode()
													.getType();

									// Trace for Commands A, B, C at indices 0-2 with one key:
									// press 1 stores 0 and sends A. Press 2 skips i=0 (0 > 0
									// false, 1 != 3), then sends B and stores 1. Press 3 sends C
									// and stores 2. Press 4 at i=0 finds 2+1 == 3, stores 0 and
									// sends A.
									if (!toggleIndex
											.containsKey(togglename)) {
										toggleIndex.put(togglename, 0);
										cmdInfo.add(commandInformation);
										break;
									} else {
										int nextToggle = toggleIndex
												.get(togglename);
										if (i > nextToggle) {
											toggleIndex.replace(togglename, i);
											cmdInfo.add(commandInformation);
											break;
										} else {
											// Wraps only when the stored index is the last
											// position; Delay entries count in this size.
											if ((nextToggle + 1) == button
													.getCommandOrDelay().size()) {
												toggleIndex.replace(togglename,
														0);
												cmdInfo.add(commandInformation);
												break;

											}
										}
									}
								} else {
									// Plain button: every connected Command is queued in order.
									cmdInfo.add(commandInformation);
								}
							}
						} else {
							// Delays ahead of the chosen toggle or push-release command are queued
							// too, because the loop only stops at a Command.
							if (commandOrDelay instanceof Delay) {

								CommandInformation commandInformation = new CommandInformation();
								commandInformation.setDelay(true);
								commandInformation.setDelayValue(((Delay) commandOrDelay)
										.getValue().doubleValue());
								cmdInfo.add(commandInformation);
							}
						}

					}

					// An empty list is not stored, but controlPressStatus stays set until release.
					if (cmdInfo.size() != 0) {

						commandControlStatus.put(name, "cmdStart");
						commandList.put(name, cmdInfo);
					}

				} else {

					// The element has no commands: only the image call is made, and
					// controlPressStatus stays false.
					StartApplicationLaunch.changeCommandImage(0);

				}
			}

			else {

				// link or label

				if (object instanceof Link) {
					// A Link has no toggle or push-release handling and never repeats. It moves
					// past a disconnected recipient to the next entry, and no backlog limit is
					// applied.
					Link link = (Link) object;

					if (link.getCommandOrDelay() != null
							&& link.getCommandOrDelay().size() != 0) {

						controlPressStatus = true;

						if (commandList.size() == 0) {
							commandControlStatus.clear();
							isNotify = true;
						} else {
							if (listener.getRunStatus() == false) {
								isNotify = true;
							}
						}

						CopyOnWriteArrayList<CommandInformation> cmdInfo = new CopyOnWriteArrayList<CommandInformation>();

						for (int i = 0; i < link.getCommandOrDelay().size(); i++) {
							Object commandOrDelay = link.getCommandOrDelay().get(i);

							if (commandOrDelay instanceof Command) {

								final int recepientId = ((Command) commandOrDelay)
										.getRecipient().getId().intValue();

								// check gateway status
								if (!getRecepientConnectionStatus(recepientId)) {

									if (SimpleGestureFilter.singleButtonPress) {
										StartApplicationLaunch
												.changeCommandImgeUsingThread(10);
									} else {
										StartApplicationLaunch
												.changeCommandImgeUsingThread(Color.RED);
									}

								} else {
									CommandInformation commandInformation = new CommandInformation();

									commandInformation
											.setCodeName(((Command) commandOrDelay)
													.getCode().getName());

									commandInformation
											.setCodeType(((Command) commandOrDelay)
													.getCode().getType());

									commandInformation
											.setRecpientID(recepientId);

									commandInformation
											.setRecpientName(((Command) commandOrDelay)
													.getRecipient().getName());

									commandInformation.setDelay(false);
									commandInformation
											.setCommandRepeat(false);
									cmdInfo.add(commandInformation);
								}
							}

							else {
								if (commandOrDelay instanceof Delay) {

									CommandInformation commandInformation = new CommandInformation();
									commandInformation.setDelay(true);
									commandInformation
											.setDelayValue(((Delay) commandOrDelay)
													.getValue().doubleValue());
									cmdInfo.add(commandInformation);
								}
							}
						}

						if (cmdInfo.size() != 0) {
							// The key is generated only when there is something to store.
							String name = ((Link) object).getName() + "_"
									+ Utility.getUinqueKey(5);

							commandControlStatus.put(name, "cmdStart");

							commandList.put(name, cmdInfo);
						}
					} else {

						StartApplicationLaunch.changeCommandImage(0);

					}
				}

				else {
					if (object instanceof Label) {
						// Same as the Button path, except that repeat is always off and the toggle
						// handling differs.
						Label label = (Label) object;

						if (label.getCommandOrDelay() != null
								&& label.getCommandOrDelay().size() != 0) {

							controlPressStatus = true;

							if (commandList.size() == 0) {
								commandControlStatus.clear();
								isNotify = true;
							} else {
								if (listener.getRunStatus() == false) {
									isNotify = true;
								}
							}

							CopyOnWriteArrayList<CommandInformation> cmdInfo = new CopyOnWriteArrayList<CommandInformation>();

							String name = ((Label) object).getName() + "_"
									+ Utility.getUinqueKey(5);

							for (int i = 0; i < label.getCommandOrDelay()
									.size(); i++) {
								Object commandOrDelay = label.getCommandOrDelay()
										.get(i);

								if (commandOrDelay instanceof Command) {

									final int recepientId = ((Command) commandOrDelay)
											.getRecipient().getId().intValue();

									// check gateway status
									if (!getRecepientConnectionStatus(recepientId)) {

										if (SimpleGestureFilter.singleButtonPress) {
											StartApplicationLaunch
													.changeCommandImgeUsingThread(10);
										} else {
											StartApplicationLaunch
													.changeCommandImgeUsingThread(Color.RED);
										}

										if (label.isPushRelease()) {
											break;
										}

									} else {
										CommandInformation commandInformation = new CommandInformation();

										commandInformation
												.setCodeName(((Command) commandOrDelay)
														.getCode().getName());

										commandInformation
												.setCodeType(((Command) commandOrDelay)
														.getCode().getType());

										commandInformation
												.setRecpientID(recepientId);

										commandInformation
												.setRecpientName(((Command) commandOrDelay)
														.getRecipient()
														.getName());
										commandInformation.setDelay(false);
										commandInformation
												.setCommandRepeat(false);

										commandInformation
												.setRepeatDelay(label
														.getRepeatDelay().doubleValue());

										if (label.isPushRelease()) {
											commandInformation
													.setCommandRepeat(false);
											cmdInfo.add(commandInformation);
											break;
										}

										if (label.isToggle()) {

											commandInformation
													.setCommandRepeat(false);

											String togglename = ((Label) object)
													.getName()
													+ ((Command) commandOrDelay)
															.getRecipient()
															.getName()
													+ ((Command) commandOrDelay)
															.getCode()
															.getType();

											if (!toggleIndex
													.containsKey(togglename)) {

												// Unlike the Button path, a new toggle key first
												// clears every stored position, so other toggle
												// elements start again from the beginning of their
												// lists.
												toggleIndex.clear();
												toggleIndex
														.put(togglename, 0);
												cmdInfo.add(commandInformation);
												break;
											} else {
												int nextToggle = toggleIndex
														.get(togglename);
												if (i > nextToggle) {
													toggleIndex.replace(
															togglename, i);
													cmdInfo.add(commandInformation);
													break;
												} else {
													if ((nextToggle + 1) == label
															.getCommandOrDelay()
															.size()) {
														toggleIndex.replace(
																togglename, 0);
														cmdInfo.add(commandInformation);
														break;

													}
												}
											}
										} else {
											cmdInfo.add(commandInformation);
										}
									}
								}

								else {
									if (commandOrDelay instanceof Delay) {

										CommandInformation commandInformation = new CommandInformation();
										commandInformation.setDelay(true);
										commandInformation
												.setDelayValue(((Delay) commandOrDelay)
														.getValue().doubleValue());
										cmdInfo.add(commandInformation);
									}
								}
							}

							if (cmdInfo.size() != 0) {

								commandControlStatus.put(name, "cmdStart");

								commandList.put(name, cmdInfo);
							}
						} else {

							StartApplicationLaunch.changeCommandImage(0);

						}
					}
				}

			}

			// isNotify is an instance field, so it is reset here to keep one press's wake-up from
			// carrying over to the next.
			if (isNotify) {
				// wake up the control thread
				synchronized (this.object) {
					this.object.notifyAll();
				}

				isNotify = false;

			}

		}

	}

	/**
	 * True only if InitApplication.gatewayConnections holds a non-null connector for the id and
	 * its connection status equals "connected", ignoring case.
	 */
	private boolean getRecepientConnectionStatus(int recepientID) {

		if (InitApplication.gatewayConnections.containsKey(recepientID)) {

			GatewayConnectThread gatewayConnector = InitApplication.gatewayConnections
					.get(recepientID);

			if (gatewayConnector != null) {

				if (gatewayConnector.getGatewayConnection()
						.getConnectionStatus()
						.equalsIgnoreCase("connected")) {

					return true;
				}
			}
		}

		return false;

	}

}
