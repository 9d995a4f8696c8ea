/*
 * Static entry point for loading an image into a View from a URL, an app resource or a file path.
 * Each call wraps the source in a task whose resource mark is that source, optionally shows a
 * placeholder, and hands the task to a LoaderClient along with a callback. Results are applied on
 * the handler's thread, and only while the view's tag still equals the task's mark. Placeholder
 * and failure resource ids live on one shared instance, so once set they apply to every later
 * load.
 */
package com.org.besth.supports.netcenter.netloader.impl.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.org.besth.supports.netcenter.netloader.LoaderClient;
import com.org.besth.supports.netcenter.netloader.callback.LoaderCallback;
import com.org.besth.supports.netcenter.netloader.exeception.LoaderException;
import com.org.besth.supports.netcenter.netloader.request.AbstractTask;
import com.org.besth.supports.netcenter.netloader.request.FileRequestTask;
import com.org.besth.supports.netcenter.netloader.request.NetworkReqeustTask;
import com.org.besth.supports.netcenter.netloader.request.ResourceRequestTask;

public class KukiImgLoader {

    /**
     * Proxy bound to the single KukiImgLoader built in the static block; through it the static
     * methods reach that object's fields and client.
     */
    private static LoaderProxy instance;

    /**
     * new Handler() binds to the Looper of the thread that first loads this class, and all posted
     * view updates run on that thread.
     */
    private static Handler handler;

    // 失败资源默认为-1
    private int mFailResourceId = -1;

    /**
     * A value of -1 means no placeholder is shown while loading.
     */
    private int mPreResourceId = -1;

    private LoaderClient mClient;

    static {
        // The constructor fills the static handler and instance, so this one object is all the
        // static methods use.
        new KukiImgLoader();
    }

    private KukiImgLoader() {
        handler = new Handler();
        mClient = LoaderClient.createDefault(); // 创建默认的加载器
        instance = new LoaderProxy();
    }

    public static void init(Context context) {
        LoaderClient.init(context);
    }

    /**
     * 从网络获取图片
     */
    public static void loadFromNet(View view, String netPath) {
        NetworkReqeustTask task = new NetworkReqeustTask(view);
        // The URL becomes the task's resource mark, the value the callbacks compare with the
        // view's tag.
        task.setResourceMark(netPath);
        instance.startLoad(task);
    }

    /**
     * 从本地去获取资源文件加载图片
     */
    public static void loadFromRes(View view, int resId) {
        ResourceRequestTask task = new ResourceRequestTask(view);
        // The int id is boxed to an Integer mark, so the view's tag must be an equal Integer for
        // the result to show.
        task.setResourceMark(resId);
        instance.startLoad(task);
    }

    /**
     * 从磁盘文件去加载图片
     */
    public static void loadFromDisk(View view, String filePath) {
        FileRequestTask task = new FileRequestTask(view);
        task.setResourceMark(filePath);
        instance.startLoad(task);
    }

    /**
     * 根据tag清理缓存
     */
    public static void clearCacheByTag(Object tag) {
        instance.clearCacheByTag(tag);
    }

    /**
     * 清理整个缓存
     */
    public static void clearCache() {
        instance.clearCache();
    }

    /**
     * 当请求失败的时候，载入指定的资源ID
     */
    public static LoaderProxy failResId(int failResId) {
        // Sets the id on the shared instance and returns the proxy so a load can be chained, e.g.
        // failResId(id).loadFromNet(view, url); the id stays in effect for later loads.
        instance.failResId(failResId);
        return instance;
    }

    /**
     * 请求还在加载的时候，显示指定的资源ID
     */
    public static LoaderProxy preResId(int preResId) {
        instance.preResId(preResId);
        return instance;
    }

    /**
     * Chaining helper returned by failResId and preResId; its setters write the enclosing loader's
     * fields and its load methods call the static ones.
     */
    public class LoaderProxy {

        private LoaderProxy() {
        }

        /**
         * 开始根据Task去加载图片并注册相应的回调
         */
        protected void startLoad(AbstractTask<BitmapDrawable> task) {
            KukiImgLoader.this.startLoad(task);
        }

        public LoaderProxy failResId(int failResId) {
            mFailResourceId = failResId;
            return this;
        }

        public LoaderProxy preResId(int preResId) {
            mPreResourceId = preResId;
            return this;
        }

        public void loadFromNet(View view, String netPath) {
            KukiImgLoader.loadFromNet(view, netPath);
        }

        public void loadFromRes(View view, int resId) {
            KukiImgLoader.loadFromRes(view, resId);
        }

        public void loadFromDisk(View view, String filePath) {
            KukiImgLoader.loadFromDisk(view, filePath);
        }

        public void clearCacheByTag(Object tag) {
            mClient.clearCacheByTag(tag);
        }

        public void clearCache() {
            mClient.clearCache();
        }
    }

    private void startLoad(final AbstractTask<BitmapDrawable> task) {
        if (mPreResourceId != -1) { // 如果为指定PreResourceID的情况
            // Posted before loadAsync, so on the same Handler it runs before any result the
            // callback posts and can't overwrite the loaded image.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    View targetView = task.getTargetView();
                    if (targetView instanceof ImageView) {
                        ImageView mImageView = (ImageView) targetView;
                        mImageView.setImageResource(mPreResourceId);
                    } else {
                        // Targets that are not an ImageView get the placeholder as their
                        // background.
                        targetView.setBackgroundResource(mPreResourceId);
                    }
                }
            });
        }
        // A new callback wrapper is made for each load; it only posts UI work and keeps no state
        // of its own.
        mClient.loadAsync(task, new LoaderCallbackWrapper());
    }

    /**
     * 基础运行在主线程，不建议编写复杂的内容
     */
    protected class LoaderCallbackWrapper implements LoaderCallback<BitmapDrawable> {

        @Override
        public void onSuccess(final AbstractTask<BitmapDrawable> task) {
            // 此地只需要做一件事情，判断ImageView即可
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("Loader", "LoadSuccess URL " + task.getResourceMark());
                        Object mMark = task.getResourceMark();
                        View targetView = task.getTargetView();
                        // A LoaderException from the mark or the data is caught below, so the
                        // failure is only printed and the view stays as it was.
                        BitmapDrawable data = task.getDataParser().getData();
                        // 此处避免出现错误的情况出现， 覆盖了以后的图片显示
                        if (mMark.equals(targetView.getTag())) {
                            if (targetView instanceof ImageView) {
                                ImageView mImageView = (ImageView) targetView;
                                mImageView.setImageDrawable(data);
                            } else {
                                targetView.setBackgroundDrawable(data);
                            }
                        }
                    } catch (LoaderException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onFail(final AbstractTask<BitmapDrawable> task) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("Loader", "LoadFail URL " + task.getResourceMark());
                        Object mMark = task.getResourceMark();
                        View targetView = task.getTargetView();
                        // A view whose tag no longer equals this mark now belongs to another
                        // request and is left alone.
                        if (mMark.equals(targetView.getTag())) {
                            if (mFailResourceId != -1) {
                                if (targetView instanceof ImageView) {
                                    ImageView mImageView = (ImageView) targetView;
                                    mImageView.setImageResource(mFailResourceId);
                                } else {
                                    targetView.setBackgroundResource(mFailResourceId);
                                }
                            } else {
                                // With no failure id set, the view's background turns black; an
                                // ImageView's current image is kept.
                                targetView.setBackgroundColor(Color.BLACK);
                            }
                        }
                    } catch (LoaderException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
