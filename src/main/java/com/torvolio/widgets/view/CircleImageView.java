/*
 * An ImageView that shows bitmaps cropped to a circle, with an optional colored ring. Styled
 * attributes set the ring color, whether it is shown, its width and the output size.
 * setImageBitmap and setImageResource pass the picture through getRoundedCornerBitmap, while
 * setImageDrawable shows the drawable's bitmap without rounding. Ring settings are read only when
 * a bitmap is rendered, so changing them affects the next image set, not the one on screen. An
 * optional ChangSize callback receives the view's measured height on every draw.
 */
package com.torvolio.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;

public class CircleImageView extends ImageView {
    private int color;
    private boolean need;
    private float corner;
    private float needwidth;
    private ChangSize cs;
    private Bitmap bm;
    public CircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes: imageColor is the ring color, isNeed shows the ring, corner is the ring width
        // and needwidth the output size.
        TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.customround);
        color=array.getColor(R.styleable.customround_imageColor, Color.parseColor("#ffffff"));
        need=array.getBoolean(R.styleable.customround_isNeed, true);
        corner=array.getDimension(R.styleable.customround_corner, DensityUtils.dp2px(2));
        needwidth=array.getDimension(R.styleable.customround_needwidth,0);
        array.recycle();
    }

    public CircleImageView(Context context) {
        this(context,null);
    }

    /**
     * Keeps the unrounded bitmap in bm. A null bitmap returns early and leaves the current image
     * in place.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bm=bm;
        if(bm==null)return;
        Bitmap bitmap=getRoundedCornerBitmap(bm);
        super.setImageBitmap(bitmap);
    }

    /**
     * Forces the ring on and resets its width to 2dp, overriding the styled corner value; call it
     * before setting the image.
     */
    public void setRoundColor(int color){
        this.need=true;
        this.color=color;
        this.corner=DensityUtils.dp2px(2);
    }

    /**
     * Routes resource images through setImageBitmap so they are rounded. Out of memory falls back
     * to the default avatar. Any other exception, such as a drawable that is not a BitmapDrawable,
     * is ignored and leaves the image unchanged.
     */
    @Override
    public void setImageResource(int resId) {
        try
        {
            Bitmap bitmap=((BitmapDrawable)getResources().getDrawable(resId)).getBitmap();
            setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            super.setImageResource(R.drawable.firstload_avatar);
        } catch (Exception e) {


        }
    }

    /**
     * A null drawable is ignored. Otherwise the bitmap is rewrapped with this view's resources and
     * shown without cropping or ring.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        try{
            if(drawable!=null){
                BitmapDrawable bd=(BitmapDrawable)drawable;
                Bitmap bm=bd.getBitmap();
                super.setImageDrawable(new BitmapDrawable(getResources(),bm));
            }
        } catch (OutOfMemoryError e) {
            //OutOfMemoryError错误是Error，并不是Exception
            // 出现OOM错误，不进行处理，防止崩溃
            e.printStackTrace();
            super.setImageResource(R.drawable.firstload_avatar);

        } catch (Exception e) {

            //抛出其它的异常，一般不会出现
            e.printStackTrace();
        }
    }

    /**
     * The measured height is passed to the callback on every draw, not only when the size changes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(cs!=null){
            cs.setRd(getMeasuredHeight());
        }
    }

    /**
     * The output is an r by r square, where r is the bitmap width or needwidth when that is
     * positive. The whole source bitmap is scaled into the square, so a 200×100 bitmap with
     * needwidth 0 becomes 200×200, stretched vertically.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Paint paint = new Paint();

        int r = bitmap.getWidth() ;
        if(needwidth>0){
            r= (int) needwidth;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(r,
                r, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFFFFFFFF);
        // An opaque circle is painted first. SRC_IN then keeps bitmap pixels only where that
        // circle is, and leaves the corners transparent.
        canvas.drawCircle(r / 2, r / 2, r / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, width,
                height);
        Rect newRect = new Rect(0, 0, r, r);
        canvas.drawBitmap(bitmap, rect, newRect, paint);
        // The stroke is centered on the radius r/2, so half of it falls outside the square and is
        // cut off: with a corner of 4px only the inner 2px show.
        if(need){
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(corner);
            canvas.drawCircle(r / 2, r / 2, r / 2, paint);
        }
        return output;
    }

    public void setChangSize(ChangSize cs){
        this.cs=cs;
    }
    public void setIsNeedBord(boolean value){
        this.need=value;
    }
    public static interface ChangSize{
        void setRd(int rd);
    }

}
