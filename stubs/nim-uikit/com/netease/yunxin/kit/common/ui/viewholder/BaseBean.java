// Stand-in for the UIKit's BaseBean: a list item with the route it opens and that route's parameter.
package com.netease.yunxin.kit.common.ui.viewholder;

public class BaseBean {
    public String router;
    public String paramKey;
    public String param;
}
