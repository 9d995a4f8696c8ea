/*
 * Shows one of three lists as ExpandableListView rows: SpecBean specializations, Pos2Bean
 * positions or PosBean positions, depending on which constructor ran. Each constructor fills only
 * its own list and leaves the others null. Every method then tests the lists in the order
 * levelContent, p2b, pb. All groups share the same children, because child counts and child
 * lookups ignore groupPosition, and group titles are hidden. Specialization rows show an arrow;
 * position rows hide it.
 */
package com.torvolio.ui.activity.jobchoose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.jobchoose.bean.Pos2Bean;
import com.torvolio.ui.activity.jobchoose.bean.PosBean;
import com.torvolio.ui.activity.jobchoose.bean.SpecBean;

import java.util.ArrayList;

public class SubExpandableListViewAdapter extends BaseExpandableListAdapter
{


    LayoutInflater inflater=null;
    Context context;
    /**
     * Group titles; in every mode their count sets the number of groups.
     */
    ArrayList<String>levelTitle;
    /**
     * Set only by the first constructor; when it is non-null the adapter is in specialization
     * mode.
     */
    ArrayList<SpecBean>levelContent;

    public SubExpandableListViewAdapter(Context context, ArrayList<String> levelTitle, ArrayList<SpecBean> levelContent)
    {
        super();

        inflater = LayoutInflater.from(context);

        this.context = context;
        this.levelTitle = levelTitle;
        this.levelContent = levelContent;
    }

    /**
     * Position mode for Pos2Bean items; it also stores the given id in p2bid.
     */
    public SubExpandableListViewAdapter(Context applicationContext, ArrayList<String> title, ArrayList<Pos2Bean> p2b, int id) {
        inflater = LayoutInflater.from(applicationContext);

        context = applicationContext;
        levelTitle=title;
        this.p2b=p2b;
        this.p2bid=id;

    }
    private ArrayList<Pos2Bean>p2b;
    private int p2bid;
    /**
     * Position mode for PosBean items; it also stores the given id in pbid.
     */
    public SubExpandableListViewAdapter(Context applicationContext, ArrayList<String> title, ArrayList<PosBean> pb, String id) {
        inflater = LayoutInflater.from(applicationContext);
        context = applicationContext;
        levelTitle=title;
        this.pb=pb;
        this.pbid=id;
    }
    private ArrayList<PosBean>pb;

    private String pbid;

    @Override
    public int getGroupCount()
    {

        return levelTitle.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Gives the same child count for every group, and 0 when no source list was given.
        return levelContent!=null?levelContent.size():p2b!=null?p2b.size():pb!=null?pb.size():0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {

        return levelContent!=null?levelTitle.get(groupPosition):p2b!=null?p2b.get(groupPosition):pb!=null?pb.get(groupPosition):null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {

        return levelContent!=null?levelContent.get(childPosition):p2b!=null?p2b.get(childPosition):pb!=null?pb.get(childPosition):null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {

        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        TitleHolder titleHolder=null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.view_item_title, null);
            titleHolder = new TitleHolder(convertView);
            titleHolder.title.setText(levelTitle.get(groupPosition));

            convertView.setTag(titleHolder);
        }
        else
        {
            titleHolder = (TitleHolder) convertView.getTag();
            titleHolder.title.setText(levelTitle.get(groupPosition));
        }
        // Hides the title text on every bind, recycled views included.
        titleHolder.title.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ContentHolder contentHolder=null;
        // One holder per inflated row, reused through the view's tag.
        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.view_item_content_sub, null);
            contentHolder = new ContentHolder(convertView);
            convertView.setTag(contentHolder);
        }
            else
            {
                contentHolder = (ContentHolder) convertView.getTag();
            }
        // Each branch checks one list. With one list per constructor, only that branch sets the
        // text, and setting the arrow's visibility on every bind keeps recycled rows consistent.
        if(levelContent!=null)
        {
            contentHolder.content.setText(levelContent.get(childPosition).specialization);
            contentHolder.iv_arraw.setVisibility(View.VISIBLE);
        }
        if(p2b!=null)
        {
            contentHolder.content.setText(p2b.get(childPosition).position);
            contentHolder.iv_arraw.setVisibility(View.GONE);
        }
        if (pb!=null)
        {
            contentHolder.content.setText(pb.get(childPosition).position);
            contentHolder.iv_arraw.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    class TitleHolder
    {
        TextView title = null;

        TitleHolder(View view)
        {
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    class ContentHolder
    {
        TextView content = null;
        /**
         * Arrow image, visible only in specialization mode.
         */
        ImageView iv_arraw=null;
        ContentHolder(View view)
        {
            content = (TextView) view.findViewById(R.id.tv_content_second);
            iv_arraw=(ImageView)view.findViewById(R.id.iv_arraw);
        }
    }

}
