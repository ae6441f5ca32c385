/*
 * Builds a read-only screen for the data model's current story: a weekly date header, the story
 * title, then one row for each item in array order. Each row shows an HTML-decoded headline and an
 * upper-cased source. Tapping a row opens the item's URL through an ACTION_VIEW intent and logs an
 * analytics event that carries the story's entry ID. The options menu adds the donate item, using
 * the click wiring from the base class.
 */
package com.melsaria.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsaria.PPAnalytics;
import com.melsaria.PPApp;
import com.melsaria.PPFonts;
import com.melsaria.R;
import com.melsaria.datamodel.PPMuckReadsItem;
import com.melsaria.datamodel.PPStory;
import com.melsaria.util.DateTimeUtils;

public class PPMuckReadsFragment extends PPBaseFragment {

    @Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        // Assumes a current story is set; it is read once and captured by every row's click
        // handler.
        final PPStory currentStory = PPApp.getInstance().getDataModelController().getCurrentStory();

        // add layout
        View rootView = inflator.inflate(R.layout.fragment_muck_reads, container, false);

        // get linear layout
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.pp_muck_reads_layout);

        TextView date = (TextView) rootView.findViewById(R.id.pp_muck_reads_full_weekly_textView);
        // Entry dates are in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // e.g. 1500000000 s becomes 1500000000000 ms, a value too large for an int.
        date.setText( DateTimeUtils.getWeeklyString(currentStory.getEntry_date() * 1000L) );
        PPApp.getInstance().getFonts().setTypeface(date, PPFonts.MetaHeadlineOT);

        TextView muckReads = (TextView) rootView.findViewById(R.id.pp_muck_reads_full_muck_reads_textView);
        PPApp.getInstance().getFonts().setTypeface(muckReads, PPFonts.MetaHeadlineOT_Bold);

        // add title
        TextView titleTV = (TextView) inflator.inflate(R.layout.muck_reads_full_title, null);
        // Added before the item rows, so the title sits above them in the linear layout.
        layout.addView(titleTV);
        titleTV.setText( currentStory.getTitle() );

        PPApp.getInstance().getFonts().setTypeface(titleTV, PPFonts.TisaOff);

        // get Muckreads
        final PPMuckReadsItem[] mrs = currentStory.getItems();

        // Loop over each Muckreads item
        for(int i = 0; i < mrs.length; i++)
        {
            // HTML decode title
            Spanned itemTitle = Html.fromHtml( mrs[i].getTitle() );

            String itemSource = mrs[i].getSource();
            // A null source becomes empty text instead of failing on toUpperCase.
            if (itemSource != null) {
                itemSource = itemSource.toUpperCase();
            } else {
                itemSource = "";
            }

            // get Item layout
            RelativeLayout item = (RelativeLayout) inflator.inflate(R.layout.muck_reads_single_item, null);


            TextView headline = (TextView) item.findViewById(R.id.pp_muck_reads_item_title_textView);
            PPApp.getInstance().getFonts().setTypeface(headline, PPFonts.TisaOff);
            // Shows the Spanned text decoded from HTML, so a title of "A &amp; B" displays as "A &
            // B".
            headline.setText(itemTitle);

            TextView source = (TextView) item.findViewById(R.id.pp_muck_reads_item_source);
            PPApp.getInstance().getFonts().setTypeface(source, PPFonts.MetaHeadlineOT);
            source.setText(itemSource);

            layout.addView(item);


            // Copied into a final local so each anonymous listener captures its own item rather
            // than the loop index.
            final PPMuckReadsItem curItem = mrs[i];
            item.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(curItem.getUrl()));
                    getActivity().startActivity(intent);

                    // Logged after the external view has been started; the event carries the item
                    // URL and the story entry ID as a string.
                    PPAnalytics.getInstance().logStoryNavEvent("external link - muckreads", curItem.getUrl(), String.valueOf(currentStory.getEntryId()));
                }
            });

        }

        // Without this, onCreateOptionsMenu below would not be called.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_muckreads, menu);
        // Runs after inflation, because the donate item must already be in the menu before it can
        // be found.
        onCustomDonateMenuButtonCreated(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
