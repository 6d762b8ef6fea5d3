/*
 * Receives the reply to the submitted recognition answers. setResult ignores it, whether it is a
 * success or an error.
 */
package com.evneto.activity.ky;

import com.evneto.util.ReadDataTask;

/**
 * 认词结果已提交 (服务器记下认识和不认识的词, 词汇提升首页的数目随之改变); 此时已进入测试, 不再显示什么
 */
public class SubmitAnswersCallback implements ReadDataTask.ReadDataCallBack {

	public SubmitAnswersCallback(KYWordsPromtActivity activity) {
	}

	@Override
	public void setResult(String result) {
	}
}
