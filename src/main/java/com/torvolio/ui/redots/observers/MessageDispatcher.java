/*
 * Delivers message objects to observers keyed by the message's exact runtime class. addObserver
 * reads the type argument that an observer's own class gives MessageObserver and files the
 * observer under that class in a shared static map. dispatch looks up the set for the message's
 * class and posts delivery to a Handler, so onMessage runs later on that Handler's looper thread
 * rather than in the caller. An observer whose key cannot be read is silently ignored.
 */
package com.torvolio.ui.redots.observers;

import android.os.Handler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MessageDispatcher
{
    /**
     * Built with the no-argument constructor, so it is bound to the looper of whichever thread
     * first initializes this class.
     */
    private static Handler mHandler = new Handler();
    private static Map<Class<?>, Set<MessageObserver<?>>> mMap = new HashMap<Class<?>, Set<MessageObserver<?>>>();

    public synchronized static <T> void addObserver(MessageObserver<T> observer)
    {
        Class<?> keyClass = null;
        if ((keyClass = checkObserver(observer)) != null) {
            // A Set means registering the same observer twice keeps one entry.
            Set<MessageObserver<?>> set = mMap.get(keyClass);
            if (set == null) {
                set = new HashSet<MessageObserver<?>>();
                mMap.put(keyClass, set);
            }
            set.add(observer);
        }
    }

    public synchronized static <T> void removeObserver(MessageObserver<T> observer)
    {
        Class<?> keyClass = null;
        if ((keyClass = checkObserver(observer)) != null) {
            Set<MessageObserver<?>> set = mMap.get(keyClass);
            if (set == null) {
                set = new HashSet<MessageObserver<?>>();
                mMap.put(keyClass, set);
            }
            set.remove(observer);
        }
    }

    public static <T> void dispatch(final T msg)
    {
        if (msg != null) {
            // Posting is skipped when nobody listens. The set is looked up again inside run, so
            // observers added or removed before the post runs are reflected at delivery.
            if (mMap.get(msg.getClass()) != null && !mMap.get(msg.getClass()).isEmpty()) {
                    mHandler.post(new Runnable(){
                        @Override
                        public void run()
                        {
                            Set<MessageObserver<?>> set = mMap.get(msg.getClass());
                            for (Object obj : set) {
                                MessageObserver<T> observer = (MessageObserver<T>) obj;
                                observer.onMessage(msg);
                            }
                        }
                    });
            }
        }
    }

    /**
     * Checking whether the observer instance is implements MessageObserver.class
     * @return the parameter instance generic class.
     */
    private static Class<?> checkObserver(MessageObserver<?> obj)
    {
        return (obj != null ? getGenericClass(obj) : null);
    }

    /**
     * Only interfaces declared directly on the observer's own class are inspected. For example, an
     * anonymous MessageObserver<NotificationContentBean> yields NotificationContentBean, and a
     * type argument such as List<String> yields its raw List.
     */
    private static Class<?> getGenericClass(Object obj)
    {
        Class<?> ret = null;
        Type[] genericInters = obj.getClass().getGenericInterfaces();
        for (Type inTp : genericInters) {
            if (!(inTp instanceof ParameterizedType)) {
                continue;
            }
            ParameterizedType parTp = (ParameterizedType) inTp;
            if (parTp.getRawType().equals(MessageObserver.class)) {
                Type[] genericTypes = parTp.getActualTypeArguments();
                if (genericTypes.length > 0) {
                    Type type0 = genericTypes[0];
                    if (type0 instanceof Class) {
                        ret = (Class<?>) type0;
                    } else {
                        Type rtp = ((ParameterizedType) type0).getRawType();
                        if (rtp instanceof Class) {
                            ret = (Class<?>) rtp;
                        }
                    }
                }
                break;
            }
        }
        return ret;
    }

    private MessageDispatcher()
    {
    }
}
