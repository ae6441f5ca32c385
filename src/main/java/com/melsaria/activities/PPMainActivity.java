/*
 * Hosts the story list and, when asked, a muck reads story as a fragment on top of it, and opens
 * every other story in an external viewer or in PPStoryActivity. On a fresh start, onCreate shows
 * the list and then checks the launch intent for an "article" deep link, which must parse to a
 * positive story ID before it is routed through showStory. The selected story is shared through
 * the data model controller's current story ID, which is set before any screen opens. The back
 * stack decides whether the action bar shows the up arrow, and each pause saves the data model.
 */
package com.melsaria.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.melsaria.PPAnalytics;
import com.melsaria.PPApp;
import com.melsaria.PPConstants;
import com.melsaria.PPLog;
import com.melsaria.PushNotificationInterestManager;
import com.melsaria.R;
import com.melsaria.datamodel.PPStory;
import com.melsaria.fragments.PPBaseFragment;
import com.melsaria.fragments.PPMuckReadsFragment;
import com.melsaria.fragments.PPStoriesListFragment;
import com.melsaria.fragments.PPSubscribeFragment;
import com.melsaria.network.PPNetwork;

public class PPMainActivity extends PPBaseActivity implements FragmentManager.OnBackStackChangedListener {
    private static final String TAG = "PPMainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PPLog.d(TAG, "onCreate()");
        
        setContentView(R.layout.activity_ppmain);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The list goes in first as the root, so a deep-linked muck reads story is pushed on top
        // of it and back returns to the list. A recreated activity gets its fragments and back
        // stack back from the saved state, and its deep link was already shown.
        if (savedInstanceState == null) {
            showStoryList();
            showStoryIfNeeded();
        }
        checkForUpdates();

