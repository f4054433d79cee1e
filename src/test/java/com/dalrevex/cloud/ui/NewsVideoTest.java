/*
 * Starts VideoActivity with an intent carrying a NewsBean that has only its ID set. Through the
 * VideoView shadow, it checks that the fetched item's video address is set and playing. It also
 * checks that an unknown ID gives the no-data toast and finishes the screen.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.NewsBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video item: VideoActivity fetches the item and plays its <video src>; an unknown item closes it. */
@RunWith(AppTestRunner.class)
public class NewsVideoTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    /**
     * Only ID is filled in, so the activity has to load everything else for that ID itself.
     */
    static Activity play(String id) {
        NewsBean news = new NewsBean();
        news.ID = id;
        return Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("news", news)).setup().get();
    }

    @Test
    public void playsTheItemsVideo() {
        VideoView video = (VideoView) play("1110").findViewById(R.id.myvideo);
        // The URI stays null until the item has loaded, so this wait gates both assertions that
        // follow.
        StandIn.until(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("http://www.site.example/upload/video/laomo.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());

        Activity unknown = play("9999");
        StandIn.until(() -> "没有获得任何数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unknown.isFinishing());
    }
}
