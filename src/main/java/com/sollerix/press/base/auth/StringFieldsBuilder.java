package com.sollerix.press.base.auth;

/**
 * Mutable holder for six string fields. Each setter returns this so calls can be chained. Every
 * field stays null until it is set.
 */
public class StringFieldsBuilder {

	private String summary;
	private String url;
	private String content;
	private String author;
	private String name;
	private String id;

	public String getSummary() {
		return summary;
	}

	public StringFieldsBuilder setSummary(String summary) {
		this.summary = summary;
		return this;
	}

	public String getName() {
		return name;
	}

	public StringFieldsBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public StringFieldsBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public String getContent() {
		return content;
	}

	public StringFieldsBuilder setContent(String content) {
		this.content = content;
		return this;
	}

	public String getAuthor() {
		return author;
	}

	public StringFieldsBuilder setAuthor(String author) {
		this.author = author;
		return this;
	}

	public String getId() {
		return id;
	}

	public StringFieldsBuilder setId(String id) {
		this.id = id;
		return this;
	}

}
