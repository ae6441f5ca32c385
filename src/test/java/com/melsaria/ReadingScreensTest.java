/*
 * Drives the reading screens against StandIn's stories. It covers how story-list rows are bound by
 * type, position and the tablet qualifier, and what row and footer clicks start. It also covers
 * the story screen's text, web content, share and next-story link, the muck reads screen, and deep
 * links passed in the article extra. setUp forces UTC, starts StandIn and runs its first update,
 * so the shared model holds the stories before any screen is built. Several tests change the model
 * in place before building a screen. Started activities are read back in order through
 * StandIn.nextStarted, which gives null when nothing further was started.
 */
package com.melsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.melsaria.activities.PPMainActivity;
import com.melsaria.activities.PPSplashActivity;
import com.melsaria.activities.PPStoryActivity;
import com.melsaria.datamodel.PPDataModelController;
import com.melsaria.fragments.PPMuckReadsFragment;
import com.melsaria.fragments.PPStoriesListFragment;
import com.melsaria.util.AutoResizeTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.TimeZone;

/** Story list, opening stories, story screen, muck reads screen, deep link. */
@RunWith(RobolectricTestRunner.class)
public class ReadingScreensTest {

	private StandIn standIn;
	private PPDataModelController model;

	@Before
	public void setUp() throws Exception {
		// UTC keeps the date text asserted on the story screen the same on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		standIn = StandIn.start();
		// The first update fills the model before any screen is built, so the row positions and
		// entry IDs used below exist.
		standIn.firstUpdate();
		model = PPApp.getInstance().getDataModelController();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a new row, so views read in one step are
		// never reused by the next.
		return list.getAdapter().getView(position, null, list);
	}

