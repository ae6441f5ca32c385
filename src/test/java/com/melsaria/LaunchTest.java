/*
 * Tests the splash screen's launch path. It covers scheduling the daily alarm, starting the main
 * activity with the launch extras once its delay runs out, finishing itself, and starting the main
 * screen only once when recreated during the delay. setUp turns on the debug custom URL and points
 * it at port 9 on the local host before each test, and no StandIn is started here.
 */
package com.melsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melsaria.activities.PPMainActivity;
import com.melsaria.activities.PPSplashActivity;
import com.melsaria.fragments.PPStoriesListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		PPApp.getInstance().getPrefs().putUseDebugCustomUrlState(true);
		PPApp.getInstance().getPrefs().putDebugCustomUrlValue("http://127.0.0.1:9/api_v1/");
	}

	@Test
	public void splashSchedulesAlarmAndOpensMainScreenWithItsExtras() {
		PPApp app = PPApp.getInstance();
		// The article extra is present but empty, and hasExtra below still requires the key on the
		// forwarded intent.
		Intent launch = new Intent(app, PPSplashActivity.class).putExtra("article", "");
		ActivityController<PPSplashActivity> splash = Robolectric.buildActivity(PPSplashActivity.class, launch).setup();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm is already scheduled right after setup, before the delay has run out.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		// Advancing the main looper two seconds runs the splash's delayed start of the main
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = StandIn.nextStarted();
		assertEquals(PPMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.hasExtra("article"));
		// The splash finishes once it hands over, so going back does not return to it.
		assertTrue(splash.get().isFinishing());

		// The forwarded intent opens the main screen on the story list fragment.
		PPMainActivity main = Robolectric.buildActivity(PPMainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container)
				instanceof PPStoriesListFragment);
	}

	@Test
	public void splashRecreatedDuringItsDelayOpensMainScreenOnce() {
		// recreate during the delay makes a second splash instance. The two nextStarted calls
		// below show that only one main-screen start happened, and that nothing followed it.
		Robolectric.buildActivity(PPSplashActivity.class).setup().recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(PPMainActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
		assertNull(StandIn.nextStarted());
	}
}
