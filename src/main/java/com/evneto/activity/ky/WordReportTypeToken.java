/*
 * Carries the List<Word> type for Gson through its generic supertype; the activity passed in is
 * not kept.
 */
package com.evneto.activity.ky;

import com.evneto.bean.Word;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 测试报告中对、错单词列表 (List&lt;Word&gt;) 的 Gson 类型
 */
public class WordReportTypeToken extends TypeToken<List<Word>> {

	public WordReportTypeToken(KYWordsPromtReportActivity activity) {
	}
}
