/*
 * Describes one load: the view to fill, the parser that produces the data, the resource type and a
 * mark naming what to load. Subclasses install their parser and type in the constructor. The
 * setters return this so calls can be chained.
 */
package com.org.besth.supports.netcenter.netloader.request;

import android.view.View;

import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.parser.AbstractParser;

public abstract class AbstractTask<T>
{
	protected View mTargetView ;

	protected AbstractParser<T> mDataParser ;

	protected ResourceType mResType ;

	protected Object mMark ;

	public AbstractTask(View iv)
	{
		mTargetView = iv ;
	}

	public final AbstractTask<T> setDataParser(AbstractParser<T> dataParser)
	{
		this.mDataParser = dataParser ;
		return this ;
	}

	public abstract <K extends AbstractParser<T>> K getDataParser() ;

	public final View getTargetView()
	{
		return this.mTargetView ;
	}

	public final AbstractTask<T> setResType(ResourceType resType)
	{
		this.mResType = resType ;
		return this ;
	}

	public final ResourceType getResType()
	{
		return this.mResType ;
	}

	/**
	 * The mark is also set as the view's tag, so the view records which resource it was last bound
	 * to.
	 */
	public <K> AbstractTask<T> setResourceMark(K resMark)
	{
		this.mTargetView.setTag(resMark);
		this.mMark = resMark;
		return this ;
	}

	public <K> K getResourceMark() throws LoaderException
	{
		return (K) this.mMark ;
	}

	/**
	 * Two tasks are equal only when both marks are non-null and equal; a task with a null mark
	 * equals nothing, itself included.
	 */
	@Override
	public boolean equals(Object o)
	{
		AbstractTask<?> target = (AbstractTask<?>) o ;
		if (target != null && this.mMark != null && target.mMark != null)
		{
			return target.mMark.equals(this.mMark) ;
		}
		return false ;
	}
}
