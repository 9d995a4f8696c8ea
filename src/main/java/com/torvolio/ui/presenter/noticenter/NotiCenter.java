/*
 * Static message hub. Readers register in a shared list, and a sender obtains a NotiMsg, sets its
 * type and values, then calls post, which hands it synchronously to every registered reader except
 * the sender. All list access goes through static synchronized methods that share the class lock.
 */
package com.torvolio.ui.presenter.noticenter;

import java.util.ArrayList;

public class NotiCenter
{
    public static final String tag = NotiCenter.class.getSimpleName();

    /**
     * Created lazily by the first register and may still be null, so every accessor checks it.
     */
    private static ArrayList<MsgReader> readers;

    public interface MsgReader
    {
        public void noNewMsg(NotiMsg msg);
    }

    public enum MsgType
    {
        FOR_MANSNUM, 
        FOR_RECJOBSNUM,
        FOR_APLDJOBSNUM,
        FOR_SYSNUM,
        FOR_RECMANSNUM,
        FOR_SYS_REFRESH,
        FOR_APPLIEDJOB_REFRESH,
        SET_SYSNUM,
        TRENDS_NUM
    }

    public static class NotiMsg
    {
        public int intValue;

        public int intJobFairValue;
        public MsgType type;
        public MsgReader poster;

        private NotiMsg()
        {
            //do nothing
        }

        /**
         * A message with a null poster is delivered only for FOR_SYS_REFRESH; for any other type
         * it is dropped.
         */
        public void post(MsgReader poster)
        {
            this.poster = poster;

            if (this.poster != null || type == MsgType.FOR_SYS_REFRESH)
            {
                NotiCenter.post(this);
            }
        }


    }

    /**
     * Keeps one reader per runtime class simple name: an existing reader with the same simple name
     * is removed before the new one is added, so a new instance of a class replaces the older one.
     */
    public synchronized static void register(MsgReader reader)
    {

        if (readers == null)
        {
            readers = new ArrayList<MsgReader>();
        }

        String tagetClassName = reader.getClass().getSimpleName();

        for (MsgReader temp : readers)
        {
            String tempClassName = temp.getClass().getSimpleName();

            if (tempClassName.equals(tagetClassName))
            {
                // The break right after removal ends the loop before the iterator is used again,
                // avoiding a ConcurrentModificationException.
                readers.remove(temp);
                break;
            }
        }

        readers.add(reader);
    }

    public synchronized static void unRegister(MsgReader reader)
    {
        if (readers != null)
        {
            readers.remove(reader);
        }
    }

    public synchronized static void clearReaders()
    {
        if (readers != null)
        {
            readers.clear();
        }
    }

    /**
     * Synchronized on the same lock as register and unRegister; delivery walks a copy of the
     * list.
     */
    private synchronized static void post(NotiMsg msg)
    {
        if (readers != null)
        {
            for (MsgReader reader : new ArrayList<MsgReader>(readers))
            {
                // Skips the sender, so a reader never receives its own message.
                if (msg.poster != reader)
                {
                    if (reader != null)
                    {
                        reader.noNewMsg(msg);
                    }
                    else
                    {
                        // Null entries are pruned from the live list while the copy is walked.
                        readers.remove(reader);
                    }
                }
            }
        }
    }

    /**
     * Returns a new NotiMsg on each call; nothing is pooled.
     */
    public static NotiMsg obtain()
    {
        return new NotiMsg();
    }
}
