package com.melsaria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import standin.PublisherApiServer;

/**
 * Test helper: starts the API stand-in on a copy of its data file and points the app at it through
 * the debug custom-URL setting, as Settings does.
 */
final class StandIn {

	final PublisherApiServer server;
	final Path data;

	private StandIn(int port) throws IOException {
		data = Files.createTempFile("stories", ".json");
		Files.copy(Paths.get("stubs/stories.json"), data, StandardCopyOption.REPLACE_EXISTING);
		server = new PublisherApiServer(port, data);
		server.start();
		PPApp.getInstance().getPrefs().putUseDebugCustomUrlState(true);
		PPApp.getInstance().getPrefs().putDebugCustomUrlValue("http://127.0.0.1:" + server.port() + "/api_v1/");
	}

	static StandIn start() throws IOException {
		return new StandIn(0);
	}

	static StandIn start(int port) throws IOException {
		return new StandIn(port);
	}

	void stop() {
		server.stop();
	}

	/** The stories of the served data file, to edit and then write back. */
	JsonArray stories() throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonArray();
	}

	void write(JsonArray stories) throws IOException {
		Files.write(data, stories.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper, which delivers Volley's answers, until the condition holds. */
	static void idleUntil(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, for checks that nothing follows. */
	static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	/** The activity the app asked to start last, or null. */
	static Intent nextStarted() {
		return shadowOf(PPApp.getInstance()).getNextStartedActivity();
	}

	/** A first update from the stand-in, run to its end. */
	void firstUpdate() {
		com.melsaria.network.PPNetwork.getStoriesList();
		idleUntil(() -> PPApp.getInstance().getDataModelController().getStories().size() == 10);
	}
}
