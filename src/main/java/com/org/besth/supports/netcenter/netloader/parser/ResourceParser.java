/*
 * Loads an app drawable resource as a BitmapDrawable, ignoring the stream argument. The resource
 * id comes from the task's mark and the Resources from its target view's context. The same
 * bounds-then-decode passes cap each side near 600 pixels.
 */
package com.org.besth.supports.netcenter.netloader.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.request.AbstractTask;

import java.io.InputStream;

public class ResourceParser extends AbstractParser<BitmapDrawable>
{
	public ResourceParser(AbstractTask<BitmapDrawable> request)
	{
		super(request);
	}

	@Override
	public BitmapDrawable readDataFromStream(InputStream is) throws LoaderException
	{
		BitmapDrawable db = null ;
		try
		{
			Context context = this.mRequest.getTargetView().getContext() ;

			BitmapFactory.Options ops = new BitmapFactory.Options() ;
			// Calls the task's own getResourceMark; for a ResourceRequestTask a non-Integer mark
			// throws LoaderException, which passes out uncaught since only OutOfMemoryError is
			// caught here.
			int resId = (Integer) getRequest().getResourceMark() ;
			ops.inJustDecodeBounds = true ;
			BitmapFactory.decodeResource(context.getResources(), resId, ops) ;

			int scale = 0;
			// A 600x900 resource has 900 above the limit at shift 0, and shift 1 gives 300x450, so
			// it is sampled by 2.
			while ((ops.outHeight >> scale) > 600 || (ops.outWidth >> scale) > 600)
			{
				scale++;
			}

			ops.inSampleSize = (int) Math.pow(2, scale) ;
			ops.inJustDecodeBounds = false ;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId,
					ops) ;
			db = new BitmapDrawable(bitmap) ;
			this.mData = db ;
		} catch (OutOfMemoryError e)
		{
			// An out of memory decode is reported to the caller as a LoaderException.
			throw new LoaderException("readDataFromStream OutOfMemoryError") ;
		}
		return db;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K extends AbstractTask<BitmapDrawable>> K getRequest()
	{
		return (K) this.mRequest ;
	}
}
