/*
 * Feeds an ExpandableListView of job categories. Each group is a CategBean title, and its children
 * are the Spec2Bean entries whose id_category matches that group's categ_id. Group 0 differs from
 * the rest: its single child is a grid built from gridViewContent, and a click on a grid cell asks
 * JobSelectLevelOneActivity to scroll to the chosen category. Child counts, child lookups and
 * child views each refilter arrayContentList on every call instead of caching results per group.
 * getChildType picks one of three row layouts, and getChildTypeCount sets how many recycling pools
 * the list keeps.
 */
package com.torvolio.ui.activity.jobchoose.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.jobchoose.bean.CategBean;
import com.torvolio.ui.activity.jobchoose.bean.Spec2Bean;
import com.torvolio.ui.activity.jobchoose.ui.JobSelectLevelOneActivity;
import com.torvolio.ui.activity.jobchoose.view.MyGridView;

import java.util.ArrayList;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter
{

    //this.listview_gridview 		as 	TYPE_1
    //this.view_item_content 		as 	TYPE_2
    //this.view_item_content_nothave_line as TYPE_3

    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    final int VIEW_TYPE = 3;

    LayoutInflater inflater = null;


    Context context;

    public ExpandableListViewAdapter(Context context, ArrayList<CategBean> arrayTitleList, ArrayList<Spec2Bean> arrayContentList, ArrayList<CategBean> gridViewContent)
    {
        super();

        inflater = LayoutInflater.from(context);

        this.context = context;
        this.arrayTitleList = arrayTitleList;
        this.arrayContentList = arrayContentList;
        this.gridViewContent = gridViewContent;
    }

    /**
     * Group titles in display order; the group index picks the category whose categ_id filters the
     * children.
     */
    private ArrayList<CategBean>arrayTitleList;
    /**
     * Specializations from all categories together; each call filters them down to one group.
     */
    private ArrayList<Spec2Bean>arrayContentList;
    /**
     * Cells of the grid that group 0 shows as its only child.
     */
    private ArrayList<CategBean> gridViewContent;

    @Override
    public int getGroupCount()
    {

        return arrayTitleList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Counts the matching specializations. id_category must be non-null, because equals is
        // called on it.
        ArrayList<Spec2Bean>asb=new ArrayList<Spec2Bean>();
        for (Spec2Bean s2b:arrayContentList) {
            if(s2b.id_category.equals(arrayTitleList.get(groupPosition).categ_id))
            {
                asb.add(s2b);
            }

        }
        // Never returns 0. A category with no matches still gets one row, which getChildType makes
        // TYPE_3 and getChildView fills with empty text.
        return asb.size()==0?1:asb.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {

        return arrayTitleList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {

        // Builds the same filtered list as getChildrenCount, so childPosition indexes the group's
        // matches in arrayContentList order.
        ArrayList<Spec2Bean>asb=new ArrayList<Spec2Bean>();
        for (Spec2Bean s2b:arrayContentList) {
            if(s2b.id_category.equals(arrayTitleList.get(groupPosition).categ_id))
            {
                asb.add(s2b);
            }

        }

        return asb.get(childPosition);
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // The holder is created once per inflated view and stored as its tag, so recycled
            // views skip findViewById.
            convertView = inflater.inflate(R.layout.view_item_title, null);
            TitleHolder titleHolder = new TitleHolder(convertView);
            titleHolder.title.setText(arrayTitleList.get(groupPosition).categ_name);

            convertView.setTag(titleHolder);
        }
        else
        {
            TitleHolder titleHolder = (TitleHolder) convertView.getTag();
            titleHolder.title.setText(arrayTitleList.get(groupPosition).categ_name);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // The type decides which layout the convertView from the list belongs to, and so which
        // holder class its tag holds.
        int type =   this.getChildType(groupPosition, childPosition);
        ArrayList<Spec2Bean>asb=new ArrayList<Spec2Bean>();
        for (Spec2Bean s2b:arrayContentList) {
            if(s2b.id_category.equals(arrayTitleList.get(groupPosition).categ_id))
            {
                asb.add(s2b);
            }

        }
        Log.d("Magic","childCount="+type+"   v   "+groupPosition);
        switch (type)
        {
            case TYPE_1:
                // The grid row is inflated again on every call, with a new GridViewAdapter,
                // whatever convertView is.
                convertView = inflater.inflate(R.layout.listview_gridview, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                    GridViewAdapter gridViewAdapter = new GridViewAdapter(context, gridViewContent);
                    viewHolder.gridView.setAdapter(gridViewAdapter);
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Sums the child counts of groups 0 through position. For example,
                        // clicking cell 1 when group 0 has 1 row and group 1 has 3 rows gives 4,
                        // which is passed along with the cell index.
                        int childCount=0;
                        for (int i = 0; i < position+1; i++) {

                            childCount += getChildrenCount(i);
                            Log.d("Magic", "childCount=" + childCount);
                        }
                        // The activity's static instance must be set whenever the grid can be
                        // clicked.
                        JobSelectLevelOneActivity.instance.scrollExpandableListView(position,childCount);
                    }
                });
                break;

            case TYPE_2:
                // The tag of a reused view is a ContentHolder, since recycled rows come only from
                // the TYPE_2 pool.
                if (convertView == null)
                {
                    convertView = inflater.inflate(R.layout.view_item_content, null);
                    ContentHolder contentHolder = new ContentHolder(convertView);
                    contentHolder.content.setText(asb.get(childPosition).specialization);

                    convertView.setTag(contentHolder);
                }
                else
                {
                    ContentHolder contentHolder = (ContentHolder) convertView.getTag();
                    contentHolder.content.setText(asb.get(childPosition).specialization);
                }

                break;

            case TYPE_3:
                // This guard covers the padded row of an empty category. With no matches,
                // childPosition 0 gives empty text instead of indexing into an empty list.
                String lastText = childPosition < asb.size() ? asb.get(childPosition).specialization : "";
                if (convertView == null)
                {
                    convertView = inflater.inflate(R.layout.view_item_content_nothave_line, null);
                    ContentNotHaveHolder contentNotHaveHolder = new ContentNotHaveHolder(convertView);
                    contentNotHaveHolder.content.setText(lastText);

                    convertView.setTag(contentNotHaveHolder);
                }
                else
                {
                    ContentNotHaveHolder contentNotHaveHolder = (ContentNotHaveHolder) convertView.getTag();
                    contentNotHaveHolder.content.setText(lastText);
                }

                break;

        }

        return convertView;
    }

    @Override
    public int getChildType(int groupPosition , int childPosition)
    {
        // Group 0 is always the grid; in other groups the last child uses the layout without a
        // line. For example, in a group with 3 matches, rows 0 and 1 are TYPE_2 and row 2 is
        // TYPE_3.
        return groupPosition==0?TYPE_1: (childPosition==(getChildrenCount(groupPosition)-1)?TYPE_3:TYPE_2);
    }

    @Override	//返回所有的子项布局数目
    public int getChildTypeCount()
    {
        // Covers the three ids TYPE_1 to TYPE_3; adding a type means raising VIEW_TYPE as well.
        return VIEW_TYPE;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Caches the group title TextView so views can be reused.
     */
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
        ContentHolder(View view)
        {
            content = (TextView) view.findViewById(R.id.tv_content_second);
        }
    }

    class ViewHolder
    {
        MyGridView gridView = null;
        ViewHolder(View view)
        {
            gridView = (MyGridView) view.findViewById(R.id.sub_gritview);
        }
    }

    /**
     * Looks up the same view id as ContentHolder, but inside the layout without a line; a separate
     * class keeps the tags of the two row types apart.
     */
    class ContentNotHaveHolder
    {
        TextView content = null;
        ContentNotHaveHolder(View view)
        {
            content = (TextView) view.findViewById(R.id.tv_content_second);
        }
    }

}
