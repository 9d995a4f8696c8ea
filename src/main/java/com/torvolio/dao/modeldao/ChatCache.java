/*
 * Stores chat messages in the local database and reads them back for one conversation. Writes go
 * to one single-thread executor and run one at a time in the order they were submitted:
 * insert-or-update by id, deletes, read-flag updates and avatar updates. The get methods and
 * mergeToLocal run on the caller's thread. A conversation is keyed by selfId, the local user, and
 * friendId, the other party; toread 0 means unread and 1 means read.
 */
package com.torvolio.dao.modeldao;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.chatbean.ChatIntro;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
* 
*  功   能: 聊天缓存
*
 */
public class ChatCache
{
	private static final String tag = ChatCache.class.getSimpleName();

	/**
	 * One Dao shared by the queued writes and the synchronous reads.
	 */
	private static Dao msgDao = Dao.create(PipaApp.getInstance());
	// 单线程池
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	private ChatCache()
	{

	}

	public static void cacheChat(final ChatIntro msg)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (msg != null)
				{
					// 根据消息id 查询是否已缓存
					List<ChatIntro> locals = msgDao.selectDatas(
							ChatIntro.class,
							new String[]
							{ "id" },
							new String[]
							{ msg.id });

					// When a row with this id exists it is rewritten, otherwise a new row is
					// inserted, so caching the same message twice does not add a second row.
					if (locals != null && locals.size() > 0)
					{
						msgDao.updateData(
								ChatIntro.class,
								msg,
								new String[]
								{ "id" },
								new String[]
								{ msg.id });
					}
					else
					{
						msgDao.insertData(ChatIntro.class, msg);
					}
				}
			}
		});
	}

	public static void cacheChats(final List<ChatIntro> msgs)
	{
		XL.d(tag, "Cache Chats");
		executor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				for (ChatIntro chat : msgs)
				{
					// cacheChat submits a new task to the same executor, so each message is
					// written after this loop task ends, in list order. The list is cleared
					// afterwards, so callers must not reuse it.
					cacheChat(chat);
				}
				// 清理资源
				msgs.clear();
			}
		});
	}

	// cache push msg
	public static void cachePushChat(final ChatIntro msg)
	{
		executor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				// 消息的接收者为本地
				String userId = SP.create().get("user_id");
				// Marks the pushed message as received by the current user, with datum set to now,
				// friendId set to the sender and toread 0 so it counts as unread; the caller's
				// object is changed in place.
				msg.toid = userId;
				msg.selfId = userId;

				msg.datum = DateTransUtils.millionsToTimestamp(System.currentTimeMillis());
				msg.friendId = msg.fromid;
				msg.toread = 0;
				ChatCache.cacheChat(msg);
			}
		});
	}

	public static ArrayList<ChatIntro> getLocalChats(String selfId, String friendId)
	{
		if (EmptyUtils.isEmpty(selfId) || EmptyUtils.isEmpty(friendId))
		{
			return null;
		}

		ArrayList<ChatIntro> list = new ArrayList<ChatIntro>();

		List<ChatIntro> locals = msgDao.selectDatas(
				ChatIntro.class,
				new String[]
				{ "selfId", "friendId" },
				new String[]
				{ selfId, friendId });

		XL.d("Dao", new Gson().toJson(list));

		if (locals != null)
		{
			for (ChatIntro msg : locals)
			{
				// Entries that are equal by ChatIntro's equals are added only once.
				if (!list.contains(msg))
				{
					list.add(msg);
				}
			}
		}

		// An empty result is returned as null, not as an empty list; getUnreadChats does the same.
		if (list != null && list.size() == 0)
		{
			return null;
		}

		// Sorts ascending by datum, so the oldest message comes first.
		sortChats(list);

		return list;
	}

	public static ArrayList<ChatIntro> getUnreadChats(String selfId, String friendId)
	{
		if (EmptyUtils.isEmpty(selfId) || EmptyUtils.isEmpty(friendId))
		{
			return null;
		}

		ArrayList<ChatIntro> list = new ArrayList<ChatIntro>();

		// The "0" value matches toread 0, so only unread messages are returned; this list is not
		// sorted.
		List<ChatIntro> locals = msgDao.selectDatas(
				ChatIntro.class,
				new String[]
				{ "selfId", "friendId", "toread" },
				new String[]
				{ selfId, friendId, "0" });

		if (locals != null)
		{
			for (ChatIntro msg : locals)
			{
				if (!list.contains(msg))
				{
					list.add(msg);
				}
			}
		}
		if (list != null && list.size() == 0)
		{
			return null;
		}

		return list;
	}

	public static void deleteChat(final ChatIntro msg)
	{
		executor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				if (msg != null)
				{
					// 根据消息id 删除本地缓存
					msgDao.deleteData(
							ChatIntro.class,
							new String[]
							{ "id" },
							new String[]
							{ msg.id + "" });
				}
			}
		});
	}

	public static void deleteChats(final ArrayList<ChatIntro> msgs)
	{
		executor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				if (msgs != null)
				{
					// 逐条删除本地缓存
					for (ChatIntro msg : msgs)
					{
						// deleteChat queues its own task, so each delete runs after this loop task
						// has finished.
						deleteChat(msg);
					}
				}
			}
		});

	}

	// 更新状态
	public static void updateChatStatus(final ChatIntro msg)
	{
		executor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				SQLiteDatabase op_db = msgDao.openDataBase();
				StringBuilder sql = new StringBuilder();
				sql.append("update ");
				sql.append(ChatIntro.class.getSimpleName());
				sql.append(" set toread =1 where id = ?");
				XL.d(tag, "updateStatus -> " + sql);
				// Sets toread to 1 for this one id, which removes the message from later
				// getUnreadChats results.
				op_db.execSQL(sql.toString(), new String[]
				{ msg.id + "" });
			}
		});

	}

	public static void updateChatsStatus(final ArrayList<ChatIntro> chats)
	{
		executor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				// 没有需要更新的消息
				if (chats.isEmpty())
				{
					return;
				}
				SQLiteDatabase op_db = msgDao.openDataBase();
				StringBuilder sql = new StringBuilder();
				sql.append("update ");
				sql.append(ChatIntro.class.getSimpleName());
				sql.append(" set toread =1 where id in ");

				// args is filled in the same order as the placeholders, one id for each chat.
				String[] args = new String[chats.size()];
				StringBuilder where_sb = new StringBuilder();
				where_sb.append("(");
				for (int i = 0; i < chats.size(); i++)
				{
					where_sb.append("?");
					where_sb.append(",");
					args[i] = "" + chats.get(i).id;
				}
				// Example with three chats: the loop builds "(?,?,?,", cutting the trailing comma
				// gives "(?,?,?", and appending ");" closes the list.
				String where_strs = where_sb.substring(0, where_sb.length() - 1);
				where_strs = where_strs + ");";
				sql.append(where_strs);
				XL.d(tag, "updateStatus -> " + sql);
				op_db.execSQL(sql.toString(), args);
			}
		});
	}

	private static void sortChats(ArrayList<ChatIntro> msgs)

	{
		Collections.sort(msgs, new ConCompat());
	}

	/**
	 * Parses datum as a long and compares ascending; datum must be decimal digits, or parseLong
	 * throws NumberFormatException and the sort is aborted.
	 */
	private static class ConCompat implements Comparator<ChatIntro>
	{
		@Override
		public int compare(ChatIntro lhs, ChatIntro rhs)
		{

			Long lhsT = Long.parseLong(lhs.datum);
			Long rhsT = Long.parseLong(rhs.datum);
			// Equal timestamps compare as 0.
			return lhsT.compareTo(rhsT);
		}
	}

	// 更新头像的链接
	public static void updateIdLogo(final String id, final String url)
	{
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				SQLiteDatabase db = msgDao.openDataBase();
				// Skips the update when the ChatIntro table does not exist yet; otherwise it sets
				// favatar on every message whose fromid equals the given id, and any error is only
				// printed.
				if (msgDao.isTableExists(ChatIntro.class.getSimpleName()))
				{
					try
					{
						String sql = "update " + ChatIntro.class.getSimpleName() + " set favatar = ? where fromid = ?";
						XL.d(tag, "sql -> " + sql);
						db.execSQL(sql, new String[]
						{ url, id });
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 合并对话信息
	public static void mergeToLocal(ArrayList<ChatIntro> localMsgs, ArrayList<ChatIntro> netMsgs, String userId)
	{

		for (ChatIntro netMsg : netMsgs)
		{
			netMsg.selfId = userId;
			// friendId is always the other party. For example, with userId "7", fromid "7" and
			// toid "9", friendId becomes "9"; a message with fromid "9" also gets friendId "9".
			if (netMsg.fromid.equals(netMsg.selfId))
			{
				netMsg.friendId = netMsg.toid;
			}
			else
			{
				netMsg.friendId = netMsg.fromid;
			}
			// 如果本地不包含，则添加
			if (!localMsgs.contains(netMsg))
			{
				// Only messages not already in localMsgs are added and queued for caching;
				// localMsgs is changed in place and is not re-sorted.
				localMsgs.add(netMsg);

				// 增加聊天缓存
				cacheChat(netMsg);
			}
		}
	}
}
