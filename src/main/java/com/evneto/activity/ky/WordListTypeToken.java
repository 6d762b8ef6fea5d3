/*
 * Subclassing TypeToken records List<Word> in the generic supertype, which Gson reads to parse
 * word lists. The constructor argument is not stored.
 */
package com.evneto.activity.ky;

import com.evneto.bean.Word;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 单词列表 (List&lt;Word&gt;) 的 Gson 类型
 */
public class WordListTypeToken extends TypeToken<List<Word>> {

	public WordListTypeToken(KYWordsPromtActivity activity) {
	}
}
