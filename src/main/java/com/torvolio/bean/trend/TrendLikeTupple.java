/*
 * One user's like on a trend, together with the liker's display fields.
 */
package com.torvolio.bean.trend;

public class TrendLikeTupple {
	public long trend_id;
	public long user_id;
	public String name;
	public String avatar;
	public String like_time;
	public String hash;
	public String verified;
	public String userhash;
	public String mb_usertype;
	public String validate_status;

	/**
	 * Entries match on the pair of trend_id and user_id, so one user liking one trend counts once
	 * in list lookups; the name, avatar and time fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			TrendLikeTupple origin = (TrendLikeTupple) o;
			if (origin.trend_id == trend_id && origin.user_id == user_id) {
				result = true;
			}
		}

		return result;
	}

}
