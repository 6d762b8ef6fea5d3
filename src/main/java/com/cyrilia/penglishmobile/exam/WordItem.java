/*
 * A plain holder with no logic. WordListAdapter shows its letter as a bold heading and passes its
 * content, which may carry HTML, through Html.fromHtml.
 */
package com.cyrilia.penglishmobile.exam;

/** A row of the word list: the index letter of its words and their text (word, explanation). */
public class WordItem {

	private String indexLetter;
	private String content;

	public String getIndexLetter() {
		return indexLetter;
	}

	public void setIndexLetter(String indexLetter) {
		this.indexLetter = indexLetter;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
