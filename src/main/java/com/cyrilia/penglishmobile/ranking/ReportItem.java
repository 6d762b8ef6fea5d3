/*
 * Holds the four text fields of a report row. Their meaning depends on the list that uses them.
 */
package com.cyrilia.penglishmobile.ranking;

/**
 * A row of a learner's report: a section's ability (title, count answered, correct rate, level
 * 0-5), or a recent practice (title, count right, and in rate the items it had).
 */
public class ReportItem {

	private String title;
	private String count;
	private String rate;
	/**
	 * Parsed as an int by ReportAdapter.
	 */
	private String level;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
