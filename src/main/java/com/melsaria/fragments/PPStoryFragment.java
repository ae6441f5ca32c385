/*
 * Shows one story in full: the current story from the shared data model controller supplies the
 * title, byline, date, lead image and caption, and its HTML body is merged into a bundled asset
 * template and rendered in a web view inside a scroll view. Once the page finishes loading, a
 * layout listener restores the story's saved scroll position. A scroll listener keeps writing the
 * current offset back into the same story object, so both listeners share it as state. A footer
 * teaser swaps to a new story activity for the next story, and onDestroy detaches both view tree
 * listeners through removeWasteListeners.
 */
package com.melsaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melsaria.IDataChangedListener;
import com.melsaria.PPAnalytics;
import com.melsaria.PPApp;
import com.melsaria.PPConstants;
import com.melsaria.PPFonts;
import com.melsaria.PPLog;
import com.melsaria.R;
import com.melsaria.activities.PPStoryActivity;
import com.melsaria.datamodel.PPStory;
import com.melsaria.util.ShareUtils;
import com.melsaria.util.UIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Registered as a data-change listener at the end of onCreateView and unregistered in onDestroy;
 * its callback does nothing.
 */
public class PPStoryFragment extends PPBaseFragment implements IDataChangedListener {

	/**
	 * The pattern stops at the 12-hour hour followed by a space, and initDate appends the suffix
	 * from mAMPM instead of using the pattern's own marker.
	 */
	private static final String ARTICLE_DATE_FORMAT = "MMMM dd, yyyy, h ";
	private static final String TAG = "PPStoryFragment";
	// array of am/pm sign translations
	private final String mAMPM[] = { "a.m.", "p.m." };

	private ScrollView mRootScroll;
	private View rootView;
	private WebView mContentWebView;
	private ImageView mLeadImageView;
	/**
	 * Captured once in onCreateView, while goToSavedPosition and scrollPositionChanged read the
	 * current story from the controller again each time.
	 */
	private PPStory currentStory;

	/**
	 * Outer article columns whose weights adjustMargins rewrites on tablets.
	 */
	private View articleLeftMargin;
	private View articleRightMargin;
	private View articleCenterColumn;

	/**
	 * Kept as fields so removeWasteListeners can detach the same instances that were added.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = null;
	private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = null;

	/**
	 * Columns around the text content, also reweighted by adjustMargins.
	 */
	private View textContentLeftMargin;
	private View textContentRightMargin;
	private View textContentCenterColumn;
	private TextView _photoCaptionTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read before any view setup, because adjustMargins and every init step below depend on
		// it.
		currentStory = PPApp.getInstance().getDataModelController().getCurrentStory();
		rootView = inflater.inflate(R.layout.fragment_story, container, false);

