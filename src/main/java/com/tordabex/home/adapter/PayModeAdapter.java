/*
 * Binds payment-method rows matched by the names "微信" and "支付宝" and reports the user's choice
 * through OnPayModeListener. With no recharge item, a row shows only an icon, a label and a check
 * image that follows isSelect. With a recharge item, the row uses radio buttons, and displayMode
 * decides how the "支付宝" row looks: a single radio (1), a radio plus an extra tappable section (2),
 * or a subscribe/consume pair (3). Every click path calls onModeSelected with a flag that is true
 * only for the subscribe choice, and the listener is called without a null check.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.home.bean.PayModeBean;
import com.tordabex.home.bean.RechargeItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class PayModeAdapter extends BaseQuickAdapter<PayModeBean, BaseViewHolder>{
    public OnPayModeListener listener;

    /**
     * Null selects the simple branch in convert. A non-null value switches to the radio-button
     * branch and supplies the tip and price text.
     */
    public RechargeItemBean rechargeItem = null;

    /**
     * Used only for the "支付宝" row and in the click handlers. Values 1, 2 and 3 pick the layouts
     * set in convert; any other value leaves that row's visibility as the recycled view had it.
     */
    public int displayMode;

    public PayModeAdapter(int layoutResId, RechargeItemBean rechargeItem, int displayMode){
        super(layoutResId);
        this.rechargeItem = rechargeItem;
        this.displayMode = displayMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PayModeBean item) {
        // 获取条目的view
        ImageView modeIcon = helper.getView(R.id.pay_mode_icon);
        TextView modeText = helper.getView(R.id.pay_mode_text);

        // check_icon is an ImageView here but a RadioButton in the other branch, so the layout
        // passed to the constructor has to match whether rechargeItem is null.
        if (rechargeItem==null){
            //获取选择图标的view
            ImageView selectIcon = helper.getView(R.id.check_icon);

            // A name other than these two cases leaves the icon and text as the recycled view had
            // them.
            switch (item.getPaymentName()){
                case "微信":
                    modeIcon.setImageResource(R.drawable.wx_pay_icon);
                    modeText.setText("微信");
                    break;
                case "支付宝":
                    modeIcon.setImageResource(R.drawable.ali_pay);
                    modeText.setText("支付宝");
                    break;
            }

            //设置勾的图标
            if (item.isSelect) {
                selectIcon.setImageResource(R.drawable.pay_mode_select);
            }else{
                selectIcon.setImageResource(R.drawable.pay_mode_no_select);
            }
        }else {
            RadioButton selectIcon = helper.getView(R.id.check_icon);
            //订阅按钮
            RadioButton subBtn = helper.getView(R.id.sub_btn);
            //消费按钮
            RadioButton consumeBtn = helper.getView(R.id.consume_btn);

            //文本
            TextView subTipTv1 = helper.getView(R.id.sub_description);
            TextView subTipTv2 = helper.getView(R.id.sub_description_2);

            TextView consumTipTv = helper.getView(R.id.consume_description);

            //设置提示文本内容
            subTipTv1.setText(rechargeItem.getTip2());
            subTipTv2.setText(rechargeItem.getTip2());

            // For example, name "Month", symbol "¥" and cost "30" give "Month  ¥30".
            consumTipTv.setText(rechargeItem.getName()+"  "+rechargeItem.getSymbol()+rechargeItem.getCost());

            //添加UI
            LinearLayout appendPart = helper.getView(R.id.append_part);
            RelativeLayout payMix = helper.getView(R.id.pay_mix);
            //点击区域
            RelativeLayout appendPart2 = helper.getView(R.id.append_part_2);
            RelativeLayout appendPart3 = helper.getView(R.id.append_part_3);

            //选择区域
            RelativeLayout choosePart = helper.getView(R.id.choose_part);

            // This block and the next are separate ifs. A row that matches neither name keeps the
            // visibility of its recycled view.
            if (item.paymentName.equals("微信")) {
                modeIcon.setImageResource(R.drawable.wx_pay_icon);
                modeText.setText("微信");

                selectIcon.setVisibility(View.VISIBLE);
                appendPart.setVisibility(View.GONE);
                payMix.setVisibility(View.GONE);

                selectIcon.setChecked(item.isSelect);

            }

            if(item.paymentName.equals("支付宝")) {
                switch (this.displayMode) {
                    case 1:
                        selectIcon.setVisibility(View.VISIBLE);

                        selectIcon.setChecked(item.isSelect);

                        appendPart.setVisibility(View.GONE);
                        payMix.setVisibility(View.GONE);
                        break;
                    case 2:
                        //选择区域
                        selectIcon.setVisibility(View.VISIBLE);

                        appendPart.setVisibility(View.VISIBLE);
                        payMix.setVisibility(View.GONE);

                        selectIcon.setChecked(item.isSelect);
                        break;
                    case 3:
                        selectIcon.setVisibility(View.GONE);
                        appendPart.setVisibility(View.GONE);
                        payMix.setVisibility(View.VISIBLE);

                        // In mode 3 an unselected row clears both buttons. A selected row checks
                        // exactly one of them: subscribe when isSub is true, consume otherwise.
                        if (item.isSelect) {
                            subBtn.setChecked(item.isSub);
                            consumeBtn.setChecked(!item.isSub);
                        } else {
                            subBtn.setChecked(false);
                            consumeBtn.setChecked(false);
                        }
                        break;
                }
            }

            //开始监听事件
            selectIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Listeners are reattached on every bind, replacing those of the recycled
                    // view. The setChecked calls above can fire the previous listener, and the
                    // isPressed check drops those programmatic changes so only user taps go
                    // through.
                    if(!buttonView.isPressed()) return;
                    //判断按钮是否选中
                    if (isChecked){
                        listener.onModeSelected(item,false);
                    }
                }
            });

            subBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!buttonView.isPressed()) return;
                    if(isChecked){
                        listener.onModeSelected(item,true);
                    }
                }
            });

            consumeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!buttonView.isPressed()) return;
                    if(isChecked){
                        listener.onModeSelected(item,false);
                    }
                }
            });

            choosePart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choose area selects in modes 1 and 2 or for the "微信" row. In mode 3 the
                    // "支付宝" choice must come through the subscribe or consume controls.
                    if(item.getPaymentName().equals("微信") || displayMode<3){
                        listener.onModeSelected(item,false);
                    }
                }
            });

            appendPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(displayMode==2) {
                        listener.onModeSelected(item, false);
                    }
                }
            });

            // append_part_2 and append_part_3 are extra tap targets that mirror subBtn and
            // consumeBtn in mode 3, sending true and false respectively.
            appendPart2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(displayMode==3) {
                        listener.onModeSelected(item, true);
                    }
                }
            });

            appendPart3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(displayMode==3) {
                        listener.onModeSelected(item, false);
                    }
                }
            });
        }
    }

    public void setListener(OnPayModeListener listener){
        this.listener = listener;
    }

    public interface OnPayModeListener{

        /**
         * isRecharge is true only from subBtn or append_part_2; every other path passes false.
         */
        void onModeSelected(PayModeBean item, boolean isRecharge);
    }
}
