// Stand-in for the BRVAH 2.x BaseViewHolder under its obfuscated name (getView = iz, setText = a, setGone = B,
// addOnClickListener = iw).
package com.a.a.a.a;

import android.view.View;
import android.widget.TextView;

import com.adapterkit.library.adapter.base.ItemViewHolder;

public class e_2 extends ItemViewHolder {
    public e_2(View view) { super(view); }

    public <V extends View> V iz(int viewId) { return getView(viewId); }

    public e_2 a(int viewId, CharSequence text) { ((TextView) getView(viewId)).setText(text); return this; }

    public e_2 B(int viewId, boolean visible) { getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE); return this; }

    public e_2 iw(int viewId) { addOnClickListener(viewId); return this; }
}
