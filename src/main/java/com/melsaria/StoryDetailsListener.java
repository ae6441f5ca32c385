/*
 * Callback that receives a PPStory once its details are ready.
 */
package com.melsaria;

import com.melsaria.datamodel.PPStory;

public interface StoryDetailsListener {
    public void onStoryDetailsReady(PPStory story);
}
