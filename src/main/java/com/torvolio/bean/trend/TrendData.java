/*
 * One trend post carrying its author, type, extra job or company data, likes, media and comments;
 * equality depends on trend_id alone.
 */
package com.torvolio.bean.trend;

public class TrendData {
	public long trend_id;
	public long user_id;
	public String content;
	public String type;
	public String publish_date;
	public String company_id;
	public String avatar;
	public long job_id;
	public String location_name;
	public String hash;
	public String name;
	public String verified;
	public String validate_status;
	public String img;
	public TrendExtraData extra_data;
	public int like_by_me;
	public int like_total;
	public TrendLikeTupple like;
	public MediaBean medias;

	public TrendLike trend_likes;
	public CommentBean comments;
	public CommentDataBean comment;

	// 判断这条trend的评论是否全部显示
	public boolean isNeedShowAllComments = false;

	/**
	 * Two entries match when trend_id is equal, whatever the other fields hold, so list lookups
	 * such as contains treat a refreshed copy as the same trend; the argument is cast to
	 * TrendData.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			TrendData origin = (TrendData) o;
			if (trend_id == origin.trend_id) {
				result = true;
			}
		}

		return result;
	}
}
