/*
 * Pulls pieces out of HTML strings: regex matches, paragraph text, image and video URLs, and link
 * targets. Most methods parse with jsoup and select elements. fiterHtmlTag uses a regex to drop
 * opening tags of one name, and getPInner applies it to many tag names to reduce each paragraph to
 * text.
 */
package com.taltetor.common.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Html解析工具类
 */
public class HtmlTRegexpUtils {

	/**
	 * The pattern is lazy and has no DOTALL, so each match runs from a div start to the nearest
	 * closing div on the same line.
	 */
	public static Pattern div = Pattern.compile("<div.*?</div>", Pattern.CASE_INSENSITIVE);
	public static Pattern p = Pattern.compile("<p[^>]*>(.*?)</p>");
	String p_a = "<a[^>]*>(.*?)</a>";
	String p_p = "<p[^>]*>(.*?)</p>";

	/**
	 * Returns every full match of pattern in order of appearance, or an empty list when nothing
	 * matches.
	 */
	public static List<String> getHtml(String htmls, java.util.regex.Pattern pattern) {
		String s = htmls;
		Matcher m = pattern.matcher(s);
		List<String> ss = new ArrayList<String>();
		while (m.find()) {
			ss.add(m.group());
		}
		return ss;

	}

	public static String fiterHtmlTag(String str, String tag) {
		// Only opening tags with whitespace after the name match. With tag b, "<b class=x>hi</b>"
		// becomes "hi</b>", while a bare "<b>" and all closing tags stay. tag goes into the regex
		// unescaped.
		String regxp = "<\\s*" + tag + "\\s+([^>]*)\\s*>";
		Pattern pattern = Pattern.compile(regxp);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		boolean result1 = matcher.find();
		while (result1) {
			matcher.appendReplacement(sb, "");
			result1 = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public static String getPInner(String str) {
		StringBuilder sb = new StringBuilder();
		org.jsoup.nodes.Document doc = Jsoup.parse(str);
		Elements p = doc.select("p");
		// Each p element's inner HTML is stripped of the listed tags and entities, given a
		// trailing newline, and appended after four tabs.
		for (int i = 0; i < p.size(); i++) {

			str = p.get(i).html();
			str = fiterHtmlTag(str, "img").replace("&nbsp;", "");
			str = str + "\n";
			str = fiterHtmlTag(str, "strong");
			str = fiterHtmlTag(str, "br").replace("</strong>", "");
			str = fiterHtmlTag(str, "span").replace("</span>", "").replace("<span>", "").replace("&middot;", "·")
					.replace("<b>", "").replace("</b>", "").replace("&quot;", "\u95b3\u30ef\u62f7");
			str = fiterHtmlTag(str, "a").replace("</a>", "\u95b3\u30ef\u62f7");
			str = fiterHtmlTag(str, "o:p").replace("</o:p>", "");
			str = fiterHtmlTag(str, "font").replace("</font>", "");
			str = fiterHtmlTag(str, "b").replace("</b>", "").replace("<o:p>", "").replace("<!--EndFragment-->", "");
			str = fiterHtmlTag(str, "st1").replace("</st1>", "").replace("&lt;", "<").replace("&gt;", ">");
			str = fiterHtmlTag(str, "input").replace("\u74ba\ufffd", "·").replace("<strong>", "").replace("<strong>", "");
			sb.append("\t\t\t\t" + str);
			System.out.println(fiterHtmlTag(p.get(i).html(), "img").replace("&nbsp;", ""));

		}
		return sb.toString();
	}

	public static List<String> getImgSrc(String htmls) {
		List<String> imgList = new ArrayList<String>();
		org.jsoup.nodes.Document doc = Jsoup.parse(htmls);
		// 某个元素css选择器
		Elements element = doc
				.select("img[src~=(?i)\\.(png|jpe?g)]");
		// jsoup's ~= does a regex find on src, so any src containing .png, .jpg or .jpeg in any
		// case qualifies, even in the middle of the string.
		for (org.jsoup.nodes.Element e : element) {
			String address = e.attr("src");
			// Any src containing neither "http:" nor "https:" gets the fixed host prefixed.
			if (!address.contains("http:") && !address.contains("https:"))
				address = "http://www.site.example" + address;
			address = address.replace("'", "").replace("\\", "");
			imgList.add(address);
		}

		// Every input element's src is appended after the images, including an empty string when
		// an input has no src.
		Elements input = doc.select("input");
		for (org.jsoup.nodes.Element e : input) {
			String address = e.attr("src");
			imgList.add(address);
		}
		return imgList;

	}

	/**
	 * 解析HTML标签a的href属性
	 */
	public static Map<String, String> getA_href(String htmls) {
		Map<String, String> hrefMap = new HashMap<String, String>();
		org.jsoup.nodes.Document doc = Jsoup.parse(htmls);
		Elements element = doc.select("a");
		for (org.jsoup.nodes.Element e : element) {
			String html = fiterHtmlTag(e.html(), "img");
			String href = e.attr("href");
			// Entries are keyed by the anchor's inner HTML, so a later anchor with the same
			// content overwrites an earlier anchor's href.
			hrefMap.put(html, href);
		}
		return hrefMap;
	}

	public static String getVedioPath(String htmls) {
		List<String> imgList = new ArrayList<String>();
		org.jsoup.nodes.Document doc = Jsoup.parse(htmls);
		// 某个元素css选择器
		Elements element = doc.select("video[src~=(?i)\\.*]");
		for (org.jsoup.nodes.Element e : element) {
			String address = e.attr("src");
			if (!address.contains("http:") && !address.contains("https:"))
				address = "http://www.site.example" + address.replace("'", "").replace("\\\"", "");
			address = address.replace("'", "").replace("\\", "");
			imgList.add(address);
		}
		// Only the first video's address is returned. With no match the list is empty and get(0)
		// throws IndexOutOfBoundsException.
		return imgList.get(0);
	}
}
