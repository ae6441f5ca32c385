package com.melsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsaria.activities.PPMainActivity;
import com.melsaria.activities.PPStoryActivity;
import com.melsaria.datamodel.PPDataModelController;
import com.melsaria.datamodel.PPStory;
import com.melsaria.network.PPNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/** First update, refresh, offline start. */
@RunWith(RobolectricTestRunner.class)
public class StoryUpdatesTest {

	private StandIn standIn;
	private PPDataModelController model;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and StandIn writes the chosen port into the
		// custom URL setting.
		standIn = StandIn.start();
		model = PPApp.getInstance().getDataModelController();
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/**
	 * Tests wait on this file's length with idleUntil instead of checking it once, so a write that
	 * lands after the model fills is still seen.
	 */
	private File cacheFile() {
		return new File(PPApp.getInstance().getFilesDir(), "dataCache");
	}

	@Test
	public void firstUpdateFillsModelRecordsItAndShowsTheList() {
		ListView list = Robolectric.buildActivity(PPMainActivity.class).setup().get()
				.findViewById(R.id.stories_list_listView);
		standIn.firstUpdate();

		PPStory lead = model.getStories().get(1);
		assertEquals(100002, lead.getEntryId());
		assertTrue(lead.getBody().contains("Lead body"));
		assertEquals("Workers at the plant (J. Lens)", lead.getPhotoCaptionWithCredit());
		assertEquals("This week on the show", model.getStories().get(5).getPodcast().getSummary());
		assertTrue(PPApp.getInstance().getPrefs().getLastUpdateTime() > 0);
		assertTrue(PPApp.getInstance().getPrefs().getFirstUpdateIsDone());
		StandIn.idleUntil(() -> cacheFile().length() > 0);
		assertEquals(10 + 1, list.getAdapter().getCount()); // the stories and the footer
	}

