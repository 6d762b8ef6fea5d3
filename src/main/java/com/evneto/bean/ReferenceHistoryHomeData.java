/*
 * Carries one past practice record for display: article name, date, correctness and total, plus
 * the exam and record identifiers that link back to it. Every field is a String with plain
 * accessors, so numeric values such as the correctness rate arrive and leave as text, and any
 * parsing is up to the caller.
 */
package com.evneto.bean;

/**
 * 参考答案bean
 */
public class ReferenceHistoryHomeData {
    private String correct;// 正确率
    private String date;// 做题日期
    private String examId;
    private String examType;
    private String name;// 文章名称
    private String recordId;
    private String total;

    public String getCorrect() {
	return correct;
    }

    public String getDate() {
	return date;
    }

    public String getExamId() {
	return examId;
    }

    public String getExamType() {
	return examType;
    }

    public String getName() {
	return name;
    }

    public String getRecordId() {
	return recordId;
    }

    public String getTotal() {
	return total;
    }

    public void setCorrect(String correct) {
	this.correct = correct;
    }

    public void setDate(String date) {
	this.date = date;
    }

    public void setExamId(String examId) {
	this.examId = examId;
    }

    public void setExamType(String examType) {
	this.examType = examType;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setRecordId(String recordId) {
	this.recordId = recordId;
    }

    public void setTotal(String total) {
	this.total = total;
    }
}
