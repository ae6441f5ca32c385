package com.melsaria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import java.nio.file.Paths;
import java.time.Duration;

import standin.PublisherApiServer;

/**
 * The README's start command: Robolectric plays the device. It starts the API stand-in, points the
 * app at it as the debug settings do, launches the app from its launcher activity, prints the
 * titles the story list shows and saves a picture of the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void run() throws Exception {
		PublisherApiServer server = new PublisherApiServer(18765, Paths.get("stubs/stories.json"));
		server.start();
		PPApp app = PPApp.getInstance();
		app.getPrefs().putUseDebugCustomUrlState(true);
		app.getPrefs().putDebugCustomUrlValue("http://127.0.0.1:" + server.port() + "/api_v1/");

		Robolectric.buildActivity(PPSplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(app).getNextStartedActivity();
		PPMainActivity main = Robolectric.buildActivity(PPMainActivity.class, next).setup().get();
		ListView list = main.findViewById(R.id.stories_list_listView);
		long deadline = System.currentTimeMillis() + 20000;
		while (list.getAdapter().getCount() <= 1 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("row " + i + ": " + title(row));
		}

		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen saved as target/main-screen.png");
		server.stop();
	}

	private static CharSequence title(View row) {
		if (row.findViewById(R.id.story_layout).getVisibility() == View.VISIBLE) {
			return ((TextView) row.findViewById(R.id.story_title_textView)).getText();
		}
		if (row.findViewById(R.id.muck_reads_short_layout).getVisibility() == View.VISIBLE) {
			return ((TextView) row.findViewById(R.id.pp_muck_reads_short_description_textView)).getText();
		}
		LinearLayout full = row.findViewById(R.id.muck_reads_full_layout);
		return ((TextView) full.getChildAt(1)).getText();
	}
}
