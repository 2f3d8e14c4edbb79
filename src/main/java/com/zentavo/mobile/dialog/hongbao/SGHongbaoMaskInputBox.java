/*
 * Wraps an inflated input-box layout by looking up its text field, tip, title and confirm button
 * by id. Pressing confirm forwards the typed text to whichever callbacks are set. Each of the two
 * setters switches the box into one mode: it changes the title, the hint and the tip's visibility,
 * and stores its callback for the confirm click.
 */
package com.zentavo.mobile.dialog.hongbao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;

public class SGHongbaoMaskInputBox {
    ViewGroup container;
    private EditText editText;
    private TextView tipsTv;
    private TextView titleTv;
    private Button confrimButton;
    SGHongbaoMaskBindWechatBoxEvent onClickListener;
    SGHongbaoMaskBindInvitePersonBoxEvent sgHongbaoMaskBindInvitePersonBoxEvent;

    /**
     * The container must already hold views with these four ids; a missing confirm button makes
     * setOnClickListener throw during construction.
     */
    SGHongbaoMaskInputBox(ViewGroup container) {
        this.container = container;
        initView();
    }

    private void initView() {
        editText = container.findViewById(SGR.id.sg_hongbao_input_text);
        tipsTv = container.findViewById(SGR.id.sg_hongbao_input_tips);
        titleTv = container.findViewById(SGR.id.sg_hongbao_input_box_titile_tv);
        confrimButton = container.findViewById(SGR.id.sg_hongbao_input_box_confrim);
        confrimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks can be set on one box, and each non-null one receives the same
                // text, the WeChat one first.
                if (onClickListener != null) {
                    onClickListener.onBindWechat(editText.getText().toString());
                }
                if (sgHongbaoMaskBindInvitePersonBoxEvent != null) {
                    sgHongbaoMaskBindInvitePersonBoxEvent.onBindInvitePerson(editText.getText().toString());
                }

            }
        });
    }

    /**
     * inviterName fills the %s in the second tip line; the tip is made visible here because invite
     * mode hides it.
     */
    public void setOnBindWechatClickListener(SGHongbaoMaskBindWechatBoxEvent bindWechatBoxEvent, String inviterName) {
        String str = "提现验证步骤：\n" + String.format("1.请搜索公众号《%s》关注领取验证码\n", inviterName) + "2.回到本页面填写验证码点击\"验证\"\n3.验证成功\n小提示：如遇到游戏问题请联系公众号客服";
        tipsTv.setText(str);
        titleTv.setText("绑定微信");
        tipsTv.setVisibility(View.VISIBLE);
        editText.setHint("请输入验证码");
        this.onClickListener = bindWechatBoxEvent;
    }

    /**
     * Hides the tip with GONE so it takes no space in this mode.
     */
    public void setOnBindInvitePersonClickListener(SGHongbaoMaskBindInvitePersonBoxEvent sgHongbaoMaskBindInvitePersonBoxEvent) {
        titleTv.setText("绑定邀请人");
        tipsTv.setVisibility(View.GONE);
        editText.setHint("请输入邀请码");
        this.sgHongbaoMaskBindInvitePersonBoxEvent = sgHongbaoMaskBindInvitePersonBoxEvent;
    }


    public ViewGroup getContainer() {
        return container;
    }
}
