/*
 * On tablets, resizes a story ImageView to a fixed percentage of the screen width while keeping
 * the aspect ratio of the image file. isTablet reads a boolean resource to gate the work, and
 * calculateImageWidth supplies the target width. On other devices the view is left untouched.
 */
package com.melsaria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.melsaria.R;

import java.io.File;

public class UIUtils {
    private static final String TAG = UIUtils.class.getSimpleName();

    private UIUtils() { }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static void adjustImageViewSizeIfNeeded(FragmentActivity activity, ImageView ivStory, File image) {
        // only make this adjustment on tablets
        if (!isTablet(activity)) {
            return;
        }
        ivStory.invalidate();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The whole file is decoded only to learn its pixel width and height.
        Bitmap icon = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        int h = icon.getHeight();
        int w = icon.getWidth();
        // scale the height to keep the image's aspect ratio at the new width
        int width = calculateImageWidth(activity);
        // Multiplying before dividing keeps integer precision; an 800x600 image with a 1200 px
        // target becomes 1200 * 600 / 800 = 900 px high.
        h = (width * h) / w;
        w = width;
        // The view's layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivStory.getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = w;
        ivStory.setLayoutParams (layoutParams);
    }

    private static int calculateImageWidth(FragmentActivity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The integer resource is treated as a percentage of screen width, so a 1080 px display
        // with a value of 60 gives 648 px.
        int weightSum = activity.getResources().getInteger(R.integer.stories_weight);
        return (int)(displayMetrics.widthPixels * (weightSum / 100f));
    }
}
