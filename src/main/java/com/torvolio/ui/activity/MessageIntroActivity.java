/*
 * Displays a message whose subject and HTML body arrive as Intent extras. onCreate reads both
 * extras, turns escaped HTML entities back into characters, and logs the result. contentInit then
 * puts the subject in both the title bar and the subject line, and renders the body through
 * Html.fromHtml into a TextView whose links can be tapped. The back arrow and the hardware back
 * key both leave the screen.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;

public class MessageIntroActivity extends Activity {

	private Context context;
	private TextView tvBack, tvSubject, tvTitle;
	private String msgHtml;
	private String subJect;
	/**
	 * TextView that displays the rendered HTML body, with link taps enabled.
	 */
	private TextView webView;

	public static final String MSG_HTML = "msg_html";
	public static final String SUBJECT = "subject";
	/**
	 * Log tag used with XL.d for the decoded body.
	 */
	private static final String tag = MessageIntroActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_intro);

		context = this;
		// Both extras are read once here. The subject is later shown twice, in the title bar and
		// in the subject line.
		msgHtml = getIntent().getStringExtra(MSG_HTML);
		subJect = getIntent().getStringExtra(SUBJECT);

		// Escaped entities are turned back into characters before Html.fromHtml. This matters
		// because the incoming text arrives escaped, so its tags would otherwise show as plain
		// text. Running "&amp;" twice undoes double escaping, so "&amp;amp;" becomes "&".
		msgHtml = this.msgHtml.replaceAll("&amp;", "&").replaceAll("&amp;", "&").replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”").replaceAll("&mdash;", "—").replaceAll("&middot;", "·").replaceAll("&hellip;", "…");

		XL.d(tag, "msgHtml --> " + msgHtml);

		contentInit();

		PipaApp.registerActivity(this);
	}

	private void contentInit() {
		tvBack = (TextView) ViewFindUtils.findViewById(R.id.tv_back, context);
		tvTitle = (TextView) ViewFindUtils.findViewById(R.id.tv_type, context);
		tvTitle.setText(subJect);

		tvSubject = (TextView) ViewFindUtils.findViewById(R.id.subject, context);
		tvSubject.setText(subJect);

		webView = (TextView) ViewFindUtils.findViewById(R.id.webview, context);
		// The decoded text is parsed as HTML, so tags such as links and line breaks become styled
		// spans.
		webView.setText(Html.fromHtml(msgHtml));
		webView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
		// LinkMovementMethod makes the link spans respond to taps instead of being plain styled
		// text.
		webView.setMovementMethod(LinkMovementMethod.getInstance());

		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow goes through onBackPressed, so it takes the same exit path as the
				// hardware key.
				MessageIntroActivity.this.onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MessageIntroActivity.this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PipaApp.registerActivity(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
