/*
 * Lets the user type a recharge amount and mirrors it into three labels, one of them scaled by
 * ten. It also shows two package offers loaded on a background thread and starts a payment whose
 * result comes back through a Handler. onCreate binds the views, strikes through the reference
 * prices, starts the package load, and only then attaches the radio and text listeners. The loader
 * thread writes priceInfo and posts 0 or 1 to dataHandler, which fills the offer views on the main
 * thread. The pay button checks the amount and hands payHandler to PaymentLauncher; on success
 * payHandler finishes the screen and sends a broadcast.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.pay.client.PayResult;
import app.pay.client.PaymentLauncher;

import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet.util.NetworkUtil;
import com.callalio.enet.util.ToastUtil;
import com.callalio.im.bean.PackagePriceInfo;
import com.callalio.im.common.PackageService;

public class TopUpFreesCenterActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.pay_one)
    TextView pay_one;
    @Bind(R.id.pay_two)
    TextView pay_two;
    @Bind(R.id.pay_three)
    TextView pay_three;
    @Bind(R.id.btn_type_one3)
    Button btn_type_one3;
    @Bind(R.id.et_recharge)
    EditText et_recharge;
    @Bind(R.id.rg_pay)
    RadioGroup rg_pay;
    @Bind(R.id.rb_save_pay)
    RadioButton rb_save_pay;
    @Bind(R.id.rb_normal_dot)
    RadioButton rb_normal_dot;
    @Bind(R.id.rb_senior_dot)
    RadioButton rb_senior_dot;
    @Bind(R.id.original_price)
    TextView original_price;
    @Bind(R.id.original_price_VIP)
    TextView original_price_VIP;
    @Bind(R.id.btn_type_one)
    Button btn_type_one;
    @Bind(R.id.btn_type_two)
    Button btn_type_two;
    @Bind(R.id.pb_loading)
    ProgressBar pb_loading;
    @Bind(R.id.ll_package_type)
    LinearLayout ll_package_type;

    /**
     * Holds the last amount that parsed as a whole number in onClick. A failed parse leaves the
     * earlier value in place, which is 0 before any success.
     */
    private int rechargeAmount;
    /**
     * Set by the text watcher to ten times the whole-number input, so "50" gives 500. Text that
     * does not parse leaves the previous value.
     */
    private int payAmount;
    /**
     * Sent to getPackagePrice to pick which package prices the loader asks for.
     */
    private int packageType = 1;
    private final int firstType = 0;
    private final int secondType = 1;
    private Context context;
    /**
     * Written by the loader thread and read by dataHandler only after message 0, which is sent
     * only when the value is non-null.
     */
    private PackagePriceInfo priceInfo;
    private TextWatcher rechargeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cuts the input to two digits after the decimal point, so "3.456" becomes "3.45".
            // Calling setText inside the watcher fires the watcher again with the shortened text.
            if (s.toString().contains(".")) {
                // 最多保留两位小数
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    et_recharge.setText(s);
                    et_recharge.setSelection(s.length());
                }
            }

            // A lone "." becomes "0.", and the caret moves after both characters.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                et_recharge.setText(s);
                et_recharge.setSelection(2);
            }

            // A leading zero may be followed only by a decimal point. "07" is cut back to "0",
            // while "0.5" is kept.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    et_recharge.setText(s.subSequence(0, 1));
                    et_recharge.setSelection(1);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged reads et_recharge itself rather than s, so it sees any correction
            // that onTextChanged just applied.
            pay_one.setText(et_recharge.getText().toString());
            try {
                // "50" gives 500. "12.5" makes parseInt throw, so payAmount and pay_two keep their
                // earlier values while pay_one and pay_three still show the raw text.
                payAmount = Integer.parseInt(et_recharge.getText().toString()) * 10;
                if (!et_recharge.getText().equals("")) {
                    pay_two.setText(String.valueOf(payAmount));
                } else {
                    pay_two.setText(String.valueOf(0));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            pay_three.setText(et_recharge.getText().toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate so it applies to this screen's opening
        // animation.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_up_frees_center);
        ButterKnife.bind(this);
        context = this;
        setOriginalPrices();
        loadPackages();
        // The watcher is attached last, so the text set during setup does not trigger its
        // formatting.
        bindListeners();
    }

    private void bindListeners() {
        rg_pay.setOnCheckedChangeListener(this);
        et_recharge.addTextChangedListener(rechargeWatcher);
    }

    private void setOriginalPrices() {
        // The strikethrough covers the whole string, marking both figures as reference prices.
        SpannableString sp = new SpannableString("原价每月40元");
        SpannableString sp_vip = new SpannableString("原价每月120元");
        sp.setSpan(new StrikethroughSpan(), 0, sp.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        sp_vip.setSpan(new StrikethroughSpan(), 0, sp_vip.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        original_price.setText(sp);
        original_price_VIP.setText(sp_vip);
    }

    private void loadPackages() {
        // When offline, the spinner is hidden and a toast is shown. There is no retry, so the
        // offer views stay hidden.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            pb_loading.setVisibility(View.GONE);
            ToastUtil.show(context, context.getString(R.string.net_notconnect), Toast.LENGTH_SHORT);
        } else {
            // The network call runs off the main thread. Its result is handed back through
            // dataHandler, which touches the views on the thread it was created on.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    TopUpFreesCenterActivity.this.priceInfo = new PackageService(
                            TopUpFreesCenterActivity.this.context).getPackagePrice(packageType);
                    if (null == TopUpFreesCenterActivity.this.priceInfo) {
                        TopUpFreesCenterActivity.this.dataHandler.sendEmptyMessage(1);
                    } else {
                        TopUpFreesCenterActivity.this.dataHandler.sendEmptyMessage(0);
                    }
                }
            }.start();
        }

    }

    @Override
    @OnClick({R.id.btn_moreGroup_back, R.id.ll_package_type, R.id.btn_type_one3, R.id.btn_type_one,
            R.id.btn_type_two, R.id.et_recharge})
    public void onClick(View v) {
        // ButterKnife routes these ids here. btn_type_one, btn_type_two and et_recharge have no
        // case, so their clicks do nothing in this method.
        switch (v.getId()) {
            case R.id.btn_moreGroup_back:
                finish();
                break;
            case R.id.ll_package_type:
                // Tapping the package area only closes the soft keyboard.
                ActivityHelper.hideSoftInput(this.context,v);
                break;
            case R.id.btn_type_one3:

                ActivityHelper.hideSoftInput(this.context,v);
                // A parse failure shows the invalid-amount toast but does not leave the case. The
                // checks below then run against the earlier rechargeAmount.
                try {
                    rechargeAmount = Integer
                            .parseInt(et_recharge.getText().toString());
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                    Toast.makeText(this.context, R.string.pay_next_illegal, Toast.LENGTH_SHORT)
                            .show();
                }
                // The raw text is saved before the network and empty checks, so it is stored even
                // when no payment starts.
                PrefsUtil.put("eNet_Monkey", et_recharge.getText().toString());
                if (!NetworkUtil.isNetworkAvailable(this.context)) {
                    NetworkUtil.showNetworkTip(this.context);
                    break;
                }
                if (et_recharge.getText().toString().equals("")) {
                    Toast.makeText(this.context, R.string.pay_next_null_tip, Toast.LENGTH_SHORT).show();
                    break;
                }
                // 50 is the smallest amount that reaches payment; "30" only shows the tip.
                if (rechargeAmount < 50) {
                    Toast.makeText(this.context, R.string.pay_tip, Toast.LENGTH_SHORT).show();
                } else {
                    // PaymentLauncher receives payHandler, which is where the payment result later
                    // arrives.
                    PaymentLauncher PayAlipay = new PaymentLauncher(this, payHandler);
                    PayAlipay.start();
                    break;
                }
        }
    }

    /**
     * This Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. Message 0 means priceInfo is filled; message 1 means the load
     * failed.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ll_package_type.setVisibility(View.VISIBLE);
                    pb_loading.setVisibility(View.GONE);
                    // A year count of 0 or less leaves the year label blank. For example, 2 years
                    // and 3 months shows "2年期+" followed by "3月".
                    if (priceInfo.getFirstYears() <= 0) {
                        tv_year1.setText("");
                    } else {
                        tv_year1.setText(priceInfo.getFirstYears() + "年期+");
                    }

                    tv_month1.setText(priceInfo.getFirstMonths() + "月");
                    tv_price1.setText(priceInfo.getFirstPrice() + "");
                    // Builds the package contents line from the normal and senior point counts.
                    tv_type_one.setText("内含：" + priceInfo.getFirstNormalPoints() +
                            "个普通点+" + priceInfo.getFirstSeniorPoints() + "高级点");
                    if (priceInfo.getSecondYears() <= 0) {
                        tv_year2.setText("");
                    } else {
                        tv_year2.setText(priceInfo.getSecondYears() + "年期+");
                    }
                    tv_month2.setText(priceInfo.getSecondMonths() + "月");
                    tv_price2.setText(priceInfo.getSecondPrice() + "");
                    tv_type_two.setText("内含：" + priceInfo.getSecondNormalPoints() + "个普通点+"
                            + priceInfo.getSecondSeniorPoints() + "高级点");

                    break;
                case 1:
                    // On failure only the spinner is hidden; ll_package_type stays hidden.
                    pb_loading.setVisibility(View.GONE);
                    ToastUtil.show(context, "获取数据失败，请稍后再试！", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
    /**
     * These fields are declared below the handler but are bound by the same ButterKnife.bind call
     * in onCreate.
     */
    @Bind(R.id.tv_year1)
    TextView tv_year1;
    @Bind(R.id.tv_month1)
    TextView tv_month1;
    @Bind(R.id.tv_price1)
    TextView tv_price1;
    @Bind(R.id.tv_type_one)
    TextView tv_type_one;
    @Bind(R.id.tv_year2)
    TextView tv_year2;
    @Bind(R.id.tv_month2)
    TextView tv_month2;
    @Bind(R.id.tv_price2)
    TextView tv_price2;
    @Bind(R.id.tv_type_two)
    TextView tv_type_two;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Message 1 carries a result string for PayResult to parse, and message 2 carries a check
     * result to display.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String resultStatus = new PayResult(
                            (String) msg.obj).resultStatus;
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        // finish() only schedules the teardown, so the broadcast below is still
                        // sent from this instance.
                        ActivityHelper.notifyPaySuccess(1, TopUpFreesCenterActivity.this);
                        finish();
                        Intent data = new Intent();
                        // Other components can listen for this action to react to the completed
                        // payment.
                        data.setAction("com.callalio.enet2.ToUpFreesCenterActivity.finishActivity");
                        sendBroadcast(data);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Saves the chosen conversion type and its value as they are at the moment of selection; later
     * edits do not update them. type_two stores payAmount, so "50" is saved as "500". type_one and
     * type_three store the raw text.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == rb_save_pay.getId()) {
            PrefsUtil.put("eNet_conversiontype", "type_one");
            PrefsUtil.put("eNet_conversiontype_value", et_recharge
                    .getText().toString());
        } else if (checkedId == rb_normal_dot.getId()) {
            PrefsUtil.put("eNet_conversiontype", "type_two");
            PrefsUtil.put("eNet_conversiontype_value", String.valueOf(payAmount));
        } else if (checkedId == rb_senior_dot.getId()) {
            PrefsUtil.put("eNet_conversiontype", "type_three");
            PrefsUtil.put("eNet_conversiontype_value", et_recharge
                    .getText().toString());
        }
    }

}
