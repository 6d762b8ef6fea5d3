/*
 * Reuses the past-paper screen, replacing layout, title and paper type in an initializer that runs
 * before onCreate reads them.
 */
package com.evneto.activity;

import com.cyrilia.penglishmobile.main.R;

/**
 * 模拟考试页面, 备考页的"模拟考场"进入: 当前考试类型的模拟试卷列表 (ExamQuery, type "3"), 点击一份先取试卷
 * (xiti), 再经指导语页 ZXGuideActivity 进入做题页; 与真题页 ZhenTiActivity 只有布局、标题和试卷类型不同
 */
public class SimulationActivity extends ZhenTiActivity {
	{
		layout = R.layout.moni;
		titleText = "模拟考场";
		paperType = "3";
	}
}
