/*
 * Base fragment for the app's screens, with two empty hooks that subclasses may override, an image
 * helper that prefers the image loader's disk cache, and wiring for a donate menu item that uses a
 * custom action view.
 */
package com.melsaria.fragments;

import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsaria.R;
import com.melsaria.activities.PPBaseActivity;
import com.melsaria.util.UIUtils;

import java.io.File;

public class PPBaseFragment extends Fragment {
    public void checkCurrentConfigurationAndFixLayout() {
    }

    public void removeWasteListeners() {
    }

    public void displayImage(ImageView imageView, String url) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A URL already in the loader's disk cache is shown straight from its file, after the view
        // is resized to fit that file.
        File file = imageLoader.getDiskCache().get(url);
        if(file != null && file.exists()) {
            UIUtils.adjustImageViewSizeIfNeeded(getActivity(), imageView, file);
            imageView.setImageURI(Uri.parse(file.getAbsolutePath()));
        } else {
            // Otherwise the loader fetches the image and caches it on disk and in memory, so the
            // next call for the same URL takes the cached-file path.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .build();
            imageLoader.displayImage(url, imageView, options);
        }
    }

    protected void onCustomDonateMenuButtonCreated(Menu menu) {
        final MenuItem donateMenuItem = menu.findItem(R.id.action_donate);

        // A custom action view takes the click itself, so the menu callback is not fired; the
        // click is forwarded by hand to the activity, which must be a PPBaseActivity.
        FrameLayout layout = (FrameLayout)donateMenuItem.getActionView();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PPBaseActivity)getActivity()).onOptionsItemSelected(donateMenuItem);
            }
        });
    }
}
