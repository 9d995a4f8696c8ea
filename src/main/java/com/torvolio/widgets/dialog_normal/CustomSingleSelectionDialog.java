/*
 * A centered modal dialog, built in code, that shows a title over a list of strings and reports
 * the tapped one to an OnSelectListener. The constructor sets the window style, content and size.
 * Callers then set the title, the data with setData, an optional default and the listener. The
 * dialog and its private adapter share one list: the adapter draws rows from it, and the click
 * handler reads the chosen string from it by position. A tap delivers the string and closes the
 * dialog, while the String form of setDefault marks one row with a light background.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.MyListView;

import java.util.ArrayList;

public class CustomSingleSelectionDialog extends Dialog
{
    /**
     * White rectangle with 3 dp corners; the 1 dp padding on rootView keeps the children inside
     * it.
     */
    private GradientDrawable rootDrawable;  //布局背景
    private LinearLayout rootView;          //最外层布局
    private TextView tvTitle;               //选择框标题
    private View divider;                   //分割线
    private MyListView lvOptions;               //可选项目列表
    private AdapterSingle adapter;          //列表适配器

    private OnSelectListener listener;      //监听器

    /**
     * The same list object handed to the adapter in setData; the click handler and
     * setDefault(String) read from it.
     */
    private ArrayList<String> datas;        //数据

    /**
     * Index of the highlighted row, or -1 for none. Only setDefault(String) changes it.
     */
    private int defaultPos=-1;            //缺省选项
    private Context context;

    /**
     * themeInit runs before contentInit because the no-title feature must be requested before
     * setContentView.
     */
    public CustomSingleSelectionDialog( Context context)
    {
        super( context );
        this.context=context;
        themeInit();
        contentInit();
        sizeInit();
    }

    private void themeInit ()
    {
        getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        getWindow().setGravity( Gravity.CENTER );
    }

    private void contentInit ()
    {
        adapter=new AdapterSingle( context );


        rootView=new LinearLayout( context );
        rootView.setOrientation( LinearLayout.VERTICAL );

        rootDrawable=new GradientDrawable();
        rootDrawable.setShape( GradientDrawable.RECTANGLE );
        rootDrawable.setColor( Color.WHITE );
        int radius=DensityUtils.dp2px( 3 );
        rootDrawable.setCornerRadius( radius );
        rootView.setPadding( DensityUtils.dp2px( 1 ),DensityUtils.dp2px( 1 ),DensityUtils.dp2px( 1 ),DensityUtils.dp2px( 1 ) );
        rootView.setBackgroundDrawable( rootDrawable );

        tvTitle=new TextView( context );
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f );
        tvTitle.setTextColor( Color.BLACK );
        tvTitle.setGravity( Gravity.CENTER );
        tvTitle.setPadding( DensityUtils.dp2px( 10 ),DensityUtils.dp2px( 10 ),DensityUtils.dp2px( 10 ),DensityUtils.dp2px( 10 ) );
        LinearLayout.LayoutParams title_params=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
        rootView.addView( tvTitle,title_params );

        divider=new View( context );
        divider.setBackgroundColor( Color.parseColor( "#000000" ) );
        LinearLayout.LayoutParams divider_params=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px( 1 ) );
        rootView.addView( divider,divider_params );

        lvOptions=new MyListView( context );
        adapter=new AdapterSingle( context );
        lvOptions.setAdapter( adapter );
        LinearLayout.LayoutParams options_params=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
        rootView.addView( lvOptions,options_params );


        // Item clicks are wired before the content is set; they need only lvOptions, which exists
        // by now.
        actionInit();
        setContentView( rootView );
    }

    private void actionInit ()
    {
        lvOptions.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                // position indexes datas directly, which lines up with the rows because the
                // adapter counts and draws from the same list.
                String option=datas.get( position );

                if( listener!=null ) listener.onSelect( option );

                // Closes after every tap, with or without a listener.
                dismiss();
            }
        } );
    }

    /**
     * 设置缺省值
     */
    public void setDefault ( String key )
    {
        // An empty key clears the highlight. A non-empty key is looked up in datas, so call
        // setData first; if the list is unset or the key is missing, the previous defaultPos
        // stays. For example, datas ["A","B","C"] with key "B" gives defaultPos 1.
        if( EmptyUtils.isEmpty( key ) )
        {
            defaultPos=-1;
        }
        else
        {
            if( datas!=null )
            {
                if( datas.indexOf( key )>=0 )
                {
                    defaultPos=datas.indexOf( key );
                }
            }
        }
    }

    /**
     * Width is 80% of the screen, for example 864 px on a 1080 px screen, and the height wraps the
     * content.
     */
    private void sizeInit ()
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenWidth = AppInfoUtil.getScreenWidth();
        params.width = (int)(screenWidth * 0.8f);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;

getWindow().setAttributes( params);
    }

    @Override
    public void show()
    {
        super.show();
    }

    public void setTitle ( String title )
    {
        tvTitle.setText( title );
    }

    /**
     * The list is stored, not copied, so later changes by the caller show up after the next
     * refresh.
     */
    public void setData ( ArrayList<String> datas )
    {
        this.datas=datas;
        adapter.setData( datas );
        adapter.notifyDataSetChanged();
    }

    /**
     * Negative positions are ignored; otherwise the list scrolls to position and redraws. The
     * highlight still follows defaultPos, not this argument.
     */
    public void setDefault ( int position )
    {
        if( position>=0 )
        {
            lvOptions.setSelection( position );
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener ( OnSelectListener listener )
    {
        this.listener=listener;
     }

    //回调接口
    public interface OnSelectListener
    {
        public void onSelect ( String option );
    }


    //单选列表适配器
    private class AdapterSingle extends BaseAdapter
    {
        /**
         * The list given to setData, or null before then, in which case getCount reports 0 rows.
         */
        private ArrayList<String> options;
        private Context context;

        public AdapterSingle( Context context )
        {
            this.context=context;
        }

        public void setData ( ArrayList<String> options )
        {
            this.options=options;
        }

        /**
         * Empties the shared list itself, so the dialog's datas becomes empty too.
         */
        public void clear ()
        {
            if( options!=null )
            {
                options.clear();
            }
        }

        @Override
        public int getCount()
        {
            return options!=null ? options.size():0;
        }

        /**
         * Returns the position, not the string; the text is read from the list instead.
         */
        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Row views are built once here and then recycled by the list.
            if( convertView==null )
            {
                convertView=new TextView( context );
                TextView tvConvert= (TextView) convertView;
                tvConvert.setTextSize( TypedValue.COMPLEX_UNIT_SP,17.0f );
                tvConvert.setTextColor( Color.parseColor( "#049ff1" ) );
                tvConvert.setGravity( Gravity.CENTER );
                tvConvert.setPadding( 0, DensityUtils.dp2px( 8 ),0,DensityUtils.dp2px( 8 ) );
            }

            // The background is reset on every bind, since a recycled view may carry the highlight
            // from another row. For example, with defaultPos 1 only row 1 gets the tinted colour.
            if( defaultPos==position )
            {
                convertView.setBackgroundColor( Color.parseColor( "#efefff" ) );
            }
            else
            {
                convertView.setBackgroundColor( Color.TRANSPARENT );
            }

            TextView tvConvert= (TextView) convertView;
            String optionName=options.get( position );
            tvConvert.setText( optionName );

            return convertView;
        }
    }
}