	@Test
	public void storyWhoseDetailsFailStillLandsWithoutBody() throws Exception {
		PPNetwork.getStoriesList();
		// Once the list has arrived, the story is gone from the server before its details are asked for.
		StandIn.idleUntil(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		// Index 2 holds the story with entry id 100003, per the checks below, so its details
		// request now gets a 404 while its list fields are already in hand.
		JsonArray stories = standIn.stories();
		stories.remove(2);
		standIn.write(stories);
		StandIn.idleUntil(() -> model.getStories().size() == 10);

		assertEquals(100003, model.getStories().get(2).getEntryId());
		assertNull(model.getStories().get(2).getBody());
		assertTrue(model.getStories().get(3).getBody().contains("Body of"));

		// The story screen still opens from the list fields alone and shows the title, even though
		// the body is null.
		model.setCurrentStoryID(100003);
		TextView title = Robolectric.buildActivity(PPStoryActivity.class).setup().get().findViewById(R.id.strory_detailed_title_textView);
		assertEquals("A medium story in a series", title.getText());
	}

	@Test
	public void storiesWithoutPhotoAddressesLandShowAndOpen() throws Exception {
		JsonArray stories = standIn.stories();
		for (JsonElement story : stories) {
			for (String photo : new String[] { "thumbnail", "leadPhoto", "largePhoto", "ogPhoto" }) {
				story.getAsJsonObject().remove(photo);
			}
		}
		standIn.write(stories);
		standIn.firstUpdate();

		ListView list = Robolectric.buildActivity(PPMainActivity.class).setup().get()
				.findViewById(R.id.stories_list_listView);
		// Building a row with no photo addresses must not throw.
		list.getAdapter().getView(2, null, list); // a medium row
		model.setCurrentStoryID(100002); // its next story is that medium one
		PPStoryActivity story = Robolectric.buildActivity(PPStoryActivity.class).setup().get();
		// With no photo addresses, the next story's thumbnail container is hidden rather than left
		// empty.
		assertEquals(View.GONE, story.findViewById(R.id.next_story_thumbnail_right_container).getVisibility());
	}

	@Test
	public void refreshPutsNewStoriesFirstDropsGoneOnesAndReplacesEditedOnes() throws Exception {
		standIn.firstUpdate();
		JsonArray stories = standIn.stories();
		// Removing the last element drops story 100010, which the model must then no longer hold.
		stories.remove(9);
		// The copy is appended at the end of the file, yet it is expected first in the model, so
		// ordering puts new stories first whatever their place in the file.
		JsonObject added = stories.get(3).getAsJsonObject().deepCopy();
		added.addProperty("entry_id", 100011);
		added.addProperty("title", "A brand new story");
		stories.add(added);
		// Index 4 is unaffected by the earlier removal at index 9, and after the new story is put
		// first this story moves to index 5.
		JsonObject edited = stories.get(4).getAsJsonObject();
		edited.addProperty("edit_date", 1765400000);
		edited.addProperty("title", "An interactive graphic, updated");
		standIn.write(stories);

		PPNetwork.getStoriesList();
		StandIn.idleUntil(() -> model.getStories().get(0).getEntryId() == 100011);

		List<PPStory> now = model.getStories();
		assertEquals(10, now.size());
		assertEquals("A brand new story", now.get(0).getTitle());
		assertEquals(100001, now.get(1).getEntryId());
		assertEquals("An interactive graphic, updated", now.get(5).getTitle());
		assertFalse(model.storyExists(100010));
	}

	@Test
	public void refreshThatOnlyDropsAStoryPublishesTheList() throws Exception {
		standIn.firstUpdate();
		JsonArray stories = standIn.stories();
		stories.remove(9);
		standIn.write(stories);
		// Zeroing the time first makes the later check prove that a refresh that only removes a
		// story still records a new update time.
		PPApp.getInstance().getPrefs().putLastUpdateTime(0);

		PPNetwork.getStoriesList();
		StandIn.idleUntil(() -> !model.storyExists(100010));
		assertEquals(9, model.getStories().size());
		assertTrue(PPApp.getInstance().getPrefs().getLastUpdateTime() > 0);
	}

	@Test
	public void resumeOfMainScreenFetchesOnlyWhenLastUpdateIsOverAnHourOld() throws Exception {
		standIn.firstUpdate();
		JsonArray stories = standIn.stories();
		JsonObject added = stories.get(3).getAsJsonObject().deepCopy();
		added.addProperty("entry_id", 100011);
		stories.add(added);
		standIn.write(stories);

		ActivityController<PPMainActivity> main = Robolectric.buildActivity(PPMainActivity.class).setup();
		main.pause();
		// An eleventh story is already served, but setup's resume did not fetch it because the
		// last update is recent, so the count stays at 10.
		StandIn.idleFor(1000);
		assertEquals(10, model.getStories().size());

		// 3600001 ms is one hour plus one millisecond, just past the threshold, so this resume
		// does fetch.
		PPApp.getInstance().getPrefs().putLastUpdateTime(System.currentTimeMillis() - 3600001);
		main.resume();
		StandIn.idleUntil(() -> model.getStories().size() == 11);
	}

	@Test
	public void newProcessRestoresStoriesFromCacheFile() {
		standIn.firstUpdate();
		StandIn.idleUntil(() -> cacheFile().length() > 0);

		// A new controller stands in for a new process, and restoreData fills it only from the
		// cache file.
		PPDataModelController restored = new PPDataModelController();
		restored.restoreData();

		List<PPStory> stories = restored.getStories();
		assertEquals(10, stories.size());
		assertEquals("A large lead story", stories.get(1).getTitle());
		assertEquals("Workers at the plant (J. Lens)", stories.get(1).getPhotoCaptionWithCredit());
		assertEquals("mr-mobile", stories.get(0).getType());
		// Item titles nested in a story are compared exactly, entity text included.
		assertEquals("Water &amp; power: who pays", stories.get(0).getItems()[0].getTitle());
		assertEquals("This week on the show", stories.get(5).getPodcast().getSummary());
	}
}
