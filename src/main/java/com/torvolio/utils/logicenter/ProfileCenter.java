/*
 * Fetches the user's profile from the getprofile endpoint and reports it through a Callback. The
 * context and callback are static, so a second request made before the first answers replaces the
 * callback that the first response will use.
 */
package com.torvolio.utils.logicenter;

import android.content.Context;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;

public class ProfileCenter {

	private static Context mContext;

	private static Callback mCallback;

	private static LocalProfile mLocalProfile = new LocalProfile();

	public interface Callback {

		public void loadSuccess(LocalProfile profile);

		public void loadError(String tag);
	}

	public static void requestProfile(Context context, Callback callback) {
		mContext = context;
		mCallback = callback;
		requestProfile();

	}

	/**
	 * Must run after requestProfile(Context, Callback) has set mContext and mCallback; with a null
	 * mCallback every response handler throws.
	 */
	protected static void requestProfile() {

		String url = Constant.URL.BaseUrl + "getprofile";

		PipaApp.getHttpClient().get(url, null, new TorvolioHttpCallBack<ProfileContent>(mContext, ProfileContent.class) {

			@Override
			public void onSuccess(ProfileContent t) {

				// One shared LocalProfile is filled in and handed out each time, so every caller
				// holds the same object. Failures call loadError below.
				mLocalProfile.profileBean = t.content;
				mCallback.loadSuccess(mLocalProfile);

			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				// Default error handling runs before the caller is told.
				super.onServerError(errorMsg, errorCode);
				mCallback.loadError(errorMsg);
			}

			@Override
			public void onFailure(Throwable throwable, int errorCode, String message) {
				super.onFailure(throwable, errorCode, message);
				mCallback.loadError(message);
			}

		});

	}

}
