/*
 * Turns an image stream into a BitmapDrawable that fits within 600 pixels on each side. readIs
 * buffers the whole stream in memory. A bounds-only decode of those bytes gives the size, and a
 * power-of-two sample size is picked from it. A second decode of the same bytes then builds the
 * bitmap, which is both returned and kept as the parser's data.
 */
package com.org.besth.supports.netcenter.netloader.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.request.AbstractTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDrawableParser extends AbstractParser<BitmapDrawable>
{
	public BitmapDrawableParser(AbstractTask<BitmapDrawable> request)
	{
		super(request);
	}

	@Override
	public BitmapDrawable readDataFromStream(InputStream is) throws LoaderException
	{
		BitmapDrawable bitmapDrawable = null ;
		try
		{
			BitmapFactory.Options ops = new BitmapFactory.Options() ;
			ops.inJustDecodeBounds = true ;
			// Buffering first is what allows the two decodes, since a stream can only be read
			// once.
			ByteArrayOutputStream bitmapBuffer = readIs(is) ;
			BitmapFactory.decodeByteArray(bitmapBuffer.toByteArray(), 0,
					bitmapBuffer.toByteArray().length, ops) ;

			int scale = 0;
			// Finds the smallest shift that brings both sides to 600 or less; for 2000x1500,
			// shifts 0 and 1 leave 2000 and 1000, shift 2 gives 500x375, so inSampleSize is 4.
			while ((ops.outHeight >> scale) > 600 || (ops.outWidth >> scale) > 600)
			{
				scale++;
			}
			ops.inSampleSize = (int) Math.pow(2, scale) ;
			ops.inJustDecodeBounds = false ;
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBuffer.toByteArray(),
					0, bitmapBuffer.toByteArray().length, ops) ;
			bitmapDrawable = new BitmapDrawable(bitmap) ;
			this.mData = bitmapDrawable ;
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			throw new LoaderException("readDataFromStream OutofMemoryError") ;
		} catch (IOException e)
		{
			e.printStackTrace();
			throw new LoaderException("readDataFrom InputStream Error") ;
		}
		return bitmapDrawable;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; the stream is not closed here.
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
	public <T extends AbstractTask<BitmapDrawable>> T getRequest()
	{
		return (T) this.mRequest ;
	}
}
