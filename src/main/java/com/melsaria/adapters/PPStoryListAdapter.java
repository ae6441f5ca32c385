/*
 * Binds a list of PPStory objects to list rows, picking per row a story layout, a compact
 * muck-reads strip or a full muck-reads block built from child views. getView reuses rows through
 * a ViewHolder kept in the row's tag. For each row it first sets column weights with setupMargins,
 * then the series header and separator, then text sizes, deck and images from the story's type and
 * scope. Images go through displayImage, which checks the Universal Image Loader disk cache before
 * deciding how to load. setData swaps the backing list, and configurationChanged redraws every
 * row.
 */
package com.melsaria.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melsaria.PPAnalytics;
import com.melsaria.PPApp;
import com.melsaria.PPConstants;
import com.melsaria.PPFonts;
import com.melsaria.PPLog;
import com.melsaria.R;
import com.melsaria.datamodel.PPMuckReadsItem;
import com.melsaria.datamodel.PPStory;
import com.melsaria.util.DateTimeUtils;
import com.melsaria.util.UIUtils;

import java.io.File;
import java.util.ArrayList;

public class PPStoryListAdapter extends BaseAdapter {
	private static final String TAG = "PPStoryListAdapter";

	/**
	 * Backing list, held by reference; getView reads the item at position, the one before it and
	 * the one at index 0.
	 */
	private ArrayList<PPStory> mStories;
	private final Context mContext;
	/**
	 * Set only when getView inflates a fresh row, then reused by the muck-reads helpers to inflate
	 * their child views.
	 */
	private LayoutInflater mInflater;
	private int mCurrentOrientation;

	/**
	 * Only stores the context and list; the inflater is fetched later, on the first fresh row.
	 */
	public PPStoryListAdapter(Context context, ArrayList<PPStory> stories) {
		this.mContext = context;
		this.mStories = stories;
	}

	@Override
	public int getCount() {
		// Row count is the list size, so the list must be non-null before the list view asks for
		// rows.
		return mStories.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder vh;
		
		// A fresh row is inflated against the parent with attachToRoot false, so the list view
		// attaches it; each child is looked up once and cached in the ViewHolder set as the tag.
		if (convertView == null) {
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.listview_item_story, parent, false);
			vh = new ViewHolder();
			vh.leftMargin = view.findViewById(R.id.listview_item_story_left_margin);
			vh.rightMargin = view.findViewById(R.id.listview_item_story_right_margin);
			vh.centerColumn = view.findViewById(R.id.listview_item_story_center_column);
			vh.titleAndDeckLeftMargin = view.findViewById(R.id.listview_item_story_title_and_deck_left_margin);
			vh.titleAndDeckRightMargin = view.findViewById(R.id.listview_item_story_title_and_deck_right_margin);
			vh.titleAndDeckCenterColumn = view.findViewById(R.id.listview_item_story_title_and_deck_center_column);
			vh.storyDeckTextView = (TextView) view.findViewById(R.id.story_deck_textView);
			vh.storyTitleTextView = (TextView) view.findViewById(R.id.story_title_textView);
			vh.storyLargeImageImageView = (ImageView) view.findViewById(R.id.story_large_image_imageView);
			vh.storyLargeImageImageViewContainer = (FrameLayout) view.findViewById(R.id.story_large_image_container);
			vh.storyThumbNailLeftImageView = (ImageView) view.findViewById(R.id.story_thumbnail_left_imageView);
			vh.storyThumbNailLeftContainer = (FrameLayout) view.findViewById(R.id.story_thumbnail_left_container);
			vh.storyThumbNailRightImageView = (ImageView) view.findViewById(R.id.story_thumbnail_right_imageView);
			vh.storyThumbNailRightContainer = (FrameLayout) view.findViewById(R.id.story_thumbnail_right_container);
			vh.separatorImageView = (ImageView) view.findViewById(R.id.story_separator_imageView);							
			vh.storyLayout = (RelativeLayout) view.findViewById(R.id.story_layout);
			vh.muckReadsFullLayout = (LinearLayout) view.findViewById(R.id.muck_reads_full_layout);
			vh.muckReadsShortLayout = (LinearLayout) view.findViewById(R.id.muck_reads_short_layout);
			
			vh.smallMuckReadsTitle = (TextView) view.findViewById(R.id.pp_muck_reads_short_description_textView);	
			vh.smallMuckReadsWeekly = (TextView) view.findViewById(R.id.pp_muck_reads_short_weekly_textView);
			vh.smallMuckReadsMuckReads = (TextView) view.findViewById(R.id.pp_muck_reads_short_muck_reads_textView);
			
			vh.grayedBG = (FrameLayout) view.findViewById(R.id.toolsdata_grayed);
			vh.storyLabelTextView = (TextView) view.findViewById(R.id.story_label_textView);
			
			vh.leftThumbProgressBar = (ProgressBar) view.findViewById(R.id.left_thumbnail_progressBar);
			vh.rightThumbProgressBar = (ProgressBar) view.findViewById(R.id.right_thumbnail_progressBar);
			vh.largeImageProgressBar = (ProgressBar) view.findViewById(R.id.large_image_progressBar);
			vh.topSpace = (Space) view.findViewById(R.id.stories_list_item_top_space);
			
			vh.storySeriesName = (TextView) view.findViewById(R.id.story_series_name_textView);						
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (ViewHolder) view.getTag();
			// Binding position 0 as full muck reads appends child views each time, so a reused row
			// is emptied first or its old header, title and items would stack up.
			vh.muckReadsFullLayout.removeAllViews();
		}
		final PPStory ppStory = mStories.get(position);
		
