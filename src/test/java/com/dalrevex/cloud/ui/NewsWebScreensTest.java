/*
 * Checks what the web-based screens load. The tools tab tile's intent is launched as
 * WebUrlShowActivity and must load the address it carries. WebShowActivity picks its asset page
 * from the title extra and talks to the page through the JavaScript interface named app. Several
 * other screens load fixed addresses. Results are read from Robolectric's WebView shadow, which
 * records the last loaded URL, the registered interfaces and the WebViewClient.
 */
package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.AndroidJavaScriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.ui.indexActvity.IndexOfJiuYeActivity;
import com.dalrevex.cloud.ui.indexActvity.IndexOfJiuYeNewActivity;
import com.dalrevex.cloud.ui.indexActvity.IndexOfNewsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 工具 tab and the web screens: each loads its page; WebShowActivity's bridge, .pdf and app:// links. */
@RunWith(AppTestRunner.class)
public class NewsWebScreensTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    /**
     * Returns null if the WebView never loaded anything; the id must name a WebView or the cast
     * fails.
     */
    static String loaded(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    /**
     * Intent.setClass changes the passed intent itself, so an intent recorded from another screen
     * is retargeted to screen before launch.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void toolsTabTileOpensItsAddress() {
        UnionActivity host = Robolectric.buildActivity(UnionActivity.class).setup().get();
        host.findViewById(R.id.fun_index_jiuYe).performClick();
        Activity tools = host.getLocalActivityManager().getActivity("JiuYeActivity");
        assertTrue(tools instanceof IndexOfJiuYeNewActivity);
        tools.findViewById(R.id.kuaidi).performClick();
        Intent tile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebUrlShowActivity.class.getName(), tile.getComponent().getClassName());
        Activity web = start(WebUrlShowActivity.class, tile);
        // The loaded URL must equal the tile's url extra exactly, with no rewriting.
        assertEquals(tile.getStringExtra("url"), loaded(web, R.id.webView));
        assertTrue(tile.getStringExtra("url").contains("kuaidi100"));
        assertEquals("工具", ((TextView) web.findViewById(R.id.addresstoptitle)).getText().toString());
    }

    @Test
    public void webShowPageBridgePdfAndAppLinks() {
        // The title extra alone selects the page: 困难帮扶 loads bangfu.html from the app's assets.
        WebShowActivity a = start(WebShowActivity.class, new Intent().putExtra("title", "困难帮扶"));
        WebView web = a.findViewById(R.id.webview);
        assertEquals("file:///android_asset/Cloud/pages/bangfu.html", shadowOf(web).getLastLoadedUrl());
        // the page's "拍照" button: the camera, then the picture goes to the page
        AndroidJavaScriptInterface app = (AndroidJavaScriptInterface) shadowOf(web).getJavascriptInterface("app");
        app.openCamera();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries no data intent, yet the page still gets fileFullName, so the picture
        // path comes from the activity's own field rather than from the camera result.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("javascript:showPicture('" + a.fileFullName + "')", shadowOf(web).getLastLoadedUrl());
        // a tap on the picture shows it; delete removes it from the page
        app.showPictrue(a.fileFullName);
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.btn_delete).performClick();
        // The delete click reaches the page later, so its script URL is waited for before the
        // assertion.
        StandIn.until(() -> "javascript:deletePicture()".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("javascript:deletePicture()", shadowOf(web).getLastLoadedUrl());
        // a .pdf link opens the PDF viewer, app://back leaves the screen
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/upload/guide.pdf"));
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://back"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherWebScreensLoadTheirPages() {
        IndexOfJiuYeActivity jiuye = start(IndexOfJiuYeActivity.class, new Intent());
        assertEquals("http://www.union.example/index.php/shouji/index/listjiuye", loaded(jiuye, R.id.webview));
        assertEquals("http://wk.bookan.com.cn/wei/hj40379/index/?wxid=28&userid=256&status=1&cache=1",
                loaded(start(BookWebShowActivity.class, new Intent()), R.id.webView));
        assertTrue(loaded(start(ShopWebShowActivity.class, new Intent()), R.id.webView)
                .startsWith("http://shop.example/api/weblogin?par="));
        // IndexOfNewsActivity shows text rather than a web page, and the flag extra's value
        // appears in that text.
        Activity placeholder = start(IndexOfNewsActivity.class, new Intent().putExtra("flag", "咨询"));
        assertEquals("这是咨询测试界面", ((TextView) placeholder.findViewById(R.id.textView_content)).getText().toString());
    }
}
