/*
 * Shows a timeline of status events, one row per JobStatus with its title and event time. The last
 * row is styled as the current step and every earlier row as a finished one.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.JobStatus;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class JobStatusAdapter extends BaseAdapter {
    private static final String Tag = JobStatusAdapter.class.getSimpleName();
    /**
     * Starts empty. setData may replace it with null, which getCount reports as zero rows.
     */
    private ArrayList<JobStatus> list = new ArrayList<JobStatus>();
    private Context context;

    public JobStatusAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    public void setData(ArrayList<JobStatus> list) {
        this.list = list;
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

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_job_status, null);
        }

        TextView statusTv = (TextView) ViewFindUtils.hold(R.id.tv_status, convertView);

        TextView timeTv = (TextView) ViewFindUtils.hold(R.id.tv_time, convertView);

        ImageView logoIv = (ImageView) ViewFindUtils.hold(R.id.iv_logo, convertView);
        statusTv.setText(list.get(position).title);
        timeTv.setText(list.get(position).event_time);

        // The last entry in list order counts as the current one. With three statuses, position 2
        // gets icon_now and #393939 text, while positions 0 and 1 get icon_finished and #999999.
        // Both branches set the icon and both colors, so recycled rows are always restyled.
        if (position == list.size() - 1) {
            logoIv.setBackgroundResource(R.drawable.icon_now);
            statusTv.setTextColor(Color.parseColor("#393939"));
            timeTv.setTextColor(Color.parseColor("#393939"));
        } else {
            logoIv.setBackgroundResource(R.drawable.icon_finished);
            statusTv.setTextColor(Color.parseColor("#999999"));
            timeTv.setTextColor(Color.parseColor("#999999"));
        }

        return convertView;
    }
}
