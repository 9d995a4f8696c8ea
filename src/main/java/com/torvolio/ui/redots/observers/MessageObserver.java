/*
 * Callback whose declared type argument decides which message class MessageDispatcher delivers to
 * it.
 */
package com.torvolio.ui.redots.observers;

public interface MessageObserver<T>
{
    void onMessage(T t);
}
