/*
 * Holds a row index so a listener can tell which row's button fired.
 */
package com.cyrilia.penglishmobile.remind;

/** The tag of a SlidButton in a list: its row. */
public class ViewTag {
	public int position;
}
