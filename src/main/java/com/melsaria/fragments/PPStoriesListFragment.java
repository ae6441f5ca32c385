/*
 * Shows the stories held by the app's data model controller in a list, with a footer of
 * social-page buttons and a web link, and routes each tapped story to an in-app screen or a
 * browser. onCreateView builds the adapter, attaches the footer, sets the footer spacers from
 * orientation, screen size and a match-screen-width preference, and registers for data updates,
 * which onDestroy removes. onConfigurationChanged reapplies the spacer rule and passes the new
 * orientation to the adapter. dataUpdated re-reads the stories so the list and the clicked
 * positions stay in step.
 */
package com.melsaria.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import com.melsaria.IDataChangedListener;
import com.melsaria.PPAnalytics;
import com.melsaria.PPApp;
import com.melsaria.PPConstants;
import com.melsaria.PPFonts;
import com.melsaria.R;
import com.melsaria.activities.PPMainActivity;
import com.melsaria.adapters.PPStoryListAdapter;
import com.melsaria.datamodel.PPStory;
import com.melsaria.util.AutoResizeTextView;

import java.util.ArrayList;

public class PPStoriesListFragment extends PPBaseFragment implements AdapterView.OnItemClickListener, IDataChangedListener
{
    /**
     * The list the adapter was last given; onItemClick indexes it by row position, so it must
     * always be the same list the adapter shows.
     */
    private ArrayList<PPStory> mStories;
    private ListView           mStoriesListView;
    private PPStoryListAdapter mStoriesAdapter;
    private Space              mFooterLeftSpace;
    private Space              mFooterRightSpace;
    /**
     * The hosting activity, captured in onCreateView and handed to the adapter.
     */
    private Context            mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_stories_list, container, false);
        // Context fragment reference
        mContext = getActivity();
        // Get the data
        mStories = PPApp.getInstance().getDataModelController().getStories();
        // Get the list
        mStoriesAdapter = new PPStoryListAdapter(mContext, mStories);
        // The adapter learns the current orientation before the list is first drawn;
        // onConfigurationChanged updates it later.
        mStoriesAdapter.configurationChanged(PPApp.getInstance().getResources().getConfiguration().orientation);
        // Must be assigned before addFooter runs, since addFooter attaches the footer to this list
        // and sets the spacer fields used just below.
        mStoriesListView = (ListView)view.findViewById(R.id.stories_list_listView);
        // Add footer
        addFooter(inflater);
        // Masking screenLayout keeps only the size class, so an xlarge screen in portrait still
        // takes the first branch below.
        int screenSize = (PPApp.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        // Spacers show only in landscape or on xlarge screens, and then only when
        // match-screen-width mode is off; for example a landscape phone with the mode off shows
        // them, while a portrait phone hides them whatever the preference.
        if(PPApp.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            if(PPApp.getInstance().getPrefs().getMatchScreenWidthModeState())
            {
                // Hide the spaces
                mFooterLeftSpace.setVisibility(View.GONE);
                mFooterRightSpace.setVisibility(View.GONE);
            }
            else
            {
                // Show the spaces
                mFooterLeftSpace.setVisibility(View.VISIBLE);
                mFooterRightSpace.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Hide the spaces
            mFooterLeftSpace.setVisibility(View.GONE);
            mFooterRightSpace.setVisibility(View.GONE);
        }
        // Set the adapter
        mStoriesListView.setAdapter(mStoriesAdapter);
        mStoriesListView.setOnItemClickListener(this);
        mStoriesListView.setVerticalScrollBarEnabled(false);
        // Paired with removeListener in onDestroy; until then the controller can call dataUpdated
        // on this fragment.
        PPApp.getInstance().getDataModelController().addUpdateListener(this);
        // Set the options menu
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Inflates the footer with no parent so the list view supplies its layout params when it is
     * added, wires its buttons, and stores the two spacer views in fields that onCreateView and
     * onConfigurationChanged later show or hide.
     */
    public void addFooter(LayoutInflater inflater)
    {
        // Create layout
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.list_view_home_item_footer, null, false);
        // Set UI Variables
        layout.findViewById(R.id.home_facebook_imageButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                faceBookButtonClicked();
            }
        });
        layout.findViewById(R.id.home_twitter_imageButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                twitterButtonClicked();
            }
        });
        
        layout.findViewById(R.id.home_instagram_imageButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                instagramButtonClicked();
            }
        });

        AutoResizeTextView btnVisitMore = ((AutoResizeTextView)layout.findViewById(R.id.btn_visit_melsaria_for_more));
        // Applies the bold typeface through the app's font helper.
        PPApp.getInstance().getFonts().setTypeface(btnVisitMore, PPFonts.GraphikBold);
        
        // Sets the smallest size the auto-resizing label may shrink to when its text does not fit.
        btnVisitMore.setMinTextSize(10);

        btnVisitMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any exception from starting the view intent, such as no app able to open it, is
                // swallowed, and the engage event is logged only when startActivity returned
                // normally.
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse("https://www.newsroom.example")));
                    // Track me if you can
                    PPAnalytics.getInstance().logEngageEvent("homepage-click", "https://www.newsroom.example");
                }
                catch (Exception e)
                {
                    // Ignore the exception
                }
            }
        });

        mFooterLeftSpace = ((Space)layout.findViewById(R.id.home_footer_left_space));
        mFooterRightSpace = ((Space)layout.findViewById(R.id.home_footer_right_space));
        // Add footer to the list view, not selectable, so a tap beside its buttons is no item click
        mStoriesListView.addFooterView(layout, null, false);
    }

    /**
     * Each social handler starts an ACTION_VIEW intent for a fixed page and then logs an engage
     * event naming the button and the same page.
     */
    public void faceBookButtonClicked()
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.facebook.com/newsroomexample"));
        startActivity(i);
        PPAnalytics.getInstance().logEngageEvent("facebook-click", "https://www.facebook.com/newsroomexample");
    }

    public void twitterButtonClicked()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://twitter.com/newsroomexample"));
        startActivity(intent);
        PPAnalytics.getInstance().logEngageEvent("twitter-click", "https://twitter.com/newsroomexample");
    }
    
    public void instagramButtonClicked()
    {
        Intent instIntent = new Intent(Intent.ACTION_VIEW);
        instIntent.setData(Uri.parse("https://instagram.com/newsroomexample/"));
        startActivity(instIntent);
        PPAnalytics.getInstance().logEngageEvent("Instagram-click", "https://instagram.com/newsroomexample/");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position maps straight into mStories because the only added view is the footer after the
        // last story, and it was added as not selectable.
        PPStory story = mStories.get(position);
        String type = story.getType();
        if(type.equals(PPConstants.STORY_TYPE_MUCK_READS))
        {
            // The first row of a muck reads story is ignored; any other row opens the muck reads
            // screen with that story's entry id.
            if(position == 0)
            {
                // Not a possible click
            }
            else
            {
                ((PPMainActivity)getActivity()).showMuckReads(mStories.get(position).getEntryId());
            }
        }
        else if (type.equals(PPConstants.STORY_TYPE_TOOLSDATA))
        {
            // Tools/data stories do nothing when the network is unavailable.
            if(PPApp.getInstance().isNetworkAvailable())
            {
                String externalUrlString= story.getExternal_url();
                // An external URL that is null or empty falls back to the story's own URL; for
                // example an external URL of "" opens getUrl() instead.
                if(externalUrlString == null || externalUrlString.length() == 0)
                {
                    externalUrlString = story.getUrl();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(externalUrlString));
                startActivity(intent);
                // Logged with a "web - " prefix on the story type, the URL actually opened and the
                // entry id as text.
                PPAnalytics.getInstance().logStoryNavEvent("web - " + type, externalUrlString, String.valueOf(story.getEntryId()));
            }
        }
        else
        {
            // Here is where we want to send them to the web browser
            if(PPApp.getInstance().isNetworkAvailable() && story.getExternal_url() != null && story.getExternal_url().length() > 0)
            {
                // Any other story type opens in the browser only when online and it has a
                // non-empty external URL; otherwise, including whenever offline, it opens in the
                // in-app story screen.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(story.getExternal_url()));
                startActivity(intent);
                PPAnalytics.getInstance().logStoryNavEvent("web - " + type, story.getExternal_url(), String.valueOf(story.getEntryId()));
            }
            else
            {
                ((PPMainActivity)getActivity()).showStory(mStories.get(position).getEntryId());
            }
        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Invalidating forces the list to rebuild its rows for the new layout.
        mStoriesAdapter.notifyDataSetInvalidated();
        // Orientation comes from newConfig, while the size class is read from the app's current
        // resources.
        int screenSize = (PPApp.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            if(PPApp.getInstance().getPrefs().getMatchScreenWidthModeState())
            {
                // Hide the spaces
                mFooterLeftSpace.setVisibility(View.GONE);
                mFooterRightSpace.setVisibility(View.GONE);
            }
            else
            {
                // Show the spaces
                mFooterLeftSpace.setVisibility(View.VISIBLE);
                mFooterRightSpace.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Hide the spaces
            mFooterLeftSpace.setVisibility(View.GONE);
            mFooterRightSpace.setVisibility(View.GONE);
        }
        // The adapter receives the new orientation after invalidation, the same value onCreateView
        // gave it from resources.
        mStoriesAdapter.configurationChanged(newConfig.orientation);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_home, menu);
        // The home menu is inflated first so the base class hook receives a menu that already
        // holds its items.
        onCustomDonateMenuButtonCreated(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy()
    {
        // Unregistering stops the controller from calling dataUpdated on this destroyed fragment.
        PPApp.getInstance().getDataModelController().removeListener(this);
        super.onDestroy();
    }
    @Override
    public void dataUpdated()
    {
        // Both the field and the adapter get the freshly fetched list, so onItemClick positions
        // keep matching the rows on screen.
        mStories = PPApp.getInstance().getDataModelController().getStories();
        mStoriesAdapter.setData(mStories);
        mStoriesAdapter.notifyDataSetChanged();
    }
}
