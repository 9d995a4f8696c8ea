/*
 * Classifies the relationship with another user from seven 0/1 status flags. Both isFriend
 * overloads end in the same lookup. The SearchBean version copies the flags into a
 * HumanResponceIntro, whose flags are joined into a seven-character key and matched against a
 * fixed table. getRel matches a key the caller has already built. Each result is a shared enum
 * constant whose connCode is overwritten with the matched key, so the code read from a returned
 * constant reflects the most recent lookup that chose it.
 */
package com.torvolio.utils.logicenter;

import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.connbean.SearchBean;

/**
 * 人脉 关系判断
 * 
 */
public class ConnectionUtils {

	/**
	 * connCode starts null on every constant and changes only through setConnCode.
	 */
	public enum Relation {

		NOT_FRIEND(null), IS_FRIEND(null), WAIT_ACC(null), NEED_ACC(null), IS_REJECT(null);
		// no_friend 非人脉关系
		// waiting_acc 自己发送了申请等待别人接受
		// need_acc 别人发送了申请等待自己接受
		// is_reject 已经被拒绝,是这种关系
		// is_friend 是人脉

		private String connCode;

		private Relation(String connCode) {

		}

		public String connCode() {
			return connCode;
		}

		/**
		 * Writes to a constant shared by the whole process, so a code set here is visible to every
		 * holder of that constant.
		 */
		protected void setConnCode(String code) {

			this.connCode = code;
		}

	}

	/**
	 * 通过searchBean传过来的关系码，判断关系
	 * 
	 * @param bean
	 * @return
	 */
	public static Relation isFriend(SearchBean bean) {

		// NOT_FRIEND is the default for a null bean or an unmatched key; its code is cleared first
		// so no earlier key is carried over.
		Relation connIndex = Relation.NOT_FRIEND;
		connIndex.setConnCode(null);

		if (bean != null) {

			// Copies the flags so that both overloads share one matching table.
			HumanResponceIntro intro = new HumanResponceIntro();

			intro.requester = bean.requester;
			intro.block = bean.block;
			intro.accepted = bean.accepted;
			intro.approved = bean.approved;
			intro.pending = bean.pending;
			intro.rejected = bean.rejected;
			intro.removed = bean.removed;

			connIndex = isFriend(intro);

		}

		return connIndex;
	}

	public static Relation isFriend(HumanResponceIntro introBean) {
		Relation connIndex = Relation.NOT_FRIEND;
		connIndex.setConnCode(null);
		if (introBean != null) {
			// 关系码顺序: requester, block, accepted, approved, pending, rejected, removed
			String connKeyStr = "" + introBean.requester + introBean.block + introBean.accepted + introBean.approved + introBean.pending + introBean.rejected + introBean.removed;
			// Example: flags 1,0,1,0,1,0,0 give "1010100", so WAIT_ACC is returned with that code.
			// Several keys share a category: WAIT_ACC is also returned for 1010110 and 1000001.
			// Only flags that print as single 0 or 1 characters can match.
			if (connKeyStr.equals("1010100")) {
				connIndex = Relation.WAIT_ACC;
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("0001000")) {
				connIndex = Relation.NEED_ACC;
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("1010110")) {
				connIndex = Relation.WAIT_ACC;
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("0001010")) {
				connIndex = Relation.IS_REJECT;
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("1011000")) {
				connIndex = Relation.IS_FRIEND;// 已经成为人脉
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("0011000")) {
				connIndex = Relation.IS_FRIEND;// 已经成为人脉
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("1001001")) {
				connIndex = Relation.NOT_FRIEND;// 非人脉关系
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("0001001")) {
				connIndex = Relation.NEED_ACC;
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("1010000")) {
				connIndex = Relation.IS_FRIEND;
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("0010000")) {
				connIndex = Relation.IS_FRIEND;
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("1000001")) {
				connIndex = Relation.WAIT_ACC;
				connIndex.setConnCode(connKeyStr);
			} else if (connKeyStr.equals("0000001")) {
				connIndex = Relation.NEED_ACC;
				connIndex.setConnCode(connKeyStr);
			}

		}
		return connIndex;
	}

	/**
	 * Uses the same table as isFriend for a key built by the caller. The key must not be null,
	 * since equals is called on it.
	 */
	public static Relation getRel(String connKeyStr) {

		Relation connIndex = Relation.NOT_FRIEND;

		if (connKeyStr.equals("1010100")) {
			connIndex = Relation.WAIT_ACC;
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("0001000")) {
			connIndex = Relation.NEED_ACC;
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("1010110")) {
			connIndex = Relation.WAIT_ACC;
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("0001010")) {
			connIndex = Relation.IS_REJECT;
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("1011000")) {
			connIndex = Relation.IS_FRIEND;// 已经成为人脉
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("0011000")) {
			connIndex = Relation.IS_FRIEND;// 已经成为人脉
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("1001001")) {
			connIndex = Relation.NOT_FRIEND;// 非人脉关系
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("0001001")) {
			connIndex = Relation.NEED_ACC;
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("1010000")) {
			connIndex = Relation.IS_FRIEND;
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("0010000")) {
			connIndex = Relation.IS_FRIEND;
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("1000001")) {
			connIndex = Relation.WAIT_ACC;
			connIndex.setConnCode(connKeyStr);
		} else if (connKeyStr.equals("0000001")) {
			connIndex = Relation.NEED_ACC;
			connIndex.setConnCode(connKeyStr);
		}

		return connIndex;
	}

}
