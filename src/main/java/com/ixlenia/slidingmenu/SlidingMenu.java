package com.ixlenia.slidingmenu;

/**
 * 侧滑菜单；只作为 SlidingActivityBase.getSlidingMenu 的返回类型，没有实现它的 Activity
 */
public class SlidingMenu {
}
