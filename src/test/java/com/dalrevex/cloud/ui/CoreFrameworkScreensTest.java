package com.dalrevex.cloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdfdemo.MuPDFView;
import com.dalrevex.cloud.AppTestRunner;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.StandIn;
import com.dalrevex.cloud.net.Account;
import com.dalrevex.cloud.net.Server;
import com.dalrevex.cloud.ui.dlg.AccountInfoDialog;
import com.dalrevex.cloud.ui.dlg.BarcodeScannerDialog;
import com.dalrevex.cloud.ui.dlg.ChangePasswordDialog;
import com.dalrevex.cloud.ui.dlg.LoadingDialog;
import com.dalrevex.cloud.ui.dlg.SettingsDialog;
import com.dalrevex.cloud.ui.dlg.WebContentDialog;
import com.dalrevex.cloud.ui.dlg.WebJavascriptInterface;
import com.dalrevex.cloud.zxing.CommonScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older framework's screens that nothing in the UI starts, each from its own start. */
@RunWith(AppTestRunner.class)
public class CoreFrameworkScreensTest {
    @BeforeClass
    public static void server() {
        StandIn.api();
    }

    /**
     * Two callbacks in order: init must answer before Login is sent, and the shared flag is reset
     * in between.
     */
    static void login() {
        boolean[] done = new boolean[1];
        Server.init(RuntimeEnvironment.getApplication(), (ok, message, data) -> done[0] = true);
        StandIn.until(() -> done[0]);
        // Without this reset the second wait would return at once on init's flag.
        done[0] = false;
        Account.Login("13800000001", "123456", (ok, message, acc) -> done[0] = true);
        StandIn.until(() -> done[0]);
        // Every caller relies on the sample member with id 1 being logged in.
        assertEquals("示例会员", Account.getCurrentAccount().UserName);
    }

