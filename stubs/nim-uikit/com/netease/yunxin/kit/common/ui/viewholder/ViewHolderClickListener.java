// Stand-in for the UIKit's ViewHolderClickListener: taps on a list row and on its avatar.
package com.netease.yunxin.kit.common.ui.viewholder;

public interface ViewHolderClickListener {
    boolean onClick(BaseBean bean, int position);

    boolean onAvatarClick(BaseBean bean, int position);

    boolean onAvatarLongClick(BaseBean bean, int position);

    boolean onLongClick(BaseBean bean, int position);
}
