/*
 * Task for loading a BitmapDrawable from a network path, using a BitmapDrawableParser and the
 * Network resource type.
 */
package com.org.besth.supports.netcenter.netloader.request;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.parser.BitmapDrawableParser;

public class NetworkReqeustTask extends AbstractTask<BitmapDrawable>
{
	public NetworkReqeustTask(View iv)
	{
		super(iv);
		setDataParser(new BitmapDrawableParser(this)) ;
		setResType(ResourceType.Network) ;
	}

	@Override
	public BitmapDrawableParser getDataParser()
	{
		return (BitmapDrawableParser) this.mDataParser ;
	}

	/**
	 * Only a String mark is accepted; anything else, including null, throws LoaderException.
	 */
	public String getResourceMark() throws LoaderException
	{
		if (this.mMark instanceof String)
		{
			return (String) this.mMark ;
		} else
		{
			throw new LoaderException(
					"NetworkRequestTask But Mark Not String Resource Path") ;
		}
	}
}
