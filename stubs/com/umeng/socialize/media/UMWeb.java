// Stand-in for the Umeng U-Share SDK's com.umeng.socialize.media.UMWeb.
package com.umeng.socialize.media;

/**
 * A web page to share: its link, with a title and a thumbnail image.
 */
public class UMWeb {
    private final String url;
    private String title;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String toUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UMWeb(" + url + ", " + title + ", " + thumb + ")";
    }
}
