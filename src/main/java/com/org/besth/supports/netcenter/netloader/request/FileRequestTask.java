/*
 * Task for loading a BitmapDrawable from a local file, using a BitmapDrawableParser and the File
 * resource type.
 */
package com.org.besth.supports.netcenter.netloader.request;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.parser.BitmapDrawableParser;

import java.io.File;

public class FileRequestTask extends AbstractTask<BitmapDrawable>
{
	public FileRequestTask(View iv)
	{
		super(iv);
		setDataParser(new BitmapDrawableParser(this)) ;
		setResType(ResourceType.File) ;
	}

	@Override
	public BitmapDrawableParser getDataParser()
	{
		return (BitmapDrawableParser) this.mDataParser ;
	}

	/**
	 * Accepts either a File, reduced to its path, or a String path; any other mark, null included,
	 * throws LoaderException.
	 */
	public String getResourceMark() throws LoaderException
	{
		String resMark = null ;
		if (this.mMark instanceof File)
		{
			resMark = ((File) this.mMark).getPath() ;
		} else if (this.mMark instanceof String)
		{
			resMark = (String) this.mMark ;
		} else
		{
			throw new LoaderException("FileRequestTask But Mark Not The File Path") ;
		}
		return resMark ;
	}
}
