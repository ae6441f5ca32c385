/*
 * Runs the app end to end under Robolectric with native graphics, so drawing yields real pixels.
 * It starts StandIn on a fixed port, lets the splash activity's delay run out, and builds the main
 * activity from the intent the splash started. It then waits until the story list holds more than
 * one row, prints a title for each row except the last, and renders the main window into a PNG
 * file. title picks the text view from whichever of a row's three layouts is visible.
 */
package com.melsaria;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsaria.activities.PPMainActivity;
import com.melsaria.activities.PPSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: Robolectric plays the device. It starts the API stand-in on port
 * 18765 through the tests' StandIn helper, launches the app from its launcher activity, prints the
 * titles the story list shows and saves a picture of the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void run() throws Exception {
		// Started before any activity, so the main screen's request for stories has an answer to
		// reach.
		StandIn standIn = StandIn.start(18765);

		Robolectric.buildActivity(PPSplashActivity.class).setup();
		// Two seconds of main-looper time let the splash's delayed start of the main screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Built from the intent the splash actually started, so the main screen gets the same
		// extras a real launch would pass.
		PPMainActivity main = Robolectric.buildActivity(PPMainActivity.class, StandIn.nextStarted()).setup().get();
		ListView list = main.findViewById(R.id.stories_list_listView);
		// The last adapter position holds the footer, so a count above one means at least one
		// story row has arrived.
		StandIn.idleUntil(() -> list.getAdapter().getCount() > 1);

		// Stops one short of the count, skipping the footer, which has none of the title views
		// read by title.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			// A null convertView makes the adapter inflate a fresh row for every position.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("row " + i + ": " + title(row));
		}

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create missing directories, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen saved as target/main-screen.png");
		standIn.stop();
	}

	private static CharSequence title(View row) {
		// Story rows show story_layout. The two muck reads forms are tried next, and the full form
		// is the fallback.
		if (row.findViewById(R.id.story_layout).getVisibility() == View.VISIBLE) {
			return ((TextView) row.findViewById(R.id.story_title_textView)).getText();
		}
		if (row.findViewById(R.id.muck_reads_short_layout).getVisibility() == View.VISIBLE) {
			return ((TextView) row.findViewById(R.id.pp_muck_reads_short_description_textView)).getText();
		}
		LinearLayout full = row.findViewById(R.id.muck_reads_full_layout);
		// Child 0 of the full layout is the weekly header, so child 1 holds the title.
		return ((TextView) full.getChildAt(1)).getText();
	}
}
