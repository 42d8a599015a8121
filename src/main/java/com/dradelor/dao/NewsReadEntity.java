/*
 * Row object recording whether a news item, keyed by its link id string, has been read.
 */
package com.dradelor.dao;

/**
 * @see #news_link_id 新闻ID
 * @see #news_is_read 是否阅读过
 * 
 */
public class NewsReadEntity {

	private Long id;
	private String news_link_id;
	/**
	 * Boxed Boolean, so it may be null as well as true or false; unboxing a null value throws.
	 */
	private Boolean news_is_read;

	public NewsReadEntity() {
	}

	public NewsReadEntity(Long id) {
		this.id = id;
	}

	public NewsReadEntity(Long id, String news_link_id, Boolean news_is_read) {
		this.id = id;
		this.news_link_id = news_link_id;
		this.news_is_read = news_is_read;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNews_link_id() {
		return this.news_link_id;
	}

	public void setNews_link_id(String news_link_id) {
		this.news_link_id = news_link_id;
	}

	public Boolean getNews_is_read() {
		return this.news_is_read;
	}

	public void setNews_is_read(Boolean news_is_read) {
		this.news_is_read = news_is_read;
	}

}
