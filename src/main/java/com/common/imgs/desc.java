package com.common.imgs;

/**
 *	显示查看大图片
 */
class desc {
}
