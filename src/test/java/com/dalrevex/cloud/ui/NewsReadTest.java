/*
 * Opens two reading screens with the NewsBean from bean() passed as the "news" extra. The bean
 * holds only the ID, title, author and a creation time, so each screen fetches the body by ID.
 * NewsActivity is checked for its header fields, a link row that starts an intent for the attached
 * file, and picture rows that open a pager dialog on the tapped picture. WebShowNewsActivity is
 * checked for the javascript:shownews call that it loads into its WebView with the item's fields.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.entity.NewsBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading one item: NewsActivity (paragraphs, links, pictures and the picture pager) and WebShowNewsActivity. */
@RunWith(AppTestRunner.class)
public class NewsReadTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    @Test
    public void newsActivityShowsTextLinksAndPictures() {
        Activity a = Robolectric.buildActivity(NewsActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsActivity.class)
                        .putExtra("news", bean())).setup().get();
        LinearLayout body = a.findViewById(R.id.news_layout);
        // Waits for the three rows of the body: index 0 is the link, and index 2 is the second
        // picture.
        StandIn.until(() -> body.getChildCount() == 3);
        assertEquals("图片新闻：职工运动会开幕", ((TextView) a.findViewById(R.id.title_news)).getText().toString());
        assertEquals("市总工会", ((TextView) a.findViewById(R.id.author_news)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.content_news)).getText().toString().contains("职工运动会在市体育中心开幕。"));
        assertEquals("运动会秩序册", ((TextView) body.getChildAt(0)).getText().toString());
        body.getChildAt(0).performClick();
        // The link row starts an activity whose data is the file's full URL.
        assertEquals("http://www.news-portal.example/upload/guide.pdf",
                shadowOf(a).getNextStartedActivity().getData().toString());
        // the second picture opens the pager on the second picture
        assertTrue(body.getChildAt(2) instanceof ImageView);
        body.getChildAt(2).performClick();
        Dialog pager = ShadowDialog.getLatestDialog();
        // "2/2" means the pager opened on the second of two pictures, the one that was tapped.
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.title_pic_list)).getText().toString());
    }

    @Test
    public void webShowNewsActivityHandsTheItemToItsPage() {
        Activity a = Robolectric.buildActivity(WebShowNewsActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebShowNewsActivity.class)
                        .putExtra("news", bean())).setup().get();
        WebView web = a.findViewById(R.id.webview);
        // Polls until the last URL loaded into the WebView is the shownews call.
        StandIn.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:shownews"));
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:shownews('图片新闻：职工运动会开幕','市总工会"));
        // The body HTML goes inside the JavaScript string with its quotes escaped as \", which the
        // Java literal writes as \\\".
        assertTrue(call.contains("<img src=\\\"/upload/news/pic2.png\\\"/>"));
    }

    /**
     * These four fields are all that the extra carries; the body, the link and the pictures come
     * from the server by ID 1106.
     */
    static NewsBean bean() {
        NewsBean news = new NewsBean();
        news.ID = "1106";
        news.Title = "图片新闻：职工运动会开幕";
        news.Author = "市总工会";
        news.CreationDate = "1738981600";
        return news;
    }
}
