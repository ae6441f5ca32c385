/*
 * Settings screen with a newsletter subscribe link, two push-notification interest switches that
 * update the interest manager and log analytics, a version label, and a debug section inflated
 * from a stub. The debug section edits and toggles a custom URL, clears data, opens an article
 * preview dialog and shows the push token dialog. Any change to the debug data clears the data
 * model, goes back and requests a fresh story list. Preview input is sorted by articlePreviewType:
 * an own-host API URL with an entry ID fetches details by URL, a bare ID fetches by ID, any other
 * valid URL opens externally, and anything else is ignored.
 */
package com.melsaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.melsaria.PPAnalytics;
import com.melsaria.PPApp;
import com.melsaria.PPLog;
import com.melsaria.PPPrefs;
import com.melsaria.PushNotificationInterestManager;
import com.melsaria.R;
import com.melsaria.activities.PPStoryActivity;
import com.melsaria.datamodel.PPStory;
import com.melsaria.network.PPNetwork;

import java.net.URL;
import java.util.ArrayList;

public class PPSettingsFragment extends PPBaseFragment implements PPCustomUrlFragment.Listener {
    private static final String TAG = "PPSettingsFragment";
    
    /**
     * Codes returned by articlePreviewType; Unknown has no case in the dispatch switch, so it
     * leads to no action.
     */
    private static final int ArticlePreviewTypeRequestDetailsFromURL = 0;
    private static final int ArticlePreviewTypeRequestDetailWithEntryID = 1;
    private static final int ArticlePreviewTypeOpenURLInWebView = 2;
    private static final int ArticlePreviewTypeUnknown = 3;    
    
    /**
     * Set in onCreateView and read by the debug handlers and onNewUrlSet.
     */
    PPPrefs mSharedPrefs;
    /**
     * Kept so onNewUrlSet can refresh the label after the dialog saves a new URL.
     */
    private TextView customUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSharedPrefs = PPApp.getInstance().getPrefs();

		// add layout
		View rootView = inflater.inflate(R.layout.fragment_settings_layout, container, false);

		View sub_buttons = rootView.findViewById(R.id.pp_settings_subscribe);
		
