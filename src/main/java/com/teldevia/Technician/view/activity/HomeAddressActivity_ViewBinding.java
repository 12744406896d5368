/*
 * Connects HomeAddressActivity's seven annotated view fields to the views found under a root view,
 * and clears them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that root. Each lookup requires the view to exist with the given type; otherwise binding
 * fails, and the quoted field name appears in the error.
 */
package com.teldevia.Technician.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teldevia.Technician.R;

public class HomeAddressActivity_ViewBinding implements Unbinder {
    private HomeAddressActivity target;

    public HomeAddressActivity_ViewBinding(HomeAddressActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HomeAddressActivity_ViewBinding(HomeAddressActivity target, View source) {
        this.target = target;

        target.cityTv = Utils.findRequiredViewAsType(source, R.id.city_tv, "field 'cityTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentTv'", EditText.class);
        target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
        target.reTv = Utils.findRequiredViewAsType(source, R.id.re_tv, "field 'reTv'", TextView.class);
        target.nowLl = Utils.findRequiredViewAsType(source, R.id.now_ll, "field 'nowLl'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.nowTv = Utils.findRequiredViewAsType(source, R.id.now_tv, "field 'nowTv'", TextView.class);
    }

    @Override
    public void unbind() {
        HomeAddressActivity target = this.target;
        // Unbinding may happen only once: the target reference is dropped first, so a second call
        // finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cityTv = null;
        target.contentTv = null;
        target.addressTv = null;
        target.reTv = null;
        target.nowLl = null;
        target.recyclerView = null;
        target.nowTv = null;
    }
}
