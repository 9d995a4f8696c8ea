/*
 * Feeds a list of recent visitors' round avatars, capped at maxSize cells, where the last cell of
 * a capped list shows a "more" icon in place of an avatar. setData must run before the view asks
 * for rows, and getCount returns zero until it does.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CircleImageView;

import java.util.ArrayList;

public class AdapterVisitor extends BaseAdapter{

    private Context context;
    private ArrayList<RecentVisitorBean.RecentVisitorDetail> visitors;
    /**
     * Public cap on the number of cells; callers set it directly. Example: maxSize 5 with 8
     * visitors gives 5 cells, positions 0 to 3 show avatars and position 4 shows the icon.
     */
    public int maxSize=Integer.MAX_VALUE;

    public AdapterVisitor(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<RecentVisitorBean.RecentVisitorDetail> visitors){
        this.visitors=visitors;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; otherwise the count is the smaller of maxSize and the list
        // size.
        return visitors!=null? maxSize<visitors.size()?  maxSize : visitors.size() : 0 ;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_recommend_conns,null);
        }
        // With the default Integer.MAX_VALUE no real position reaches maxSize-1, so every cell
        // shows an avatar.
        if(position<maxSize-1) {
            CircleImageView ivHead= (CircleImageView) ViewFindUtils.hold(R.id.iv_head,convertView);
            RecentVisitorBean.RecentVisitorDetail visitor=visitors.get(position);
            String imgUrl= Constant.URL.ImageBaseUrl+visitor.avatar;
            ImgLoader.load(imgUrl,ivHead);
        }else{//------最多显示到maxSize-1，最后一个显示更多图标
            CircleImageView ivHead= (CircleImageView) ViewFindUtils.hold(R.id.iv_head,convertView);
            int padding= DensityUtils.dp2px(12);
            int paddingTop=DensityUtils.dp2px(11);
            ivHead.setPadding(padding,paddingTop,padding,0);
            ivHead.setImageResource(R.drawable.more_horiz);
        }
        return convertView;
    }

}
