package com.cyrilia.penglishmobile.exam;

/** The type of the exam screen's (unused) pending helper field. */
public class PendingHelper {
}
