package com.norrerex.uisdk.richlink;

import androidx.core.text.HtmlCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

/**
 * Reads a page's preview from its HTML: the Open Graph meta tags og:title, og:description,
 * og:image and og:site_name, falling back to the title element, the description meta tag and
 * the page's host.
 */
public class LinkMetaParser {

    public static final Pattern META_TAG = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    public static final Pattern ATTRIBUTE = Pattern.compile(
            "([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>/]+))");
    public static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * @param html    the page
     * @param pageUrl the address the page came from (after redirects); relative image addresses
     *                are resolved against it
     */
    public static RichLinkMeta parse(String html, HttpUrl pageUrl) {
        // property or name (lower case) -> content; the first tag of each name wins.
        Map<String, String> metaTags = new HashMap<>();
        Matcher tagMatcher = META_TAG.matcher(html);
        while (tagMatcher.find()) {
            Map<String, String> attributes = new HashMap<>();
            Matcher attributeMatcher = ATTRIBUTE.matcher(tagMatcher.group());
            while (attributeMatcher.find()) {
                String value = attributeMatcher.group(2) != null ? attributeMatcher.group(2)
                        : attributeMatcher.group(3) != null ? attributeMatcher.group(3) : attributeMatcher.group(4);
                attributes.put(attributeMatcher.group(1).toLowerCase(), value);
            }
            String key = attributes.containsKey("property") ? attributes.get("property") : attributes.get("name");
            if (key != null && attributes.get("content") != null && !metaTags.containsKey(key.toLowerCase())) {
                metaTags.put(key.toLowerCase(), decode(attributes.get("content")));
            }
        }

        RichLinkMeta meta = new RichLinkMeta();
        meta.setUrl(pageUrl.toString());
        String title = metaTags.get("og:title");
        if (isEmpty(title)) {
            Matcher titleMatcher = TITLE.matcher(html);
            title = titleMatcher.find() ? decode(titleMatcher.group(1)) : "";
        }
        meta.setTitle(title);
        String description = metaTags.get("og:description");
        meta.setDescription(isEmpty(description) ? valueOrEmpty(metaTags.get("description")) : description);
        String image = metaTags.get("og:image");
        HttpUrl imageUrl = isEmpty(image) ? null : pageUrl.resolve(image);
        meta.setImageUrl(imageUrl == null ? "" : imageUrl.toString());
        String siteName = metaTags.get("og:site_name");
        meta.setSiteName(isEmpty(siteName) ? pageUrl.host() : siteName);
        return meta;
    }

    /**
     * Turns HTML entities into characters and collapses white space.
     */
    public static String decode(String text) {
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                .replaceAll("\\s+", " ").trim();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String valueOrEmpty(String text) {
        return text == null ? "" : text;
    }
}