		// Column weights are set before content so that every row type, muck reads included, gets
		// this row's layout.
		setupMargins(vh, position, ppStory);
		String currentRelatedTo = ppStory.getRelatedTo();
		String currentType = ppStory.getType();
		
		// Null for the first row; used below to hide a repeated series header.
		String previousRelatedTo = position > 0 ? mStories.get(position - 1).getRelatedTo() : null;
		
		// Series name and separator
	    vh.storySeriesName.setVisibility(View.VISIBLE);
	    PPApp.getInstance().getFonts().setTypeface(vh.storySeriesName, PPFonts.GraphikBold);
 		// The separator is hidden on the first row, and on the second row when the first is muck
 		// reads. Example: muck reads at 0 and an article at 1 gives no separator above the
 		// article.
 		if (position == 0 || (position == 1 && mStories.get(0).getType().equals(PPConstants.STORY_TYPE_MUCK_READS))) {		
			vh.separatorImageView.setVisibility(View.GONE);			
		}
 		else {			
 			vh.separatorImageView.setVisibility(View.VISIBLE);
 		}
	    // A non-empty relatedTo shows as an uppercase header. When it equals the previous story's
	    // value, both header and separator are hidden so that consecutive stories sit under one
	    // header. Example: relatedTo "x","x" puts a header only above the first.
	    if(currentRelatedTo != null && currentRelatedTo.length() > 0) {
	    	if(previousRelatedTo != null && previousRelatedTo.equals(currentRelatedTo)) {
				vh.separatorImageView.setVisibility(View.GONE);
				vh.storySeriesName.setVisibility(View.GONE);				
			}
	    	vh.storySeriesName.setText(currentRelatedTo.toUpperCase());
	    }
	    else if(currentType.equals(PPConstants.STORY_TYPE_INTERACTIVE) || currentType.equals(PPConstants.STORY_TYPE_PODCAST)) {	    	
	    	vh.storySeriesName.setText(currentType.toUpperCase());
	    }
	    else {	    
	    	vh.storySeriesName.setVisibility(View.GONE);	    	
	    }
	    // Reset on every bind because a reused row may still show the overlay; only an offline
	    // tools-data row in the thumbnail branch turns it back on.
	    vh.grayedBG.setVisibility(View.GONE);
	    