    /** a plain activity of the host's, for the fragments and dialogs */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles the main looper first, because fragment commits and dialog shows run as posted work.
     * It returns null when no added fragment has the type, so a dismissed dialog reads as gone.
     */
    static <T> T shown(Activity host, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : host.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the dialog's positive button, as the user taps it */
    static void ok(AlertDialog d) {
        // Idling after the click runs whatever the click posted, such as the dialog's listener and
        // its dismissal.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String alert() {
        // Reads the most recent alert, so callers use it right after the step that shows one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void settingsShowTheAccountAndReachPagesCacheUpdateCallShareAndLogout() throws Exception {
        Account.Logout(); // no account: no account info, the pages open nothing
        // With no account, the user-info group is hidden and the about button starts nothing.
        SettingsActivity none = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.group_userinfo).getVisibility());
        none.findViewById(R.id.btn_aboutus).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());

        login();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View root = s.getWindow().getDecorView();
        assertEquals("13800000001", text(root, R.id.text_account));
        assertEquals("示例会员", text(root, R.id.text_username));
        // Buttons and page names are paired by index. Each must start WebActivity on the wap URL
        // for its page, with client android and user id 1, followed by a verify segment.
        int[] buttons = {R.id.btn_aboutus, R.id.btn_manual, R.id.btn_feedback, R.id.btn_edit_account};
        String[] pages = {"about", "help", "feedback", "jobnumber"};
        for (int i = 0; i < buttons.length; i++) {
            s.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(s).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith(
                    Server.ServerAddress + "/index.php/api/wap/" + pages[i] + "/client/android/userid/1/verify/"));
        }
        File junk = new File(s.getCacheDir(), "pages/junk.bin");
        junk.getParentFile().mkdirs();
        // 2 << 20 is 2,097,152 bytes, which the confirmation toast reports as 2.00 MB once the
        // cache is cleared.
        Files.write(junk.toPath(), new byte[2 << 20]);
        s.findViewById(R.id.btn_clean_cache).performClick();
        // Clearing the cache asks for confirmation first; tapping OK runs the clear, and the file
        // must then be gone.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("已清除缓存 2.00 MB", ShadowToast.getTextOfLatestToast());
        assertFalse(junk.exists());
        s.findViewById(R.id.btn_update).performClick();
        // The update check answers in the background, so the test waits for the no-update alert.
        StandIn.until(() -> "暂无更新".equals(alert()));
        assertEquals("暂无更新", alert());
        s.findViewById(R.id.btn_change_password).performClick();
        // Change password opens as a fragment dialog on this same activity, not as a new screen.
        assertNotNull(shown(s, ChangePasswordDialog.class));
        s.findViewById(R.id.btn_callus).performClick();
        Intent call = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000000000000", call.getDataString());
        s.findViewById(R.id.btn_msgshare).performClick();
        // The started intent wraps the SMS intent under EXTRA_INTENT, as a chooser does, so the
        // test checks the wrapped one.
        Intent sms = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("邀请您使用"));
        // Logout clears the account, starts LoginActivity and finishes the settings screen.
        s.findViewById(R.id.btn_logout).performClick();
        assertNull(Account.getCurrentAccount());
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());

        // the same screen as a fragment (client "phone") and as a dialog (its pages in WebContentDialog)
        login();
        Activity host = host();
        // commitNow attaches the fragment at once, so its views can be read right away.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MainSettingsFragment()).commitNow();
        assertEquals("示例会员", text(host.getWindow().getDecorView(), R.id.text_username));
        host.findViewById(R.id.btn_edit_account).performClick();
        // As a fragment the page URLs carry client phone instead of android, and they still open
        // in a new activity.
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("url").startsWith(
                Server.ServerAddress + "/index.php/api/wap/jobnumber/client/phone/userid/1/verify/"));
        Activity dialogHost = host();
        new SettingsDialog().show(dialogHost.getFragmentManager(), null);
        View dialog = shown(dialogHost, SettingsDialog.class).getView();
        assertEquals("13800000001", text(dialog, R.id.text_account));
        dialog.findViewById(R.id.btn_feedback).performClick();
        // In the dialog variant, pages open in a WebContentDialog on the same activity instead of
        // starting one.
        assertTrue(shown(dialogHost, WebContentDialog.class).getUrl().startsWith(
                Server.ServerAddress + "/index.php/api/wap/feedback/client/phone/userid/1/verify/"));
        // Logout from the fragment finishes its hosting activity.
        host.findViewById(R.id.btn_logout).performClick();
        assertNull(Account.getCurrentAccount());
        assertTrue(host.isFinishing());
    }

    @Test
    public void changePasswordChecksTheInputsThenTheNewPasswordLogsIn() {
        login();
        Activity host = host();
        new ChangePasswordDialog().show(host.getFragmentManager(), null);
        View v = shown(host, ChangePasswordDialog.class).getView();
        ((TextView) v.findViewById(R.id.edit_old_password)).setText("123456");
        ((TextView) v.findViewById(R.id.edit_new_password)).setText("654321");
        ((TextView) v.findViewById(R.id.edit_repeat_new_password)).setText("654320");
        assertEquals("两次新密码输入不一致", text(v, R.id.text_error));
        assertFalse(v.findViewById(R.id.btn_confirm).isEnabled());
        ((TextView) v.findViewById(R.id.edit_repeat_new_password)).setText("654321");
        // A matching repeat clears the error text back to empty.
        assertEquals("", text(v, R.id.text_error));
        ((TextView) v.findViewById(R.id.edit_old_password)).setText("000000");
        v.findViewById(R.id.btn_confirm).performClick();
        StandIn.until(() -> "原密码不正确".equals(text(v, R.id.text_error)));
        assertEquals("原密码不正确", text(v, R.id.text_error));
        ((TextView) v.findViewById(R.id.edit_old_password)).setText("123456");
        // The finally block puts the stored password back to 123456 even if an assertion fails,
        // because other tests log in with it.
        try {
            v.findViewById(R.id.btn_confirm).performClick();
            StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("修改密码成功", shadowOf(done).getTitle().toString());
            ok(done);
            // A successful change logs the user out, and the OK tap starts StartActivity.
            assertNull(Account.getCurrentAccount());
            assertEquals(StartActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            String[] answer = new String[1];
            // The callback joins ok and message, so success reads as true followed by the success
            // message.
            Account.Login("13800000001", "654321", (ok, message, acc) -> answer[0] = ok + message);
            StandIn.until(() -> answer[0] != null);
            assertEquals("true登录成功", answer[0]);
        } finally {
            StandIn.api().store().find("members", "ID", "1").put("Password", "123456");
        }
    }

    @Test
    public void anAccountRefreshThatEndsAfterTheScreenIsLeftOpensNoDialog() {
        login();
        // The controller keeps the activity's lifecycle in the test's hands, so the screen can be
        // left while the refresh is still running.
        ActivityController<Activity> left = Robolectric.buildActivity(Activity.class).setup();
        MainBannerFragment main = new MainBannerFragment();
        left.get().getFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        // Tapping the user name starts an account refresh behind a loading dialog.
        main.getView().findViewById(R.id.group_username).performClick();
        // The screen is paused, saves its state and stops before the answer arrives; fragment
        // transactions after onSaveInstanceState throw, so the late answer must open nothing.
        left.pause().saveInstanceState(new Bundle()).stop();
        // The loading dialog going away marks the answer as handled; only after that can the test
        // tell that no info dialog was shown.
        StandIn.until(() -> shown(left.get(), LoadingDialog.class) == null);
        assertNull(shown(left.get(), AccountInfoDialog.class));
    }

    @Test
    public void bannersRefreshTheAccountThenShowItsInfo() {
        login();
        Activity host = host();
        LiteBannerFragment lite = new LiteBannerFragment();
        MainBannerFragment main = new MainBannerFragment();
        // Both banners sit in one container, and each must show the company name and the logged-in
        // user's name.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, lite).add(android.R.id.content, main).commitNow();
        for (Fragment banner : new Fragment[]{lite, main}) {
            assertEquals("工会云", text(banner.getView(), R.id.text_company_name));
            assertEquals("示例会员", text(banner.getView(), R.id.text_username));
        }
        JSONObject member = StandIn.api().store().find("members", "ID", "1");
        // A value that only a fresh refresh can bring; the finally block restores it so later
        // tests see the stored record unchanged.
        member.put("LastLoginIP", "10.0.0.8");
        try {
            main.getView().findViewById(R.id.group_username).performClick();
            // The info dialog appears only after the refresh answers, carrying the changed IP.
            StandIn.until(() -> shown(host, AccountInfoDialog.class) != null);
            View info = shown(host, AccountInfoDialog.class).getView();
            assertEquals("10.0.0.8", text(info, R.id.text_lastloginip));
            assertEquals("13800000001", text(info, R.id.text_cellphone));
            // Logout from the info dialog clears the account and starts StartActivity.
            info.findViewById(R.id.btn_logout).performClick();
            assertNull(Account.getCurrentAccount());
            assertEquals(StartActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        } finally {
            member.put("LastLoginIP", "127.0.0.1");
        }
        // logged out: the refresh fails and no account is shown
        shown(host, AccountInfoDialog.class).dismiss();
        lite.getView().findViewById(R.id.group_username).performClick();
        StandIn.until(() -> shown(host, LoadingDialog.class) == null);
        // Without an account the refresh fails: the loading dialog goes away and no info dialog
        // appears.
        assertNull(shown(host, AccountInfoDialog.class));
    }

    @Test
    public void webScreensLoadPagesRunAppCommandsAndTheBridge() throws Exception {
        login();
        String about = Server.ServerAddress + "/index.php/api/wap/about/client/android/userid/1/verify/x";
        // The title comes from the intent's extra and is shown in the screen's title bar.
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", about).putExtra("title", "关于我们")).setup().get();
        WebView web = a.findViewById(R.id.webview);
        assertEquals(about, shadowOf(web).getLastLoadedUrl());
        // Pages are loaded with an extra source header.
        assertEquals("ct_isale", shadowOf(web).getLastAdditionalHttpHeaders().get("source"));
        assertEquals("关于我们", text(a.getWindow().getDecorView(), R.id.text_title));
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, about)); // a page stays in the WebView
        client.shouldOverrideUrlLoading(web, "app://showCompound?selectedPlanItemID=0");
        assertEquals("请先选择套餐", alert());
        // The message is URL-encoded in the link and shown decoded in the alert.
        client.shouldOverrideUrlLoading(web, "app://error?message=" + URLEncoder.encode("网络不可用", "UTF-8"));
        assertEquals("网络不可用", alert());
        // modal true disables the back button and modal false enables it again.
        client.shouldOverrideUrlLoading(web, "app://modal?true");
        assertFalse(a.findViewById(R.id.btn_back).isEnabled());
        client.shouldOverrideUrlLoading(web, "app://modal?false");
        assertTrue(a.findViewById(R.id.btn_back).isEnabled());
        client.shouldOverrideUrlLoading(web, "app://clear_history");
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        client.shouldOverrideUrlLoading(web, "app://select_date?callback=setDate");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 reaches the script callback as 05, and the
        // fields are joined with dashes.
        date.updateDate(2026, 4, 4);
        ok(date);
        assertEquals("javascript:setDate('2026-05-04')", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "app://select_time?callback=setTime");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour and minute reach the callback zero-padded to two digits each, so 8 becomes 08.
        time.updateTime(8, 30);
        ok(time);
        assertEquals("javascript:setTime('08:30')", shadowOf(web).getLastLoadedUrl());
        // The back command goes back only when the WebView can, so the shadow is told that it can.
        shadowOf(web).setCanGoBack(true);
        client.shouldOverrideUrlLoading(web, "app://back");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // show_web: a WebContentDialog whose page answers through the bridge
        client.shouldOverrideUrlLoading(web, "app://show_web?url=" + URLEncoder.encode(about, "UTF-8"));
        WebContentDialog panel = shown(a, WebContentDialog.class);
        WebView inner = panel.getView().findViewById(R.id.webview);
        assertEquals(about, shadowOf(inner).getLastLoadedUrl());
        String[] result = new String[1];
        panel.setOnResultListener(r -> result[0] = r);
        ((WebJavascriptInterface) shadowOf(inner).getJavascriptInterface("app")).dismiss("picked");
        ShadowLooper.idleMainLooper();
        assertEquals("picked", result[0]);
        assertNull(shown(a, WebContentDialog.class));
        String pdf = Server.ServerAddress + "/upload/handbook.pdf";
        // A PDF link returns true, so the WebView does not load it; it starts another activity
        // with the link under "url".
        assertTrue(client.shouldOverrideUrlLoading(web, pdf));
        assertEquals(pdf, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        ((WebJavascriptInterface) shadowOf(web).getJavascriptInterface("app")).dismiss("42");
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("42", shadowOf(a).getResultIntent().getStringExtra("data"));

        // the variant without a title bar: given data, logout and exit
        WebViewActivity v = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("data", "<p>工会</p>")).setup().get();
        WebView vweb = v.findViewById(R.id.webview);
        assertEquals("<p>工会</p>", shadowOf(vweb).getLastLoadData().data);
        assertEquals(View.GONE, v.findViewById(R.id.group_banner).getVisibility());
        // The logout command clears the account and starts StartActivity with CLEAR_TOP set.
        shadowOf(vweb).getWebViewClient().shouldOverrideUrlLoading(vweb, "app://logout");
        assertNull(Account.getCurrentAccount());
        Intent start = shadowOf(v).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The exit command finishes the screen.
        shadowOf(vweb).getWebViewClient().shouldOverrideUrlLoading(vweb, "app://exit");
        assertTrue(v.isFinishing());
    }

    @Test
    public void pdfViewerDownloadsCachesShowsAndSwipesPages() {
        PDFViewerActivity missing = Robolectric.buildActivity(PDFViewerActivity.class,
                new Intent().putExtra("url", "http://www.union-portal.example/upload/none.pdf")).setup().get();
        StandIn.until(missing::isFinishing);
        assertTrue(missing.isFinishing());

        PDFViewerActivity a = Robolectric.buildActivity(PDFViewerActivity.class,
                new Intent().putExtra("url", "http://www.union-portal.example/upload/handbook.pdf")).setup().get();
        MuPDFView pdf = a.findViewById(R.id.pdf_content);
        // The page count becomes positive only after the download is saved and the document
        // opened.
        StandIn.until(() -> pdf.getPagesCount() > 0);
        assertEquals(new File("stubs/server/www/upload/handbook.pdf").length(),
                new File(a.getCacheDir(), "receipts/handbook.pdf").length());
        assertEquals(2, pdf.getPagesCount());
        assertEquals(200f, pdf.getCurrentPageWidth(), 0f);
        // One frame is drawn before the swipe, as on a real screen.
        draw(pdf);
        long t = SystemClock.uptimeMillis();
        // An upward drag from 10 px above the bottom to 10 px below the top, taking 150 ms in all.
        int x = pdf.getWidth() / 2, h = pdf.getHeight();
        pdf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h - 10, 0));
        pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, h / 2, 0));
        pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 10, 0));
        pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 10, 0));
        // The swipe's slide is animated, so many frames are drawn before the page is read.
        for (int i = 0; i < 100; i++) { // the frames of the page's slide
            draw(pdf);
        }
        // With two pages, a value of 1 means the swipe moved the view one page on.
        assertEquals(1, pdf.getCurrentPage());
    }

    @Test
    public void scanFromTheMineTabShowsTheQrCodesTextAndClosesTheScanner() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.tv_sao).performClick();
        // The scan button on the Mine tab starts the scanner activity, which is built here from
        // that started intent.
        CommonScanActivity scan = Robolectric.buildActivity(CommonScanActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        BarcodeScannerDialog scanner = shown(scan, BarcodeScannerDialog.class);
        SurfaceView surface = scanner.getView().findViewById(R.id.surface_scanner);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder()); // the surface appears: the camera opens, then its preview starts
        }
        // After creation, a size change tells the scanner the surface's dimensions, as the system
        // would.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, surface.getWidth(), surface.getHeight());
        // a 640x480 NV21 preview frame (its grey plane first): white, a QR code in the middle
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("UNION-CARD-0001", BarcodeFormat.QR_CODE, 160, 160);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                // The 160x160 code is centred: (480-160)/2 gives row 160 and (640-160)/2 gives
                // column 240. Only the grey plane is written, and a set module becomes a black
                // byte.
                frame[(160 + y) * 640 + 240 + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Reads the dialog's private camera field, so a frame can be fed through its preview
        // callback.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded frame must show the code's text and close the scanner dialog.
        assertEquals("UNION-CARD-0001", text(scan.getWindow().getDecorView(), R.id.text_result));
        assertNull(shown(scan, BarcodeScannerDialog.class));
    }

    /** one frame of the view, drawn as the screen would */
    static void draw(View v) {
        // Draws onto a new ARGB bitmap the size of the view; createBitmap rejects a zero width or
        // height, so the view must already be laid out.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
