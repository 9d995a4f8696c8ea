// Stands in for the Rong Cloud IM SDK (io.rong.imkit.widget.provider.IContainerItemProvider): makes
// and fills the view of one list item; MessageProvider renders one message type in the chat screen.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

	View newView(Context context, ViewGroup group);

	void bindView(View v, int position, T data);

	abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

		@Override
		@SuppressWarnings("unchecked")
		public final void bindView(View v, int position, UIMessage data) {
			bindView(v, position, (K) data.getContent(), data);
		}

		@SuppressWarnings("unchecked")
		public final Spannable summary(MessageContent content) {
			return getContentSummary((K) content);
		}

		@SuppressWarnings("unchecked")
		public final void onItemClick(View view, int position, UIMessage message) {
			onItemClick(view, position, (K) message.getContent(), message);
		}

		@SuppressWarnings("unchecked")
		public final void onItemLongClick(View view, int position, UIMessage message) {
			onItemLongClick(view, position, (K) message.getContent(), message);
		}

		public abstract void bindView(View v, int position, K content, UIMessage message);

		public abstract Spannable getContentSummary(K data);

		public abstract void onItemClick(View view, int position, K content, UIMessage message);

		public abstract void onItemLongClick(View view, int position, K content, UIMessage message);
	}
}
