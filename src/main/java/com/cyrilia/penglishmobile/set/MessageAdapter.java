/*
 * Binds each SystemSetMessageData to a row: the title with an unread marker, the time, and the
 * content only for an open message. The flags are strings. Read "1" means unread and open "1"
 * means expanded; MessageItemClickListener changes them and then asks for a redraw.
 */
package com.cyrilia.penglishmobile.set;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.util.ArrayList;

/**
 * The system messages: title (marked 未读 while unread) and time; an opened message also shows its
 * content.
 */
public class MessageAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList messages;

	public MessageAdapter(Context context, ArrayList messages) {
		this.context = context;
		this.messages = messages;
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
			// The title, content and visibility are set on every bind, so a reused row never keeps
			// another message's expansion.
			convertView = LayoutInflater.from(context).inflate(R.layout.system_set_message_item, parent, false);
		}
		SystemSetMessageData message = (SystemSetMessageData) messages.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.message_title);
		title.setText(("1".equals(message.getRead()) ? "[未读] " : "") + message.getTitle());
		// The colour is read from ThemeConfig on each bind, so a theme change shows on the next
		// redraw.
		title.setTextColor(ThemeConfig.textColor);
		((TextView) convertView.findViewById(R.id.message_time)).setText(message.getTime());
		TextView content = (TextView) convertView.findViewById(R.id.message_content);
		boolean open = "1".equals(message.getOpen());
		// The content is parsed as HTML. A closed message or a null content gets an empty text.
		content.setText(open && message.getContent() != null ? Html.fromHtml(message.getContent()) : "");
		// GONE rather than INVISIBLE, so a closed row shrinks to its title and time.
		content.setVisibility(open ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
