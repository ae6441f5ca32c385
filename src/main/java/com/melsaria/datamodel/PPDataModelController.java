/*
 * Keeps the app's in-memory list of stories, the entry id of the current story, and the listeners
 * told of changes. setData and updateItem change the list and then call saveData. saveData
 * notifies listeners and writes the list as JSON through Gson to the private file dataCache on one
 * background thread. restoreData reads that file back through PPParser and replaces the list.
 * setData also starts downloading each story photo not yet in the image loader's disk cache, and
 * each finished download notifies listeners again.
 */
package com.melsaria.datamodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melsaria.IDataChangedListener;
import com.melsaria.PPApp;
import com.melsaria.PPConstants;
import com.melsaria.PPLog;
import com.melsaria.PPParser;
import com.melsaria.PPPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class PPDataModelController {
	private ArrayList<PPStory> _stories = new ArrayList<PPStory>();
	private ArrayList<IDataChangedListener> _updateListeners = new ArrayList<IDataChangedListener>();
	/**
	 * Entry id of the story being shown. getCurrentStory and getNextStory look it up in _stories,
	 * and it need not be present there.
	 */
	private int _currentStoryID;
	private static final String TAG = "PPDataModelController";
	private static final String CACHE_FILE = "dataCache";
	/**
	 * Has a single worker thread, so queued saves run one after another and a later snapshot is
	 * written after an earlier one.
	 */
	private final ExecutorService _saver = Executors.newSingleThreadExecutor();
	/**
	 * Searches the list by entry id and returns null when no story in the list has the current id.
	 */
	public PPStory getCurrentStory() {
        PPStory currentStory = null;
        for (PPStory thisStory : _stories) {
            if (thisStory.getEntryId() == _currentStoryID) {
                currentStory = thisStory;
                break;
            }
        }
        return currentStory;
    }
	
	/**
	 * Finds the current story's index, then returns the first later story whose type is the
	 * article type, skipping stories of any other type. With ids 1 (article), 2 (podcast) and 3
	 * (article) and current id 1, index 0 is found, id 2 is skipped and id 3 is returned. With
	 * current id 3, or an id not in the list, the result is null.
	 */
	public PPStory getNextStory() {
        int currentStoryPosition = -1;
        PPStory nextStory = null;
        
        for ( int i = 0; i < _stories.size(); ++i ) {
            PPStory thisStory = _stories.get( i );
            if ( thisStory.getEntryId() == _currentStoryID ) {
                currentStoryPosition = i;
                break;
            }
        }
        
        // No next story when the current one is not in the list
        if ( currentStoryPosition >= 0 && currentStoryPosition < _stories.size() - 1 ) {
            for ( int i = currentStoryPosition + 1; i < _stories.size(); ++i ) {
                if ( _stories.get( i ).getType().equals( PPConstants.STORY_TYPE_ARTICLE ) ) {
                    nextStory = _stories.get( i );
                    break;
                }
            }
        }
        
        return nextStory;
    }
	
	public void setCurrentStoryID(int currentStoryID) {
		_currentStoryID = currentStoryID;
	}	
	
	/**
	 * Returns the live list, not a copy, so changes callers make to it reach the next save.
	 */
	public ArrayList<PPStory> getStories() {
		return _stories;
	}
	
	
	public void notifyListeners() {
		if (_updateListeners == null)
			return;

		for (IDataChangedListener updateListener : _updateListeners) {
			updateListener.dataUpdated();
		}
	}
	
	public void removeListener(IDataChangedListener listener){
		_updateListeners.remove(listener);
	}
	
	/**
	 * Listeners are told of the change before the write starts. The JSON is built on the saving
	 * thread from a copy of _stories taken here, and the saves run one at a time in call order.
	 */
	public void saveData(){
		notifyListeners();
		// The copy is shallow, so the story objects are shared and field changes made to them
		// before the write runs can still appear in it.
		final ArrayList<PPStory> stories = new ArrayList<PPStory>(_stories);
		_saver.execute(new Runnable(){
			public void run() {
				Type typeOfSrc = new TypeToken<ArrayList<PPStory>>(){}.getType();
				String json = PPApp.getInstance().getGson().toJson(stories, typeOfSrc);
				saveToFile(json);
			}			
		});
	}	
	
	
	/**
	 * Rebuilds _stories from the cache file. Any exception while reading or parsing is caught, and
	 * the list is still replaced by the articles parsed before the failure, which may be none.
	 * Listeners are not notified.
	 */
	public void restoreData() {
		ArrayList<PPStory> data = new ArrayList<PPStory>();
		try {
			JSONArray articlesArray = new JSONArray(loadFromFile());
			for ( int i = 0; i < articlesArray.length(); ++i ){
				data.add(PPParser.parseSingleArticle(articlesArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		_stories = data;
	}
	

	
	/**
	 * Replaces the list, records now as the last update time, then saves and notifies listeners.
	 * It then marks the first update done and starts prefetching photos for the new list.
	 */
	public void setData(ArrayList<PPStory> data) {
		_stories = data;
		long timestamp = System.currentTimeMillis();
		PPApp.getInstance().getPrefs().putLastUpdateTime(timestamp);
		saveData();
		PPPrefs prefs = PPApp.getInstance().getPrefs();
		if (!prefs.getFirstUpdateIsDone()) {
			prefs.putFirstUpdateIsDone(true);
		}
		cacheImages();
	}
	
	private void cacheImages() {
		ImageLoader imgLoader = ImageLoader.getInstance();
		for (PPStory story: _stories ) {			
			cacheSinglePhoto(story.getLargePhoto(), imgLoader);
			cacheSinglePhoto(story.getLeadPhoto(), imgLoader);
			cacheSinglePhoto(story.getOgPhoto(), imgLoader);
			cacheSinglePhoto(story.getThumbnail(), imgLoader);
		}
	}
	
	private void cacheSinglePhoto(String url, ImageLoader loader) {
		// A null url skips the disk cache lookup. A url that is null or empty, or that already has
		// an existing cached file, is not downloaded.
		File file = (url == null) ? null : ImageLoader.getInstance().getDiskCache().get(url);
		if ((url != null) && (url.length() > 0) && (file == null || !file.exists())) {		
			loader.loadImage(url, new ImageLoadingListener() {							
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					PPLog.d(TAG, "Loading started: "+ url);
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					PPLog.d(TAG, "failed to load image: "+ url);					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// One setData can lead to one listener notification per photo that finishes
					// downloading.
					notifyListeners();
					PPLog.d(TAG, "Image loaded: "+ url);
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					PPLog.d(TAG, "Loading cancelled: "+ url);					
				}
			});		
		} 
		
	}
	/**
	 * Update explored/read article data in local storage
	 * @param item PPStory Object of explored/read article
	 */
	public void updateItem(PPStory item) {
		// Only the first story with the same entry id takes the new body, and also the podcast
		// when the given item is a podcast. The save and notification run even when no id matches.
		for (PPStory tempItem : _stories) {
			if (item.getEntryId() == tempItem.getEntryId()) {
				tempItem.setBody(item.getBody());
				if (item.getType().equals(PPConstants.STORY_TYPE_PODCAST)) {
					tempItem.setPodcast(item.getPodcast());
				}
				break;
			}
		}
		saveData();
	}
	
	
	private void saveToFile(String json){		
		try {
			// MODE_PRIVATE replaces any earlier content instead of appending to it.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(PPApp.getInstance().getApplicationContext().openFileOutput(CACHE_FILE, Context.MODE_PRIVATE));
			outputStreamWriter.write(json);
			outputStreamWriter.close();
		}
		catch (IOException e) {
		    PPLog.e(TAG, "Can not save to file: " + e.getMessage());
		}
	}

	/**
	 * Returns null when the file is missing or cannot be read. Lines are joined without their line
	 * breaks, which Gson's output tolerates because Gson escapes newlines inside strings.
	 */
	private String loadFromFile() {
		String data = null;
		try {
		    InputStream inputStream = PPApp.getInstance().getApplicationContext().openFileInput(CACHE_FILE);

		    if ( inputStream != null ) {
		        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		        StringBuilder stringBuilder = new StringBuilder();
		        String receiveString = "";
		        
		        while ( (receiveString = bufferedReader.readLine()) != null ) {
		            stringBuilder.append(receiveString);
		        }

		        inputStream.close();
		        data = stringBuilder.toString();
		    }
		}
		catch (FileNotFoundException e) {
		    PPLog.e(TAG, "File not found: " + e.toString());
		} catch (IOException e) {
		    PPLog.e(TAG, "Can not read file: " + e.toString());
		}
		return data;
	}

	public void addUpdateListener(IDataChangedListener listener) {
		// A listener already present, as judged by equals, is not added again, so it is called at
		// most once per notification.
		if (!_updateListeners.contains(listener)) {
			_updateListeners.add(listener);
		}
	}

	public boolean storyExists(int id) {
		boolean storyExists = false;
		
		for (PPStory story : _stories) {
			if (story.getEntryId() == id) {
				storyExists = true;
				break;
			}
		}
		
		return storyExists;		
	}

	/**
	 * Opening the file in private mode empties it. The in-memory list is cleared only if that open
	 * succeeds, and listeners are not notified.
	 */
	public void clearAllData() {
		try {
		    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(PPApp.getInstance().getApplicationContext().openFileOutput(CACHE_FILE, Context.MODE_PRIVATE));
		    outputStreamWriter.flush();
		    outputStreamWriter.close();
		    _stories = new ArrayList<PPStory>();
		} catch (IOException e) {
		    PPLog.e(TAG, "Can not save to file: " + e.getMessage());
		}		
	}	
	
}
