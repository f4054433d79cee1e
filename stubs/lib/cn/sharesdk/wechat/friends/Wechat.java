package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's WeChat-friends platform (no registry serves ShareSDK): only its NAME, as the app uses it. */
public class Wechat {
    public static final String NAME = "Wechat";
}