	    // Story 
		PPApp.getInstance().getFonts().setTypeface(vh.storyTitleTextView, PPFonts.TiemposHeadlineBold);
		PPApp.getInstance().getFonts().setTypeface(vh.storyDeckTextView, PPFonts.GraphikRegular);
		// Six types share the story layout and muck reads has its own; a type outside both groups
		// sets no layout visibility in this method.
		if (currentType.equals(PPConstants.STORY_TYPE_ARTICLE) || currentType.equals(PPConstants.STORY_TYPE_PODCAST) || currentType.equals(PPConstants.STORY_TYPE_NEWSAPP_BLOG) || currentType.equals(PPConstants.STORY_TYPE_TOOLSDATA) || currentType.equals(PPConstants.STORY_TYPE_ATPROPUBLICA) || currentType.equals(PPConstants.STORY_TYPE_INTERACTIVE)) {
			vh.muckReadsFullLayout.setVisibility(View.GONE);
			vh.muckReadsShortLayout.setVisibility(View.GONE);
			vh.storyLayout.setVisibility(View.VISIBLE);
			
			vh.storyTitleTextView.setText(ppStory.getTitle());
			vh.storyDeckTextView.setText(ppStory.getDeck());
			
			String scope = mStories.get(position).getScope();
						
			vh.storyLabelTextView.setVisibility(View.VISIBLE);
			vh.largeImageProgressBar.setVisibility(View.GONE);
			
			// getDimension returns pixels, hence COMPLEX_UNIT_PX. The medium size is applied first
			// so a reused row never keeps a large title from an earlier story.
			float mediumTextSize = PPApp.getInstance().getResources().getDimension(R.dimen.pp_text_size_medium_title);
			float largeTextSize = PPApp.getInstance().getResources().getDimension(R.dimen.pp_text_size_large_title);
			vh.storyTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
			
			// The first row always takes the large treatment, whatever its scope. The large image
			// shows only for a non-empty og photo, and then replaces the label; without one the
			// label stays and the image container is hidden.
			if (scope.equals(PPConstants.STORY_APPEARANCE_LARGE) || position == 0) {
				vh.storyTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
				vh.storyDeckTextView.setVisibility(View.VISIBLE);
				vh.storyThumbNailLeftContainer.setVisibility(View.GONE);
				vh.storyThumbNailRightContainer.setVisibility(View.GONE);
				
				if (ppStory.getOgPhoto() != null && !ppStory.getOgPhoto().equals("")) {
					vh.storyLabelTextView.setVisibility(View.GONE);
					vh.storyLargeImageImageViewContainer.setVisibility(View.VISIBLE);
					// Clears the reused view so the previous story's picture is not shown while
					// the new one loads.
					vh.storyLargeImageImageView.setImageDrawable(null);
					displayImage(vh.storyLargeImageImageView, ppStory.getOgPhoto(), vh.largeImageProgressBar, false);
				} else {
					vh.storyLabelTextView.setVisibility(View.VISIBLE);
					vh.storyLargeImageImageViewContainer.setVisibility(View.GONE);
				}
				
			} else if (scope.equals(PPConstants.STORY_APPEARANCE_LEAD)) {
				// Lead scope keeps the large title and deck but shows no image at all.
				vh.storyTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
				vh.storyLargeImageImageViewContainer.setVisibility(View.GONE);
				vh.storyDeckTextView.setVisibility(View.VISIBLE);
				vh.storyThumbNailLeftContainer.setVisibility(View.GONE);
				vh.storyThumbNailRightContainer.setVisibility(View.GONE);
				
			} else if (scope.equals(PPConstants.STORY_APPEARANCE_SMALL)) {
				// Small scope is title only: no deck, no image and the medium title size.
				vh.storyLargeImageImageViewContainer.setVisibility(View.GONE);
				vh.storyDeckTextView.setVisibility(View.GONE);
				vh.storyThumbNailLeftContainer.setVisibility(View.GONE);
				vh.storyThumbNailRightContainer.setVisibility(View.GONE);
			} else if (scope.equals(PPConstants.STORY_APPEARANCE_STANDARD) || currentType.equals(PPConstants.STORY_TYPE_PODCAST) || currentType.equals(PPConstants.STORY_TYPE_TOOLSDATA)) {
				// Also reached for podcast and tools-data stories whose scope matched none of the
				// branches above. The right thumbnail goes through the loader path
				// (usePPImageLoader true) after its old bitmap is cleared.
				vh.storyLargeImageImageViewContainer.setVisibility(View.GONE);
				vh.storyDeckTextView.setVisibility(View.VISIBLE);
				vh.storyThumbNailLeftContainer.setVisibility(View.GONE);
				vh.storyThumbNailRightContainer.setVisibility(View.VISIBLE);
				vh.storyThumbNailRightImageView.setImageBitmap(null);
				displayImage(vh.storyThumbNailRightImageView, ppStory.getThumbnail(), vh.rightThumbProgressBar, true);

				// Tools-data rows are greyed out while the network is unavailable.
				if (currentType.equals(PPConstants.STORY_TYPE_TOOLSDATA) && !PPApp.getInstance().isNetworkAvailable()) {
					vh.grayedBG.setVisibility(View.VISIBLE);
				}
			}
			
		} else if (currentType.equals(PPConstants.STORY_TYPE_MUCK_READS)) {
			// Muck reads use their own layouts, so the whole story layout is hidden.
			vh.storyLayout.setVisibility(View.GONE);
			
			// Only the first row gets the full block; a muck-reads story at any later position
			// shows the compact strip with title and week.
			if (position > 0) {
				vh.muckReadsShortLayout.setVisibility(View.VISIBLE);
				vh.muckReadsFullLayout.setVisibility(View.GONE);
				vh.smallMuckReadsTitle.setText(ppStory.getTitle());
			
				long timestamp = ppStory.getEntry_date() * 1000L; // timestamp in milliseconds
				vh.smallMuckReadsWeekly.setText(DateTimeUtils.getWeeklyString(timestamp));
				
				PPApp.getInstance().getFonts().setTypeface(vh.smallMuckReadsMuckReads, PPFonts.GraphikBold);
				PPApp.getInstance().getFonts().setTypeface(vh.smallMuckReadsWeekly, PPFonts.GraphikRegular);
				PPApp.getInstance().getFonts().setTypeface(vh.smallMuckReadsTitle, PPFonts.TiemposHeadlineBold);
			} else {
				vh.muckReadsShortLayout.setVisibility(View.GONE);
				vh.muckReadsFullLayout.setVisibility(View.VISIBLE);
				
				// Full
				initMuckReadsWeekly (vh, ppStory);
				// The calls run in this order because each one appends to the full layout: the
				// weekly header, then the title, then one child per item.
				initMuckReadsCommonTitle(vh, ppStory);
								
				PPMuckReadsItem[] items = ppStory.getItems();
				// With null items the block holds just the weekly header and the title.
				if(items != null) {
					for(int i = 0; i < items.length; i++) {
						// Item titles are parsed as HTML, and a null source becomes an empty
						// label.
						Spanned titleSpan = Html.fromHtml(items[i].getTitle());
						String source = items[i].getSource();
						String sourceText;
						if(source != null)
							sourceText = source.toUpperCase();
						else 
							sourceText = "";
						
						// Inflated without a parent and appended to the full layout, which is
						// emptied again on the next rebind of this row.
						RelativeLayout sectionLayout = (RelativeLayout) mInflater.inflate(R.layout.muck_reads_single_item, null);
						TextView headerTextView = (TextView) sectionLayout.findViewById(R.id.pp_muck_reads_item_title_textView);
						PPApp.getInstance().getFonts().setTypeface(headerTextView, PPFonts.TisaOff);
						headerTextView.setText(titleSpan);
						TextView sourceTextView = (TextView) sectionLayout.findViewById(R.id.pp_muck_reads_item_source);
						PPApp.getInstance().getFonts().setTypeface(sourceTextView, PPFonts.MetaHeadlineOT);
						sourceTextView.setText(sourceText);						
						
						vh.muckReadsFullLayout.addView(sectionLayout);
						// A final copy per iteration lets each click listener keep its own item. A
						// click opens the item's url with ACTION_VIEW and logs the url with the
						// parent story's entry id.
						final PPMuckReadsItem curItem = items[i];
						sectionLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
					            intent.setData(Uri.parse(curItem.getUrl()));
					            mContext.startActivity(intent);
					            PPAnalytics.getInstance().logStoryNavEvent("external link - muckreads", curItem.getUrl(), String.valueOf(ppStory.getEntryId()));
							}
						});
					}
				}
			} 
		}		
		
		return view;
	}
	
	/**
	 * The inflated layout's root is itself a TextView. This uses the inflater stored by getView,
	 * so it runs only after a row has been inflated.
	 */
	private void initMuckReadsCommonTitle(ViewHolder vh, PPStory ppStory) {
		TextView headerTextView = (TextView) mInflater.inflate(R.layout.muck_reads_full_title, null);
		PPApp.getInstance().getFonts().setTypeface(headerTextView, PPFonts.TisaOff);
		headerTextView.setText(ppStory.getTitle());
		vh.muckReadsFullLayout.addView(headerTextView);
	}

	/**
	 * Adds the weekly header row: the week string comes from the entry date turned into
	 * milliseconds, and the second label only receives its font here.
	 */
	private void initMuckReadsWeekly (ViewHolder vh, PPStory ppStory)
	{
		LinearLayout sectionLayout = (LinearLayout) mInflater.inflate(R.layout.muck_reads_weekly_layout, null);
		vh.muckReadsFullLayout .addView (sectionLayout);
		TextView headerTextView = (TextView) sectionLayout.findViewById(R.id.pp_muck_reads_full_weekly_textView);
				
		long timestamp = ppStory.getEntry_date() * 1000L; // timestamp in milliseconds
		headerTextView.setText (DateTimeUtils.getWeeklyString(timestamp));
		PPApp.getInstance().getFonts().setTypeface(headerTextView, PPFonts.MetaHeadlineOT);

		TextView muckReadsTextView = (TextView) sectionLayout.findViewById(R.id.pp_muck_reads_full_muck_reads_textView);
		PPApp.getInstance().getFonts().setTypeface(muckReadsTextView, PPFonts.MetaHeadlineOT_Bold);
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
	 * refresh the view.
	 */
	public void setData(ArrayList<PPStory> data) {
		this.mStories = data;
	}
	
	/**
	 * Caches every child lookup for a row so that rebinding a reused row does no findViewById
	 * calls.
	 */
	private static class ViewHolder {
		View leftMargin;
		View rightMargin;
		View centerColumn;
		View titleAndDeckLeftMargin;
		View titleAndDeckRightMargin;
		View titleAndDeckCenterColumn;
		
		TextView storyDeckTextView;
		TextView storyTitleTextView;
		ImageView storyLargeImageImageView;
		FrameLayout storyLargeImageImageViewContainer;
		ImageView storyThumbNailLeftImageView;
		ImageView storyThumbNailRightImageView;
		FrameLayout storyThumbNailLeftContainer;
		FrameLayout storyThumbNailRightContainer;
		ImageView separatorImageView;
		FrameLayout grayedBG;
		
		RelativeLayout storyLayout;
		LinearLayout muckReadsFullLayout;
		LinearLayout muckReadsShortLayout;
		
		TextView smallMuckReadsTitle;
		TextView smallMuckReadsWeekly;
		TextView smallMuckReadsMuckReads;
		
		TextView storySeriesName;
		
		TextView storyLabelTextView;
		
		/**
		 * Each bar sits over its image and is toggled by displayImage while that image loads.
		 */
		ProgressBar leftThumbProgressBar;
		ProgressBar rightThumbProgressBar;
		ProgressBar largeImageProgressBar;
		Space topSpace;
	}
	
	/**
	 * progressBar may be null, and every toggle checks for that. usePPImageLoader chooses how a
	 * cached image is shown: true sends it through the loader again, false sets it straight from
	 * the cached file.
	 */
	public void displayImage (final ImageView imageView, final String url, final ProgressBar progressBar, boolean usePPImageLoader)
	{
		// A file already in the disk cache is shown at once with no progress bar; otherwise the
		// bar stays visible until the loader reports completion, failure or cancellation.
		File file = (url == null) ? null : ImageLoader.getInstance ().getDiskCache().get(url);
		// A cache entry can be missing or its file deleted; either way the image is fetched
		// through the loader with a listener. A null url also lands here, since no lookup is made.
		if (file == null || !file.exists())
		{
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			
			// Each of the three end callbacks (failed, complete, cancelled) hides the bar, so it
			// never stays up after the load ends.
			ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					PPLog.d (TAG, "Image loading started: " + imageUri);
				}
	
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
					PPLog.d (TAG, "Image loading failed: " + failReason.toString ());
				}
	
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
					PPLog.d (TAG, "Image loaded: " + imageUri);
				}
	
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (progressBar != null)
						progressBar.setVisibility(View.GONE);
					PPLog.d (TAG, "Image loading cancelled: " + imageUri);
				}
			});
		}
		else {
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			// Thumbnails still go through the loader even when cached; the large image is set
			// straight from the cached file path, after the loader drops any load still pending
			// for this recycled view.
			if (usePPImageLoader)
				ImageLoader.getInstance().displayImage(url, imageView);
			else {
				ImageLoader.getInstance().cancelDisplayTask(imageView);
				imageView.setImageURI(Uri.parse(file.getAbsolutePath()));
			}
		}
	}
	
	/**
	 * Stores the given value and rebinds every visible row, which reruns setupMargins for the new
	 * configuration.
	 */
	public void configurationChanged(int type)
	{
		mCurrentOrientation = type;
		notifyDataSetChanged();
	}
	
	/**
	 * Splits each row into left margin, center and right margin by weight, for both the whole row
	 * and the title-and-deck block. On a tablet or xlarge screen a large first story runs its
	 * image edge to edge (0/100/0) while its text is inset (10/80/10); every other row is inset as
	 * a whole (10/80/10) with a full-width text block (0/100/0).
	 */
	private void setupMargins(ViewHolder vh, int position, PPStory ppStory) {
		// Masking keeps only the screen-size bits of screenLayout.
		int size = PPApp.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	    boolean shouldDeviate = UIUtils.isTablet(mContext) || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	    if (shouldDeviate) {
	    	boolean isFirst = position == 0;
	    	// Only a large first story spans the full width
		    boolean shouldHaveBorder = !(isFirst && ppStory.isLargeScope());
		    
		    // Top space shows only above a first row that is not large scope, since a large first
		    // row starts with its full-width image.
		    boolean shouldShowTopSpace = isFirst && !ppStory.isLargeScope();
		    vh.topSpace.setVisibility(shouldShowTopSpace ? View.VISIBLE : View.GONE);
		    
		    ((LinearLayout.LayoutParams) vh.leftMargin.getLayoutParams()).weight = shouldHaveBorder ? 10 : 0;
	        // The weight is changed on the existing params object, so requestLayout is needed for
	        // the new weight to take effect.
	        vh.leftMargin.requestLayout();
	        ((LinearLayout.LayoutParams) vh.rightMargin.getLayoutParams()).weight = shouldHaveBorder ? 10 : 0;
	        vh.rightMargin.requestLayout();
	        ((LinearLayout.LayoutParams) vh.centerColumn.getLayoutParams()).weight = shouldHaveBorder ? 80 : 100;
	        vh.centerColumn.requestLayout();
	        
	        ((LinearLayout.LayoutParams) vh.titleAndDeckLeftMargin.getLayoutParams()).weight = shouldHaveBorder ? 0 : 10;
	        vh.titleAndDeckLeftMargin.requestLayout();
	        ((LinearLayout.LayoutParams) vh.titleAndDeckRightMargin.getLayoutParams()).weight = shouldHaveBorder ? 0 : 10;
	        vh.titleAndDeckRightMargin.requestLayout();
	        ((LinearLayout.LayoutParams) vh.titleAndDeckCenterColumn.getLayoutParams()).weight = shouldHaveBorder ? 100 : 80;
	        vh.titleAndDeckCenterColumn.requestLayout();
	    } else {
	    	((LinearLayout.LayoutParams) vh.leftMargin.getLayoutParams()).weight = 0;
	        // On other screens every row uses the full width: both margins weigh 0 and both center
	        // columns weigh 100.
	        vh.leftMargin.requestLayout();
	        ((LinearLayout.LayoutParams) vh.rightMargin.getLayoutParams()).weight = 0;
	        vh.rightMargin.requestLayout();
	        ((LinearLayout.LayoutParams) vh.centerColumn.getLayoutParams()).weight = 100;
	        vh.centerColumn.requestLayout();
	        
	        ((LinearLayout.LayoutParams) vh.titleAndDeckLeftMargin.getLayoutParams()).weight = 0;
	        vh.titleAndDeckLeftMargin.requestLayout();
	        ((LinearLayout.LayoutParams) vh.titleAndDeckRightMargin.getLayoutParams()).weight = 0;
	        vh.titleAndDeckRightMargin.requestLayout();
	        ((LinearLayout.LayoutParams) vh.titleAndDeckCenterColumn.getLayoutParams()).weight = 100;
	        vh.titleAndDeckCenterColumn.requestLayout();
	    }
	}
}
