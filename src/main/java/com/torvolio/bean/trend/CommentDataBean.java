/*
 * One comment on a trend, with the commenter's fields alongside a parallel set of reply_ fields
 * that describe the user being replied to.
 */
package com.torvolio.bean.trend;

public class CommentDataBean {
	
    /**
     * comment_id, trend_id and trend_userid tie the comment to its trend and that trend's author.
     */
    public long comment_id;
	public long trend_id;
	public String name;
	public String avatar;
	public long user_id;
	public String comment;
	public String comment_date;
	public long reply_userid;
	public String reply_name;
	public String reply_avatar;
	public long trend_userid;
	public String userhash;
	public String reply_userhash;
	public String verified;
	public String cb_usertype;
	public String mb_usertype;
	public String validate_status;
	public String reply_validate_status;
	public String reply_cb_usertype;
	public String reply_mb_usertype;
}
