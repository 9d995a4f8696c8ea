/*
 * Task for loading a BitmapDrawable from an app resource id, using a ResourceParser and the
 * Resource resource type.
 */
package com.org.besth.supports.netcenter.netloader.request;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.parser.ResourceParser;

public class ResourceRequestTask extends AbstractTask<BitmapDrawable>
{
	public ResourceRequestTask(View iv)
	{
		super(iv);
		setDataParser(new ResourceParser(this)) ;
		setResType(ResourceType.Resource) ;
	}

	@Override
	public ResourceParser getDataParser()
	{
		return (ResourceParser) this.mDataParser ;
	}

	/**
	 * Returns the mark when its class is Integer, and throws LoaderException for any other type.
	 */
	public Integer getResourceMark() throws LoaderException
	{
		if (this.mMark.getClass().equals(Integer.TYPE)
					|| this.mMark.getClass().equals(Integer.class))
		{
			return (Integer) this.mMark ;
		} else
		{
			throw new LoaderException("ResourceRequestTask But Mark Not Int Id") ;
		}
	}
}
