package com.dallavan.zily.zily.mine;

import com.a.a.a.a.c_2;
import com.a.a.a.a.e_2;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.mine.data.Zily_CommentBean;

import java.util.List;

/**
 * Comments on an anchor's profile, one item_anchor_comment row each.
 */
public class CommentAdapter extends c_2<Zily_CommentBean, e_2> {

    public CommentAdapter(int layoutResId, List<Zily_CommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(e_2 helper, Zily_CommentBean item) {
        helper.a(R.id.tv_nickname, item.nickName);
        helper.a(R.id.tv_content, item.content);
    }
}
