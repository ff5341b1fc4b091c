/*
 * Binds the top-up screen's views and click handlers for TopUpFreesCenterActivity. bind looks up
 * each view by its resource id in the given source, casts it to the type of the matching field,
 * and stores it on the target. Clickable views also get a listener that forwards to the target's
 * single onClick, which then switches on the view id. unbind only clears the fields that bind set,
 * so the two calls are meant to run as a pair: bind once the layout is inflated, unbind when the
 * screen is torn down.
 */
package com.callalio.enet2;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TopUpFreesCenterActivity$$ViewBinder<T extends TopUpFreesCenterActivity> implements
		ButterKnife.ViewBinder<T> {
	/**
	 * Each step follows the same pattern: look the view up, cast it into the field, then add a
	 * click listener if the view has one. The Finder decides how source is searched, so the same
	 * code works for any source the Finder supports.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails at once if the id is missing from the layout. The quoted
		// description is used in that error message, so a layout/field mismatch is reported by
		// name.
		view = finder.findRequiredView(source, R.id.pay_one, "field 'pay_one'");
		// castView checks the view against the field's declared type, for example TextView. A
		// layout that puts a different widget under this id fails here rather than later at use.
		target.pay_one = finder.castView(view, R.id.pay_one, "field 'pay_one'");
		view = finder.findRequiredView(source, R.id.pay_two, "field 'pay_two'");
		target.pay_two = finder.castView(view, R.id.pay_two, "field 'pay_two'");
		view = finder.findRequiredView(source, R.id.pay_three, "field 'pay_three'");
		target.pay_three = finder.castView(view, R.id.pay_three, "field 'pay_three'");
		// The description names both the field and the onClick method, so a missing view is
		// reported against both bindings.
		view = finder.findRequiredView(source, R.id.btn_type_one3, "field 'btn_type_one3' and method 'onClick'");
		target.btn_type_one3 = finder.castView(view, R.id.btn_type_one3, "field 'btn_type_one3'");
		// DebouncingOnClickListener ignores further clicks until the current one has been handled
		// on a later frame. A quick double tap therefore reaches target.onClick only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.et_recharge, "field 'et_recharge' and method 'onClick'");
		target.et_recharge = finder.castView(view, R.id.et_recharge, "field 'et_recharge'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.rg_pay, "field 'rg_pay'");
		target.rg_pay = finder.castView(view, R.id.rg_pay, "field 'rg_pay'");
		view = finder.findRequiredView(source, R.id.rb_save_pay, "field 'rb_save_pay'");
		target.rb_save_pay = finder.castView(view, R.id.rb_save_pay, "field 'rb_save_pay'");
		view = finder.findRequiredView(source, R.id.rb_normal_dot, "field 'rb_normal_dot'");
		target.rb_normal_dot = finder.castView(view, R.id.rb_normal_dot, "field 'rb_normal_dot'");
		view = finder.findRequiredView(source, R.id.rb_senior_dot, "field 'rb_senior_dot'");
		target.rb_senior_dot = finder.castView(view, R.id.rb_senior_dot, "field 'rb_senior_dot'");
		view = finder.findRequiredView(source, R.id.original_price, "field 'original_price'");
		target.original_price = finder.castView(view, R.id.original_price, "field 'original_price'");
		view = finder.findRequiredView(source, R.id.original_price_VIP, "field 'original_price_VIP'");
		target.original_price_VIP = finder.castView(view, R.id.original_price_VIP, "field 'original_price_VIP'");
		view = finder.findRequiredView(source, R.id.btn_type_one, "field 'btn_type_one' and method 'onClick'");
		target.btn_type_one = finder.castView(view, R.id.btn_type_one, "field 'btn_type_one'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.btn_type_two, "field 'btn_type_two' and method 'onClick'");
		target.btn_type_two = finder.castView(view, R.id.btn_type_two, "field 'btn_type_two'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.pb_loading, "field 'pb_loading'");
		target.pb_loading = finder.castView(view, R.id.pb_loading, "field 'pb_loading'");
		view = finder.findRequiredView(source, R.id.ll_package_type, "field 'll_package_type' and method 'onClick'");
		target.ll_package_type = finder.castView(view, R.id.ll_package_type, "field 'll_package_type'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.tv_year1, "field 'tv_year1'");
		target.tv_year1 = finder.castView(view, R.id.tv_year1, "field 'tv_year1'");
		view = finder.findRequiredView(source, R.id.tv_month1, "field 'tv_month1'");
		target.tv_month1 = finder.castView(view, R.id.tv_month1, "field 'tv_month1'");
		view = finder.findRequiredView(source, R.id.tv_price1, "field 'tv_price1'");
		target.tv_price1 = finder.castView(view, R.id.tv_price1, "field 'tv_price1'");
		view = finder.findRequiredView(source, R.id.tv_type_one, "field 'tv_type_one'");
		target.tv_type_one = finder.castView(view, R.id.tv_type_one, "field 'tv_type_one'");
		view = finder.findRequiredView(source, R.id.tv_year2, "field 'tv_year2'");
		target.tv_year2 = finder.castView(view, R.id.tv_year2, "field 'tv_year2'");
		view = finder.findRequiredView(source, R.id.tv_month2, "field 'tv_month2'");
		target.tv_month2 = finder.castView(view, R.id.tv_month2, "field 'tv_month2'");
		view = finder.findRequiredView(source, R.id.tv_price2, "field 'tv_price2'");
		target.tv_price2 = finder.castView(view, R.id.tv_price2, "field 'tv_price2'");
		view = finder.findRequiredView(source, R.id.tv_type_two, "field 'tv_type_two'");
		target.tv_type_two = finder.castView(view, R.id.tv_type_two, "field 'tv_type_two'");
		// The back button has no field, only a click binding. That is why unbind has nothing to
		// clear for it.
		view = finder.findRequiredView(source, R.id.btn_moreGroup_back, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	/**
	 * Only the field references are cleared. The click listeners stay attached to the views, which
	 * still hold the target until the views themselves are released.
	 */
	@Override public void unbind(T target) {
		target.pay_one = null;
		target.pay_two = null;
		target.pay_three = null;
		target.btn_type_one3 = null;
		target.et_recharge = null;
		target.rg_pay = null;
		target.rb_save_pay = null;
		target.rb_normal_dot = null;
		target.rb_senior_dot = null;
		target.original_price = null;
		target.original_price_VIP = null;
		target.btn_type_one = null;
		target.btn_type_two = null;
		target.pb_loading = null;
		target.ll_package_type = null;
		target.tv_year1 = null;
		target.tv_month1 = null;
		target.tv_price1 = null;
		target.tv_type_one = null;
		target.tv_year2 = null;
		target.tv_month2 = null;
		target.tv_price2 = null;
		target.tv_type_two = null;
	}
}
