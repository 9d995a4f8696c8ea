/*
 * Keeps the tag list in memory and in a local database table, and keeps the tags attached to each
 * cached person in step with it. A lazily created singleton holds the in-memory list. Each edit
 * (add, remove, rename, per-person reassign) changes that list and the people snapshot from
 * MansCacheUtils, rewrites the whole tag table, and queues the people list on one background
 * thread for re-caching. When no people cache exists, most edits instead call changeMansCache,
 * which fetches people and tags from the server, rebuilds both caches and then notifies the
 * registered OnLabelMansUpdateComplete listener. The database handle and the people snapshot are
 * static and shared by all calls.
 */
package com.torvolio.ui.label.common;

import android.content.Context;
import android.os.Handler;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanContent;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.localmodel.LocalSortedMans;
import com.torvolio.constants.Constant;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.label.bean.LabelBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LabelListUtils {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LabelListUtils labelUtiles;

    /**
     * Opened once in the static initializer from the application context and used by every method
     * that reads or writes the tag table.
     */
    private static Dao db;

    /**
     * Snapshot of the cached people; reloaded from MansCacheUtils before most edits and replaced
     * by each background re-cache result.
     */
    private static LocalSortedMans localMans;

    /**
     * May be null, in which case a finished server refresh notifies no one.
     */
    private OnLabelMansUpdateComplete mOnLabelMansUpdateComplete;

    /**
     * One worker thread, so re-caching jobs run one at a time in the order they were queued.
     */
    ExecutorService excutor = Executors.newSingleThreadExecutor();

    /**
     * Null until set or loaded; after setLabelArray it is the very list the caller passed in.
     */
    private List<LabelBean> tag_list;

    private LabelListUtils() {

    }

    static {
        // Runs when the class loads, so PipaApp.getInstance must already return the application
        // the first time this class is used.
        db = Dao.create(PipaApp.getInstance());
    }

    public static LabelListUtils getInstance() {

        // Refreshes the static people snapshot on every call, not only on the first.
        getLocalMans();

        if (labelUtiles == null) {
            labelUtiles = new LabelListUtils();

        }
        return labelUtiles;
    }

    /**
     * 设置标签列表
     *
     * @param tag_list
     */
    public void setLabelArray(ArrayList<LabelBean> tag_list) {

        // The table is rewritten only for a non-null list, and in both branches ends up holding
        // exactly that list. A null list leaves the table as it was but still resets the in-memory
        // list to empty.
        List<LabelBean> list = db.selectDatas(LabelBean.class, null, null);
        if (list == null || list.size() == 0) {
            if (tag_list != null)
                db.insertDatas(LabelBean.class, tag_list);
        } else {
            if (tag_list != null) {
                db.deleteTable("LabelBean");
                db.insertDatas(LabelBean.class, tag_list);
            }
        }

        this.tag_list = tag_list;
        if (this.tag_list == null) {
            this.tag_list = new ArrayList<LabelBean>();
        }
    }

    /**
     * Same table rewrite as setLabelArray, but the in-memory list is left alone; each edit passes
     * its whole current list, so the table ends up matching it.
     */
    public void CacheTags(List<LabelBean> tag_list) {
        List<LabelBean> list = db.selectDatas(LabelBean.class, null, null);
        if (list == null || list.size() == 0) {
            if (tag_list != null)
                db.insertDatas(LabelBean.class, tag_list);
        } else {
            if (tag_list != null) {
                db.deleteTable("LabelBean");
                db.insertDatas(LabelBean.class, tag_list);
            }
        }
    }

    /**
     * 获取本地的标签列表
     */
    public List<LabelBean> getLabelArray() {

        // Rereads the table whenever the in-memory list is missing or empty, so an empty list
        // triggers a read on every call; never returns null.
        if (tag_list == null || tag_list.size() == 0) {
            tag_list = db.selectDatas(LabelBean.class, null, null);

        }
        if (tag_list == null) {
            tag_list = new ArrayList<LabelBean>();
        }
        return tag_list;

    }

    /**
     * Returns nothing: when the table is empty a server fetch starts, and its results arrive later
     * through setLabelArray and the listener.
     */
    public void getNetLabelArray(Context context) {
        tag_list = db.selectDatas(LabelBean.class, null, null);
        if (tag_list == null || tag_list.size() == 0) {
            changeMansCache(context);
        }
    }

    /**
     * 添加标签
     *
     * @param lb
     */
    public void addLabel(LabelBean lb, ArrayList<Long> user, Context context) {
        // No duplicate check, so adding the same tag twice lists it twice. If no people cache
        // exists, changMansTag starts a server refresh whose reply later replaces both the table
        // and the in-memory list.
        if (tag_list == null) {
            tag_list = new ArrayList<LabelBean>();
        }

        tag_list.add(lb);
        changMansTag(lb, user, context);
        CacheTags(tag_list);

    }

    /**
     * 删除标签
     *
     * @param lbel_id
     */
    public void removeLabel(String lbel_id, ArrayList<Long> myMansId) {
        if (tag_list == null) {
            tag_list = new ArrayList<LabelBean>();
        }
        // Removes only the first entry whose id matches; each entry needs a non-null tag_id for
        // equals to be called on it.
        for (int i = 0; i < tag_list.size(); i++) {
            if (tag_list.get(i).tag_id.equals(lbel_id)) {
                tag_list.remove(i);
                break;
            }
        }
        // Without a people cache this method starts no server refresh, unlike the other edits;
        // only the tag table is rewritten.
        localMans = MansCacheUtils.getLocalMans();
        if (localMans != null) {
            for (HumanResponceIntro hri : localMans.mans) {
                if (hri.tag_list == null) {
                    continue;
                }
                // Walks backwards so a removal does not shift entries still to be checked, which
                // drops every copy of the tag from the person.
                for (int i = hri.tag_list.size() - 1; i >= 0; i--) {
                    if (hri.tag_list.get(i).tag_id.equals(lbel_id)) {
                        hri.tag_list.remove(i);
                    }
                }
            }
            CacheMans();
        }
        CacheTags(tag_list);

    }

    /**
     * 修改标签
     *
     * @param lb
     */
    public void changeLabel(LabelBean lb, ArrayList<Long> myMansId,
                            ArrayList<Long> user, Context context) {

        if (tag_list == null) {
            tag_list = new ArrayList<LabelBean>();
        }

        // Updates the first matching tag in place by copying name and hit count; a tag not already
        // in the list is not added.
        for (int i = 0; i < tag_list.size(); i++) {
            if (tag_list.get(i).tag_id.equals(lb.tag_id)) {
                tag_list.get(i).tag_id = lb.tag_id;
                tag_list.get(i).tag_name = lb.tag_name;
                tag_list.get(i).hits = lb.hits;
                break;
            }
        }
        // myMansId goes in as the method's user (current holders) and user as its user_new (wanted
        // holders).
        changMansTagUpdate(lb, myMansId, user, context);
        CacheTags(tag_list);
    }

    /**
     * 将标签添加到联系人上面
     *
     * @param lb
     * @param user_new
     */
    private void changMansTagUpdate(LabelBean lb, ArrayList<Long> user,
                                    ArrayList<Long> user_new, Context context) {
        localMans = MansCacheUtils.getLocalMans();
        if (localMans == null) {
            changeMansCache(context);
            return;
        }
        // Merges both id lists without duplicates. For example, user [1,2] and user_new [2,3] give
        // [1,2,3]: person 1 loses the tag, person 2 has it updated and person 3 gains it.
        ArrayList<Long> single_id = new ArrayList<Long>();
        for (Long id : user) {
            single_id.add(id);
        }
        for (Long id : user_new) {
            if (!single_id.contains(id)) {
                single_id.add(id);
            }
        }

        for (Long memberid : single_id) {
            for (HumanResponceIntro hri : localMans.mans) {
                if (memberid == hri.memberid) {
                    if (user_new.contains(memberid)) {
                        // A wanted holder gains the lb object itself, not a copy, or has the name
                        // and hit count of its existing copy overwritten.
                        if (hri.tag_list == null) {
                            hri.tag_list = new ArrayList<LabelBean>();
                            hri.tag_list.add(lb);
                        } else {
                            int position = 0;
                            boolean hastag = false;
                            for (int i = 0; i < hri.tag_list.size(); i++) {
                                if (hri.tag_list.get(i).tag_id.equals(lb.tag_id)) {
                                    position = i;
                                    hastag = true;
                                    break;
                                }
                            }
                            if (hastag) {
                                hri.tag_list.get(position).tag_id = lb.tag_id;
                                hri.tag_list.get(position).tag_name = lb.tag_name;
                                hri.tag_list.get(position).hits = lb.hits;
                            } else {
                                hri.tag_list.add(lb);
                            }

                        }

                    } else {
                        // A person found only in the old list loses the first copy of the tag, if
                        // it has one.
                        if (hri.tag_list != null) {
                            int position = 0;
                            boolean hastag = false;
                            for (int i = 0; i < hri.tag_list.size(); i++) {
                                if (hri.tag_list.get(i).tag_id.equals(lb.tag_id)) {
                                    position = i;
                                    hastag = true;
                                    break;
                                }
                            }
                            if (hastag) {
                                hri.tag_list.remove(position);
                            }
                        }
                    }

                }
            }

        }

        // Queues the re-cache even if no person matched.
        CacheMans();
    }

    /**
     * 把修改过的标签放到最后
     *
     * @param lb
     */
    @SuppressWarnings("unused")
    private void changeTagsSort(LabelBean lb) {
        // Loads the in-memory list before it is searched.
        getLabelArray();
        int position = 0;
        boolean needChange = false;
        if (tag_list != null) {
            for (int i = 0; i < tag_list.size(); i++) {
                if (tag_list.get(i).tag_id.equals(lb.tag_id)) {
                    position = i;
                    needChange = true;
                    break;
                }
            }
        }

        // Puts a fresh copy at the end that holds only id, name and hit count, so the selected and
        // delete flags are dropped, then rewrites the table.
        if (needChange) {
            LabelBean temp = new LabelBean();
            temp.tag_id = tag_list.get(position).tag_id;
            temp.tag_name = tag_list.get(position).tag_name;
            temp.hits = tag_list.get(position).hits;
            tag_list.remove(position);
            tag_list.add(temp);
            CacheTags(tag_list);
        }

    }

    /**
     * 将mans缓存
     */
    private void CacheMans() {
        // localMans.mans is read when the job runs on the worker thread, not when it is queued,
        // and the re-cache result is stored back into localMans.
        excutor.execute(new Runnable() {
            @Override
            public void run() {
                localMans = MansCacheUtils.handleMansNewBackground(localMans.mans);

            }
        });
    }

    /**
     * 把标签给对应的联系人
     *
     * @param lb
     * @param user
     */
    private void changMansTag(LabelBean lb, ArrayList<Long> user,
                              Context context) {
        localMans = MansCacheUtils.getLocalMans();
        if (localMans == null) {
            changeMansCache(context);
            return;
        }
        // Adds lb to every listed person without checking for an existing copy, so calling this
        // again attaches the tag again.
        for (Long memberid : user) {
            for (HumanResponceIntro hri : localMans.mans) {
                if (memberid == hri.memberid) {
                    if (hri.tag_list == null) {
                        hri.tag_list = new ArrayList<LabelBean>();
                    }
                    hri.tag_list.add(lb);
                }
            }
        }

        CacheMans();
    }

    /**
     * Called from getInstance to reload the static snapshot.
     */
    private static void getLocalMans() {
        localMans = MansCacheUtils.getLocalMans();
    }

    /**
     * 改变联系人上面的标签
     *
     * @param list
     */
    public void changeMansTag(ArrayList<LabelBean> list, Context context,
                              Long memberid) {
        // A null list is ignored; an empty list clears all tags from that person.
        if (list == null) {
            return;
        }

        localMans = MansCacheUtils.getLocalMans();
        if (localMans == null) {
            changeMansCache(context);
            return;
        }
        // Replaces the tags of the first person whose id matches and stops; if nobody matches,
        // only the re-cache runs.
        for (HumanResponceIntro hri : localMans.mans) {
            if (hri.memberid == memberid) {
                if (hri.tag_list == null) {
                    hri.tag_list = new ArrayList<LabelBean>();
                } else {
                    hri.tag_list.clear();
                }
                hri.tag_list.addAll(list);
                break;
            }
        }
        CacheMans();

    }

    /**
     * 从网络更新联系人和标签
     *
     * @param context
     */
    public void changeMansCache(final Context context) {

        // Requests the active people; the reply carries both the people and the tag list.
        HttpParams params = new HttpParams();
        params.put("type", "active");
        String url = Constant.URL.BaseUrl + "getconnectionlist";

        // The initializer block turns off the loading and error views, so the fetch runs without
        // UI; only onSuccess is overridden here.
        PipaApp.getHttpClient().get(url, params,
                new TorvolioHttpCallBack<HumanContent>(context,
                        HumanContent.class) {
                    {
                        setIsNeedLoadView(false);
                        setIsNeedErrorView(false);
                    }

                    @Override
                    public void onSuccess(HumanContent t) {
                        // The people re-cache is queued first and the tags are stored right away
                        // on this thread, so the table is rewritten before the listener is called.
                        sortList(t.content.list);
                        setLabelArray(t.content.tag_list);
                    }

                });
    }

    private void sortList(final ArrayList<HumanResponceIntro> humanData) {

        // Created on the thread that calls this, so the listener later runs on that thread's
        // looper; Handler() throws if that thread has no looper.
        final Handler handler = new Handler();
        excutor.execute(new Runnable() {
            @Override
            public void run() {
                localMans = MansCacheUtils.handleMansNewBackground(humanData);
                // Posted with a 10 ms delay once the background re-cache has finished.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnLabelMansUpdateComplete != null) {
                            mOnLabelMansUpdateComplete.ShowTagList();
                        }
                    }
                }, 10);

            }
        });
    }

    /**
     * Lets a screen redraw after a server refresh of people and tags.
     */
    public interface OnLabelMansUpdateComplete {
        void ShowTagList();
    }

    /**
     * 设置对外接口
     */
    public void setOnLabelMansUpdateComplete(OnLabelMansUpdateComplete mOnLabelMansUpdateComplete) {
        // Holds one listener: a later call replaces it, and null turns notifications off.
        this.mOnLabelMansUpdateComplete = mOnLabelMansUpdateComplete;
    }

    public void removeLabelNum(ArrayList<LabelBean> list) {
        if (list != null) {
            tag_list = getLabelArray();
            for (LabelBean lb : list) {
                for (LabelBean all_lb : tag_list) {
                    // Matches by name, not id, and lowers the hit count of every tag with that
                    // name by one; for example "3" becomes "2" and "0" becomes "-1". A hits value
                    // that is not a decimal integer makes Integer.parseInt throw
                    // NumberFormatException.
                    if (all_lb.tag_name.equals(lb.tag_name)) {
                        int num = Integer.parseInt(all_lb.hits);
                        all_lb.hits = String.valueOf(num - 1);
                    }
                }
            }
            if (tag_list != null) {
                CacheTags(tag_list);
            }

        }

    }

}
