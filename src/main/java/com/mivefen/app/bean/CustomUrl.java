/*
 * Message content holding a link with its title, image URL and text. Only url is set by the
 * constructor, so the other three stay null until assigned.
 */
package com.mivefen.app.bean;

public class CustomUrl implements MessageContent {
    public String url;
    public String title;
    public String imageUrl;
    public String content;

    public CustomUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CustomUrl{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", img='" + imageUrl + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
