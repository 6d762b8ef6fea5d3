/*
 * Handler bound to the main looper whatever thread creates it; it does not keep the report it is
 * given.
 */
package com.cyrilia.penglishmobile.exam;

import android.os.Handler;
import android.os.Looper;

/** The report's handler on the main thread: it runs the overlay's hiding after a delay. */
public class ReportHandler extends Handler {

	public ReportHandler(ExamReportContainer report) {
		super(Looper.getMainLooper());
	}
}
