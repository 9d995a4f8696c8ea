/*
 * Generic BaseAdapter over a list of Objects whose rows are built by a ViewHolderItemView factory
 * and filled through ViewHolder. Mutators hold both the adapter monitor, through synchronized, and
 * the lock object, while readers take only lock. Adds, removes and clears end in
 * notifyDataSetChanged. Several methods recreate a null item list as empty.
 */
package com.torvolio.ui.presenter.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter extends BaseAdapter {

	protected List<Object> items;
	protected View listView;
	protected ViewHolderItemView mItemView;
	protected Object lock = new Object();
	/**
	 * Size last read by getCount; getView hands it to each holder as the total.
	 */
	private int count = 0;

	public DataAdapter(ViewHolderItemView itemview) {
		items = new ArrayList<Object>();
		this.mItemView = itemview;
	}

	public void setListView(View listview) {
		this.listView = listview;
	}

	public synchronized void appendData(List<?> newItems) {
		synchronized (lock) {
			if(items == null){
				items = new ArrayList<Object>();
			}
			items.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	/**
	 * With isClear the old rows are dropped first, so the call replaces the data.
	 */
	public synchronized void appendData(List<?> newItems, boolean isClear) {
		synchronized (lock) {
			if(items == null){
				items = new ArrayList<Object>();
			}
			if (isClear) {
				items.clear();
			}
			items.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	public synchronized void removeItem(Object object) {
		synchronized (lock) {
			if(items !=null){
				items.remove(object);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Removes by index; an index outside the list throws from List.remove.
	 */
	public synchronized void removeItem(int index) {
		synchronized (lock) {
			if(items !=null){
				items.remove(index);
				notifyDataSetChanged();
			}
		}
	}

	public synchronized void clearData() {
		synchronized (lock) {
			if(items == null){
				items = new ArrayList<Object>();
			}
			items.clear();
			notifyDataSetChanged();
		}
	}

	
	@Override
	public int getCount() {
		synchronized (lock) {
			if(items == null){
				count = 0;
			}else{
				count = items.size();
			}
			
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (lock) {
			if(items == null){
				items = new ArrayList<Object>();
				return null;
			}
			return items.get(position);
		}
	}

	/**
	 * Replaces in place only when position is below the size; otherwise nothing changes and no
	 * refresh is sent.
	 */
	public void changeItem(int position, Object item) {
		synchronized (lock) {
			if(items == null){
				items = new ArrayList<Object>();
			}else{
				if(items.size()>position){
					items.remove(position);
					items.add(position, item);
					notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		if(items == null){
			items = new ArrayList<Object>();
		}
		super.notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		// Only new rows ask the factory for a holder, which is stored in the view's tag so that
		// recycled views reuse it.
		if (convertView == null) {
			try {
				viewHolder = mItemView.getItemView();
				convertView = viewHolder.holder;
				convertView.setTag(viewHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (viewHolder != null) {
			viewHolder.setTotal(count);
			viewHolder.setData(position, items.get(position));
		}

		return convertView;
	}

}
