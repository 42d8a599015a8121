/*
 * Carries the page to share (title, description, link and thumbnail) to WeChatShareUtil and
 * SinaWeiBoShare; every field starts null and is set only through Builder.
 */
package com.common.share.util;

import android.graphics.Bitmap;

/**
 * What is shared: title, description, web page link and thumbnail, built with Builder. No
 * screen sets an image URL or a comment, so those stay null.
 */
public class ShareContent {

    private String title;
    private String description;
    private String webUrl;
    private String imageUrl;
    private String comment;
    /**
     * Only the WeChat share reads the thumbnail; the Weibo share page gets only text and link.
     */
    private Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getComment() {
        return comment;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {

        /**
         * build returns this same instance, not a copy, so a setter called on the Builder after
         * build still changes the ShareContent already returned.
         */
        private final ShareContent content = new ShareContent();

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            content.description = description;
            return this;
        }

        public Builder setWebUrl(String webUrl) {
            content.webUrl = webUrl;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            content.bitmap = bitmap;
            return this;
        }

        public ShareContent build() {
            return content;
        }
    }
}
