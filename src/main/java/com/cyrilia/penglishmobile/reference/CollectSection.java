/*
 * Extends a question type with its own list of types, so a group has the name and count of
 * CollectSubSection plus its children.
 */
package com.cyrilia.penglishmobile.reference;

import java.util.ArrayList;

/**
 * A group of question types of the favourites (ReferenceCollectHomeActivity) or of the error book
 * (ReferenceWrongHomeActivity): its name, its count and its types (subsections, or children as the
 * error book names them: one list).
 */
public class CollectSection extends CollectSubSection {
	/**
	 * Starts empty rather than null, so addSubSection works on a fresh group. Both setters replace
	 * it with the caller's list.
	 */
	private ArrayList subSections = new ArrayList();

	public ArrayList getSubSections() {
		return subSections;
	}

	public void setSubSections(ArrayList subSections) {
		this.subSections = subSections;
	}

	/**
	 * The same single field as getSubSections, under the name the error book uses.
	 */
	public ArrayList getChildren() {
		return subSections;
	}

	public void setChildren(ArrayList children) {
		this.subSections = children;
	}

	/** A new type of the group, added to it. */
	public CollectSubSection addSubSection() {
		CollectSubSection sub = new CollectSubSection();
		subSections.add(sub);
		return sub;
	}

	public CollectSubSection createSubSection() {
		// An alias: the returned type is already in the group.
		return addSubSection();
	}
}
