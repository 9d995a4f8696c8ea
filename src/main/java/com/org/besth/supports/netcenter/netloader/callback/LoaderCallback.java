/*
 * Reports the outcome of a load, passing back the task whose parser holds the result.
 */
package com.org.besth.supports.netcenter.netloader.callback;

import com.org.besth.supports.netcenter.netloader.request.AbstractTask;

public interface LoaderCallback<T> {

    void onSuccess(AbstractTask<T> task);

    void onFail(AbstractTask<T> task);

}
