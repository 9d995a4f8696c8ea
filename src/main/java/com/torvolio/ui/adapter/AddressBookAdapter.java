/*
 * Binds address-book contacts into rows with a name, a photo, an action button and an alphabet
 * section header. The name falls back from name to contact name to phone, and the photo falls back
 * from a server avatar to a local content URI to a default image. The button's text, colours and
 * clickability come from the contact's isWait flag or from the relation ConnectionUtils.getRel
 * returns for it. Both the button and the row root carry the contact as their tag and share one
 * listener supplied by the caller. Two static helpers read a stream into bytes and decode bytes
 * into a bitmap.
 */
package com.torvolio.ui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.uploadbean.AddressBookBean;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.logicenter.ConnectionUtils;
import com.torvolio.widgets.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AddressBookAdapter extends BaseAdapter {
	private ContentResolver resolver;
	public ArrayList<AddressBookBean> data;
	public AddressBookBean current;
	private View.OnClickListener ocl;
	private Context context;

	public AddressBookAdapter(Context context, View.OnClickListener ocl) {
		resolver = context.getContentResolver();
		this.context = context;
		this.ocl = ocl;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero.
		return data == null ? 0
				: (data.size() == 0 ? 0 : data.size());
	}

	public void setDatas(ArrayList<AddressBookBean> datas) {
		this.data = datas;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads data directly, so setDatas must have supplied a list before the view asks for
		// rows.
		final AddressBookBean man = data.get(position);
		ViewHolder holder = null;
		// View-holder pattern: child lookups run once per inflated row, and the holder rides on
		// the view's tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_addressbook, null);
			holder.iv_photo = (CircleImageView) ViewFindUtils.hold(
					R.id.iv_photo, convertView);
			holder.tv_name = (TextView) ViewFindUtils
					.hold(R.id.tv_name, convertView);
			holder.tv_add = (TextView) ViewFindUtils
					.hold(R.id.tv_add, convertView);
			holder.last_view = ViewFindUtils.hold(R.id.last_view, convertView);
			holder.rl_root = (RelativeLayout)ViewFindUtils.hold(R.id.rl_root, convertView);
            holder.tvTitle= (TextView) ViewFindUtils.hold(R.id.mansoptim_tv_title, convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The contact, not the position, is stored as the tag so the shared listener can get the
		// bean from the clicked view.
		holder.tv_add.setTag(man);
		holder.rl_root.setTag(man);
		String name;
		if (!EmptyUtils.isEmpty(man.name)) {
			name = man.name;
		} else if (!EmptyUtils.isEmpty(man.contact_name))
			name = man.contact_name;
		else
			name = man.phone;
		holder.tv_name.setText(name);
		if (!EmptyUtils.isEmpty(man.avatar)) {
			String url = Constant.URL.ImageBaseUrl + man.avatar;
			ImgLoader.load(url, holder.iv_photo);
		} else if (man.bitmap != null) {
			try{
				// man.bitmap holds a URI string; MediaStore decodes it on the calling thread, and
				// an IOException falls back to the default avatar.
				Bitmap bmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(man.bitmap));
				holder.iv_photo.setImageBitmap(bmap);
			}catch(IOException e){
				holder.iv_photo.setImageResource(R.drawable.firstload_avatar);
				e.printStackTrace();
			}
		} else {
            holder.iv_photo.setImageResource(R.drawable.firstload_avatar);
        }
		// Two fixed codes skip ConnectionUtils and set the button from isWait alone.
		if (man.toString().equals("0000000") ||man.toString().equals("1001001")) {
			if (man.isWait) {
				holder.tv_add.setPadding(0, 0, 0, 0);
				holder.tv_add.setText("等待接受");
				holder.tv_add.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tv_add.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_add.setEnabled(false);
				holder.tv_add.setClickable(false);
			} else {
				holder.tv_add.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
				holder.tv_add.setText("添加");
				holder.tv_add.setBackgroundResource(R.drawable.bg_addressbook);
				holder.tv_add.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_add.setEnabled(true);
				holder.tv_add.setClickable(true);
			}
		} else {
			holder.tv_add.getLayoutParams();
			// Every other contact's relation picks the state: IS_FRIEND and IS_REJECT give a
			// disabled grey label, NEED_ACC gives an enabled accept button, and WAIT_ACC depends
			// on isWait as in the fixed-code branch.
			ConnectionUtils.Relation connIndex = ConnectionUtils.getRel(man.toString());
			switch (connIndex) {
				case IS_FRIEND:
					// Each state sets text, background, text colour, enabled and clickable
					// together, because a recycled row keeps whatever the previous contact left.
					holder.tv_add.setPadding(0, 0, 0, 0);
					holder.tv_add.setText("已添加");
					holder.tv_add.setBackgroundColor(Color.parseColor("#ffffff"));
					holder.tv_add.setTextColor(Color.parseColor("#cccccc"));
					holder.tv_add.setEnabled(false);
					holder.tv_add.setClickable(false);
					break;
				case NEED_ACC:
					holder.tv_add.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
					holder.tv_add.setText("接受");
					holder.tv_add.setBackgroundResource(R.drawable.bg_addressbook);
					holder.tv_add.setTextColor(Color.parseColor("#ffffff"));
					holder.tv_add.setEnabled(true);
					holder.tv_add.setClickable(true);
					break;
				case WAIT_ACC:
					if (man.isWait) {
						holder.tv_add.setPadding(0, 0, 0, 0);
						holder.tv_add.setText("等待接受");
						holder.tv_add.setBackgroundColor(Color.parseColor("#ffffff"));
						holder.tv_add.setTextColor(Color.parseColor("#cccccc"));
						holder.tv_add.setEnabled(false);
						holder.tv_add.setClickable(false);
					} else {
						holder.tv_add.setText("添加");
						holder.tv_add.setBackgroundResource(R.drawable.bg_addressbook);
						holder.tv_add.setTextColor(Color.parseColor("#ffffff"));
						holder.tv_add.setEnabled(true);
						holder.tv_add.setClickable(true);
					}
					break;
				case IS_REJECT:
					holder.tv_add.setPadding(0, 0, 0, 0);
					holder.tv_add.setText("已拒绝");
					holder.tv_add.setBackgroundColor(Color.parseColor("#ffffff"));
					holder.tv_add.setTextColor(Color.parseColor("#cccccc"));
					holder.tv_add.setEnabled(false);
					holder.tv_add.setClickable(false);
					break;
			}
		}
		holder.tv_add.setOnClickListener(ocl);
        holder.rl_root.setOnClickListener(ocl);
		// The header shows the upper-cased first character of startsKey and is hidden when the
		// previous row's key starts with the same letter. Example: keys "li" then "lu" show "L"
		// only on the first row. Grouping therefore relies on data being sorted by startsKey, and
		// each key must be non-empty or charAt(0) throws.
		holder.tvTitle.setText(String.valueOf(man.startsKey.charAt(0)).toUpperCase());
        if(position>0){
            String former =String.valueOf(data.get(position).startsKey.charAt(0)).toUpperCase();
            String latter = String.valueOf(data.get(position - 1).startsKey.charAt(0)).toUpperCase();
            if(former.equals(latter)){
                holder.tvTitle.setVisibility(View.GONE);
            }else{
                holder.tvTitle.setVisibility(View.VISIBLE);
            }
        }else{
            holder.tvTitle.setVisibility(View.VISIBLE);
        }
		return convertView;
	}
    /**
     * Child views of one row, cached on the row's tag.
     */
    static class ViewHolder {
        public CircleImageView iv_photo;
        public TextView tv_name;
        public TextView tv_add;
        public View last_view;
        public RelativeLayout rl_root;
        public TextView tvTitle;
    }
	/**
	 * Copies the stream to its end in 1024-byte chunks, then closes both the output and the given
	 * input stream, so callers cannot reuse inStream afterwards.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Returns null when bytes is null; opts, when given, are passed to BitmapFactory to control
	 * decoding.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}
}
