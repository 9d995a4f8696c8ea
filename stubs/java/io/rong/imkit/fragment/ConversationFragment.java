// Stands in for the Rong Cloud IM SDK (io.rong.imkit.fragment.ConversationFragment): the chat screen
// of the conversation its activity's rong://<package>/conversation/<type>?targetId=…&title=… data
// names. Lists the stored messages (custom types through their registered providers), sends typed
// text, shows the input extension buttons, clears the unread count while open and reports taps to
// the app's ConversationBehaviorListener.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
	private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
	private String targetId;
	private final List<Message> items = new ArrayList<>();
	private BaseAdapter adapter;
	private InputProvider pending;
	private final Runnable refresh = this::refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		Uri uri = getActivity().getIntent().getData();
		if (uri != null) {
			targetId = uri.getQueryParameter("targetId");
			for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
				if (t.getName().equals(uri.getLastPathSegment())) {
					type = t;
				}
			}
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(context);
		list.setDivider(null);
		list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		list.setStackFromBottom(true);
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
				return items.get(position).getMessageId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return row(parent.getContext(), position, items.get(position));
			}
		};
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		final LinearLayout extensions = new LinearLayout(context);
		extensions.setVisibility(View.GONE);
		int pad = ItemViews.dp(context, 8);
		extensions.setPadding(pad, pad, pad, pad);
		for (final InputProvider.ExtendProvider p : RongIM.getInputExtensionProviders(type)) {
			TextView button = new TextView(context);
			button.setText(p.obtainPluginTitle(context));
			button.setTextColor(Color.DKGRAY);
			button.setGravity(Gravity.CENTER);
			button.setPadding(pad, 0, pad, 0);
			Drawable icon = p.obtainPluginDrawable(context);
			if (icon != null) {
				int size = ItemViews.dp(context, 48);
				icon.setBounds(0, 0, size, size);
				button.setCompoundDrawables(null, icon, null, null);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					p.onAttached(ConversationFragment.this, new Conversation(type, targetId));
					pending = p;
					p.onPluginClick(v);
				}
			});
			extensions.addView(button);
		}

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button more = new Button(context);
		more.setText("+");
		final EditText input = new EditText(context);
		input.setHint("输入消息");
		Button send = new Button(context);
		send.setText("发送");
		bar.addView(more);
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				extensions.setVisibility(extensions.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0 && RongIM.getInstance().getRongIMClient() != null) {
					RongIM.getInstance().getRongIMClient().sendMessage(type, targetId, TextMessage.obtain(text), null, null, null);
					input.setText("");
				}
			}
		});
		root.addView(bar);
		root.addView(extensions);
		return root;
	}

	private View row(Context context, final int position, final Message m) {
		final UIMessage ui = new UIMessage(m);
		boolean sent = m.getMessageDirection() == Message.MessageDirection.SEND;
		int pad = ItemViews.dp(context, 8);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(pad, pad, pad, pad);
		row.setGravity((sent ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);

		final UserInfo sender = ItemViews.user(m.getSenderUserId());
		TextView portrait = ItemViews.portrait(context, sender);
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				if (l != null) {
					l.onUserPortraitClick(getActivity(), type, sender);
				}
			}
		});
		portrait.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				return l != null && l.onUserPortraitLongClick(getActivity(), type, sender);
			}
		});

		final IContainerItemProvider.MessageProvider<?> provider = m.getContent() == null ? null
				: RongIM.getMessageTemplate(m.getContent().getClass());
		View bubble;
		if (provider != null) {
			bubble = provider.newView(context, row);
			provider.bindView(bubble, position, ui);
		} else {
			TextView text = new TextView(context);
			text.setText(ItemViews.summary(m.getContent()));
			text.setTextColor(Color.BLACK);
			text.setTextSize(16);
			text.setPadding(pad, pad, pad, pad);
			text.setBackgroundColor(sent ? 0xFFD8F5C8 : 0xFFFFFFFF);
			text.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);
			bubble = text;
		}
		bubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				if ((l == null || !l.onMessageClick(getActivity(), v, m)) && provider != null) {
					provider.onItemClick(v, position, ui);
				}
			}
		});
		bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
				if ((l == null || !l.onMessageLongClick(getActivity(), v, m)) && provider != null) {
					provider.onItemLongClick(v, position, ui);
				}
				return true;
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(pad, 0, pad, 0);
		if (sent) {
			row.addView(bubble, params);
			row.addView(portrait);
		} else {
			row.addView(portrait);
			row.addView(bubble, params);
		}
		return row;
	}

	private void refresh() {
		items.clear();
		if (RongIM.getInstance() != null && targetId != null) {
			items.addAll(RongIM.getInstance().getRongIMClient().getMessages(type, targetId));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIMClientWrapper.setOpenConversation(type, targetId);
		RongIMClientWrapper.addObserver(refresh);
		refresh();
	}

	@Override
	public void onPause() {
		RongIMClientWrapper.setOpenConversation(null, null);
		RongIMClientWrapper.removeObserver(refresh);
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (pending != null) {
			pending.onActivityResult(requestCode, resultCode, data);
		}
	}
}
