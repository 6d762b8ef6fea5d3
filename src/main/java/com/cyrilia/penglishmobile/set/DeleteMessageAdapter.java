/*
 * Supplies the rows of the message delete screen from two parallel lists, one of
 * SystemSetMessageData and one of Booleans. It reuses the message list's row layout. Both lists
 * are held by reference; after they change, notifyDataSetChanged redraws the rows.
 */
package com.cyrilia.penglishmobile.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;

import java.util.ArrayList;

/** The system messages of the delete screen: title, time and whether each is chosen. */
public class DeleteMessageAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList messages;
	private final ArrayList selectedFlags;

	public DeleteMessageAdapter(Context context, ArrayList messages, ArrayList selectedFlags) {
		this.context = context;
		this.messages = messages;
		this.selectedFlags = selectedFlags;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its views, but every field is set below, so nothing from an
			// earlier message stays.
			convertView = LayoutInflater.from(context).inflate(R.layout.system_set_message_item, parent, false);
		}
		SystemSetMessageData message = (SystemSetMessageData) messages.get(position);
		((TextView) convertView.findViewById(R.id.message_title)).setText(message.getTitle());
		((TextView) convertView.findViewById(R.id.message_time)).setText(message.getTime());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.message_check);
		// The box is made visible on every bind, so fresh and recycled rows always show it.
		check.setVisibility(View.VISIBLE);
		// The tick comes from selectedFlags at the same index as the message.
		check.setChecked((Boolean) selectedFlags.get(position));
		return convertView;
	}
}
