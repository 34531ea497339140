package com.sollerix.press.base.auth;

/**
 * Every field has a setter, but only content has a getter. All fields are null until they are set.
 */
public class Account {

    private String domain;
    private String author;
    private String url;
    private String shortUrl;
    private String title;
    private Integer totalPages;
    private Integer wordCount;
    private String content;
    private String datePublished;
    /**
     * nextPageId and renderedPages are Integer, so null means unset and is distinct from zero.
     */
    private Integer nextPageId;
    private Integer renderedPages;

    public String getContent() {
        return content;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public void setWordCount(Integer wordCount) {
        this.wordCount = wordCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDatePublished(String datePublished) {
        this.datePublished = datePublished;
    }

    public void setNextPageId(Integer nextPageId) {
        this.nextPageId = nextPageId;
    }

    public void setRenderedPages(Integer renderedPages) {
        this.renderedPages = renderedPages;
    }

}
