package com.dallavan.zily.zily.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Load-more footer of the comment lists (GoddessDetailDialog, PersonalActivity).
 */
public class CommentDivider extends LoadMoreView {
}
