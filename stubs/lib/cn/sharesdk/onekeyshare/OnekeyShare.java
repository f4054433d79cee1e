package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare), which no registry serves:
 * only the members the app calls. show() sends nothing; it records the share (its fields) in SHARED.
 */
public class OnekeyShare {
    /** every share shown, in order: title, titleUrl, text, imagePath, url, comment, site, siteUrl, hidden, logo */
    public static final List<Map<String, Object>> SHARED = new ArrayList<Map<String, Object>>();

    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    private final List<String> hidden = new ArrayList<String>();

    public void disableSSOWhenAuthorize() {
        fields.put("disableSSO", true);
    }

    public void setTitle(String title) {
        fields.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        fields.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        fields.put("text", text);
    }

    public void setImagePath(String imagePath) {
        fields.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        fields.put("url", url);
    }

    public void setComment(String comment) {
        fields.put("comment", comment);
    }

    public void setSite(String site) {
        fields.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        fields.put("siteUrl", siteUrl);
    }

    public void addHiddenPlatform(String platform) {
        hidden.add(platform);
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        fields.put("logo", label);
    }

    public void show(Context context) {
        Map<String, Object> share = new LinkedHashMap<String, Object>(fields);
        share.put("hidden", new ArrayList<String>(hidden));
        synchronized (SHARED) {
            SHARED.add(share);
        }
    }
}