        PushNotificationInterestManager.getInstance().updateFirebaseWithCurrentInterests();
    }


    // Opens the article referenced by the "article" deep link extra, if there is one.
    private void showStoryIfNeeded() {
        PPLog.d(TAG, "showStoryIfNeeded() - IN");
        Intent intent = getIntent();

        if (intent == null) {
            PPLog.d(TAG, "showStoryIfNeeded() - intent is null");
            return;
        }

        if (!intent.hasExtra("article")){
            PPLog.d(TAG, "showStoryIfNeeded() - intent has no deep links to articles. Returning.");
            return;
        }

        String deepLinkStr = intent.getStringExtra("article");
        deepLinkStr = deepLinkStr.trim();
        if (deepLinkStr.isEmpty()){
            PPLog.d(TAG, "showStoryIfNeeded() - article deep link is empty. Returning.");
            return;
        }

        PPLog.d(TAG, "showStoryIfNeeded() - article deep link: " + deepLinkStr);
        // Any link without the expected shape comes back as an empty string and stops here.
        String articleIDStr = extractArticleIDFromDeepLink( deepLinkStr );
        if (articleIDStr.length() == 0){
            PPLog.d(TAG, "showStoryIfNeeded() - article ID is empty. Returning.");
            return;
        }

        int articleID;
        try {
            // Non-numeric text such as "abc", or a number beyond int range such as "9999999999",
            // throws and is caught below; "0" or "-5" parse but are rejected by the next check.
            articleID = Integer.valueOf(articleIDStr);
        } catch (Exception ex) {
            PPLog.d(TAG, "showStoryIfNeeded() - could not convert article ID " + articleIDStr + " to a number. Returning.");
            return;
        }

        if (articleID <= 0){
            PPLog.d(TAG, "showStoryIfNeeded() - invalid article ID: " + articleID);
            return;
        }

        PPLog.d(TAG, "showStoryIfNeeded() - showing article ID: " + articleIDStr);
        showStory(articleID);
    }


    // The article ID is the second path segment after the scheme, e.g. scheme://host/ID
    private String extractArticleIDFromDeepLink(String deepLinkStr){
        if (deepLinkStr == null || deepLinkStr.length() == 0)
            return "";

        String[] parts = deepLinkStr.split("://");
        if (parts.length < 2)
            return "";

        String intentArgsStr = parts[1];
        parts = intentArgsStr.split("/");
        if (parts.length < 2)
            return "";

        return parts[1];
    }


    public void showStory(int storyID){
        PPLog.d(TAG, "showStory() - storyID = " + storyID);
        PPAnalytics.getInstance().logScreenView("Article");

        // The story is looked up only through the controller's current ID, so that ID is set
        // first; an ID with no matching story returns early and nothing is shown.
        PPApp.getInstance().getDataModelController().setCurrentStoryID(storyID);
        PPStory story = PPApp.getInstance().getDataModelController().getCurrentStory();
        if (story == null) {
            PPLog.d(TAG, "showStory() - could not find story");
            return;
        }

        // Branches are tried in order. Muck reads go to a fragment here. STORY_TYPE_TOOLSDATA
        // stories open in an external viewer only when online and otherwise do nothing. Any other
        // story with an external URL opens externally when online. Everything else opens in
        // PPStoryActivity.
        if (story.getType().equals(PPConstants.STORY_TYPE_MUCK_READS)) // Muckreads
        {
            PPLog.d(TAG, "showStory() - showing muck reads story.");
            showMuckReads(storyID);
        }
        else if (story.getType().equals(PPConstants.STORY_TYPE_TOOLSDATA))
        {
            PPLog.d(TAG, "showStory - showing a web-based story, if network is available.");
            if (PPApp.getInstance().isNetworkAvailable())
            {
                String url = story.getExternal_url();
                if (url == null || url.length() == 0)
                    url = story.getUrl();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                PPAnalytics.getInstance().logStoryNavEvent("web - " + story.getType(), url, String.valueOf(story.getEntryId()));
            }
        }   
        else if (PPApp.getInstance().isNetworkAvailable() && story.getExternal_url() != null && story.getExternal_url().length() > 0)
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(story.getExternal_url()));
            startActivity(i);
            PPAnalytics.getInstance().logStoryNavEvent("web - " + story.getType(), story.getExternal_url(), String.valueOf(story.getEntryId()));
        }
        else
        {
            // The intent carries no extras, so the only record of the chosen story is the current
            // story ID set at the top of this method.
            Intent intent = new Intent(this, PPStoryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            PPAnalytics.getInstance().logStoryNavEvent("app - " + story.getType(), story.getUrl(), String.valueOf(story.getEntryId()));
        }
    }

    public void showStoryList() {
        // Because replace is used without addToBackStack, the list becomes the root with no back
        // stack entry, and the up arrow stays hidden.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.main_activity_fragment_container,
                new PPStoriesListFragment()).commit();
    }

    @Override
    protected void onPause()  {
        super.onPause();
        PPLog.d(TAG, "onPause()");
        PPApp.getInstance().getDataModelController().saveData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PPLog.d(TAG, "onResume()");

        View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Refresh the stories if the last update is more than an hour old
        if (System.currentTimeMillis() - PPApp.getInstance().getPrefs().getLastUpdateTime() > PPConstants.DEFAULT_UPDATE_INTERVAL) {
            // A request is made only when the time since the stored last update exceeds
            // DEFAULT_UPDATE_INTERVAL; otherwise nothing is fetched here.
            PPNetwork.getStoriesList();
        }

        PPAnalytics.getInstance().logScreenView("Latest Articles");
    }
    
    /**
     * The top fragment in the stack should be the only active listener. Assume it 
     * is safe to remove all the wasteListeners from the broadcast manager on load.
     */
    public void clearTopBackStackFragmentListeners () {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The cast assumes every fragment pushed onto this container is a PPBaseFragment.
            PPBaseFragment topFragment = (PPBaseFragment)getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
            topFragment.removeWasteListeners();
        }
    }
    
    @Override
    public void onBackPressed()
    {
        PPLog.d(TAG, "onBackPressed()");
        // Listeners are removed before super pops the back stack, while the top fragment is still
        // in the container; with only the list showing and no entries, nothing is removed.
        clearTopBackStackFragmentListeners();
        super.onBackPressed();
    }
    
    @Override
    public void onBackStackChanged() {

        ActionBar actionBar = getSupportActionBar();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // on a sub page, offer the back button
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            // top level, dont offer back button.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }
    
    public void showSubscribeDialog(){
        // Shown as a dialog under the tag "subscribe" rather than placed in the fragment
        // container, so it adds no back stack entry and leaves the up arrow alone.
        new PPSubscribeFragment().show(getSupportFragmentManager(), "subscribe");
    }
    
    public void showMuckReads(int instanceID) {
        // Setting the ID again means a direct call, not only one that comes through showStory,
        // leaves the controller pointing at instanceID.
        PPApp.getInstance().getDataModelController().setCurrentStoryID(instanceID); 
        getSupportFragmentManager().beginTransaction().replace(
                R.id.main_activity_fragment_container,
                new PPMuckReadsFragment()).addToBackStack("").commit();
    }

    private void checkForUpdates() {
    }
}
