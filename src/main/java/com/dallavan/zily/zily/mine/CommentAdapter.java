/*
 * Binds comment beans to list rows through BaseQuickAdapter: the layout passed to the constructor
 * is inflated for each row, and convert writes the item's nickname and content into that row.
 */
package com.dallavan.zily.zily.mine;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.mine.data.Zily_CommentBean;

import java.util.List;

/**
 * Comments on an anchor's profile, one item_anchor_comment row each.
 */
public class CommentAdapter extends BaseQuickAdapter<Zily_CommentBean, BaseViewHolder> {

    /**
     * The layout must contain tv_nickname and tv_content, because convert writes to both of them.
     */
    public CommentAdapter(int layoutResId, List<Zily_CommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Zily_CommentBean item) {
        helper.setText(R.id.tv_nickname, item.nickName);
        helper.setText(R.id.tv_content, item.content);
    }
}
