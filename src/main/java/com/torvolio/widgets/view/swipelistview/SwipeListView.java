/*
 * ListView that sends touches to the SwipeLayout row under the finger and tracks at most one row
 * in layout. On down, if the tracked row is open, it is closed and the gesture is consumed.
 * Otherwise the touched row becomes tracked if its scrolling is enabled. Moves are forwarded once
 * the finger is more than 25 px horizontally from the down point. On up, the row settles, and it
 * stays tracked only if it ended open. isLastMenuOpened decides whether up is kept from
 * super.onTouchEvent, which stops a swipe or close tap from also acting as a row tap.
 */
package com.torvolio.widgets.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * item显示两种界面 
 * 人开启侧滑菜单(即:上一次操作是开启一个菜单)
 * 人开启单项的点击事件 (即:上一次的操作是关闭所有菜单)
 * 两种事件
 * 侧滑事件
 * 单点事件
 * 这个控制一条listview中只能有一条item处于滑动状态
 * 
 * 主要功能
 * 进一步处理事件(如果已经有一项处于Opened,那么后期都会处于Closed的状态除非手动打开)
 */
public class SwipeListView extends ListView {
        private SwipeLayout layout;
        private boolean isLastMenuOpened = false;
        float lastX ;
        public SwipeListView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public SwipeListView(Context context) {
                this(context, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                        int x = (int) ev.getX();
                        int y = (int) ev.getY();
                        int position = pointToPosition(x, y);
                        if (position != AdapterView.INVALID_POSITION) {
                                // pointToPosition gives an adapter position, while getChildAt
                                // indexes visible children, hence the offset.
                                View view = getChildAt(position - getFirstVisiblePosition());
                                if (view instanceof SwipeLayout) {
                                        // Set first so that, if the branch below returns, the
                                        // following up is also consumed.
                                        isLastMenuOpened = true;
                                        //如果某次点击滑动已经打开事件那么下次一定处于关闭状态
                                        if (layout != null && layout.isOpen()) {
                                                // 这里有了一个特效,只要你多点击一次就会关闭.而不会打开下一.
                                                layout.closeMenu();
                                                layout = null;
                                                // The down skips super, and the flag stays true.
                                                return true;
                                        }
                                        isLastMenuOpened = false;
                                        layout = (SwipeLayout) view;
                                        if (layout.isScrollEnabled()) {
                                                layout.onTouch(ev);
                                                lastX = ev.getX();
                                        } else {
                                                // Rows with scrolling disabled are not tracked, so
                                                // their moves and ups are not forwarded.
                                                layout = null;
                                        }
                                }
                        }
                        break;
                //这里侧滑动作
                case MotionEvent.ACTION_UP:                                        
                case MotionEvent.ACTION_CANCEL:
                        if (layout != null) {
                                // A row displaced from 0 marks the gesture as a swipe. Otherwise
                                // the earlier value stands, e.g. false after a plain tap.
                                isLastMenuOpened = !layout.isNeedAction()?isLastMenuOpened:true;
                                layout.onTouch(ev);
                                // Keeping only an open row means the next down anywhere will close
                                // it first.
                                if (!layout.isOpen()) { //保证必须是open,那么后面一定是需要关闭的
                                        layout = null;
                                }
                        }
                        // Returning here keeps super from handling this up.
                        if(isLastMenuOpened)
                        	return true; 
                        break;
                case MotionEvent.ACTION_MOVE:                                
                        if (layout != null) {
                        	// lastX is the down x and is not updated, so once past 25 px every
                        	// later move is forwarded. For example, from a down at 200, the first
                        	// forwarded move at 230 gives SwipeLayout a 30 px step.
                        	if(Math.abs(lastX - ev.getX())>25){
                        		layout.onTouch(ev);
                        	}
                        }
                        break;
                default:
            		break;
                }
                return super.onTouchEvent(ev);
        }
}
