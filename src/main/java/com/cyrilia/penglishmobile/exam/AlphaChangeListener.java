/*
 * Contract only: an implementer gets each change of letter as both its text and its slot number.
 */
package com.cyrilia.penglishmobile.exam;

/**
 * Hears the letter of HighFreWordView's A-Z index that a finger is on: the letter, and its slot in
 * the index (0 a space, 1-26 A-Z, 27 "#").
 */
public interface AlphaChangeListener {

	void onAlphaChanged(String letter, int index);
}