		// With no current story the activity is closed and the bare layout is returned with only
		// the web view bound, which the lifecycle callbacks below read.
		mContentWebView = (WebView) rootView.findViewById(R.id.story_detailed_content_webView);
		if (currentStory == null) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.finish();
				return rootView;
			}
		}

		// These views must be bound before adjustMargins runs, since it skips any field that is
		// still null.
		articleLeftMargin = rootView.findViewById(R.id.story_detailed_left_space);
		articleRightMargin = rootView.findViewById(R.id.story_detailed_right_space);
		articleCenterColumn = rootView.findViewById(R.id.story_detailed_center_column);
		textContentLeftMargin = rootView.findViewById(R.id.view_story_text_content_left_margin);
		textContentRightMargin = rootView.findViewById(R.id.view_story_text_content_right_margin);
		textContentCenterColumn = rootView.findViewById(R.id.view_story_text_content_center_column);
		mLeadImageView = (ImageView) rootView.findViewById(R.id.story_detailed_lead_image_imageView);
		_photoCaptionTextView = (TextView) rootView.findViewById(R.id.photo_caption_text_view);
		PPApp.getInstance().getFonts().setTypeface(_photoCaptionTextView, PPFonts.GraphikRegularItalic);
		adjustMargins();
		String photoCaption = currentStory.getPhotoCaptionWithCredit();
		// A missing or empty caption collapses the view with GONE so it takes no space.
		if (photoCaption != null && photoCaption.length() > 0) {
			_photoCaptionTextView.setText(photoCaption);
			_photoCaptionTextView.setVisibility(View.VISIBLE);
		}
		else {
			_photoCaptionTextView.setText("");
			_photoCaptionTextView.setVisibility(View.GONE);
		}

		WebSettings webSettings = mContentWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Built here but attached only in onPageFinished, so the saved position is applied once
		// the body has rendered and the scroll content has its real height; from then on it runs
		// on every layout pass until removeWasteListeners detaches it.
		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				PPLog.d(TAG, "onGlobalLayout");

				goToSavedPosition();
			}
		};

		mContentWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				PPLog.d(TAG, "onPageFinished!");

				mContentWebView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
			}

			// Every link the page tries to open is logged with the story id and handed to whatever
			// app handles ACTION_VIEW for that URL; returning true stops the web view from loading
			// the link itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// LogEvent
				PPAnalytics.getInstance().logStoryNavEvent("external link", url, String.valueOf(currentStory.getEntryId()));
				Intent linkIntent = new Intent(Intent.ACTION_VIEW);
				linkIntent.setData(Uri.parse(url));
				startActivity(linkIntent);
				return true;
			}
		});
		// The placeholders are swapped by plain string replace, so every occurrence of each marker
		// is replaced.
		String data = getHtmlTemplate();
		// A story whose details never arrived has no body and shows an empty page.
		data = data.replace("%@body@%", currentStory.getBody() != null ? currentStory.getBody() : "");
		data = data.replace("%@figCaptionTextSize@%", "12");
		// 16 on tablets and 18 on phones, from getFontSize.
		data = data.replace("%@textSize@%", String.valueOf(getFontSize()));
		// Loading is asynchronous; the client's onPageFinished above runs when it completes.
		mContentWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

		initTitlesAndDate(rootView, currentStory);
		initImage(currentStory);
		initNextStory(rootView);
		// initScrollView binds mRootScroll, which goToSavedPosition, scrollPositionChanged and
		// removeWasteListeners all dereference.
		initScrollView(rootView);

		PPLog.d(TAG, "Read state is:" + currentStory.isRead());
		// The read flag is set only on the first display, and stories already read are left
		// untouched.
		if (!currentStory.isRead()) {
			currentStory.setIsRead(true);
		}

		setHasOptionsMenu(true);
		// dataUpdated is empty, so this registration does not refresh the screen.
		PPApp.getInstance().getDataModelController().addUpdateListener(this);
		return rootView;
	}

	private void initImage(PPStory currentStory) {

		// Cleared first so that an earlier bitmap is not shown while the new one resolves.
		mLeadImageView.setImageBitmap(null);
		// The disk cache is keyed by the photo URL, and a null URL skips the lookup and goes to
		// the loader branch.
		File imFile = (currentStory.getOgPhoto() == null) ? null : ImageLoader.getInstance().getDiskCache().get(currentStory.getOgPhoto());
		if ((imFile != null) && (imFile.exists())) {
			// If setting the image fails, the exception is swallowed and the view stays cleared.
			try {
				mLeadImageView.setImageURI(Uri.parse(imFile.getAbsolutePath()));
			} catch (Exception e) {
			}
		} else {
			// Displaying the image
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
			// Not on disk yet: the loader fetches the image asynchronously and caches it on disk
			// and in memory, so a later visit takes the branch above.
			ImageLoader.getInstance().displayImage(currentStory.getOgPhoto(), mLeadImageView, options);
		}
	}

	private void initScrollView(View rootView) {

		mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				scrollPositionChanged();
			}
		};
		mRootScroll = (ScrollView) rootView.findViewById(R.id.story_detailed_scrollView);
		// Each scroll stores the new offset in the current story through scrollPositionChanged.
		mRootScroll.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
		mRootScroll.setVerticalScrollBarEnabled(false);
	}

	private int getFontSize() {
		return UIUtils.isTablet(getActivity()) ? 16 : 18;
	}

	/**
	 * Returns the fonts helper it used, though onCreateView ignores the result.
	 */
	private PPFonts initTitlesAndDate(View rootView, PPStory story) {

		PPFonts fonts = PPApp.getInstance().getFonts();

		TextView titleTextView = (TextView) rootView.findViewById(R.id.strory_detailed_title_textView);
		TextView authorsTextView = (TextView) rootView.findViewById(R.id.story_detailed_authors_textView);
		TextView dateTextView = (TextView) rootView.findViewById(R.id.story_detailed_date_textView);

		fonts.setTypeface(titleTextView, PPFonts.TiemposHeadlineBold);
		fonts.setTypeface(dateTextView, PPFonts.GraphikRegular);
		fonts.setTypeface(authorsTextView, PPFonts.GraphikRegular);

		titleTextView.setText(story.getTitle());
		authorsTextView.setText(story.getByline());
		initDate(story, dateTextView);

		return fonts;
	}

	/**
	 * Go to the saved position for this story
	 * 
	 */
	private void goToSavedPosition() {
		// Returns quietly when the controller no longer holds a story.
		final PPStory currentStory = PPApp.getInstance().getDataModelController().getCurrentStory();
		if (currentStory == null) {
			return;
		}
		int savedPosition = currentStory.getScrollPosition();

		// scale the saved position to the current content height
		int savedHeight = currentStory.getContentHeight();
		// Rescales when the scroll content is a different height from the one the position was
		// saved against: a position of 600 saved against 3000 px, with content now 1500 px tall,
		// gives 600 * 1500 / 3000 = 300. A saved height of 0 means there is no reference, so the
		// raw position is used, and multiplying before dividing keeps integer division from
		// dropping the fraction early.
		if (savedHeight != mRootScroll.getChildAt(0).getHeight() && savedHeight != 0) {
			savedPosition = (savedPosition * mRootScroll.getChildAt(0).getHeight()) / savedHeight;
		}

		// Zero is taken to mean nothing to restore, so the scroll is left where it is.
		if (savedPosition != 0) {
			mRootScroll.scrollTo(0, savedPosition);
		}
	}

	// placing the right part of the ui to the next story
	private void initNextStory(final View rootView) {

		PPFonts fonts = PPApp.getInstance().getFonts();
		final PPStory nextStory = PPApp.getInstance().getDataModelController().getNextStory();

		View nextStoryBlock = rootView.findViewById(R.id.next_story_layout);

		// With no next story, the whole teaser block is hidden.
		if (nextStory == null) {
			nextStoryBlock.setVisibility(View.GONE);
		} else {
			nextStoryBlock.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					// Uses the next story resolved when the view was created, not whatever is next
					// at click time.
					showNextStory(nextStory.getEntryId());
				}
			});

			TextView titleTextView = (TextView) rootView.findViewById(R.id.next_story_title_textView);
			TextView deckTextView = (TextView) rootView.findViewById(R.id.next_story_deck_textView);

			fonts.setTypeface(titleTextView, PPFonts.TiemposHeadlineBold);
			fonts.setTypeface(deckTextView, PPFonts.GraphikRegular);
			final ImageView leftImageView = (ImageView) rootView.findViewById(R.id.next_story_thumbnail_left_imageView);
			final ImageView rightImageView = (ImageView) rootView.findViewById(R.id.next_story_thumbnail_right_imageView);

			final FrameLayout rightContainerFrameLayout = (FrameLayout) rootView.findViewById(R.id.next_story_thumbnail_right_container);

			final ProgressBar rightProgressBar = (ProgressBar) rootView.findViewById(R.id.right_thumbnail_progressBar);

			titleTextView.setText(nextStory.getTitle());
			deckTextView.setText(nextStory.getDeck());

			String scope = nextStory.getScope();
			String thumbUri = null;

			// different ways to identify scopes
			leftImageView.setVisibility(View.GONE);
			deckTextView.setVisibility(View.VISIBLE);

			// Defaults before the switch are a hidden left thumbnail and a visible deck; a scope
			// that matches no case keeps these, and the right container keeps its visibility from
			// the layout.
			thumbUri = nextStory.getThumbnail();
			switch (scope) {
			// Small shows only the title, with no deck and no thumbnail.
			case PPConstants.STORY_APPEARANCE_SMALL:
				deckTextView.setVisibility(View.GONE);
				rightContainerFrameLayout.setVisibility(View.GONE);
				break;
			// Unlike the next two cases, this one does not force the container VISIBLE and relies
			// on the state it has from the layout.
			case PPConstants.STORY_APPEARANCE_STANDARD:
				// Like Large and No art, Medium shows the thumbnail container only when a
				// thumbnail exists.
				if (thumbUri != null) {
					// Cleared so that no stale bitmap shows while displayImage loads the
					// thumbnail.
					rightImageView.setImageBitmap(null);
					displayImage(rightImageView, thumbUri, rightProgressBar);
				} else {
					rightContainerFrameLayout.setVisibility(View.GONE);
				}

				break;
			case PPConstants.STORY_APPEARANCE_LARGE:
				if (thumbUri != null) {
					rightContainerFrameLayout.setVisibility(View.VISIBLE);
					rightImageView.setImageBitmap(null);
					displayImage(rightImageView, thumbUri, rightProgressBar);
				} else {
					rightContainerFrameLayout.setVisibility(View.GONE);
				}
				break;
			case PPConstants.STORY_APPEARANCE_LEAD:
				if (thumbUri != null) {
					rightContainerFrameLayout.setVisibility(View.VISIBLE);
					rightImageView.setImageBitmap(null);
					displayImage(rightImageView, thumbUri, rightProgressBar);
					
				} else {
					rightContainerFrameLayout.setVisibility(View.GONE);
				}

				break;
			}
		}
	}

	/**
	 * set the display date for given story
	 * 
	 * @param story
	 *            -- current story
	 * @param dateTextView
	 *            -- textview which holds the story's display date
	 */
	private void initDate(PPStory story, TextView dateTextView) {

		Calendar cal = Calendar.getInstance();
		// The entry date is in seconds since the epoch, so it is scaled to milliseconds, and 1000L
		// keeps the product in long arithmetic.
		cal.setTimeInMillis(story.getEntry_date() * 1000L);
		// Calendar.AM_PM is 0 before noon and 1 after, and it indexes mAMPM: an entry at 15:00
		// formats the hour as "3 " and then appends "p.m.". Locale.ENGLISH keeps the month names
		// in English whatever the device locale.
		String date = new SimpleDateFormat(ARTICLE_DATE_FORMAT, Locale.ENGLISH).format(cal.getTime()) + mAMPM[cal.get(Calendar.AM_PM)];

		dateTextView.setText(date);
	}

	@Override
	public void removeWasteListeners() {
		super.removeWasteListeners();

		PPLog.d(TAG, "removeWasteListeners()");

		// The null checks cover a listener that was never created, as after the early return in
		// onCreateView, which comes before either listener is built.
		if (mScrollChangedListener != null) {
			PPLog.d(TAG, "scrollListener removed");

			mRootScroll.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
		}
		if (mGlobalLayoutListener != null) {
			PPLog.d(TAG, "onGlobalLayoutListener removed");
			mContentWebView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The lifecycle overrides here only log the web view height at each step and change no
		// state.
		PPLog.d(TAG, "onActivityCreated()");

		PPLog.d(TAG, "WebView height is: " + mContentWebView.getHeight());

	}

	@Override
	public void onStart() {
		super.onStart();

		PPLog.d(TAG, "onStart");

		PPLog.d(TAG, "WebView height is: " + mContentWebView.getHeight());
	}

	@Override
	public void onResume() {
		super.onResume();

		PPLog.d(TAG, "onResume");

		PPLog.d(TAG, "WebView height is: " + mContentWebView.getHeight());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_story, menu);
		// Lets the base class set up its custom donate button on the menu just inflated.
		onCustomDonateMenuButtonCreated(menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:

			// The analytics event uses the story captured in onCreateView, while the share text is
			// built from the controller's current story.
			PPAnalytics.getInstance().logPrimaryNavEvent("share", currentStory.getType(), String.valueOf(currentStory.getEntryId()));
			ShareUtils.share(getActivity(), createShareIntent(PPApp.getInstance().getDataModelController().getCurrentStory()));
		default:
			return super.onOptionsItemSelected(item);

		}
	}

	/*
	 * display the given image if it's found in cache, otherwise start the
	 * progress bar (if given) and display image as soon as it's done loading
	 */
	public void displayImage(ImageView view, String imageUri, final ProgressBar progressBar) {

		// A cached image hides the progress bar at once. Otherwise the bar stays visible until
		// loading completes, fails or is cancelled.
		File imFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
		if ((imFile != null) && (imFile.exists())) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// The cached path uses the loader's default options and no listener, since there is no
			// bar left to hide.
			ImageLoader.getInstance().displayImage(imageUri, view);
		} else {
			// hide the image -- display progressbar
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

			ImageLoader.getInstance().displayImage(imageUri, view, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String uri, View loadingView) {
				}

				@Override
				public void onLoadingFailed(String uri, View loadingView, FailReason failReason) {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}

				@Override
				public void onLoadingComplete(String uri, View loadingView, Bitmap loadedImage) {
					// done loading image -- hide the progessbar
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}

				@Override
				public void onLoadingCancelled(String uri, View loadingView) {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}

			});
		}
	}

	public Intent createShareIntent(PPStory story) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// A null story yields an intent that carries only the text/plain type.
		if (story != null) {
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, story.getTwitterTitle());
			// The text is the Twitter title and the story URL on separate lines.
			shareIntent.putExtra(Intent.EXTRA_TEXT, story.getTwitterTitle() + "\n" + story.getUrl());
		}
		return shareIntent;
	}

	private void scrollPositionChanged() {
		final PPStory currentStory = PPApp.getInstance().getDataModelController().getCurrentStory();
		if (currentStory != null) {
			// Called on every scroll change, so the story always holds the latest offset for
			// goToSavedPosition to restore.
			currentStory.setScrollPosition(mRootScroll.getScrollY());
		}
	}

	private String getHtmlTemplate() {
		StringBuilder buf = new StringBuilder("");
		BufferedReader in = null;
		try {
			String str;
			in = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("latestreader.html")));
			// Lines are appended without their line breaks, so the template arrives as a single
			// line.
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
		} catch (IOException e) {
			PPLog.e(TAG, "Error during assets reading");
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				PPLog.e(TAG, "Error during assets reading");
			}
		}
		return buf.toString();

	}

	@Override
	public void dataUpdated() {
	}

	@Override
	public void onDestroy() {
		// Unregisters from the controller and detaches the view tree listeners before the base
		// class tears down.
		PPApp.getInstance().getDataModelController().removeListener(this);
		removeWasteListeners();
		super.onDestroy();
	}

	public void showNextStory(int nextStoryId) {
		PPAnalytics.getInstance().logScreenView("Article");
		// The target story is set on the shared controller before launching, because the new
		// activity's fragment reads it back with getCurrentStory.
		PPApp.getInstance().getDataModelController().setCurrentStoryID(nextStoryId);

		Intent i = new Intent(getActivity(), PPStoryActivity.class);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		// Finishing replaces this screen instead of stacking it, so the back button does not
		// return to the previous story.
		getActivity().finish();
	}

	private void adjustMargins() {

		// Phones keep the weights from the layout.
		if (!UIUtils.isTablet(PPApp.getInstance().getApplicationContext())) {
			return;
		}
		// Large-scope stories on tablets span the full width: the outer margins drop to weight 0
		// and the center column takes 100, the lead image loses its margins, and the text gets a
		// 10/80/10 split, so it fills 80 of the 100 total weight. Other stories keep the layout's
		// weights.
		if (currentStory.isLargeScope()) {
			if (articleLeftMargin != null) {
				LinearLayout.LayoutParams leftMarginParams = (LinearLayout.LayoutParams) articleLeftMargin.getLayoutParams();
				leftMarginParams.weight = 0;
				articleLeftMargin.requestLayout();
			}
			if (articleRightMargin != null) {
				LinearLayout.LayoutParams rightMarginParams = (LinearLayout.LayoutParams) articleRightMargin.getLayoutParams();
				rightMarginParams.weight = 0;
				articleRightMargin.requestLayout();
			}
			if (articleCenterColumn != null) {
				LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) articleCenterColumn.getLayoutParams();
				centerParams.weight = 100;
				articleCenterColumn.requestLayout();
			}
			if (mLeadImageView != null) {
				LinearLayout.LayoutParams leadImageLayoutParams = (LinearLayout.LayoutParams) mLeadImageView.getLayoutParams();
				leadImageLayoutParams.setMargins(0, 0, 0, 0);
				mLeadImageView.setLayoutParams(leadImageLayoutParams);
			}
			if (textContentLeftMargin != null) {
				LinearLayout.LayoutParams textContentleftMarginParams = (LinearLayout.LayoutParams) textContentLeftMargin.getLayoutParams();
				textContentleftMarginParams.weight = 10;
				textContentLeftMargin.setLayoutParams(textContentleftMarginParams);
			}
			if (textContentRightMargin != null) {
				LinearLayout.LayoutParams textContentRightMarginParams = (LinearLayout.LayoutParams) textContentRightMargin.getLayoutParams();
				textContentRightMarginParams.weight = 10;
				textContentRightMargin.setLayoutParams(textContentRightMarginParams);
			}
			if (textContentCenterColumn != null) {
				LinearLayout.LayoutParams textContentCenterColumnParams = (LinearLayout.LayoutParams) textContentCenterColumn.getLayoutParams();
				textContentCenterColumnParams.weight = 80;
				textContentCenterColumn.setLayoutParams(textContentCenterColumnParams);
			}
		}
	}
}
