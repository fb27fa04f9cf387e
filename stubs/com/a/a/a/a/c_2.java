// Stand-in for the BRVAH 2.x BaseQuickAdapter under its obfuscated name (convert = a(e_2,T), onCreateDefViewHolder = c,
// setNewData = E, addData = F, loadMoreComplete = Ie, loadMoreEnd = Id, addHeaderView = dX, listeners d/b/f set by a(..)).
// Extends the readable stand-ins, so a subclass answers to both name sets.
package com.a.a.a.a;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.adapterkit.library.adapter.base.BaseItemAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.Collection;
import java.util.List;

public abstract class c_2<T, VH extends e_2> extends BaseItemAdapter<T, VH> {
    /** OnItemClickListener. */
    public interface d { void c(c_2 adapter, View view, int position); }
    /** OnItemChildClickListener. */
    public interface b { void a(c_2 adapter, View view, int position); }
    /** RequestLoadMoreListener. */
    public interface f { void Ix(); }

    public c_2(int layoutResId, List<T> data) { super(layoutResId, data); }

    protected abstract void a(VH helper, T item);

    @Override protected void convert(VH helper, T item) { a(helper, item); }

    protected VH c(ViewGroup parent, int viewType) { return super.onCreateDefViewHolder(parent, viewType); }

    @Override protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) { return c(parent, viewType); }

    @SuppressWarnings("unchecked")
    @Override protected VH createBaseViewHolder(View view) { return (VH) new e_2(view); }

    public void E(List<T> data) { setNewData(data); }

    /** Called as setData(List) by EditSecretActivity: the same as setNewData. */
    public void setData(List<T> data) { setNewData(data); }

    public void F(Collection<? extends T> data) { addData(data); }

    public void Ie() { loadMoreComplete(); }

    public void Id() { loadMoreEnd(); }

    public void dX(View header) { addHeaderView(header); }

    public void a(LoadMoreView loadMoreView) { setLoadMoreView(loadMoreView); }

    public void a(f l, RecyclerView recyclerView) { setOnLoadMoreListener(l == null ? null : l::Ix, recyclerView); }

    public void a(d l) {
        setOnItemClickListener(l == null ? null : (BaseQuickAdapter.OnItemClickListener) (x, v, p) -> l.c(this, v, p));
    }

    public void a(b l) { setOnItemChildClickListener(l == null ? null : (x, v, p) -> l.a(this, v, p)); }
}
