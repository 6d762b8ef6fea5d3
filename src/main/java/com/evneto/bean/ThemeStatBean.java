/*
 * Carries one theme's shortName with cet4 and cet6 item counts and point rates, all kept as
 * Strings. Only shortName has a setter; the other fields are package-private, so only code in
 * com.evneto.bean or reflection can fill them.
 */
package com.evneto.bean;

public class ThemeStatBean {
	String shortName;
	String cet6TotalItemCount;
	String cet4TotalItemCount;
	String cet4UseItemCount;
	String cet6UseItemCount;
	String cet4PointRate;
	String cet6PointRate;
	
	public String getCet4TotalItemCount() {
		return cet4TotalItemCount;
	}
	public String getCet6TotalItemCount() {
		return cet6TotalItemCount;
	}
	public String getCet4UseItemCount() {
		return cet4UseItemCount;
	}
	public String getCet6UseItemCount() {
		return cet6UseItemCount;
	}
	public String getCet4PointRate() {
		return cet4PointRate;
	}
	public String getCet6PointRate() {
		return cet6PointRate;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	
}
