/*
 * Exercises the app's background work against a fresh StandIn per test, all under UTC. It covers
 * the boot, update and connectivity broadcasts, the push service's token and message handling, and
 * the analytics cleaning of event parameters. The shared model and prefs come from the PPApp
 * instance. Outcomes are read from the model's story count, from the shadow alarm manager, and
 * from the messages logged under the FirebaseMessaging and FirebaseAnalytics tags.
 */
package com.melsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.firebase.messaging.RemoteMessage;
import com.melsaria.datamodel.PPDataModelController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/** Update receiver, daily alarm, push service, analytics. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	private StandIn standIn;
	private PPApp app;
	private PPDataModelController model;

	@Before
	public void setUp() throws Exception {
		// With UTC as the default zone, one o'clock local time falls exactly 3,600,000 ms after a
		// day boundary in epoch time, which is what the modulo check in the boot test relies on.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		standIn = StandIn.start();
		app = PPApp.getInstance();
		model = app.getDataModelController();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/**
	 * Keeps only the message text of every captured log line for the tag, in logging order.
	 */
	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Delivery and any work the receiver starts are not finished when sendBroadcast returns, so
	 * StandIn idles before the caller asserts.
	 */
	private void broadcastAndWait(String action) {
		app.sendBroadcast(new Intent(action));
		StandIn.idleFor(300);
	}

	@Test
	public void bootSchedulesOneDailyAlarmAtOneOClock() {
		// Booting twice must still leave exactly one alarm, so scheduling again replaces the
		// earlier alarm instead of adding another.
		broadcastAndWait(Intent.ACTION_BOOT_COMPLETED);
		broadcastAndWait(Intent.ACTION_BOOT_COMPLETED);
		List<ShadowAlarmManager.ScheduledAlarm> alarms =
				shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
		// For example, a trigger at 01:00 UTC on any day leaves 3,600,000 ms after taking it
		// modulo INTERVAL_DAY.
		assertEquals(60 * 60 * 1000, alarms.get(0).getTriggerAtMs() % AlarmManager.INTERVAL_DAY);
		// The alarm's PendingIntent carries the update action, so each firing takes the same path
		// as the update broadcast tested below.
		Intent update = shadowOf(alarms.get(0).operation).getSavedIntent();
		assertEquals(PPConstants.MELSARIA_ACTION_UPDATE, update.getAction());
	}

	@Test
	public void updateActionFetchesOnlyWhenLastUpdateIsOverAnHourOld() {
		// One minute ago is inside the hour, so the update is skipped and the model is still empty
		// after idling.
		app.getPrefs().putLastUpdateTime(System.currentTimeMillis() - 60 * 1000);
		broadcastAndWait(PPConstants.MELSARIA_ACTION_UPDATE);
		assertTrue(model.getStories().isEmpty());

		// 3,600,001 ms is one hour plus one millisecond, just past the limit, so this broadcast
		// does fetch.
		app.getPrefs().putLastUpdateTime(System.currentTimeMillis() - 3600001);
		app.sendBroadcast(new Intent(PPConstants.MELSARIA_ACTION_UPDATE));
		// Waits on the condition instead of a fixed time; ten is the number of stories StandIn
		// serves.
		StandIn.idleUntil(() -> model.getStories().size() == 10);
	}

	@Test
	public void connectivityChangeNotifiesListenersThenFetchesUnderTheSameRule() {
		// A one-element array lets the lambda count calls, since a local captured by a lambda must
		// be effectively final.
		int[] notified = { 0 };
		model.addUpdateListener(() -> notified[0]++);
		// A last-update time of now makes the fetch skip, so after the first broadcast only the
		// listener call can be seen.
		app.getPrefs().putLastUpdateTime(System.currentTimeMillis());
		broadcastAndWait(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(1, notified[0]);
		assertTrue(model.getStories().isEmpty());

		// A time of zero is far more than an hour old, so the second connectivity broadcast
		// fetches.
		app.getPrefs().putLastUpdateTime(0);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIn.idleUntil(() -> model.getStories().size() == 10);
	}

	@Test
	public void newPushTokenResyncsAllTopicsAndMessagesAreOnlyLogged() {
		// With politics off, a new token must subscribe general, then subscribe big_story, then
		// unsubscribe politics, and these are the last three FirebaseMessaging lines.
		app.getPrefs().putPoliticsNotificationsState(false);
		PushListenerService service = Robolectric.buildService(PushListenerService.class).create().get();
		service.onNewToken("token-1");
		List<String> topics = logs("FirebaseMessaging");
		assertTrue(topics.get(topics.size() - 3).startsWith("subscribe general:"));
		assertTrue(topics.get(topics.size() - 2).startsWith("subscribe big_story:"));
		assertEquals("unsubscribe politics: topics [big_story, general]", topics.get(topics.size() - 1));

		// A received message changes no topic, so the FirebaseMessaging line count stays the same.
		// The service only writes to its own log tag.
		service.onMessageReceived(new RemoteMessage());
		assertEquals(topics.size(), logs("FirebaseMessaging").size());
		assertTrue(logs(PushListenerService.TAG).get(1).startsWith("Received a Firebase push notification"));
	}

	@Test
	public void analyticsSendsCleanedParametersAndSkipsBlankScreens() {
		PPAnalytics analytics = PPAnalytics.getInstance();
		// Counts the earlier analytics lines so that only this test's events are compared.
		int before = logs("FirebaseAnalytics").size();
		// A blank or null screen name sends nothing, which the unchanged count below confirms.
		analytics.logScreenView("  ");
		analytics.logScreenView(null);
		assertEquals(before, logs("FirebaseAnalytics").size());

		analytics.logScreenView("  Latest Articles ");
		String exactly100 = "x".repeat(100);
		// Per the assertions, the action is trimmed to "open" and the 150-character label is cut
		// to 99 characters. The 100-character value passes whole.
		analytics.logStoryNavEvent(" open ", "y".repeat(150), exactly100);
		// A blank label is dropped, so the engage event carries only its action.
		analytics.logEngageEvent("homepage-click", "   ");
		List<String> sent = logs("FirebaseAnalytics").subList(before, before + 3);
		assertEquals("screen__view screen_name=Latest Articles", sent.get(0));
		assertTrue(sent.get(1).startsWith("story_nav "));
		assertTrue(sent.get(1).contains(" action=open"));
		assertTrue(sent.get(1).contains(" label=" + "y".repeat(99)) && !sent.get(1).contains("y".repeat(100)));
		assertTrue(sent.get(1).contains(" value=" + exactly100));
		assertEquals("engage action=homepage-click", sent.get(2));
	}
}
