// Stand-in for FlowLayoutManager's Alignment (com.xiaofeng.flowlayoutmanager): the edge rows start
// from. LEFT fills each row left to right, RIGHT fills it right to left.
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT,
    RIGHT
}
