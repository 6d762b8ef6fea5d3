/*
 * Feeds a two-level task list to an ExpandableListView: each TaskExpListData is a group row
 * showing its name, bonus points and an expand arrow, and its child entries become rows showing a
 * child name. For the first five groups a numbered icon and a text color mark whether the task is
 * done, and onIsDayTask picks the rule: daily tasks compare a count against a target, others are
 * done when the count is "1". Group and child rows share one holder type.
 */
package com.evneto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.bean.TaskExpListData;

import java.util.ArrayList;

/**
 * 类  名: TaskCenterAdapter<br>
 * 功  能: 自定义适配器，继承BaseExpandableListAdapter<br>
 */
public class TaskCenterAdapter extends BaseExpandableListAdapter{

	private Context mContext;
	/**
	 * Kept by reference as passed in, and read by every count, lookup and view method.
	 */
	private ArrayList<TaskExpListData> mData = null;

	private Boolean mIsDayTask = false;

	/**
	 * Two icons per numbered group: index 2*g is the not-done icon and 2*g+1 the done one, so the
	 * ten entries cover groups 0 to 4; for example, a finished group 2 uses index 5,
	 * task_num_three1.
	 */
	Integer[] iconIndex = { R.drawable.task_num_one0, R.drawable.task_num_one1,
			R.drawable.task_num_two0, R.drawable.task_num_two1,
			R.drawable.task_num_three0, R.drawable.task_num_three1,
			R.drawable.task_num_four0, R.drawable.task_num_four1,
			R.drawable.task_num_five0, R.drawable.task_num_five1 };

	public TaskCenterAdapter(Context context, ArrayList<TaskExpListData> data) {
		mData = data;
		mContext = context;
	}

	// 获取组的个数
	public int getGroupCount() {
		return mData.size();
	}

	// 获取指定组中的子元素个数
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).getChild().size();
	}

	// 获取指定组中的数据
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	// 获取指定组中指定子元素数据
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).getChild().get(childPosition);
	}

	// 获取指定组的ID
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 获取指定组中指定子元素ID
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 分组和子选项是否持有稳定的ID, 即底层数据的改变不会影响到它们
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Only stores the mode, which is read when group rows are next bound; rows already drawn need
	 * a redraw to show it.
	 */
	public void onIsDayTask(Boolean flag) {
		this.mIsDayTask = flag;
	}

	// 获取组显示的View
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.task_group_item, null);

			holder.mTvKey1 = (TextView) convertView.findViewById(R.id.mTvKey1);
			holder.mTvKey2 = (TextView) convertView.findViewById(R.id.mTvKey2);
			holder.mTvKey3 = (TextView) convertView.findViewById(R.id.mTvKey3);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (mData != null) {
			String group = mData.get(groupPosition).getGroupName();
			holder.mTvKey1.setText(group);

			String credit = mData.get(groupPosition).getBonusPoints();
			// Null, empty, "0" and the literal "null" all blank the label; for example, "20" is
			// shown as "20积分".
			if (null == credit || TextUtils.isEmpty(credit) || credit.equals("0") || credit.equals("null")) {
				holder.mTvKey2.setText("");
			} else {
				holder.mTvKey2.setText(credit + "积分");
			}
			holder.mTvKey2.setVisibility(View.VISIBLE);

			if (mIsDayTask) {
				// Groups from index 5 on get no color or icon change here, since iconIndex only
				// holds icons for five groups.
				if (groupPosition < 5) {
					String criteria = mData.get(groupPosition).getCriteria();
					String taskCnt = mData.get(groupPosition).getTaskCnt();
					int criteria1 = 0;
					int taskCnt1 = 0;
					// Empty strings count as 0, and a failed parse leaves the values not yet set
					// at 0. Example: criteria "3" and taskCnt "2" give 2 < 3, so the row turns
					// black with iconIndex[2*g].
					try {
						criteria1 = TextUtils.isEmpty(criteria)?0:Integer.valueOf(criteria);
						taskCnt1 = TextUtils.isEmpty(taskCnt)?0:Integer.valueOf(taskCnt);
					} catch (NumberFormatException e) {
					}
					if (taskCnt1 >= criteria1) {
						holder.mTvKey1.setTextColor(mContext.getResources()
								.getColor(R.color.login_gray));
						holder.mTvKey1
								.setCompoundDrawablesWithIntrinsicBounds(
										iconIndex[groupPosition * 2 + 1], 0, 0, 0);
					} else {
						holder.mTvKey1.setTextColor(mContext.getResources()
								.getColor(R.color.font_black));
						holder.mTvKey1
								.setCompoundDrawablesWithIntrinsicBounds(
										iconIndex[groupPosition * 2], 0, 0, 0);
					}
				}
			} else {
				if (groupPosition < 5) {
					String taskCnt = mData.get(groupPosition).getTaskCnt();
					// Outside daily mode a task is done only when its count is exactly "1".
					if (taskCnt != null && taskCnt.equals("1")) {
						holder.mTvKey1.setTextColor(mContext.getResources()
								.getColor(R.color.login_gray));
						holder.mTvKey1
								.setCompoundDrawablesWithIntrinsicBounds(
										iconIndex[groupPosition * 2 + 1], 0, 0, 0);
					} else {
						holder.mTvKey1.setTextColor(mContext.getResources()
								.getColor(R.color.font_black));
						holder.mTvKey1
								.setCompoundDrawablesWithIntrinsicBounds(
										iconIndex[groupPosition * 2], 0, 0, 0);
					}
				}
			}

			// Set on every bind, so a recycled view always shows the arrow for its current
			// expanded state.
			int i = isExpanded ? R.drawable.task_view_arrow1
					: R.drawable.task_view_arrow0;
			holder.mTvKey3.setBackgroundResource(i);
		}
		return convertView;
	}

	// 获取子选项显示的View
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.task_child_item, null);

			// Child rows fill only mTvKey1, pointing it at mTvChild; the other holder fields stay
			// null.
			holder.mTvKey1 = (TextView) convertView
					.findViewById(R.id.mTvChild);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (mData != null) {
			String child = mData.get(groupPosition).getChild()
					.get(childPosition).getChildName();
			holder.mTvKey1.setText(child);
		}
		return convertView;
	}

	// 指定位置上的子元素是否是可选择的
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public final class Holder {
		public TextView mTvKey1;
		public TextView mTvKey2;// 积分
		public TextView mTvKey3;// 箭头
	}
}
