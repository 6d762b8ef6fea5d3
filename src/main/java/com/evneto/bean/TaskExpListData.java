/*
 * Holds one group of the task centre's expandable list: its name, bonus points, criteria and task
 * count, all as strings, plus the child rows under it. setChild stores the given ArrayList of
 * Child rows as is.
 */
package com.evneto.bean;

import java.util.ArrayList;

/**
 * 任务中心的一组任务 (可展开列表的组), 其子项是任务说明。
 */
public class TaskExpListData {
	private String groupName;
	private String bonusPoints;
	private String criteria;
	private String taskCnt;
	private String taskId;
	private String type;
	private ArrayList<Child> child;

	/**
	 * Child is an inner, non-static class, so each instance belongs to a TaskExpListData; code
	 * elsewhere gets one from onCreateChild instead of writing outer.new Child().
	 */
	public class Child {
		private String childName;

		public String getChildName() {
			return childName;
		}
		public void setChildName(String childName) {
			this.childName = childName;
		}
	}

	public Child onCreateChild() {
		return new Child();
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getBonusPoints() {
		return bonusPoints;
	}
	public void setBonusPoints(String bonusPoints) {
		this.bonusPoints = bonusPoints;
	}
	public String getCriteria() {
		return criteria;
	}
	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}
	public String getTaskCnt() {
		return taskCnt;
	}
	public void setTaskCnt(String taskCnt) {
		this.taskCnt = taskCnt;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ArrayList<Child> getChild() {
		return child;
	}
	public void setChild(ArrayList<Child> child) {
		this.child = child;
	}
}
