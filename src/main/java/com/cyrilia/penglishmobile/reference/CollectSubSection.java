/*
 * The name and count of one question type, both kept as text. GroupClickListener.count parses the
 * count, so there it must be a whole number.
 */
package com.cyrilia.penglishmobile.reference;

/** A question type under a group of the favourites or of the error book: its name and count. */
public class CollectSubSection {
	private String name;
	private String count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
