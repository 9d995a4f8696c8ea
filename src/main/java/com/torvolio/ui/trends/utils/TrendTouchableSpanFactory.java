/*
 * Builds styled text for trend likes and comments in which user names are clickable spans. The
 * text is appended first, and then each name's range is found in the finished string with indexOf,
 * starting after the previous match, so spans land on the names in order. A click opens the user's
 * own index page (job seeker or HR, by the stored user type) when the tapped id matches the stored
 * user_id, and otherwise another user's page, started for result. Like spans carry the like tuple
 * as their tag, and comment spans carry a map of name, hash and id.
 */
package com.torvolio.ui.trends.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.eldelor.libs.span.TouchableSpan;
import com.torvolio.bean.trend.CommentDataBean;
import com.torvolio.bean.trend.TrendData;
import com.torvolio.bean.trend.TrendLikeTupple;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.widgets.view.PreventableTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TrendTouchableSpanFactory {

	
	public static SpannableStringBuilder generatePraiseNames(TrendData data) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ArrayList<TouchableSpan> spans = new ArrayList<>();
		for (int i = 0; i < data.trend_likes.list.size(); i++) {
			TrendLikeTupple tupple = data.trend_likes.list.get(i);
			String nameText = TrendViewFactory.generateReplyName(tupple.name);
			// Names for which generateReplyName returns null are left out of the text and get no
			// span.
			if (nameText == null) {
				continue;
			} else {
				ssb.append(nameText);
				// The separator depends on like_total, not on the list size. With 3 listed likes
				// and like_total 5, the third name is still followed by " , ".
				if (i < (data.like_total - 1)) {
					ssb.append(" , ");
				}
			}
			spans.add(genLikeTouchableSpan(tupple));
		}
		
		String text = ssb.toString();
		// lastStart moves past each matched name, so two likers both named A each get their own
		// span instead of sharing the first A.
		int lastStart = 0;
		for (TouchableSpan span: spans) {
			TrendLikeTupple tupple = (TrendLikeTupple)span.getTag();
			
			String name = TrendViewFactory
					.generateReplyName(tupple.name);
			// The tag is read back to rebuild the same name text, so the span covers exactly the
			// characters that were appended for that liker.
			ssb.setSpan(span, text.indexOf(name, lastStart), text.indexOf(name, lastStart) + name.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			lastStart = text.indexOf(name, lastStart) + name.length();
		}
		
		return ssb;
	}
	
	public static SpannableStringBuilder generateCommentText(CommentDataBean data) {
		// Both spans are built up front, and the reply span is attached only when reply_userid is
		// non-zero.
		TouchableSpan commentNameSpan = genCommenTouchableSpan(data.name, data.userhash, data.user_id);
		TouchableSpan replyNameSpan = genCommenTouchableSpan(data.reply_name, data.reply_userhash, data.reply_userid);
        
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String commNameText = null;
		// A non-zero reply_userid yields the commenter name, the reply word and the reply target's
		// name; otherwise only the commenter name is used. Either way, ":" and the comment follow.
		if (data.reply_userid != 0) {
			commNameText = TrendViewFactory
					.generateReplyName(data.name);
			ssb.append(commNameText);
			ssb.append("回复");
			String replyNameText = TrendViewFactory
					.generateReplyName(data.reply_name);
			ssb.append(replyNameText);
		} else {
			// Only the plain case returns null for a missing name.
			if (data.name == null) {
				return null;
			}
			commNameText = TrendViewFactory
					.generateReplyName(data.name);
			ssb.append(commNameText);
		}
		ssb.append(":");
		ssb.append(data.comment);
		
		String text = ssb.toString();
		int lastStart = 0;
		commNameText = TrendViewFactory
				.generateReplyName(data.name);
		ssb.setSpan(commentNameSpan, text.indexOf(commNameText, lastStart), text.indexOf(commNameText, lastStart) + commNameText.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The search for the reply name starts after the commenter's name. In "A回复A:hi" the first
		// A spans 0 to 1, so the reply span lands on the A at index 3.
		lastStart = text.indexOf(commNameText) + commNameText.length();
		
		if (data.reply_userid != 0) {
			String replyNameText = TrendViewFactory.generateReplyName(data.reply_name);
			ssb.setSpan(replyNameSpan, text.indexOf(replyNameText, lastStart), text.indexOf(replyNameText, lastStart) + replyNameText.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
	
	public static SpannableStringBuilder generateTrendDetailCommentText(CommentDataBean data) {
		final TouchableSpan replyNameSpan = genCommenTouchableSpan(
				data.reply_name, data.reply_userhash, data.reply_userid);

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// Unlike generateCommentText, this leaves out the commenter's name. Only a reply prefix is
		// added, and only the reply target's name becomes clickable.
		if (data.reply_userid != 0) {
			ssb.append("回复");
			String replyNameText = TrendViewFactory.generateReplyName(data.reply_name);
			ssb.append(replyNameText);
			ssb.append(":");
		}
		ssb.append(data.comment);
		
		String text = ssb.toString();
		int lastStart = 0;

		if (data.reply_userid != 0) {
			String replyNameText = TrendViewFactory.generateReplyName(data.reply_name);
			ssb.setSpan(replyNameSpan, text.indexOf(replyNameText, lastStart), text.indexOf(replyNameText, lastStart) + replyNameText.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ssb;
		}
	
	 /**
	  * The span uses blue text and a grey pressed background and handles only clicks. The tag map
	  * is set after construction, and onClick reads it at click time.
	  */
	 protected static TouchableSpan genCommenTouchableSpan(final String userName, final String hash, final long userId) {
	        final TouchableSpan span = new TouchableSpan(Color.parseColor("#56abe4"), Color.parseColor("#56abe4"), 0, Color.parseColor("#dfdfdf")) {
	                    {
	                        setShouldPeformLongClick(false);
	                        setShouldPeformClick(true);
	                    }
	                    public void onLongClick(View widget, String text) {};

	                    public void onClick(View v, String text) {
	                        if (v instanceof PreventableTextView) {
	                            ((PreventableTextView) v).preventNextClick();
	                        }

	                        Context context = v.getContext();
	                        HashMap<String, String> tag = (HashMap<String, String>) getTag();
	                        String userId = tag.get("userId");
	                        String hash = tag.get("hash");
	                        String user_id = SP.create().get("user_id");
							// The ids are compared as strings: a stored "42" matches a span built
							// with userId 42, because the tag holds the long joined to "".
							if (user_id.equals(userId)) {
	                            String user_type = SP.create().get("user_type");
	                            // A missing user type counts as job seeker. Lowercasing means
	                            // "JobSeeker" also opens the job seeker page, and any other value
	                            // opens the HR page.
	                            if (user_type == null) {
	                                user_type = "jobseeker";
	                            } else {
	                                user_type = user_type.toLowerCase();
	                            }
	                            if (user_type.equals("jobseeker")) {
	                                Intent intent = new Intent(context, JsMyIndexActivity_Version160.class);
	                                context.startActivity(intent);
	                            } else {
	                                Intent intent = new Intent(context, HrMyIndexActivity_Version160.class);
	                                context.startActivity(intent);
	                            }
	                        } else {
	                            // This cast requires the clicked view's context to be an Activity,
	                            // since the page is started for result with request code 1111.
	                            Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
	                            intent.putExtra("hash", hash);
	                            intent.putExtra("userid", userId);
	                            ((Activity) context).startActivityForResult(intent, 1111);
	                        }
	                    }
	                };

	        // onClick reads hash and userId back by these keys. userId is stored as text, so an id
	        // of 0 becomes "0".
	        final HashMap<String, String> tag = new HashMap<String, String>() {
	            {
	                put("userName", userName);
	                put("hash", hash);
	                put("userId", "" + userId);
	            }
	        };

	        span.setTag(tag);
	        return span;
	    }
	    
	    /**
	     * Looks and navigates the same as comment spans, but the tag is the like tuple itself,
	     * which generatePraiseNames also reads to place the span. The tuple's user_id is turned
	     * into a string for both the comparison and the extra.
	     */
	    protected static TouchableSpan genLikeTouchableSpan(TrendLikeTupple value){
	        TouchableSpan span = new TouchableSpan(Color.parseColor("#56abe4"), Color.parseColor("#56abe4"), 0, Color.parseColor("#dfdfdf")) {
	            {
	                setShouldPeformLongClick(false);
	                setShouldPeformClick(true);
	            }
	            public void onLongClick(View widget, String text) {};
	            
	            public void onClick(View v, String text) {
	                if(v instanceof PreventableTextView){
	                    ((PreventableTextView)v).preventNextClick();
	                }

	                Context context = v.getContext();
	                String user_id = SP.create().get("user_id");
	                TrendLikeTupple tupple = (TrendLikeTupple)getTag();
	                if(user_id.equals(""+tupple.user_id)){
	                    String user_type = SP.create().get("user_type");
	                    if (user_type == null) {
	                        user_type = "jobseeker";
	                    }else{
	                        user_type = user_type.toLowerCase();
	                    }
							if (user_type.equals("jobseeker")) {
	                        Intent intent = new Intent(context, JsMyIndexActivity_Version160.class);
	                        context.startActivity(intent);
	                    }else{
	                        Intent intent = new Intent(context, HrMyIndexActivity_Version160.class);
	                        context.startActivity(intent);
	                    }
	                }else{
	                     Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
	                     intent.putExtra("hash",tupple.hash);
	                     intent.putExtra("userid",""+tupple.user_id);
	                    ((Activity)context).startActivityForResult(intent,1111);
	                }
	            }
	        };

	        span.setTag(value);
	        return span;
	    }
	
}
