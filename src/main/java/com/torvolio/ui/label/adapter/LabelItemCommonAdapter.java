/*
 * Renders a list of HumanResponceIntro entries with the item_label_user layout and the same rules
 * as LabelItemAdapter: add and reduce sentinel entries become icons without long-click, and real
 * members show avatar, name and an optional delete badge. Rows are recycled through convertView,
 * with a HolderView kept in the view's tag, so each bind must reset every view property the other
 * branches change. The list passed to the constructor is kept as the backing data, and position
 * serves as both the item id and the tag the listeners read.
 */
package com.torvolio.ui.label.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.EmptyUtils;

import java.util.ArrayList;

public class LabelItemCommonAdapter extends BaseAdapter {
    /**
     * Must be non-null, because getCount and getView use it without a check.
     */
    ArrayList<HumanResponceIntro> myMans ;

    Context mContext;
    LayoutInflater inflater;
    View.OnLongClickListener olcl;
    View.OnClickListener ocl;

    public LabelItemCommonAdapter(Context context,View.OnLongClickListener olcl, View.OnClickListener ocl,ArrayList<HumanResponceIntro> myMans) {
        this.mContext=context;
        this.olcl=olcl;
        this.ocl=ocl;
        this.myMans=myMans;
         inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return myMans.size();
    }

    @Override
    public Object getItem(int i) {
        return myMans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when entries before it are added or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        HolderView holder;
        HumanResponceIntro hri = myMans.get(position);
        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.item_label_user,null);
            holder.rl_label=(RelativeLayout) convertView.findViewById(R.id.rl_label);
            holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_head=(ImageView) convertView.findViewById(R.id.iv_head);
            holder.iv_delete=(ImageView) convertView.findViewById(R.id.iv_delete);
            // Caching the looked-up views in the tag lets a recycled row skip findViewById on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        // Set on every bind because a recycled row may have shown a different position before.
        holder.rl_label.setTag(position);
        holder. rl_label.setOnClickListener(ocl);
        if (hri.name.toString().equals(LabelItemAdapter.ADDString) && hri.memberid==LabelItemAdapter.ADD) {
            holder.iv_head.setImageResource(-1);
            holder.iv_head.setImageResource(R.drawable.icon_mans_label_add);
            holder.tv_name.setVisibility(View.INVISIBLE);
            holder.iv_delete.setVisibility(View.INVISIBLE);
            // Cleared so a recycled row that last showed a member does not keep that member's
            // long-click listener.
            holder.rl_label.setOnLongClickListener(null);
        } else if (hri.name.toString().equals(LabelItemAdapter.REDUCESTRING) && hri.memberid==LabelItemAdapter.REDUCE) {
            holder.iv_head.setImageResource(-1);
            holder.iv_head.setImageResource(R.drawable.icon_mans_label_reduce);
            holder.tv_name.setVisibility(View.INVISIBLE);
            holder.iv_delete.setVisibility(View.INVISIBLE);
            holder.rl_label.setOnLongClickListener(null);
        } else {
            holder.rl_label.setOnLongClickListener(olcl);
            holder.iv_head.setImageResource(-1);
            String imgUrl = Constant.URL.ImageBaseUrl + hri.avatar;
            ImgLoader.load(imgUrl, holder.iv_head);
            if (hri.isDelStatus) {
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.INVISIBLE);
            }
            // Restored because a sentinel bind on this recycled row may have hidden it.
            holder.tv_name.setVisibility(View.VISIBLE);
            if (!EmptyUtils.isEmpty(hri.name)) {
                holder.tv_name.setText(hri.name);
            } else {
                holder.tv_name.setText("");
            }


        }
        holder.tv_name.requestLayout();

        return convertView;
    }
    class HolderView{
        public RelativeLayout rl_label;
        public TextView tv_name;
        public ImageView iv_head;
        public ImageView iv_delete;

    }
}
