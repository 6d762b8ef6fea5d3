/*
 * Supplies formatted numbers for a WheelView: the count is the inclusive range size, for example
 * 24 for 0 to 23, and item i is minValue + i passed through format.
 */
package com.evneto.time;

/**
 * 滚轮的数字项：minValue 到 maxValue，按 format（如"%02d"）显示
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * 第index项的文字，例如 (0, 23, "%02d") 的第7项为"07"
	 */
	public String getItem(int index) {
		return String.format(format, minValue + index);
	}
}