	private static CharSequence text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText();
	}

	private static int visibility(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	private static float weight(View root, int id) {
		return ((LinearLayout.LayoutParams) root.findViewById(id).getLayoutParams()).weight;
	}

	/**
	 * Builds a new main activity on each call. The list reads the shared model, so model changes
	 * made before the call are visible in its rows.
	 */
	private static ListView storyList() {
		return Robolectric.buildActivity(PPMainActivity.class).setup().get().findViewById(R.id.stories_list_listView);
	}

	@Test
	public void listRowsAreBoundByTypeAndScope() {
		ListView list = storyList();
		// The large-title dimension resolved to pixels for the current qualifiers, the same unit
		// getTextSize reports.
		float large = PPApp.getInstance().getResources().getDimension(R.dimen.pp_text_size_large_title);

		// Row 0 is a muck reads story in full form. Its story layout is hidden, and the full
		// layout holds a header, a title and one view per item, which is four children for two
		// items.
		View muckReads = row(list, 0);
		assertEquals(View.GONE, visibility(muckReads, R.id.story_layout));
		LinearLayout full = muckReads.findViewById(R.id.muck_reads_full_layout);
		assertEquals(2 + 2, full.getChildCount()); // weekly header, title, two items
		// The title is compared through toString because its text need not equal a plain String,
		// while the source text is compared as returned.
		assertEquals("Water & power: who pays", text(full.getChildAt(2), R.id.pp_muck_reads_item_title_textView).toString());
		assertEquals("THE DAILY LEDGER", text(full.getChildAt(2), R.id.pp_muck_reads_item_source));

		View lead = row(list, 1);
		// The first story after muck reads gets the large title size and shows its label.
		assertEquals(large, ((TextView) lead.findViewById(R.id.story_title_textView)).getTextSize(), 0.01);
		assertEquals(View.VISIBLE, visibility(lead, R.id.story_label_textView));

		// Row 2 belongs to a series. It shows the series name and puts its thumbnail in the right
		// container, with the left one hidden.
		View medium = row(list, 2);
		assertEquals("SERIES ONE", text(medium, R.id.story_series_name_textView));
		assertEquals(View.VISIBLE, visibility(medium, R.id.story_series_name_textView));
		assertEquals(View.VISIBLE, visibility(medium, R.id.story_thumbnail_right_container));
		assertEquals(View.GONE, visibility(medium, R.id.story_thumbnail_left_container));

		// Row 3 hides both the series name and the deck.
		View small = row(list, 3);
		assertEquals(View.GONE, visibility(small, R.id.story_series_name_textView));
		assertEquals(View.GONE, visibility(small, R.id.story_deck_textView));

		// Row 4 is labelled INTERACTIVE and keeps its title and deck. Neither muck reads layout
		// shows on a story row.
		View interactive = row(list, 4);
		assertEquals("INTERACTIVE", text(interactive, R.id.story_series_name_textView));
		assertEquals("An interactive graphic", text(interactive, R.id.story_title_textView).toString());
		assertEquals("Deck of An interactive graphic", text(interactive, R.id.story_deck_textView).toString());
		assertEquals(View.GONE, visibility(interactive, R.id.muck_reads_full_layout));
		assertEquals(View.GONE, visibility(interactive, R.id.muck_reads_short_layout));
		assertEquals("PODCAST", text(row(list, 5), R.id.story_series_name_textView));

		// The muck reads story at row 8 is drawn in the short form, showing only its description
		// line.
		View shortMuckReads = row(list, 8);
		assertEquals(View.VISIBLE, visibility(shortMuckReads, R.id.muck_reads_short_layout));
		assertEquals(View.GONE, visibility(shortMuckReads, R.id.muck_reads_full_layout));
		assertEquals("Muck Reads last week", text(shortMuckReads, R.id.pp_muck_reads_short_description_textView));
	}

	@Test
	public void firstRowTakesLargeTitleWhateverItsScope() {
		// Swapping model entries 0 and 2 puts the row-2 story first. It still gets the large
		// title, so the size follows position, not the story's scope.
		Collections.swap(model.getStories(), 0, 2);
		ListView list = storyList();
		float large = PPApp.getInstance().getResources().getDimension(R.dimen.pp_text_size_large_title);
		assertEquals(large, ((TextView) row(list, 0).findViewById(R.id.story_title_textView)).getTextSize(), 0.01);
	}

	@Test
	public void footerButtonsOpenTheirPages() {
		ListView list = storyList();
		// The footer sits at the last adapter position.
		View footer = row(list, list.getAdapter().getCount() - 1);
		// Not an enabled item, so a tap beside its buttons is no story click.
		assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));
		int[] buttons = { R.id.home_facebook_imageButton, R.id.home_twitter_imageButton,
				R.id.home_instagram_imageButton, R.id.btn_visit_melsaria_for_more };
		String[] pages = { "https://www.facebook.com/newsroomexample", "https://twitter.com/newsroomexample",
				"https://instagram.com/newsroomexample/", "https://www.newsroom.example" };
		// Each button must start an ACTION_VIEW intent for the page at the same index in the two
		// arrays.
		for (int i = 0; i < buttons.length; i++) {
			footer.findViewById(buttons[i]).performClick();
			Intent opened = StandIn.nextStarted();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(pages[i], opened.getDataString());
		}
	}

	@Test
	public void visitButtonShrinksItsTextToFitButNotBelowItsMinimum() {
		ListView list = storyList();
		AutoResizeTextView visit = row(list, list.getAdapter().getCount() - 1).findViewById(R.id.btn_visit_melsaria_for_more);
		// Read before any layout call, so the first check shows that a very wide layout leaves the
		// size unchanged.
		float normal = visit.getTextSize();
		// The expected floor is 10 sp, converted to pixels the same way setMinTextSize converts
		// it, so the two compare equal.
		float minimum = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, visit.getResources().getDisplayMetrics());
		visit.layout(0, 0, 100000, 100);
		assertEquals(normal, visit.getTextSize(), 0.01);
		// Five pixels cannot hold the text, so onLayout lowers the size one pixel at a time.
		// Math.max stops it exactly at the minimum.
		visit.layout(0, 0, 5, 100);
		assertEquals(minimum, visit.getTextSize(), 0.01);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletRowsAreBorderedUnlessFirstAndLarge() {
		// With sw600dp, row 0 gets a left margin of weight 10 and row 1 a centre column of weight
		// 80.
		ListView list = storyList();
		assertEquals(10, weight(row(list, 0), R.id.listview_item_story_left_margin), 0);
		assertEquals(80, weight(row(list, 1), R.id.listview_item_story_center_column), 0);

		// With the lead story moved to position 0, it is both first and large. It loses the outer
		// margin, its centre column takes the full 100, and a margin of 10 moves inside before the
		// title and deck.
		Collections.swap(model.getStories(), 0, 1);
		View first = row(list, 0);
		assertEquals(0, weight(first, R.id.listview_item_story_left_margin), 0);
		assertEquals(100, weight(first, R.id.listview_item_story_center_column), 0);
		assertEquals(10, weight(first, R.id.listview_item_story_title_and_deck_left_margin), 0);
	}

	@Test
	public void listClicksOpenStoryBrowserOrMuckReads() {
		PPMainActivity main = Robolectric.buildActivity(PPMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.stories_list_listView);

		// A story row sets the model's current story to the row's entry before starting
		// PPStoryActivity.
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals(PPStoryActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
		assertEquals(100002, model.getCurrentStory().getEntryId());

		// Rows 6 and 9 start a viewing intent for an outside URL instead of the story screen.
		list.performItemClick(row(list, 6), 6, 0);
		assertEquals("https://projects.melsaria.org/tool/", StandIn.nextStarted().getDataString());
		list.performItemClick(row(list, 9), 9, 0);
		assertEquals("https://partner.example.org/story", StandIn.nextStarted().getDataString());

		// A muck reads row swaps in PPMuckReadsFragment. Idling runs the fragment transaction
		// before it is checked.
		list.performItemClick(row(list, 8), 8, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container)
				instanceof PPMuckReadsFragment);
		ActionBar bar = main.getSupportActionBar();
		// The up arrow is shown while muck reads is open and cleared again after going back.
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container)
				instanceof PPStoriesListFragment);
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Test
	public void offlineToolsdataRowOpensNothing() {
		ListView list = storyList();
		ConnectivityManager cm = (ConnectivityManager) PPApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app sees itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, row 6 starts nothing, while row 9 falls back to the story screen instead of its
		// URL.
		list.performItemClick(row(list, 6), 6, 0);
		assertNull(StandIn.nextStarted());
		list.performItemClick(row(list, 9), 9, 0);
		assertEquals(PPStoryActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
	}

	@Test
	public void storyScreenShowsStoryAndOpensNextLinksAndShare() {
		// The story screen reads the model's current story, so it must be set before the activity
		// is built.
		model.setCurrentStoryID(100002);
		PPStoryActivity activity = Robolectric.buildActivity(PPStoryActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		assertEquals("A large lead story", text(root, R.id.strory_detailed_title_textView));
		assertEquals("by A. Reporter", text(root, R.id.story_detailed_authors_textView));
		assertEquals("December 08, 2025, 3 p.m.", text(root, R.id.story_detailed_date_textView));
		assertEquals("Workers at the plant (J. Lens)", text(root, R.id.photo_caption_text_view));

		WebView web = root.findViewById(R.id.story_detailed_content_webView);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		// The body is loaded into the web view inside an HTML page whose style rules set two font
		// sizes, 18px and 12px.
		assertTrue(page.data.contains("<body><p>Lead body with <a href=\"https://example.org/source\">a link</a>.</p></body>"));
		assertTrue(page.data.contains("font-size: 18px") && page.data.contains("font-size: 12px"));
		// A link tapped in the body is handed to a viewing intent, not loaded inside the web view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/source");
		assertEquals("https://example.org/source", StandIn.nextStarted().getDataString());

		// Share goes through a chooser. Its inner intent's text carries the title and the story's
		// web URL on a second line.
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent chooser = StandIn.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Share: A large lead story\nhttps://www.melsaria.org/article/100002",
				shared.getStringExtra(Intent.EXTRA_TEXT));

		assertEquals("A medium story in a series", text(root, R.id.next_story_title_textView));
		// Tapping the next story moves the current story to 100003, starts a new story screen and
		// finishes this one.
		root.findViewById(R.id.next_story_layout).performClick();
		assertEquals(PPStoryActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
		assertEquals(100003, model.getCurrentStory().getEntryId());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storyWithoutCaptionOrNextArticleHidesThem() {
		// Without a caption or a next article, those views are hidden rather than left empty.
		model.setCurrentStoryID(100010);
		View root = Robolectric.buildActivity(PPStoryActivity.class).setup().get().getWindow().getDecorView();
		assertEquals(View.GONE, visibility(root, R.id.photo_caption_text_view));
		assertEquals(View.GONE, visibility(root, R.id.next_story_layout));
	}

	@Test
	public void storyScreenWithoutCurrentStoryClosesItself() {
		// ID 1 matches no story, so the screen finishes during setup instead of showing an empty
		// story.
		model.setCurrentStoryID(1);
		assertTrue(Robolectric.buildActivity(PPStoryActivity.class).setup().get().isFinishing());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void largeStoryOnTabletSpansFullWidth() {
		// On tablets a large story drops the outer left space and widens its centre column to 100,
		// while the text column keeps 80.
		model.setCurrentStoryID(100002);
		View root = Robolectric.buildActivity(PPStoryActivity.class).setup().get().getWindow().getDecorView();
		assertEquals(0, weight(root, R.id.story_detailed_left_space), 0);
		assertEquals(100, weight(root, R.id.story_detailed_center_column), 0);
		assertEquals(80, weight(root, R.id.view_story_text_content_center_column), 0);
	}

	@Test
	public void muckReadsScreenShowsDecodedItemsAndOpensThem() {
		// Clearing the second item's source must show an empty source line for it, not a failure.
		model.getStories().get(0).getItems()[1].setSource(null);
		PPMainActivity main = Robolectric.buildActivity(PPMainActivity.class).setup().get();
		// showMuckReads takes an entry ID. Idling runs the fragment transaction that shows it.
		main.showMuckReads(100001);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout items = main.findViewById(R.id.pp_muck_reads_layout);
		// Children 0 to 2 come before the items, so child 3 is the first item and child 4 the
		// second.
		View first = items.getChildAt(3);
		assertEquals("Water & power: who pays", text(first, R.id.pp_muck_reads_item_title_textView).toString());
		assertEquals("THE DAILY LEDGER", text(first, R.id.pp_muck_reads_item_source));
		assertEquals("", text(items.getChildAt(4), R.id.pp_muck_reads_item_source));
		first.performClick();
		assertEquals("https://example.org/muck/1", StandIn.nextStarted().getDataString());
	}

	/**
	 * Runs the whole launch with the link in the article extra: the splash, its two-second delay,
	 * then the main screen built from the splash's intent. It returns what the main screen
	 * started, or null.
	 */
	private Intent launchWithDeepLink(String link) {
		Intent launch = new Intent(PPApp.getInstance(), PPSplashActivity.class).putExtra("article", link);
		Robolectric.buildActivity(PPSplashActivity.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Robolectric.buildActivity(PPMainActivity.class, StandIn.nextStarted()).setup();
		return StandIn.nextStarted();
	}

	@Test
	public void deepLinkOpensThatStory() {
		assertEquals(PPStoryActivity.class.getName(),
				launchWithDeepLink("melsaria://story/100003").getComponent().getClassName());
		assertEquals(100003, model.getCurrentStory().getEntryId());
	}

	@Test
	public void recreatedMainScreenKeepsItsScreensAndShowsTheDeepLinkOnce() {
		// The main screen is built directly with a deep link to a muck reads story, without the
		// splash.
		Intent launch = new Intent(PPApp.getInstance(), PPMainActivity.class).putExtra("article", "melsaria://story/100001");
		ActivityController<PPMainActivity> main = Robolectric.buildActivity(PPMainActivity.class, launch).setup();
		// After recreate, the back stack must hold exactly one entry, so the restored screen keeps
		// muck reads and does not act on the link a second time.
		main.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fragments = main.get().getSupportFragmentManager();
		assertEquals(1, fragments.getBackStackEntryCount());
		assertTrue(fragments.findFragmentById(R.id.main_activity_fragment_container) instanceof PPMuckReadsFragment);
	}

	@Test
	public void deepLinkWithoutValidIdOpensNothing() {
		// A non-numeric ID, a negative ID and a missing ID must each start nothing. The link
		// itself serves as the assertion message.
		for (String link : new String[] { "melsaria://story/abc", "melsaria://story/-5", "melsaria://story" }) {
			assertNull(link, launchWithDeepLink(link));
		}
	}
}