		sub_buttons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSubscribeDialog();
			}
		});

        final Switch bigStorySwitch = (Switch)rootView.findViewById(R.id.pp_settings_big_story_switch);
        final Switch politicsSwitch = (Switch)rootView.findViewById(R.id.pp_settings_politics_switch);

        boolean bigStoryEnabled = PushNotificationInterestManager.getInstance().hasInterest(PushNotificationInterestManager.PUSH_NOTIFICATION_INTEREST_BIG_STORY);
        boolean politicsEnabled = PushNotificationInterestManager.getInstance().hasInterest(PushNotificationInterestManager.PUSH_NOTIFICATION_INTEREST_POLITICS);

        // The switches are set before their listeners are attached, so this initial state does not
        // re-add interests or log events.
        bigStorySwitch.setChecked(bigStoryEnabled);
        politicsSwitch.setChecked(politicsEnabled);

        bigStorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle adds or removes its interest and logs "on" or "off" under its own
                // event name.
                if(isChecked) {
                    PushNotificationInterestManager.getInstance().addInterest(PushNotificationInterestManager.PUSH_NOTIFICATION_INTEREST_BIG_STORY);
                    PPAnalytics.getInstance().logSubscribeEvent("alert_big_story", "on");
                } else {
                    PushNotificationInterestManager.getInstance().removeInterest(PushNotificationInterestManager.PUSH_NOTIFICATION_INTEREST_BIG_STORY);
                    PPAnalytics.getInstance().logSubscribeEvent("alert_big_story", "off");
                }
            }
        });

        politicsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    PushNotificationInterestManager.getInstance().addInterest(PushNotificationInterestManager.PUSH_NOTIFICATION_INTEREST_POLITICS);
                    PPAnalytics.getInstance().logSubscribeEvent("alert_politics", "on");
                } else {
                    PushNotificationInterestManager.getInstance().removeInterest(PushNotificationInterestManager.PUSH_NOTIFICATION_INTEREST_POLITICS);
                    PPAnalytics.getInstance().logSubscribeEvent("alert_politics", "off");
                }
            }
        });

		TextView tv = (TextView) rootView.findViewById(R.id.version_textView);
		tv.setText(getVersion());

		setHasOptionsMenu(true);

        initDebugSettings(rootView);

		return rootView;
	}

    private void initDebugSettings(View root) {
        // A ViewStub can be inflated only once; it is fresh here because rootView was inflated
        // just above.
        ViewStub debugSettingsStub = ((ViewStub) root.findViewById(R.id.debug_settings));

        final View vStubInflated = debugSettingsStub.inflate();
        TextView remove_all = (TextView)vStubInflated.findViewById(R.id.btn_remove_all);
        // Clearing goes through the same reset path as changing the custom URL.
        remove_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDebugDataChanged();
            }
        });

        customUrl = (TextView)vStubInflated.findViewById(R.id.custom_url);
        customUrl.setText(mSharedPrefs.getDebugCustomUrlValue());
        customUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomUrlDialog();
            }
        });

        Switch useCustomUrlSwitch = (Switch)vStubInflated.findViewById(R.id.pp_settings_use_custom_url);
        // Set before the listener is attached, so restoring the saved state does not trigger a
        // reset.
        useCustomUrlSwitch.setChecked(mSharedPrefs.getUseDebugCustomUrlState());
        useCustomUrlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored before onDebugDataChanged runs, so the reset happens after the new state
                // is saved.
                mSharedPrefs.putUseDebugCustomUrlState(isChecked);
                onDebugDataChanged();
            }
        });
        
        vStubInflated.findViewById(R.id.article_preview).setOnClickListener( view -> onPreviewArticleClicked() );
        
        vStubInflated.findViewById(R.id.view_debug_settings__push_notification_token).setOnClickListener( view -> {
            onPushNotificationTokenClicked();
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_settings, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Opens the subscription URL in a browser instead of showing a dialog; with no activity to
	 * handle it, nothing is started and nothing is logged.
	 */
	private void showSubscribeDialog()
    {
				
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(getString(R.string.subscription_url)));

		if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivity(browserIntent);
			PPAnalytics.getInstance().logSubscribeEvent("daily_newsletter", null);
		}
	}

    public void showCustomUrlDialog() {
        PPCustomUrlFragment customUrlDialogFragment = new PPCustomUrlFragment();
        // Passes this fragment as the listener; the dialog holds it only weakly.
        customUrlDialogFragment.setListener(this);
        customUrlDialogFragment.show(getActivity().getSupportFragmentManager(), "subscribe");
    }
    
    private void onPreviewArticleClicked() {
        PPArticlePreviewFragment dialog = new PPArticlePreviewFragment();
        // The dialog stays open after this callback, because its preview button does not dismiss
        // it.
        dialog.setListener(urlOrEntryID -> onUserEnteredValueForArticlePreview(urlOrEntryID) );
        dialog.show(getActivity().getSupportFragmentManager(), "articlePreview");
    }
    
    private void onUserEnteredValueForArticlePreview(String urlOrEntryID) {
        // Unknown input matches no case and is ignored.
        switch( articlePreviewType(urlOrEntryID) ) {
            case ArticlePreviewTypeRequestDetailsFromURL: {
                previewArticleWithURL(urlOrEntryID);
            } break;
            
            case ArticlePreviewTypeRequestDetailWithEntryID: {
                previewArticleFromEntryID(urlOrEntryID);
            } break;
            
            case ArticlePreviewTypeOpenURLInWebView: {
                previewArticleInWebView(urlOrEntryID);
            } break;
        }
    }
    
    /**
     * Hands the URL to whatever activity handles ACTION_VIEW.
     */
    private void previewArticleInWebView(String urlString) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlString));
		startActivity(intent);
    }
        
    private void previewArticleFromEntryID(String entryIDString) {
        // Built before the request so the callback can use it.
        Intent intent = new Intent(getActivity(), PPStoryActivity.class);
        Activity activity = getActivity();
        if (activity != null) {
            
            try {
                // Input arriving here has already passed isValidEntryIDFormat, so it parses; the
                // catch covers failures raised synchronously in this block.
                int entryIDInt = Integer.parseInt(entryIDString);
                
                // A null story does nothing. Otherwise the story is appended to the stored list,
                // the list is reset as the data, the current ID is set to the parsed ID, and the
                // story activity opens with slide animations.
                PPNetwork.requestStoryDetails(entryIDInt, story -> {
                    if (story != null) {
                        ArrayList<PPStory> stories = PPApp.getInstance().getDataModelController().getStories();
                        stories.add(story);
                        PPApp.getInstance().getDataModelController().setData(stories);
                        PPApp.getInstance().getDataModelController().setCurrentStoryID(entryIDInt);
                        // Uses the activity captured before the request, since the fragment may no
                        // longer be attached when the callback fires.
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                    
                });
            }
            catch(Exception e) {
                Toast.makeText(getActivity(), "Please check the article entryID and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Same flow as previewArticleFromEntryID, but the request is made with the URL string, so the
     * current story ID is taken from the returned story.
     */
    private void previewArticleWithURL(String urlOrEntryIDString) {
        Intent intent = new Intent(getActivity(), PPStoryActivity.class);
        Activity activity = getActivity();
        if (activity != null) {
            try {
                PPNetwork.requestStoryDetails(urlOrEntryIDString, story -> {
                    if (story != null) {
                        ArrayList<PPStory> stories = PPApp.getInstance().getDataModelController().getStories();
                        stories.add(story);
                        PPApp.getInstance().getDataModelController().setData(stories);
                        PPApp.getInstance().getDataModelController().setCurrentStoryID(story.getEntryId());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                });
            }
            catch(Exception e) {
                Toast.makeText(getActivity(), "Please check the article entryID and try again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    private void onPushNotificationTokenClicked() {
        PPPushNotificationTokenFragment dialog = new PPPushNotificationTokenFragment();
        dialog.show(getActivity().getSupportFragmentManager(), "pushNotificationToken");
    }
    
	/**
	 * Builds "Newsroom v. <versionName> (<versionCode>)", e.g. name "2.3" and code 45 give
	 * "Newsroom v. 2.3 (45)". It returns null if the package lookup fails.
	 */
	public String getVersion()
	{
		String version = null;
		PackageInfo pInfo;
		try {
			pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			version = "Newsroom v. " + pInfo.versionName + " ("
					+ pInfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			PPLog.e(TAG, e.getLocalizedMessage());
		}
		return version;
	}

    @Override
    public void onNewUrlSet() {
        // Reloads the label from prefs, where the dialog has just saved the new value.
        customUrl.setText(mSharedPrefs.getDebugCustomUrlValue());
        onDebugDataChanged();
    }

    /**
     * Clears all model data, leaves this screen through a back press, then requests the story list
     * again.
     */
    private void onDebugDataChanged() {
        PPApp.getInstance().getDataModelController().clearAllData();
        getActivity().onBackPressed();
        PPNetwork.getStoriesList();
    }
    
    
    /**
     * Example: "123456" is not a URL and is six digits, so it gives RequestDetailWithEntryID. An
     * own-host URL with path /api_v1/123456/story gives RequestDetailsFromURL, and any other valid
     * URL gives OpenURLInWebView. Null, blank and "12345" give Unknown.
     */
    private int articlePreviewType(final String urlOrEntryID) {
        final String trimmed = (urlOrEntryID != null) ? urlOrEntryID.trim() : "";
        
        if (trimmed.isEmpty()) {
            return ArticlePreviewTypeUnknown;
        }
        
        if ( URLUtil.isValidUrl(trimmed) ) {
            try {
                URL url = new java.net.URL(trimmed);
                
                // A case-insensitive suffix match on the host, so any subdomain of that host also
                // counts.
                Boolean isOwnHost = url.getHost().toLowerCase().endsWith("newsroom.example");
                
                // API URLs look like /api_v1/<entryID>/...
                String[] pathComponents = url.getPath().split("/");
                String entryIDString = "";
                
                // The leading slash makes the first split element empty, e.g. "/api_v1/123456/x"
                // gives ["", "api_v1", "123456", "x"], so the ID is at index 2.
                if (pathComponents.length > 2 && pathComponents[1].toLowerCase().equals("api_v1")) {
                    entryIDString = pathComponents[2].toLowerCase();
                }
                
                Boolean isEntryIDAPIURL = isOwnHost && isValidEntryIDFormat(entryIDString);
                
                return isEntryIDAPIURL ? ArticlePreviewTypeRequestDetailsFromURL : ArticlePreviewTypeOpenURLInWebView;
            }
            catch (Exception e) {
                
                // The URL constructor can reject input that URLUtil accepted; such input is
                // treated as unknown.
                return ArticlePreviewTypeUnknown;
            }
        }
        
        // Input that is not a URL can only be a bare entry ID.
        return isValidEntryIDFormat(trimmed) ? ArticlePreviewTypeRequestDetailWithEntryID : ArticlePreviewTypeUnknown;
    }

    
    private boolean isValidEntryIDFormat(final String inputString) {
        final String trimmedString = (inputString != null) ? inputString.trim() : "";
        // Needs at least six characters that parse as an int, so "123456" passes and "12345"
        // fails.
        return isNumeric(trimmedString) && trimmedString.length() >= 6;
    }


    private boolean isNumeric(final String inputString) {
        if (inputString == null) {
            return false;
        }
        
        final String trimmedString = inputString.trim();
        
        if (trimmedString.length() == 0) {
            return false;
        }
        
        try {
            // Numeric here means it fits in an int: "2147483647" passes and "2147483648" throws
            // and fails.
            Integer.parseInt(trimmedString);
        }
        catch (Exception e) {
            return false;
        }
        
        return true;
    }
}
