// Stand-in for BRVAH 2.x LoadMoreView: the type the adapters' setLoadMoreView takes (kept, not drawn).
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {
}
