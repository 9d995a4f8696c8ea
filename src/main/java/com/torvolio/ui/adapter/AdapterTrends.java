/*
 * Binds a list of social feed posts ("trends") to three row layouts: mood posts, job posts, and
 * shared job posts that carry job details. It also handles each row's taps: deleting a post,
 * opening profiles, job details, full-size images and the post detail page. getView picks a layout
 * from the item's type and hands the row to one of three binders. Each binder fills the header,
 * content, image, like names and comment lines, then sets the verified badge. The like/comment
 * bubble and the comment lines record a focused row, comment and screen point in shared fields.
 * The host reads these back through the getters after a dialog action, and the delete callbacks
 * use them too.
 */
package com.torvolio.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.imgs.look_bigger_imgs.ImageKnifeActivity;
import com.hs.hshttplib.HttpParams;
import com.eldelor.libs.span.TouchableMovementMethod;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.trend.CommentContentBean;
import com.torvolio.bean.trend.CommentDataBean;
import com.torvolio.bean.trend.TrendData;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.trends.uis.TrendDetailActivity;
import com.torvolio.ui.trends.utils.TrendTouchableSpanFactory;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CommentDialog;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.TrendDeleteDialog;
import com.torvolio.widgets.view.PreventableTextView;

import java.util.ArrayList;

/**
 * Holds one set of dialogs and one "focus" record shared by every row. Whichever row was tapped
 * last decides what the dialogs act on.
 */
public class AdapterTrends extends BaseAdapter {
	/**
	 * Like/comment bubble shown from a row's comment icon; its button actions go to the listener
	 * set through setCommentDialogActionListener.
	 */
	private CommentDialog commentDialog;
	/**
	 * Confirmation shown when the current user taps one of their own comments; its delete button
	 * acts on focusedComment.
	 */
	private TrendDeleteDialog deleteDialog;
	/**
	 * Confirmation for deleting a whole post; each row's delete button re-registers its own option
	 * handler before showing it.
	 */
	private CustomErrorDialog errorDialog;
	/**
	 * View type ids returned by getItemViewType; they must stay within 0..getViewTypeCount()-1 so
	 * ListView can recycle rows per type.
	 */
	public final static int JobTrendView = 0;
	public final static int JobShareView = 1;
	public final static int MoodTrendView = 2;
	private ArrayList<TrendData> datas;
	private Handler handler;
	/**
	 * Index of the row the user last acted on; -1 until the first tap. onDeleteTrendSuccess also
	 * overwrites it with the index the deleted post had.
	 */
	private int focusedPos = -1;
	/**
	 * Comment the user last tapped; reset to null when the focus came from a row's comment icon
	 * instead of a comment line.
	 */
	private CommentDataBean focusedComment;
	/**
	 * Screen x/y pair handed to the host through getFocusedCommentLcs; y is moved down to the
	 * comment area or below the tapped comment line.
	 */
	private int[] focuesdCommLcs;
	private Context context;
	/**
	 * Receives taps on comment lines written by other users; may be null, in which case such taps
	 * do nothing.
	 */
	private View.OnClickListener listener;
	private CommentDeleteCallback commentDeleteCallback;
	private AdapterCallback callback;
	private SP sp = SP.create();
	/**
	 * Longer edge in pixels of a post's thumbnail, computed once when the class loads from 120dp.
	 */
	private static int IMG_MAXSIZE = DensityUtils.dp2px(120);

