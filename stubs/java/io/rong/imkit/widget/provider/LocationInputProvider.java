// Stands in for the Rong Cloud IM SDK (io.rong.imkit.widget.provider.LocationInputProvider): the
// extension button that asks the app's RongIM.LocationProvider for a place and sends it.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

public class LocationInputProvider extends InputProvider.ExtendProvider {

	public LocationInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return new ColorDrawable(0xFF43A047);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "位置";
	}

	@Override
	public void onPluginClick(View view) {
		RongIM.LocationProvider provider = RongIM.getLocationProvider();
		final Conversation c = getCurrentConversation();
		if (provider == null || c == null) {
			return;
		}
		Context context = getCurrentFragment() != null && getCurrentFragment().getActivity() != null
				? getCurrentFragment().getActivity() : view.getContext();
		provider.onStartLocation(context, new RongIM.LocationProvider.LocationCallback() {
			@Override
			public void onSuccess(LocationMessage message) {
				if (RongIM.getInstance().getRongIMClient() != null) {
					RongIM.getInstance().getRongIMClient().sendMessage(c.getConversationType(), c.getTargetId(),
							message, null, null, null);
				}
			}

			@Override
			public void onFailure(String msg) {
			}
		});
	}
}
