/*
 * Drives the settings screen, its debug dialogs, the e-mail subscribe dialog, and the donate and
 * settings menu items against a fresh StandIn per test. Dialog-backed controls are reached through
 * dialog, which idles the main looper and returns a DialogFragment's view only while its dialog is
 * showing. Topic changes are checked through the last FirebaseMessaging log line, and started
 * activities through StandIn.nextStarted. The custom-URL and remove-all tests also wait for the
 * model to refill with StandIn's ten stories.
 */
package com.melsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melsaria.activities.PPBaseActivity;
import com.melsaria.activities.PPMainActivity;
import com.melsaria.activities.PPSettingsActivity;
import com.melsaria.activities.PPStoryActivity;
import com.melsaria.datamodel.PPDataModelController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Settings, debug tools, e-mail subscribe, donate and settings menu items. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndMenusTest {

	/**
	 * The exact donation page, tracking parameters included, that each donate action view must
	 * open.
	 */
	private static final String DONATE = "https://donate.melsaria.org/give/141278/#!/donation/checkout?utm_source=android&utm_medium=mobile-apps&utm_campaign=mobile-donate";

	private StandIn standIn;
	private PPPrefs prefs;
	private PPDataModelController model;

	@Before
	public void setUp() throws Exception {
		standIn = StandIn.start();
		prefs = PPApp.getInstance().getPrefs();
		model = PPApp.getInstance().getDataModelController();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Gives an empty string when nothing was logged, so a failing check shows a plain mismatch
		// rather than an index error.
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	/**
	 * Idles first so a dialog shown through a fragment transaction exists. Returns null if the
	 * fragment is missing, has no dialog, or its dialog is no longer showing.
	 */
	private static View dialog(FragmentActivity activity, String tag) {
		idle();
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getView();
	}

	private PPSettingsActivity settings() {
		return Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
	}

	@Test
	public void settingsMenuOpensSettingsWithVersionAndNewsletter() {
		PPMainActivity main = Robolectric.buildActivity(PPMainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		assertEquals(PPSettingsActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());

		PPSettingsActivity activity = settings();
		assertEquals("Newsroom v. 3.3.23 (200)", ((TextView) activity.findViewById(R.id.version_textView)).getText());
		// While no app resolves the newsletter URL, the button starts nothing.
		activity.findViewById(R.id.pp_settings_subscribe).performClick();
		assertNull(StandIn.nextStarted());

		Intent newsletter = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.subscription_url)));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		// Registering a resolver for this exact intent makes the same click start it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(newsletter, browser);
		activity.findViewById(R.id.pp_settings_subscribe).performClick();
		assertEquals(newsletter.getData(), StandIn.nextStarted().getData());
	}

	@Test
	public void topicSwitchesStartFromSavedChoiceAndSyncTopics() {
		// Saved as false before the screen is built, so the big-story switch starts unchecked
		// while politics keeps its checked default.
		prefs.putBigStoryNotificationsState(false);
		PPSettingsActivity activity = settings();
		Switch bigStory = activity.findViewById(R.id.pp_settings_big_story_switch);
		Switch politics = activity.findViewById(R.id.pp_settings_politics_switch);
		assertFalse(bigStory.isChecked());
		assertTrue(politics.isChecked());

		// Each toggle saves its pref and resyncs the topics. One log line names the changed topic
		// and the full set that follows from it.
		bigStory.performClick();
		assertTrue(prefs.getBigStoryNotificationsState());
		assertEquals("subscribe politics: topics [big_story, general, politics]", lastLog("FirebaseMessaging"));
		politics.performClick();
		assertFalse(prefs.getPoliticsNotificationsState());
		assertEquals("unsubscribe politics: topics [big_story, general]", lastLog("FirebaseMessaging"));
	}

	@Test
	public void customUrlDialogSavesUrlAndReloadsFromIt() {
		// The saved URL is the one StandIn answers on. It is replaced with an unreachable address,
		// so the reload only succeeds if the dialog saves the typed URL back.
		String url = prefs.getDebugCustomUrlValue();
		prefs.putDebugCustomUrlValue("http://127.0.0.1:9/api_v1/");
		PPSettingsActivity activity = settings();
		activity.findViewById(R.id.custom_url).performClick();
		// The custom URL dialog uses the tag "subscribe", the same tag the mailing-list dialog
		// uses.
		View dialog = dialog(activity, "subscribe");
		((TextView) dialog.findViewById(R.id.pp_debug_custom_url)).setText(url);
		dialog.findViewById(R.id.pp_btn_set_debug_custom_url).performClick();

		assertEquals(url, prefs.getDebugCustomUrlValue());
		assertEquals(url, ((TextView) activity.findViewById(R.id.custom_url)).getText().toString());
		assertTrue(activity.isFinishing());
		// Saving finishes the settings screen and reloads from the restored URL.
		StandIn.idleUntil(() -> model.getStories().size() == 10);
	}

	@Test
	public void customUrlSwitchSavesStateAndReloadsFromStandIn() {
		prefs.putUseDebugCustomUrlState(false);
		PPSettingsActivity activity = settings();
		((Switch) activity.findViewById(R.id.pp_settings_use_custom_url)).performClick();
		assertTrue(prefs.getUseDebugCustomUrlState());
		assertTrue(activity.isFinishing());
		StandIn.idleUntil(() -> model.getStories().size() == 10);
	}

	@Test
	public void removeAllEmptiesModelAndCacheThenReloads() {
		standIn.firstUpdate();
		File cache = new File(PPApp.getInstance().getFilesDir(), "dataCache");
		// Waits until the first update has written the cache, so its emptying can be seen.
		StandIn.idleUntil(() -> cache.length() > 0);
		PPSettingsActivity activity = settings();
		activity.findViewById(R.id.btn_remove_all).performClick();
		// Remove-all clears the model at once, before the reload it triggers fills it again.
		assertTrue(model.getStories().isEmpty());
		assertEquals(0, cache.length());
		StandIn.idleUntil(() -> model.getStories().size() == 10);
	}

	/**
	 * Opens the preview dialog, types the input and presses preview. The dialog view is returned
	 * so callers can check it is still shown.
	 */
	private View openPreview(PPSettingsActivity activity, String input) {
		activity.findViewById(R.id.article_preview).performClick();
		View dialog = dialog(activity, "articlePreview");
		((TextView) dialog.findViewById(R.id.pp_fragment_article_preview__url_or_entry_id_edit_text)).setText(input);
		dialog.findViewById(R.id.pp_fragment_article_preview__preview_btn).performClick();
		return dialog;
	}

	@Test
	public void articlePreviewByEntryIdFetchesAddsAndOpensIt() {
		PPSettingsActivity activity = settings();
		// An entry ID not in the model is fetched, added and opened. The input is saved as the
		// last preview value.
		openPreview(activity, "100004");
		StandIn.idleUntil(() -> model.storyExists(100004));
		assertEquals(PPStoryActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
		assertEquals("A small story in the same series", model.getCurrentStory().getTitle());
		assertEquals("100004", prefs.getArticlePreviewURLOrEntryID());
	}

	@Test
	public void articlePreviewOfApiUrlOnPublisherHostFetchesByUrl() {
		PPSettingsActivity activity = settings();
		// An API URL on the publisher host, built with StandIn's port, is fetched by that URL and
		// opened.
		openPreview(activity, "http://newsroom.example:" + standIn.server.port() + "/api_v1/100006/");
		StandIn.idleUntil(() -> model.storyExists(100006));
		assertEquals(PPStoryActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
		assertEquals(100006, model.getCurrentStory().getEntryId());
	}

	@Test
	public void articlePreviewOfOtherUrlOpensBrowserAndBadInputNothing() {
		PPSettingsActivity activity = settings();
		// A URL on any other host opens in a browser intent.
		openPreview(activity, "https://example.org/page");
		assertEquals("https://example.org/page", StandIn.nextStarted().getDataString());

		// Blank input and an ID that is not fetched leave the dialog open and start nothing. The
		// model stays empty, but the ID is still saved.
		for (String input : new String[] { "   ", "12345" }) {
			assertTrue(openPreview(activity, input).isShown());
			StandIn.idleFor(300);
			assertNull(input, StandIn.nextStarted());
		}
		assertEquals("12345", prefs.getArticlePreviewURLOrEntryID());
		assertTrue(model.getStories().isEmpty());
	}

	@Test
	public void pushTokenDialogShowsTokenAndCopiesIt() {
		PPSettingsActivity activity = settings();
		activity.findViewById(R.id.view_debug_settings__push_notification_token).performClick();
		View dialog = dialog(activity, "pushNotificationToken");
		// Whatever token FirebaseMessaging returns in this environment; the dialog must show it
		// unchanged.
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		assertEquals(token, ((TextView) dialog.findViewById(R.id.pp_fragment_push_notification_token__text_view)).getText().toString());
		dialog.findViewById(R.id.pp_fragment_push_notification_token__copy_and_close_btn).performClick();
		ClipboardManager clipboard = (ClipboardManager) PPApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(token, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Copy-and-close puts the token on the clipboard and also dismisses the dialog.
		assertNull(dialog(activity, "pushNotificationToken"));
	}

	@Test
	public void subscribeDialogPostsValidAddressToMailingList() throws Exception {
		// The mailing-list request goes to port 18765, so a second StandIn listens there. The
		// finally block stops it even when an assertion fails.
		StandIn mailingList = StandIn.start(18765);
		try {
			PPMainActivity main = Robolectric.buildActivity(PPMainActivity.class).setup().get();
			main.showSubscribeDialog();
			View dialog = dialog(main, "subscribe");
			((TextView) dialog.findViewById(R.id.pp_subscribe_mail_editText)).setText("  reader@example.org ");
			dialog.findViewById(R.id.pp_subscribe_button).performClick();
			// The dialog closes as soon as a valid address is submitted, before the answer
			// arrives.
			assertNull(dialog(main, "subscribe"));
			StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Subscription succeed.", ShadowToast.getTextOfLatestToast());
			assertTrue(mailingList.server.subscribers(main.getString(R.string.pp_mail_chimp_id)).contains("reader@example.org"));
		} finally {
			mailingList.stop();
		}
	}

	@Test
	public void subscribeDialogRejectsInvalidAddressAndReportsErrorAnswer() {
		PPMainActivity main = Robolectric.buildActivity(PPMainActivity.class).setup().get();
		main.showSubscribeDialog();
		View dialog = dialog(main, "subscribe");
		((TextView) dialog.findViewById(R.id.pp_subscribe_mail_editText)).setText("reader@");
		dialog.findViewById(R.id.pp_subscribe_button).performClick();
		assertEquals("Invalid e-mail address. Please, try again", ShadowToast.getTextOfLatestToast());
		// An invalid address keeps the dialog open for another try.
		assertTrue(dialog(main, "subscribe") != null);

		// Cleared so that the wait below sees only the toast from the new attempt.
		ShadowToast.reset();
		((TextView) dialog.findViewById(R.id.pp_subscribe_mail_editText)).setText("reader@example.org");
		// nothing listens on the mailing-list port
		dialog.findViewById(R.id.pp_subscribe_button).performClick(); // nothing listens on the mailing-list port
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Subscription error. Please, try again.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Idles so the toolbar menu exists, then taps the donate item's action view directly, as a
	 * user would.
	 */
	private static void clickDonate(PPBaseActivity activity) {
		idle();
		Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
		bar.getMenu().findItem(R.id.action_donate).getActionView().performClick();
		assertEquals(DONATE, StandIn.nextStarted().getDataString());
	}

	@Test
	public void donateActionViewOpensDonationPageFromEachMenu() {
		// The first update fills the model, so the stories opened below exist.
		standIn.firstUpdate();
		PPMainActivity main = Robolectric.buildActivity(PPMainActivity.class).setup().get();
		clickDonate(main);
		// The donate item must still open the same page while muck reads is shown.
		main.showMuckReads(100001);
		clickDonate(main);

		model.setCurrentStoryID(100002);
		PPStoryActivity story = Robolectric.buildActivity(PPStoryActivity.class).setup().get();
		clickDonate(story);
		// The home item finishes the story screen.
		shadowOf(story).clickMenuItem(android.R.id.home);
		assertTrue(story.isFinishing());
	}
}
