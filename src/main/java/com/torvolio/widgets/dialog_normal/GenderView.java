/*
 * Builds a bottom-anchored, full-width option sheet in code: a single-choice list, a divider and a
 * cancel row stacked in a vertical LinearLayout. setOptions feeds strings to the inner adapter.
 * Its rows are Checkable SelectedLinear views, so the list's checked position can reach them, and
 * setDefault marks one row as checked. Tapping a row sends its text and position to the
 * itemSelectedListener and closes the sheet. Cancel, a tap outside or the back key close it
 * without a callback.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.utils.DensityUtils;

import java.util.ArrayList;

public class GenderView extends Dialog {
    public static final String tag = GenderView.class.getSimpleName();
    private ListView options;
    private LinearLayout root;
    private TextView cancel;
    private OptionsAdapter adapter;
    private itemSelectedListener listener;
    /**
     * Read by each SelectedLinear when its checked state changes; false leaves the row's text
     * colour untouched.
     */
    private boolean isNeedHeightLighted = true;

    public GenderView(Context context) {
        super(context);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // The title feature is requested before init calls setContentView, which Android requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        init(context);
    }

    private void init(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0,0,0,0);


        // load options
        options = new ListView(context);
        options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new OptionsAdapter(context);
        options.setAdapter(adapter);
        GradientDrawable options_drawable = new GradientDrawable();
        options_drawable.setShape(GradientDrawable.RECTANGLE);
        options_drawable.setCornerRadius(DensityUtils.dp2px(0));
        options_drawable.setColor(Color.WHITE);
        options.setBackgroundDrawable(options_drawable);

        // Children are added at explicit indexes 0, 1 and 2, which puts the list, divider and
        // cancel row in that order from the top.
        root.addView(options, 0);


        // add other
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#f3f4f5"));
        LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(10));
        root.addView(divider, 1, divider_params);

        // 取消
        cancel = new TextView(context);
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setTextSize(14);
        cancel.setGravity(Gravity.CENTER);
        cancel.setText("取消");

        GradientDrawable cancel_drawable = new GradientDrawable();
        cancel_drawable.setShape(GradientDrawable.RECTANGLE);
        cancel_drawable.setCornerRadius(DensityUtils.dp2px(0));
        cancel_drawable.setColor(Color.WHITE);
        cancel.setBackgroundDrawable(cancel_drawable);
        cancel.setPadding(0, DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10));

        LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(cancel, 2, cancel_params);

        setContentView(root);

        // set window layoutparams
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Width is the full screen width in pixels; together with the bottom gravity, this makes
        // the sheet span the bottom edge.
        attr.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(attr);

        // 监听
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the string straight from the adapter's list, because getItem returns only
                // the position.
                String str = adapter.datas.get(position);
                if (listener != null) {
                    listener.onItemSelected(str, position);
                }

                GenderView.this.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GenderView.this.dismiss();
            }
        });

    }

    public void setOptions(ArrayList<String> options) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show up after
        // the next notifyDataSetChanged.
        adapter.datas = options;
        adapter.notifyDataSetChanged();
    }

    public void setIsNeedHeightLighted(boolean isNeedHeightlighted) {
        isNeedHeightLighted = isNeedHeightlighted;
    }

    public void setDefault(final String opStr) {
        if (adapter.datas != null) {
            // Looks up the first entry equal to opStr; if no options are set or nothing matches,
            // no row is checked.
            final int index = adapter.datas.indexOf(opStr);
            if (index != -1) {
                // The check is posted to the list and applied after this call returns, not during
                // it.
                options.post(new Runnable() {

                    @Override
                    public void run() {
                        options.setItemChecked(index, true);
                    }
                });
            }
        }
    }

    public void setDefault(final int position) {
        // The range is checked against getCount, which is 0 before setOptions, so calling this too
        // early does nothing.
        if (position >= 0 && position < adapter.getCount()) {
            options.post(new Runnable() {

                @Override
                public void run() {
                    options.setItemChecked(position, true);
                }
            });
        }
    }

    public void setItemSelectedListener(itemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Row view for the list; implementing Checkable lets the single-choice ListView push its
     * checked state into the row through setChecked.
     */
    private class SelectedLinear extends LinearLayout implements Checkable {
        private TextView content;
        private boolean isChecked;

        public SelectedLinear(Context context) {
            super(context);

            init(context);
        }

        private void init(Context context) {
            content = new TextView(context);
            content.setPadding(0, DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10));
            content.setGravity(Gravity.CENTER);
            content.setTextSize(14);
            content.setTextColor(Color.parseColor("#333333"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(content, params);
        }

        public void setText(String text) {
            content.setText(text);
        }

        @Override
        public void setChecked(boolean checked) {
            isChecked = checked;

            onCheckChanged(checked);
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        protected void onCheckChanged(boolean checked) {
            if (isNeedHeightLighted) {
                if (checked) {
                    content.setTextColor(Color.parseColor("#333333"));
                } else {
                    content.setTextColor(Color.parseColor("#333333"));
                }
            }
        }

        @Override
        public void toggle() {
            // Flips the stored state and applies the same colour update that setChecked does.
            isChecked = !isChecked;
            onCheckChanged(isChecked);
        }
    }

    private class OptionsAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> datas;

        public OptionsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports 0 while no list is set, so the list asks getView for no rows.
            return datas != null ? datas.size() : 0;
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
            // Rows are recycled: a new SelectedLinear is built only when there is none to reuse,
            // and the text is reset for the new position every time.
            if (convertView == null) {
                convertView = new SelectedLinear(context);
            }
            SelectedLinear convert = (SelectedLinear) convertView;
            convert.setText(datas.get(position));
            return convertView;
        }
    }

    public interface itemSelectedListener {
        void onItemSelected(String str, int position);
    }

}
