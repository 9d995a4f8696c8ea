/*
 * Scrolls the expandable list smoothly so that a chosen number of rows from the top have moved out
 * of view. It estimates pixel offsets by asking the adapter for a fresh view of each row and
 * adding up their measured heights. scrollExpandableListView takes the height of the target rows,
 * subtracts the current offset from getCurrScrollY, and scrolls by the difference.
 */
package com.torvolio.ui.activity.jobchoose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView
{
    
	public MyExpandableListView(Context context)
    {
        super(context);
    }
    
    public MyExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public MyExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * 平滑滚动，使前 npos+1+nChildsCounts 个item滚出顶部
     * @param npos 组的位置
     * @param nChildsCounts 子项数量
     */
    public void scrollExpandableListView(int npos,int nChildsCounts)
    {
        int arrivePositonCount = npos+1 + nChildsCounts;
        int currentScrollY = getCurrScrollY();
        Log.d("Magic", "currentScrollY="+currentScrollY);
        // The distance is the target offset minus the current one. With npos 2, nChildsCounts 3
        // and rows 100 px tall, the target is 6 rows, or 600 px; at scrollY 250 the list moves 350
        // px over 800 ms, and a negative result scrolls upward.
        int slidingDistance = getItemHeight(arrivePositonCount) - currentScrollY;
        smoothScrollBy(slidingDistance, 800);
    }
    
    /**
     * 获取Item view的高度
     * @param allCount 要获取所有view的高度之和的count
     * @return 高度之和
     */
    private int getItemHeight(int allCount)
    {
        int allHeight =0;
        // Returns 0 when no adapter is set, so the scroll then targets the very top.
        if(null != getAdapter())
        {
            for (int i = 0; i < allCount; i++)
            {
                 View vItem = getAdapter().getView(i, null, MyExpandableListView.this);
                 // Both measure specs are 0, which is UNSPECIFIED with size 0, so each row reports
                 // its natural height; a new view is built per row because convertView is null.
                 vItem.measure(0, 0);
                 allHeight = allHeight+ vItem.getMeasuredHeight();
             }
        }
        return allHeight;
    }
    
    /**
     * 获取当前的scrollY
     * @return 当前的scrollY
     */
    public int getCurrScrollY()
    {
        int scrollY = 0;
        View c = getChildAt(0);
        // An empty list has no scroll offset.
        if (c == null)
            return 0;
        
        int fps = getFirstVisiblePosition();
        Log.d("Magic","fps="+fps);
        int passedHeight = 0;//通过的view的高度之和
        for(int i =0;i<fps;i++){
            View vItem = getAdapter().getView(i, null, MyExpandableListView.this);
            vItem.measure(0, 0);
            passedHeight = passedHeight + vItem.getMeasuredHeight();
        }
        Log.d("Magic", "passedHeight="+passedHeight);
        
        // The first visible child's top is zero or negative once it is partly off screen, so
        // subtracting it adds the hidden part. Three 100 px rows above plus a top of -40 gives
        // 340.
        scrollY =passedHeight - c.getTop();
        Log.d("Magic", "child.getTop()="+c.getTop());
        return scrollY;
    }
}