	/**
	 * Needs the hosting Activity as context: the dialogs are built on it and jumpToUserInfo casts
	 * it to Activity. The Handler binds to the Looper of the constructing thread, normally the
	 * main thread.
	 */
	public AdapterTrends (Context context) {
		handler = new Handler();
		this.context = context;
		errorDialog = new CustomErrorDialog(context, "删除", "取消");
		commentDialog = new CommentDialog(context);
		deleteDialog = new TrendDeleteDialog(context); 
		// Cancel needs no work here; the listener is set but empty.
		deleteDialog.setOnCancelClicklistener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		deleteDialog.setOnDeleteClicklistener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes whatever comment was tapped last, so a comment line's click must set
				// focusedComment before this dialog is shown.
				deleteComment(focusedComment);
			}
		});
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later removals here also change the caller's
	 * list. It does not notify; call notifyDataSetChanged after it.
	 */
	public void setData(ArrayList<TrendData> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the TrendData, so callers must read datas by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return: job post, share,
		// mood post.
		return 3;// 工作动态、分享、心情动态
	}

	@Override
	public int getItemViewType(int position) {
		TrendData data = datas.get(position);
		// "trend" maps to MoodTrendView. "job" maps to JobShareView when extra_data is present,
		// otherwise JobTrendView. Any other type falls to BaseAdapter's default of 0, which is
		// also JobTrendView. For example, type "job" with extra_data null gives 0.
		return data.type.equals("trend") ? MoodTrendView : data.type.equals("job") ? data.extra_data != null ? JobShareView : JobTrendView : super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Inflation only happens for a fresh row; ListView hands back recycled views of the same
		// type, so a recycled view already has the right layout.
		if (null == convertView) {
			switch (type) {
			case JobTrendView:
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dynamics_jobs_view, null);
				break;
			case JobShareView:
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dynamics_share_view, null);
				break;
			case MoodTrendView:
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dynamics_moods_view, null);
				break;
			}

			// The movement method is set once per inflated view so that the touchable spans in the
			// like names receive taps.
			TextView praise_names = (TextView) ViewFindUtils.hold(R.id.praise_names, convertView);
			praise_names.setMovementMethod(TouchableMovementMethod.getInstance_2());
		}
		// Binding runs on every call, new or recycled, so each binder must reset every visibility
		// and listener a previous row may have left.
		switch (type) {
		case JobTrendView:
			jobTrendViewOperations(convertView, position);
			break;
		case JobShareView:
			jobShareViewOperations(convertView, position);
			break;
		case MoodTrendView:
			moodTrendViewOperations(convertView, position);
			break;
		}
		return convertView;
	}

	// 心情动态布局运行页面
	private void moodTrendViewOperations(View convertView, int position) {
		ImageView headView = (ImageView) ViewFindUtils.hold(R.id.adapter_discovery_head, convertView);
		TextView posterName = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_name, convertView);
		TextView discoveryContent = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_content, convertView);
		TextView postAddress = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_postaddress, convertView);
		TextView postTime = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_posttime, convertView);
		TextView tv_delete = (TextView) ViewFindUtils.hold(R.id.tv_delete, convertView);
		ImageView icon_comment = (ImageView) ViewFindUtils.hold(R.id.icon_comment, convertView);
		View praise_layer = ViewFindUtils.hold(R.id.praise_layer, convertView);
		View praise_divider = ViewFindUtils.hold(R.id.divider, convertView);
		View comm_divider = ViewFindUtils.hold(R.id.comm_divider, convertView);
		TextView praise_names = (TextView) ViewFindUtils.hold(R.id.praise_names, convertView);
		LinearLayout talks_layer = (LinearLayout) ViewFindUtils.hold(R.id.talks_layer, convertView);
		TextView tv_more_comments = (TextView) ViewFindUtils.hold(R.id.tv_more_comments, convertView);
		ImageView adapter_discovery_icon1 = (ImageView) ViewFindUtils.hold(R.id.adapter_discovery_icon1, convertView);
		// Looked up only so the holder caches the view; the result is not used here.
		ViewFindUtils.hold(R.id.load_more_comments, convertView);
		ImageView ta_verify_status = (ImageView) ViewFindUtils.hold(R.id.ta_verify_status, convertView);

		// data is final so the click listeners below keep the post this row was bound to, even
		// after recycling rebinds the view.
		final TrendData data = datas.get(position);
		// 仅自己发布的动态显示删除按钮
		if (!String.valueOf(data.user_id).equals(sp.get("user_id"))) {// 不可见
			tv_delete.setVisibility(View.GONE);
		} else {// 可见
			tv_delete.setVisibility(View.VISIBLE);
		}
		// Reset to the default portrait first so a recycled row never shows the previous poster's
		// avatar while the new one loads.
		headView.setImageResource(R.drawable.icon_jw_portrait);// 默认头像
		if (data.avatar != null) {
			String user_url = Constant.URL.ImageBaseUrl + data.avatar;
			ImgLoader.load(user_url, headView);
		}
		tv_delete.setOnClickListener(new View.OnClickListener() {   //删除
			@Override
			public void onClick(View v) {
				errorDialog.setErrorMsg("确认删除吗?");
				// The dialog is shared, so the handler is replaced at click time; option 1 is the
				// confirm button, and any other option does nothing.
				errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
					@Override
					public void onClick(int option) {
						if (option == 1) {
							deleteTrend("" + data.trend_id);
						}
					}
				});
				errorDialog.show();//点击出现弹窗
			}
		});
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToUserInfo(data);
			}
		});
		posterName.setText(data.name);
		posterName.setOnClickListener(new View.OnClickListener() {   //点击姓名到用户主页
			@Override
			public void onClick(View v) {
				jumpToUserInfo(data);
			}
		});
		if (EmptyUtils.isEmpty(data.content)) {
			discoveryContent.setVisibility(View.GONE);
		} else {
			discoveryContent.setVisibility(View.VISIBLE);
			discoveryContent.setText(data.content);
		}
		if (EmptyUtils.isEmpty(data.location_name)) {
			postAddress.setVisibility(View.GONE);
		} else {
			postAddress.setText(data.location_name);
			postAddress.setVisibility(View.VISIBLE);
		}
		String time = DateTransUtils.timerDist(data.publish_date);
		postTime.setText(time);
		icon_comment.setOnClickListener(new View.OnClickListener() {    //评论单击处理
			@Override
			public void onClick(View v) {
				// Records this row as focused for the host, which reads it after the bubble's
				// action fires.
				if (focusedPos != position) {
					focusedPos = position;
				}
				// Cleared so the host can tell a bubble action on the post from a tap on a
				// specific comment.
				focusedComment = null;
				focuesdCommLcs = new int[2];
				// Starts from the avatar's screen position, then adds the row height minus the
				// comments block height. Example: avatar y 300, row 800, comments 200 gives y 900.
				headView.getLocationOnScreen(focuesdCommLcs);
				focuesdCommLcs[1] += convertView.getMeasuredHeight() -    //下移到评论区
						talks_layer.getMeasuredHeight();
				commentDialog.setPositionToken(v);//设置气泡位置
				// like_by_me == 1 means the user already liked the post, so the left button is
				// labelled "cancel" instead of "like".
				if (data.like_by_me == 1) {
					commentDialog.setLeftText("取消");
				} else {
					commentDialog.setLeftText("赞");
				}
				commentDialog.show();//气泡
			}
		});


		// Only the first media item is shown. The image needs a non-empty media list; otherwise
		// the image view is hidden so a recycled row drops its old picture.
		if (data.medias != null && data.medias.list != null && data.medias.list.size() > 0) {
			adapter_discovery_icon1.setVisibility(View.VISIBLE);
			int img_width = data.medias.list.get(0).file_width;
			int img_height = data.medias.list.get(0).file_height;
			int imgWidth;
			int imgHeight;
			// Scales the longer edge to IMG_MAXSIZE and keeps the aspect ratio. With IMG_MAXSIZE
			// 360, 1200x800 gives width 360 and height 360/1200*800 = 240. A square image takes
			// the else branch.
			if (img_width > img_height) {
				imgWidth = IMG_MAXSIZE;
				imgHeight = (int) ((float) imgWidth / img_width * img_height);
			} else {
				imgHeight = IMG_MAXSIZE;
				imgWidth = (int) ((float) imgHeight / img_height * img_width);
			}
			ViewGroup.LayoutParams params = adapter_discovery_icon1.getLayoutParams();
			params.width = imgWidth;
			params.height = imgHeight;
			adapter_discovery_icon1.setLayoutParams(params);
			// Placeholder shown until the loader fills the thumbnail, hiding any bitmap left from
			// a recycled row.
			adapter_discovery_icon1.setImageResource(R.drawable.image_rect);
			String imgurl = data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=200&height=200&type=6";
			ImgLoader.load(imgurl, adapter_discovery_icon1);
			adapter_discovery_icon1.setOnClickListener(new View.OnClickListener() {  //查看大图

				@Override
				public void onClick(View v) {
					// The full-size viewer gets the same file URL, with the size query built from
					// 500dp instead of the fixed list thumbnail size.
					Intent intent = new Intent(context, ImageKnifeActivity.class);
					int size = DensityUtils.dp2px(500);
					String imgurl = data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=" + size + "&height=" + size + "&type=6";
					intent.putExtra("ImagePath", imgurl);
					context.startActivity(intent);
				}
			});
		} else {
			adapter_discovery_icon1.setVisibility(View.GONE);
		}

		// With no likes the whole likes block and both dividers are hidden. With likes, the two
		// dividers show only if the post also has comments.
		if (data.like_total == 0) {
			praise_layer.setVisibility(View.GONE);
			praise_divider.setVisibility(View.GONE);
			comm_divider.setVisibility(View.GONE);
		} else {
			praise_layer.setVisibility(View.VISIBLE);
			comm_divider.setVisibility(View.VISIBLE); 
			if (data.comments != null && data.comments.total > 0) { 
				praise_divider.setVisibility(View.VISIBLE);
			} else {
				praise_divider.setVisibility(View.GONE);
				comm_divider.setVisibility(View.GONE);
			}
			// Cleared before setting the new spans so a recycled view does not keep the previous
			// row's spans.
			praise_names.setText(null);
			// 注意生成SpannableStringBuilder时会瞬间执行相关逻辑，得保证此逻辑执行瞬间data始终指向所需data
			SpannableStringBuilder namesSSB = TrendTouchableSpanFactory.generatePraiseNames(data);
			praise_names.setText(namesSSB);
			praise_names.postInvalidate();
		}

		// When comments are not expanded and more than five exist, a "see more" link opens the
		// detail page. The comment block's bottom padding drops to 0 so the link sits directly
		// under it.
		if (!data.isNeedShowAllComments) {   //评论数量大于5个时显示查看更多，跳转动态详情
			if (data.comments != null && data.comments.total > 5) {
				tv_more_comments.setVisibility(View.VISIBLE);
				talks_layer.setPadding(DensityUtils.dp2px(9), DensityUtils.dp2px(5), 0, 0);
				tv_more_comments.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-reads the list at click time rather than using the captured data, so
						// it uses whatever post is at this position then.
						TrendData data = datas.get(position);
						long id = data.trend_id;
						long trendUserId = data.user_id;
							Intent intent = new Intent(context, TrendDetailActivity.class);
						intent.putExtra("TrendId", "" + id);
						intent.putExtra("TrendUserId", "" + trendUserId);
						context.startActivity(intent);
					}
				});
			} else {
				tv_more_comments.setVisibility(View.GONE);
				talks_layer.setPadding(DensityUtils.dp2px(9), DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5));
			}
		} else {
			// Expanded posts show every comment, so the link is hidden and the padding is left as
			// it was.
			tv_more_comments.setVisibility(View.GONE);
		}
		// addComments reads datas by position again, so the list must still hold this post at this
		// index.
		addComments(talks_layer, position);
		setVerify(position, ta_verify_status);
	}

	/**
	 * The badge shows only when both status strings are non-empty and validate_status is 2 or
	 * verified is 1. Both strings must be decimal integers, or Integer.parseInt throws. Example:
	 * "2" and "0" shows it; "1" and "0" hides it.
	 */
	private void setVerify(int position, ImageView ta_verify_status) {
		if (datas != null) {
			TrendData data = datas.get(position);
			if (data.validate_status == null || data.verified == null || "".equals(data.validate_status) || "".equals(data.verified)) {
				ta_verify_status.setVisibility(View.GONE);
			} else {
				int validate_status = Integer.parseInt(data.validate_status);
				int verified = Integer.parseInt(data.verified);
				if (validate_status == 2 || verified == 1) {     //显示Ta已认证
					ta_verify_status.setVisibility(View.VISIBLE);
				} else {
					ta_verify_status.setVisibility(View.GONE);    //默认不显示
				}
			}
		} else {
			ta_verify_status.setVisibility(View.GONE);
		}
	}

	// 工作分享布局运行页面：分享者公司的Logo，分享者的名字，分享者的工作名、公司、地点。
	private void jobShareViewOperations(View convertView, int position) {
		ImageView headView = (ImageView) ViewFindUtils.hold(R.id.adapter_discovery_head, convertView);
		TextView posterName = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_name, convertView);
		View jobs_layer = ViewFindUtils.hold(R.id.jobs_layer, convertView);
		ImageView companyLogo = (ImageView) ViewFindUtils.hold(R.id.adapter_discovery_companylogo, convertView);
		TextView discoveryContent = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_content, convertView);
		TextView jobName = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_jobname, convertView);
		TextView salary = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_salary, convertView);
		TextView companyAddress = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_companyaddress, convertView);
		TextView postTime = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_posttime, convertView);
		TextView companyName = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_companyname, convertView);
		TextView adapter_discovery_postaddress = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_postaddress, convertView);
		TextView tv_delete = (TextView) ViewFindUtils.hold(R.id.tv_delete, convertView);
		// 回复
		ImageView icon_comment = (ImageView) ViewFindUtils.hold(R.id.icon_comment, convertView);
		View praise_layer = ViewFindUtils.hold(R.id.praise_layer, convertView);
		View praise_divider = ViewFindUtils.hold(R.id.divider, convertView);
		View comm_divider = ViewFindUtils.hold(R.id.comm_divider, convertView);
		TextView praise_names = (TextView) ViewFindUtils.hold(R.id.praise_names, convertView);
		LinearLayout talks_layer = (LinearLayout) ViewFindUtils.hold(R.id.talks_layer, convertView);
		// 查看更多布局 可点击
		TextView tv_more_comments = (TextView) ViewFindUtils.hold(R.id.tv_more_comments, convertView);
		ImageView adapter_discovery_icon1 = (ImageView) ViewFindUtils.hold(R.id.adapter_discovery_icon1, convertView);
		ViewFindUtils.hold(R.id.load_more_comments, convertView);
		ImageView ta_verify_status = (ImageView) ViewFindUtils.hold(R.id.ta_verify_status, convertView);

		final TrendData data = datas.get(position);
		// 仅自己发布的动态显示删除按钮
		if (!String.valueOf(data.user_id).equals(sp.get("user_id"))) {// 不可见
			tv_delete.setVisibility(View.GONE);
		} else {// 可见
			tv_delete.setVisibility(View.VISIBLE);
		}
		if (data.avatar != null) {
			// 显示 用户头像
			String user_url = Constant.URL.ImageBaseUrl + data.avatar;
			ImgLoader.load(user_url, headView);
		} else {
			// Without an avatar the head view is cleared to no image instead of a default
			// portrait.
			headView.setImageBitmap(null);
		}
		tv_delete.setOnClickListener(new View.OnClickListener() {    //删除设计

			@Override
			public void onClick(View v) {
				errorDialog.setErrorMsg("确认删除吗?");
				errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

					@Override
					public void onClick(int option) {
						if (option == 1) {
							deleteTrend("" + data.trend_id);
						}
					}
				});
				errorDialog.show();    //弹出删除窗口
			}
		});
		jobs_layer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a JobIntro carrying only the job id and company id (as text) for the job
				// detail page.
				JobIntro jobIntro = new JobIntro();
				jobIntro.job_id = data.extra_data.job_id;
				jobIntro.company_id = data.extra_data.company_id + "";
				Intent intent = new Intent(context, JobDetailActivity.class);
				intent.putExtra("JobIntro", jobIntro);
				context.startActivity(intent);
			}
		});
		headView.setOnClickListener(new View.OnClickListener() {   //点击头像到用户主页
			@Override
			public void onClick(View v) {
				jumpToUserInfo(data);
			}
		});
		posterName.setText(data.name);
		posterName.setOnClickListener(new View.OnClickListener() {    //点击名字到用户主页
			@Override
			public void onClick(View v) {
				jumpToUserInfo(data);
			}
		});
		if (!EmptyUtils.isEmpty(data.content)) {    //内容显示
			discoveryContent.setText(data.content);
			discoveryContent.setVisibility(View.VISIBLE);
		} else {
			discoveryContent.setVisibility(View.GONE);
		}

		// 添加图片
		if (data.medias != null && data.medias.list != null && data.medias.list.size() > 0) {
			adapter_discovery_icon1.setVisibility(View.VISIBLE);
			int img_width = data.medias.list.get(0).file_width;
			int img_height = data.medias.list.get(0).file_height;
			int imgWidth;
			int imgHeight;
			if (img_width > img_height) {
				imgWidth = IMG_MAXSIZE;
				imgHeight = (int) ((float) imgWidth / img_width * img_height);
			} else {
				imgHeight = IMG_MAXSIZE;
				imgWidth = (int) ((float) imgHeight / img_height * img_width);
			}
			ViewGroup.LayoutParams params = adapter_discovery_icon1.getLayoutParams();
			params.width = imgWidth;
			params.height = imgHeight;
			adapter_discovery_icon1.setLayoutParams(params);
			adapter_discovery_icon1.setImageResource(R.drawable.image_rect);
			String imgurl = data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=200&height=200&type=6";
			ImgLoader.load(imgurl, adapter_discovery_icon1);
			adapter_discovery_icon1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageKnifeActivity.class);
					int size = DensityUtils.dp2px(500);
					String imgurl = data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=" + size + "&height=" + size + "&type=6";
					intent.putExtra("ImagePath", imgurl);
					context.startActivity(intent);
				}
			});
		} else {
			adapter_discovery_icon1.setVisibility(View.GONE);
		}

		// Default logo first, so a recycled row's logo is replaced even when this job has none.
		companyLogo.setImageResource(R.drawable.icon_company_logo);// 默认图片
		if (data.extra_data.company_logo != null) {
			String company_url = Constant.URL.ImageBaseUrl + data.extra_data.company_logo;
			ImgLoader.load(company_url, companyLogo);
		}
		jobName.setText(data.extra_data.job_title);
		companyName.setText(data.extra_data.comp_name + "");
		// Salary text is the currency sign plus salary_type; when empty, it shows the sign plus
		// "negotiable".
		if (!EmptyUtils.isEmpty(data.extra_data.salary_type)) {
			salary.setText("￥" + data.extra_data.salary_type);
		} else {
			salary.setText("￥面议");
		}
		// Builds "location:" plus state, then a space and the city only when the city differs from
		// the state. State "A" with city "A" gives "location:A"; state "A" with city "B" gives
		// "location:A B".
		String address = "地点:";
		if (!EmptyUtils.isEmpty(data.extra_data.state)) {
			address += data.extra_data.state;
		}
		if (!EmptyUtils.isEmpty(data.extra_data.city)) {
			if (!data.extra_data.city.equals(data.extra_data.state)) {
				address += " " + data.extra_data.city;
			}
		}
		companyAddress.setText(address);
		if (!EmptyUtils.isEmpty(data.location_name)) {
			adapter_discovery_postaddress.setText(data.location_name);
			adapter_discovery_postaddress.setVisibility(View.VISIBLE);
		} else {
			adapter_discovery_postaddress.setVisibility(View.GONE);
		}
		String time = DateTransUtils.timerDist(data.publish_date);
		postTime.setText(time);
		icon_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (focusedPos != position) {
					focusedPos = position;
				}
				focusedComment = null;
				focuesdCommLcs = new int[2];
				headView.getLocationOnScreen(focuesdCommLcs);
				// Same point as the mood row: the top of the comments block, measured from the
				// avatar's screen y.
				focuesdCommLcs[1] += convertView.getMeasuredHeight() - talks_layer.getMeasuredHeight();
				commentDialog.setPositionToken(v);
				if (data.like_by_me == 1) {
					commentDialog.setLeftText("取消");
				} else {
					commentDialog.setLeftText("赞");
				}
				commentDialog.show();
			}
		});

		if (data.like_total == 0) {
			praise_layer.setVisibility(View.GONE);
			praise_divider.setVisibility(View.GONE);
			comm_divider.setVisibility(View.GONE);
		} else {
			praise_layer.setVisibility(View.VISIBLE);
			comm_divider.setVisibility(View.VISIBLE);

			if (data.comments != null && data.comments.total > 0) {
				praise_divider.setVisibility(View.VISIBLE);
			} else {
				praise_divider.setVisibility(View.GONE);
				comm_divider.setVisibility(View.GONE);
			}

			praise_names.setText(null);
			// 注意生成SpannableStringBuilder时会瞬间执行相关逻辑，得保证此逻辑执行瞬间data始终指向所需data
			SpannableStringBuilder namesSSB = TrendTouchableSpanFactory.generatePraiseNames(data);
			praise_names.setText(namesSSB);
			praise_names.postInvalidate();
		}

		// Same "see more" rule as the mood row: not expanded and more than five comments in total.
		if (!data.isNeedShowAllComments) {
			if (data.comments != null && data.comments.total > 5) {
				tv_more_comments.setVisibility(View.VISIBLE);
				talks_layer.setPadding(DensityUtils.dp2px(9), DensityUtils.dp2px(5), 0, 0);
				tv_more_comments.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TrendData data = datas.get(position);
						long id = data.trend_id;
						long trendUserId = data.user_id;
						Intent intent = new Intent(context, TrendDetailActivity.class);
						intent.putExtra("TrendId", "" + id);
						intent.putExtra("TrendUserId", "" + trendUserId);
						context.startActivity(intent);
					}
				});
			} else {
				tv_more_comments.setVisibility(View.GONE);
				talks_layer.setPadding(DensityUtils.dp2px(9), DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5));
			}
		} else {
			tv_more_comments.setVisibility(View.GONE);
		}

		addComments(talks_layer, position);
		setVerify(position, ta_verify_status);
	}

	// 工作动态布局运行页面
	private void jobTrendViewOperations(View convertView, int position) {

		ImageView headView = (ImageView) ViewFindUtils.hold(R.id.adapter_discovery_head, convertView);
		TextView posterName = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_name, convertView);
		TextView discoveryContent = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_content, convertView);
		TextView postAddress = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_postaddress, convertView);
		TextView postTime = (TextView) ViewFindUtils.hold(R.id.adapter_discovery_posttime, convertView);
		TextView tv_delete = (TextView) ViewFindUtils.hold(R.id.tv_delete, convertView);
		ImageView icon_comment = (ImageView) ViewFindUtils.hold(R.id.icon_comment, convertView);
		View praise_layer = ViewFindUtils.hold(R.id.praise_layer, convertView);
		View praise_divider = ViewFindUtils.hold(R.id.divider, convertView);
		View comm_divider = ViewFindUtils.hold(R.id.comm_divider, convertView);
		TextView praise_names = (TextView) ViewFindUtils.hold(R.id.praise_names, convertView);
		LinearLayout talks_layer = (LinearLayout) ViewFindUtils.hold(R.id.talks_layer, convertView);
		ImageView adapter_discovery_icon1 = (ImageView) ViewFindUtils.hold(R.id.adapter_discovery_icon1, convertView);
		TextView tv_more_comments = (TextView) ViewFindUtils.hold(R.id.tv_more_comments, convertView);
		ViewFindUtils.hold(R.id.load_more_comments, convertView);
		ImageView ta_verify_status = (ImageView) ViewFindUtils.hold(R.id.ta_verify_status, convertView);

		final TrendData data = datas.get(position);
		// 仅自己发布的动态显示删除按钮
		if (!String.valueOf(data.user_id).equals(sp.get("user_id"))) {// 不可见
			tv_delete.setVisibility(View.GONE);
		} else {// 可见
			tv_delete.setVisibility(View.VISIBLE);
		}
		if (data.avatar != null) {
			// 显示 用户头像
			String user_url = Constant.URL.ImageBaseUrl + data.avatar;
			ImgLoader.load(user_url, headView);
		} else {
			// Clears the head image so a recycled row does not keep another user's avatar.
			headView.setImageBitmap(null);
		}
		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.setErrorMsg("确认删除吗?");

				errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

					@Override
					public void onClick(int option) {
						if (option == 1) {
							deleteTrend("" + data.trend_id);
						}
					}
				});
				errorDialog.show();
			}
		});
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToUserInfo(data);
			}
		});
		posterName.setText(data.name);
		posterName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToUserInfo(data);
			}
		});
		if (EmptyUtils.isEmpty(data.content)) {
			discoveryContent.setVisibility(View.GONE);
		} else {
			discoveryContent.setVisibility(View.VISIBLE);
			discoveryContent.setText(data.content);
		}

		if (EmptyUtils.isEmpty(data.location_name)) {
			postAddress.setVisibility(View.GONE);
		} else {
			postAddress.setText(data.location_name);
			postAddress.setVisibility(View.VISIBLE);
		}
		String time = DateTransUtils.timerDist(data.publish_date);
		postTime.setText(time);
		icon_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comment icon always clears focusedComment and points the focus at the
				// comments area of this row.
				if (focusedPos != position) {
					focusedPos = position;
				}
				focusedComment = null;
				focuesdCommLcs = new int[2];
				headView.getLocationOnScreen(focuesdCommLcs);
				focuesdCommLcs[1] += convertView.getMeasuredHeight() - talks_layer.getMeasuredHeight();
				commentDialog.setPositionToken(v);
				if (data.like_by_me == 1) {
					commentDialog.setLeftText("取消");
				} else {
					commentDialog.setLeftText("赞");
				}
				commentDialog.show();
			}
		});

		if (data.medias != null && data.medias.list != null && data.medias.list.size() > 0) {
			adapter_discovery_icon1.setVisibility(View.VISIBLE);
			int img_width = data.medias.list.get(0).file_width;
			int img_height = data.medias.list.get(0).file_height;
			int imgWidth;
			int imgHeight;
			// Same longest-edge scaling as the other binders; a landscape image fixes the width,
			// anything else fixes the height.
			if (img_width > img_height) {
				imgWidth = IMG_MAXSIZE;
				imgHeight = (int) ((float) imgWidth / img_width * img_height);
			} else {
				imgHeight = IMG_MAXSIZE;
				imgWidth = (int) ((float) imgHeight / img_height * img_width);
			}
			ViewGroup.LayoutParams params = adapter_discovery_icon1.getLayoutParams();
			params.width = imgWidth;
			params.height = imgHeight;
			adapter_discovery_icon1.setLayoutParams(params);
			adapter_discovery_icon1.setImageResource(R.drawable.image_rect);
			String imgurl = data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=200&height=200&type=6";
			ImgLoader.load(imgurl, adapter_discovery_icon1);
			adapter_discovery_icon1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageKnifeActivity.class);
					int size = DensityUtils.dp2px(500);
					String imgurl = data.medias.list.get(0).file_url + "?iopcmd=thumbnail&width=" + size + "&height=" + size + "&type=6";
					intent.putExtra("ImagePath", imgurl);
					context.startActivity(intent);
				}
			});
		} else {
			adapter_discovery_icon1.setVisibility(View.GONE);
		}

		if (data.like_total == 0) {
			praise_layer.setVisibility(View.GONE);
			praise_divider.setVisibility(View.GONE);
			comm_divider.setVisibility(View.GONE);
		} else {
			praise_layer.setVisibility(View.VISIBLE);
			comm_divider.setVisibility(View.VISIBLE);

			if (data.comments != null && data.comments.total > 0) {
				praise_divider.setVisibility(View.VISIBLE);
			} else {
				praise_divider.setVisibility(View.GONE);
				comm_divider.setVisibility(View.GONE);
			}

			praise_names.setText(null);
			SpannableStringBuilder namesSSB = TrendTouchableSpanFactory.generatePraiseNames(data);
			praise_names.setText(namesSSB);
			praise_names.postInvalidate();

		}

		// "See more" appears only while the post is collapsed and has more than five comments.
		if (!data.isNeedShowAllComments) {
			if (data.comments != null && data.comments.total > 5) {
				tv_more_comments.setVisibility(View.VISIBLE);
				talks_layer.setPadding(DensityUtils.dp2px(9), DensityUtils.dp2px(5), 0, 0);
				tv_more_comments.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TrendData data = datas.get(position);
						long id = data.trend_id;
						long trendUserId = data.user_id;
						Intent intent = new Intent(context, TrendDetailActivity.class);
						intent.putExtra("TrendId", "" + id);
						intent.putExtra("TrendUserId", "" + trendUserId);
						context.startActivity(intent);
					}
				});
			} else {
				tv_more_comments.setVisibility(View.GONE);
				talks_layer.setPadding(DensityUtils.dp2px(9), DensityUtils.dp2px(5), 0, DensityUtils.dp2px(5));
			}
		} else {
			tv_more_comments.setVisibility(View.GONE);
		}

		addComments(talks_layer, position);
		setVerify(position, ta_verify_status);
	}

	/**
	 * Rebuilds the comment lines from scratch each time: all of them if the post is expanded,
	 * otherwise at most the first five. Empty or missing comments hide the block.
	 */
	protected void addComments(LinearLayout view, final int position) {
		TrendData data = datas.get(position);

		// Removing the old lines first matters because the layout may come from a recycled row
		// holding another post's comments.
		view.removeAllViews();

		if (data.comments != null && data.comments.list != null && data.comments.list.size() != 0) {
			view.setVisibility(View.VISIBLE);

			int maxCount = data.comments.list.size();
			if (!data.isNeedShowAllComments) {
				// Caps the list at five when collapsed; with 8 comments and no expansion, only
				// indices 0..4 are added.
				if (data.comments.list.size() > 5) {
					maxCount = 5;
				} else {
					maxCount = data.comments.list.size();
				}
			}
			for (int i = 0; i < maxCount; i++) {
				CommentDataBean comment = data.comments.list.get(i);

				PreventableTextView textView = new PreventableTextView(context);
				textView.setMovementMethod(TouchableMovementMethod.getInstance_2());
				// The comment is stored as the view's tag so the click handler reads the exact
				// comment this line shows.
				textView.setTag(comment);
				SpannableStringBuilder commentSSB = TrendTouchableSpanFactory.generateCommentText(comment);

				// A comment the span factory returns null for gets no line at all.
				if (commentSSB != null) {
					textView.setText(commentSSB);
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (focusedPos != position) {
								focusedPos = position;
							}

							// The focus point is placed just below the tapped line: its screen y
							// plus its measured height.
							focuesdCommLcs = new int[2];
							v.getLocationOnScreen(focuesdCommLcs);
							focuesdCommLcs[1] += v.getMeasuredHeight();

							focusedComment = (CommentDataBean) v.getTag();

							String mUserId = SP.create().get("user_id");

							// Own comments open the delete confirmation; other users' comments go
							// to the host listener, for example to start a reply.
							if (mUserId.equals(focusedComment.user_id + "")) {
								deleteDialog.show();
							} else {
								if (listener != null) {
									listener.onClick(v);
								}
							}
						}
					});

					view.addView(textView);
				}
			}

		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Own posts open the user's own profile page, chosen by the stored user type. Others' posts
	 * open the other-user page with their id and hash. That page is started for a result with
	 * request code 1111, so context must be an Activity.
	 */
	public void jumpToUserInfo(TrendData data) {
		String myId = SP.create().get("user_id");

		if (myId.equals(data.user_id + "")) {
			String userType = SP.create().get("user_type");
			// A missing user type counts as jobseeker; the comparison ignores case, and any other
			// value opens the HR profile page.
			if (EmptyUtils.isEmpty(userType)) {
				userType = "jobseeker";
			}

			Intent intent;
			if (userType.toLowerCase().equals("jobseeker")) {
				intent = new Intent(context, JsMyIndexActivity_Version160.class);
			} else {
				intent = new Intent(context, HrMyIndexActivity_Version160.class);
			}
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
			// 参数
			intent.putExtra("userid", data.user_id + "");
			intent.putExtra("hash", data.hash);
			((Activity) context).startActivityForResult(intent, 1111);
		}

	}

	/**
	 * Forwards straight to the shared bubble, so one listener serves every row.
	 */
	public void setCommentDialogActionListener(CommentDialog.ActionListener listener) {
		commentDialog.setActionListener(listener);
	}

	/**
	 * Read by the host after a bubble or comment action to know which row it concerns; -1 if none
	 * yet.
	 */
	public int getFocusedPostion() {
		return focusedPos;
	}

	/**
	 * Screen point the host can anchor an input or popup to; null until a row or comment has been
	 * tapped.
	 */
	public int[] getFocusedCommentLcs() {
		return focuesdCommLcs;
	}

	/**
	 * Null when the action came from the comment icon rather than a comment line.
	 */
	public CommentDataBean getFocusedComment() {
		return focusedComment;
	}

	public void setOnCommentClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 删除
	 */
	public void deleteTrend(final String trend_id) {
		HttpParams params = new HttpParams();
		params.put("trend_id", trend_id); 

		String url = Constant.URL.BaseUrl + "deletetrend";
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context, Object.class) {
			{
				// The initializer block runs as the callback is built, turning on the loading view
				// for this request.
				setIsNeedLoadView(true);
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				XT.show("删除成功");
				onDeleteTrendSuccess(trend_id);
			};

		});
	}

	/**
	 * Posts the comment id to the delete endpoint; the toast and list update happen in
	 * onDeleteCommentSuccess.
	 */
	public void deleteComment(final CommentDataBean comment) {
		HttpParams params = new HttpParams();
		params.put("comment_id", comment.comment_id + "");

		String url = Constant.URL.BaseUrl + "deletecomment";
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context, Object.class) {
			{
				setIsNeedLoadView(true);
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				onDeleteCommentSuccess(comment);
			};

		});
	}

	/**
	 * Builds a probe TrendData holding only trend_id and relies on TrendData.equals to match it in
	 * indexOf and remove. The id string must parse as a long, which holds for ids made from
	 * trend_id.
	 */
	public void onDeleteTrendSuccess(String trendId) {
		long trend_id = Long.parseLong(trendId);

		TrendData data = new TrendData();
		data.trend_id = trend_id;
		int index = datas.indexOf(data);
		// The focus moves to the index the deleted post had, or -1 if no match was found.
		this.focusedPos = index;
		datas.remove(data);

		// Refreshes the list before telling the host, so the host sees the row already gone.
		notifyDataSetChanged();
		if (callback != null) {
			callback.onDeleteSuccess();
		}
	}

	/**
	 * Uses the row index held in focusedPos, so focus must still point at the post the comment
	 * belonged to.
	 */
	public void onDeleteCommentSuccess(CommentDataBean comment) {
		XT.show("删除成功");

		TrendData trend = datas.get(focusedPos);
		// Removes only the first comment with a matching id, lowers the total by one, then stops;
		// the total can go negative only if it was already zero.
		for (int i = 0; i < trend.comments.list.size(); i++) {
			CommentDataBean temp = trend.comments.list.get(i);
			if (temp.comment_id == comment.comment_id) {
				trend.comments.list.remove(i);
				trend.comments.total--;
				break;
			}
		}

		// The host is told before the list redraws with the shortened comment list.
		if (commentDeleteCallback != null) {
			commentDeleteCallback.onDeleteSuccess();
		}

		notifyDataSetChanged();
	}

	public void setCommentDeleteCallback(CommentDeleteCallback callback) {
		this.commentDeleteCallback = callback;
	}

	public static interface CommentDeleteCallback {
		void onDeleteSuccess();
	}

	/**
	 * Fetches every comment of the post at this position and marks it expanded. After that,
	 * addComments shows all lines and the "see more" link stays hidden.
	 */
	protected void requestTotalComments(final View loadView, final int position) {
		String url = Constant.URL.BaseUrl + "getcomments";
		TrendData data = datas.get(position);
		HttpParams params = new HttpParams();
		params.put("trend_id", "" + data.trend_id);
		params.put("trend_userid", "" + data.user_id);
		params.put("type", "all");

		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<CommentContentBean>(context, CommentContentBean.class) {
			{
				setIsNeedLoadView(false);
			}

			public void onSuccess(CommentContentBean data) {
				TrendData data2 = datas.get(position);
				data2.isNeedShowAllComments = true;
				// Replaces the post's comment list and total; the post must already have a
				// non-null comments object.
				data2.comments.list = data.content.list;
				data2.comments.total = data.content.total;

				// The refresh is posted to the Handler's thread so notifyDataSetChanged runs on
				// the thread that created the adapter.
				handler.post(new Runnable() {
					@Override
					public void run() {
						AdapterTrends.this.notifyDataSetChanged();
					}
				});
			};

			@Override
			public void onFinish() {
				super.onFinish();
				loadView.setVisibility(View.GONE);
			}
		});
	}

	public void setAdapterCallback(AdapterCallback callback) {
		this.callback = callback;
	}

	/**
	 * Called once a post has been removed from the list and the adapter refreshed.
	 */
	public static interface AdapterCallback {
		void onDeleteSuccess();
	}
}
