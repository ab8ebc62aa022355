// Stand-in for the UIKit's LoadStatus: Success (a fresh result) or Finish (a further page or a finished change).
package com.netease.yunxin.kit.common.ui.viewmodel;

public enum LoadStatus { Success, Finish }
