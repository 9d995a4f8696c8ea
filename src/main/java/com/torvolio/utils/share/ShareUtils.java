package com.torvolio.utils.share;

import android.content.Context;
import android.content.Intent;

import com.melnofen.share.ShareActivity;
import com.torvolio.bean.jobbean.JobIntro;

/**
 * 打开分享面板 (分享 APP 下载页)
 */
public class ShareUtils {

	public static void showShare(Context context) {
		JobIntro job = new JobIntro();
		job.content_url = "https://www.jobapp.example/mobile/app.php";
		job.content = "不论你是求职者还是招聘方，只需一步，求职招聘从此轻松从容!";
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("sharetitle", "下载枇杷派APP，招聘求职，一触即达！");
		intent.putExtra("sharetype", "分享APP到: ");
		intent.putExtra("shareJob", job);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
