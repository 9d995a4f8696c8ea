// Stands in for the Rong Cloud IM SDK (io.rong.imkit.fragment.ConversationListFragment): the connected
// user's conversations of the types its URI names, newest first, each with portrait, name, latest
// message, time and unread count; a tap opens the conversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.util.RongDateUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
	private final List<Conversation.ConversationType> types = new ArrayList<>();
	private final List<Conversation> items = new ArrayList<>();
	private BaseAdapter adapter;
	private final Runnable refresh = this::refresh;

	public static ConversationListFragment getInstance() {
		return new ConversationListFragment();
	}

	public void setUri(Uri uri) {
		types.clear();
		for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
			if (uri.getQueryParameter(t.getName()) != null) {
				types.add(t);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		FrameLayout root = new FrameLayout(context);
		ListView list = new ListView(context);
		TextView empty = new TextView(context);
		empty.setText("暂无会话");
		empty.setTextColor(Color.GRAY);
		empty.setGravity(Gravity.CENTER);
		root.addView(list);
		root.addView(empty);
		list.setEmptyView(empty);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return row(parent.getContext(), items.get(position));
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conversation c = items.get(position);
				RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
						ItemViews.name(ItemViews.user(c.getTargetId())));
			}
		});
		return root;
	}

	private View row(Context context, Conversation c) {
		UserInfo user = ItemViews.user(c.getTargetId());
		int pad = ItemViews.dp(context, 10);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(ItemViews.portrait(context, user));

		LinearLayout middle = new LinearLayout(context);
		middle.setOrientation(LinearLayout.VERTICAL);
		middle.setPadding(pad, 0, pad, 0);
		TextView name = new TextView(context);
		name.setText(ItemViews.name(user));
		name.setTextColor(Color.BLACK);
		name.setTextSize(16);
		name.setTypeface(Typeface.DEFAULT_BOLD);
		TextView summary = new TextView(context);
		summary.setSingleLine(true);
		summary.setEllipsize(TextUtils.TruncateAt.END);
		summary.setTextColor(Color.DKGRAY);
		summary.setText(c.getLatestMessage() == null ? "" : ItemViews.summary(c.getLatestMessage().getContent()));
		middle.addView(name);
		middle.addView(summary);
		row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		LinearLayout right = new LinearLayout(context);
		right.setOrientation(LinearLayout.VERTICAL);
		right.setGravity(Gravity.RIGHT);
		TextView time = new TextView(context);
		time.setTextColor(Color.GRAY);
		time.setTextSize(12);
		if (c.getLatestMessage() != null) {
			time.setText(RongDateUtils.getConversationListFormatDate(new Date(c.getLatestMessage().getSentTime())));
		}
		TextView unread = new TextView(context);
		unread.setTextColor(Color.WHITE);
		unread.setTextSize(12);
		unread.setBackgroundColor(0xFFE53935);
		unread.setPadding(pad / 2, 0, pad / 2, 0);
		int count = c.getUnreadMessageCount();
		unread.setText(count > 99 ? "99+" : String.valueOf(count));
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		right.addView(time);
		right.addView(unread);
		row.addView(right);
		return row;
	}

	private void refresh() {
		items.clear();
		if (RongIM.getInstance() != null) {
			for (Conversation c : RongIM.getInstance().getRongIMClient().getConversationList()) {
				if (types.isEmpty() || types.contains(c.getConversationType())) {
					items.add(c);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIMClientWrapper.addObserver(refresh);
		refresh();
	}

	@Override
	public void onPause() {
		RongIMClientWrapper.removeObserver(refresh);
		super.onPause();
	}
}
