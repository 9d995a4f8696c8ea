/*
 * Decodes an image stream into a plain Bitmap, capped near 600 pixels a side, by the same two
 * passes as BitmapDrawableParser. The whole stream is buffered first. The bytes are decoded once
 * for bounds only, then again with the chosen sample size, and the result is both returned and
 * stored in mData.
 */
package com.org.besth.supports.netcenter.netloader.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.request.AbstractTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapParser extends AbstractParser<Bitmap>
{
	public BitmapParser(AbstractTask<Bitmap> request)
	{
		super(request);
	}

	@Override
	public Bitmap readDataFromStream(InputStream is) throws LoaderException
	{
		Bitmap bitmap = null ;
		try
		{
			BitmapFactory.Options ops = new BitmapFactory.Options() ;
			// With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
			// allocates no pixels.
			ops.inJustDecodeBounds = true ;
			ByteArrayOutputStream bitmapBuffer = readIs(is) ;
			BitmapFactory.decodeByteArray(bitmapBuffer.toByteArray(), 0,
					bitmapBuffer.toByteArray().length, ops) ;
			int scale = 0;
			// An 800x600 image leaves 800 above the limit at shift 0, and shift 1 gives 400x300,
			// so inSampleSize becomes 2 and the image is decoded at half size.
			while ((ops.outHeight >> scale) > 600 || (ops.outWidth >> scale) > 600)
			{
				scale++;
			}
			ops.inSampleSize = (int) Math.pow(2, scale) ;
			ops.inJustDecodeBounds = false ;
			bitmap = BitmapFactory.decodeByteArray(bitmapBuffer.toByteArray(), 0,
					bitmapBuffer.toByteArray().length, ops) ;
			this.mData = bitmap ;
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			throw new LoaderException("readDataFromStream OutofMemoryError") ;
		} catch (IOException e)
		{
			e.printStackTrace();
			throw new LoaderException("readDataFrom InputStream Error") ;
		}
		return bitmap;
	}

	/**
	 * Reads to end of stream in 1024-byte steps; closing the stream stays with the caller.
	 */
	protected ByteArrayOutputStream readIs(InputStream is) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
		byte[] buffer = new byte[1024] ;
		int length ;
		while ((length = is.read(buffer)) != -1)
		{
			baos.write(buffer, 0, length);
		}
		baos.flush();
		return baos;
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T extends AbstractTask<Bitmap>> T getRequest()
	{
		return (T) this.mRequest ;
	}
}
