/*
 * Base for parsers tied to one task that produce a value of type T, either decoded from a stream
 * by a subclass or handed in from memory.
 */
package com.org.besth.supports.netcenter.netloader.parser;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.request.AbstractTask;

import java.io.InputStream;

public abstract class AbstractParser<T>
{
	protected AbstractTask<T> mRequest ;

	/**
	 * The last value produced; null until readDataFromStream or readDataFromMemory has set it.
	 */
	protected T mData ;

	public AbstractParser(AbstractTask<T> request)
	{
		mRequest = request ;
	}

	public void setRequest(AbstractTask<T> request)
	{
		this.mRequest = request ;
	}

	public T getData()
	{
		return mData ;
	}
	
	public void readDataFromMemory(T data)
	{
		this.mData = data ;
	}

	public abstract  T readDataFromStream(InputStream is) throws LoaderException ;

	public abstract  <K extends AbstractTask<T>> K getRequest() ;
}
