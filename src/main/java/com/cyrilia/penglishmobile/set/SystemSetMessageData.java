/*
 * A serializable holder of one system message's fields. toLine writes them back as a
 * "###"-separated line in the order read, title, time, content and optional type, ending with a
 * newline.
 */
package com.cyrilia.penglishmobile.set;

import java.io.Serializable;

/**
 * A system message, a line of message.txt ("read###title###time###content###type"): read "1"
 * while it is unread, open "1" while its content shows in the list.
 */
public class SystemSetMessageData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * open is kept only in memory, because toLine leaves it out.
	 */
	private String open;
	private String read;
	private String title;
	private String time;
	private String content;
	private String type;

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * There is no getter for type; only toLine reads it.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/** The message as a line of message.txt; the type is written only when it was read. */
	public String toLine() {
		// Fields are joined as they are. For example, read "1", title "T", time "t", content "c"
		// and a null type give "1###T###t###c\n", and a type of "2" adds "###2" before the
		// newline.
		return read + "###" + title + "###" + time + "###" + content + (type != null ? "###" + type : "") + "\n";
	}
}
