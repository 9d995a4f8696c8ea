package com.torvolio.widgets.kankan.wheel;

/**
 * Supplies the items shown by a wheel, by index.
 */
public interface WheelAdapter {

    /**
     * 滚轮的size
     */
    int getItemsCount();

    /**
     *  滚轮对象
     * index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    
    /**
     * Longest item length, which a wheel can use to size its width.
     */
    int getMaximumLength();
}
