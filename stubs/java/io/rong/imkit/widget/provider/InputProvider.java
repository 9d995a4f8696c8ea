// Stands in for the Rong Cloud IM SDK (io.rong.imkit.widget.provider.InputProvider): a part of the
// chat screen's input bar; ExtendProvider is a button of its extension bar. The chat screen attaches
// it to the conversation (and the fragment that routes its activity results) before a click.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {
	private final RongContext context;
	private Conversation conversation;
	private Fragment fragment;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	public RongContext getContext() {
		return context;
	}

	public Conversation getCurrentConversation() {
		return conversation;
	}

	public Fragment getCurrentFragment() {
		return fragment;
	}

	public void onAttached(Fragment fragment, Conversation conversation) {
		this.fragment = fragment;
		this.conversation = conversation;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		fragment.startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public abstract static class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}

		public abstract Drawable obtainPluginDrawable(Context context);

		public abstract CharSequence obtainPluginTitle(Context context);

		public abstract void onPluginClick(View view);
	}
}
