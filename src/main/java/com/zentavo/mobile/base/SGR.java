package com.zentavo.mobile.base;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 资源索引：各字段在 {@link #init(Context)} 时按字段名从宿主包的资源里查出 id，
 * 这样 SDK 的代码不依赖宿主工程生成的 R 类。
 */
public final class SGR {

    private static boolean inited = false;

    /**
     * 按字段名查找宿主包里同名的资源，查不到的字段为 0。
     */
    public static synchronized void init(Context context) {
        if (inited) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String pkg = app.getPackageName();
        for (Class<?> type : SGR.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                try {
                    field.setInt(null, app.getResources().getIdentifier(field.getName(), type.getSimpleName(), pkg));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        inited = true;
    }

    public static final class layout {
        public static int sg_bindingphone;
        public static int sg_changepwd;
        public static int sg_check_permissions;
        public static int sg_exit_fragment;
        public static int sg_fast_login;
        public static int sg_fcm;
        public static int sg_float_menu;
        public static int sg_gamenotice;
        public static int sg_getgiftcode_pop;
        public static int sg_gift;
        public static int sg_gift_fragment_detail;
        public static int sg_homepage;
        public static int sg_hongbao_home;
        public static int sg_hongbao_home_confirm_message_box;
        public static int sg_hongbao_home_detail_list_item;
        public static int sg_hongbao_home_list_item;
        public static int sg_hongbao_home_lucky_hongbao_list_item;
        public static int sg_hongbao_home_message_box;
        public static int sg_hongbao_home_qr_message_box;
        public static int sg_hongbao_home_tab1_hongbao_list;
        public static int sg_hongbao_home_tab2_hongbao_list;
        public static int sg_hongbao_home_tab3_hongbao_list;
        public static int sg_hongbao_home_withdraw_item;
        public static int sg_hongbao_packmoney_details;
        public static int sg_hongbao_rechange;
        public static int sg_hongbao_withdraw_input_box;
        public static int sg_item_hongbao;
        public static int sg_item_hongbao_packmoney_details;
        public static int sg_item_hongbao_rechange;
        public static int sg_kefu;
        public static int sg_listview_fragment_personcenter_gift;
        public static int sg_listview_fragment_personcenter_msg;
        public static int sg_login_history_popup;
        public static int sg_login_new_dialog;
        public static int sg_message;
        public static int sg_minor_notice_dialog;
        public static int sg_msg_fragment_detail;
        public static int sg_notice;
        public static int sg_online;
        public static int sg_pay_frame_zentavo;
        public static int sg_pay_intercept;
        public static int sg_personal_bindingphone;
        public static int sg_personal_change_pwd;
        public static int sg_personal_fcm;
        public static int sg_personcenter_gift_fragment;
        public static int sg_personcenter_msg_fragment;
        public static int sg_qa_ad_popup_dialog;
        public static int sg_qrcode;
        public static int sg_register_agreement;
        public static int sg_setpwd;
        public static int sg_tip_dialogfragment;
        public static int sg_update_dialog;
        public static int sg_version_update;
        public static int sg_voucher_dialog;
        public static int sg_web_recharge;
        public static int sg_webview;
        public static int sg_webview_layout;
    }

    public static final class id {
        public static int edt_phone_code;
        public static int edt_phone_number;
        public static int edt_webview_hidden_text;
        public static int img_back;
        public static int img_hide_pwd;
        public static int img_icon;
        public static int img_xiala;
        public static int layout_agreement_sure;
        public static int layout_fast_login;
        public static int layout_login_account;
        public static int layout_login_phone;
        public static int layout_money_rechange_select;
        public static int listview_packmoney_detail;
        public static int progress_bar;
        public static int qa_ad_next_button;
        public static int sg_account_is_select;
        public static int sg_account_layout;
        public static int sg_account_login_account;
        public static int sg_account_login_log;
        public static int sg_account_login_more;
        public static int sg_account_login_password;
        public static int sg_bindingphone_code_btn;
        public static int sg_bindingphone_code_edit;
        public static int sg_bindingphone_phone_Btn;
        public static int sg_bindingphone_phone_edit;
        public static int sg_btn_getgift;
        public static int sg_btn_lookforgamecode;
        public static int sg_cbox_register_agreement;
        public static int sg_changepwd_confirm_btn;
        public static int sg_changepwd_confirm_pwd;
        public static int sg_changepwd_new_pwd;
        public static int sg_changepwd_old_pwd;
        public static int sg_checkout_per_top_title;
        public static int sg_current_account;
        public static int sg_dialog_title_bar_button;
        public static int sg_dialog_title_bar_button_left;
        public static int sg_dialog_title_bar_button_right;
        public static int sg_dialog_title_bar_text;
        public static int sg_error_desc;
        public static int sg_exit_cencal;
        public static int sg_exit_sure;
        public static int sg_fcm_confirm_btn;
        public static int sg_float_menu_gift;
        public static int sg_float_menu_homepage;
        public static int sg_float_menu_kf;
        public static int sg_float_menu_msg;
        public static int sg_forget_password_layout;
        public static int sg_game_error_layout;
        public static int sg_getgiftcode_copy;
        public static int sg_gift_gameicon;
        public static int sg_gift_gameicon_detail;
        public static int sg_gift_part_logo;
        public static int sg_giftname_detail;
        public static int sg_history_account;
        public static int sg_hongbao_account_tv;
        public static int sg_hongbao_back;
        public static int sg_hongbao_bind_wechat_Rl;
        public static int sg_hongbao_can_receiv_amount_tv;
        public static int sg_hongbao_contact;
        public static int sg_hongbao_contact_btn;
        public static int sg_hongbao_contact_webView;
        public static int sg_hongbao_detail_btn;
        public static int sg_hongbao_detail_list;
        public static int sg_hongbao_detail_list_item_create_time;
        public static int sg_hongbao_detail_list_item_money_text;
        public static int sg_hongbao_detail_list_item_status_text;
        public static int sg_hongbao_detail_list_item_title;
        public static int sg_hongbao_exprice_time_tv;
        public static int sg_hongbao_go_withdraw_page_btn;
        public static int sg_hongbao_guafen_amount;
        public static int sg_hongbao_guafen_center_money_bg;
        public static int sg_hongbao_guafen_item1_hr;
        public static int sg_hongbao_guafen_item1_ly;
        public static int sg_hongbao_guafen_item2_hr;
        public static int sg_hongbao_guafen_item2_ly;
        public static int sg_hongbao_guafen_item3_ly;
        public static int sg_hongbao_guafen_item_btn;
        public static int sg_hongbao_guafen_item_expire_text;
        public static int sg_hongbao_guafen_item_red_info;
        public static int sg_hongbao_guafen_item_title;
        public static int sg_hongbao_guafen_layout;
        public static int sg_hongbao_guafen_withdraw_btn;
        public static int sg_hongbao_home_setting;
        public static int sg_hongbao_home_tab1_hongbao_list;
        public static int sg_hongbao_home_tab2_hongbao_list;
        public static int sg_hongbao_home_tab3_hongbao_list;
        public static int sg_hongbao_home_withdraw_title;
        public static int sg_hongbao_input_box_confrim;
        public static int sg_hongbao_input_box_titile_tv;
        public static int sg_hongbao_input_text;
        public static int sg_hongbao_input_tips;
        public static int sg_hongbao_list_item_button;
        public static int sg_hongbao_list_item_content;
        public static int sg_hongbao_list_item_title;
        public static int sg_hongbao_lucky_btn;
        public static int sg_hongbao_lucky_tips;
        public static int sg_hongbao_main_content;
        public static int sg_hongbao_main_header;
        public static int sg_hongbao_main_header_bottom_cloud;
        public static int sg_hongbao_main_header_content;
        public static int sg_hongbao_main_header_left_lantern;
        public static int sg_hongbao_main_header_right_lantern;
        public static int sg_hongbao_mask_layout;
        public static int sg_hongbao_pay_list_go_wecaht;
        public static int sg_hongbao_route_page_detail;
        public static int sg_hongbao_route_page_home;
        public static int sg_hongbao_route_page_snatch;
        public static int sg_hongbao_route_page_withdraw;
        public static int sg_hongbao_router_view_go_snatch;
        public static int sg_hongbao_rule_tv;
        public static int sg_hongbao_setting_bindding_invite_person;
        public static int sg_hongbao_setting_bindding_invite_person_endTv;
        public static int sg_hongbao_setting_bindding_invite_person_image;
        public static int sg_hongbao_setting_bindding_wechat;
        public static int sg_hongbao_setting_bindding_wechat_endTv;
        public static int sg_hongbao_setting_bindding_wechat_image;
        public static int sg_hongbao_setting_btn;
        public static int sg_hongbao_setting_logout;
        public static int sg_hongbao_share_code_btn;
        public static int sg_hongbao_share_link_btn;
        public static int sg_hongbao_share_qr_btn;
        public static int sg_hongbao_snatch_hongbao_list;
        public static int sg_hongbao_tab_invite;
        public static int sg_hongbao_tab_level;
        public static int sg_hongbao_tab_pay;
        public static int sg_hongbao_tip_icon;
        public static int sg_hongbao_userinfo_amount_tv;
        public static int sg_hongbao_userinfo_roleinfo_tv;
        public static int sg_hongbao_viewPager;
        public static int sg_hongbao_wechat_gzh_v;
        public static int sg_hongbao_width_is_bind_wechat_tv;
        public static int sg_hongbao_withdraw_choose_group;
        public static int sg_hongbao_withdraw_confirm_btn;
        public static int sg_hongbao_withdraw_item_tv;
        public static int sg_idCard;
        public static int sg_img_gamenotife;
        public static int sg_img_icon_giftdetail;
        public static int sg_iv_update_banner;
        public static int sg_kefu_online_layout_dialog;
        public static int sg_kefu_phone_layout_dialog;
        public static int sg_kefu_phone_tv_dialog;
        public static int sg_kefu_qqonline_layout_dialog;
        public static int sg_kefu_sdkversion;
        public static int sg_layout_realmoney;
        public static int sg_layout_voucher;
        public static int sg_listview_fragment_gift;
        public static int sg_listview_fragment_msg;
        public static int sg_ll_getgiftdata;
        public static int sg_ll_login_progress;
        public static int sg_login_del_account;
        public static int sg_login_del_password;
        public static int sg_login_forget_password;
        public static int sg_logout_account;
        public static int sg_minor_notice_text;
        public static int sg_msg_gotomsg;
        public static int sg_msg_img;
        public static int sg_notice_wrap;
        public static int sg_online_close_btn;
        public static int sg_online_webview;
        public static int sg_pay_gamename_zentavo;
        public static int sg_pay_intercept_msg;
        public static int sg_pay_intercept_okButtom;
        public static int sg_pay_paymoney_zentavo;
        public static int sg_pay_realmoney_zentavo;
        public static int sg_pay_rolename_zentavo;
        public static int sg_pay_sdkversion;
        public static int sg_pay_voucher_zentavo;
        public static int sg_pay_zentavo_kf_phone;
        public static int sg_pay_zentavo_layout_alipay;
        public static int sg_pay_zentavo_layout_alipay_discount;
        public static int sg_pay_zentavo_layout_alipay_way;
        public static int sg_pay_zentavo_layout_lakala;
        public static int sg_pay_zentavo_layout_lakala_hot_text;
        public static int sg_pay_zentavo_layout_lakala_way;
        public static int sg_pay_zentavo_layout_uppay;
        public static int sg_pay_zentavo_layout_uppay_discount;
        public static int sg_pay_zentavo_layout_uppay_hot_text;
        public static int sg_pay_zentavo_layout_uppay_way;
        public static int sg_pay_zentavo_layout_wechat;
        public static int sg_pay_zentavo_layout_wechat_discount;
        public static int sg_pay_zentavo_layout_wechat_way;
        public static int sg_personal_center_changebindphone_layout;
        public static int sg_personal_center_changebindphone_status;
        public static int sg_personal_center_changepwd_layout;
        public static int sg_personal_center_fcm_layout;
        public static int sg_personal_center_fcm_status;
        public static int sg_personal_icon_mv;
        public static int sg_personal_icon_red_point;
        public static int sg_personal_right_container;
        public static int sg_personal_success_layout;
        public static int sg_personcenter_fragment;
        public static int sg_privacy_text_view;
        public static int sg_progress_tip;
        public static int sg_qa_ad_banner;
        public static int sg_qa_ad_close_button;
        public static int sg_rbtn_gift_allgift;
        public static int sg_rbtn_gift_alreadygift;
        public static int sg_realname_edit;
        public static int sg_relat_getgift_getting;
        public static int sg_relat_giftcode;
        public static int sg_relat_gifttitle;
        public static int sg_setpwd_del_account_dialog;
        public static int sg_setpwd_del_password_dialog;
        public static int sg_setpwd_get_code;
        public static int sg_setpwd_log_dialog;
        public static int sg_setpwd_password_dialog;
        public static int sg_setpwd_phone_code_dialog;
        public static int sg_setpwd_phone_dialog;
        public static int sg_setpwd_username_dialog;
        public static int sg_time;
        public static int sg_tip_dialogfragment_confirm_btn;
        public static int sg_tip_dialogfragment_msg;
        public static int sg_title;
        public static int sg_title_bar_button_left;
        public static int sg_title_bar_title;
        public static int sg_tv_back_detail;
        public static int sg_tv_gift_content_detail;
        public static int sg_tv_gift_deadline;
        public static int sg_tv_gift_deadline_detail;
        public static int sg_tv_gift_getgift_detail;
        public static int sg_tv_gift_name;
        public static int sg_tv_gift_name_detail;
        public static int sg_tv_gift_surplus;
        public static int sg_tv_gift_surplus_detail;
        public static int sg_tv_giftcode;
        public static int sg_tv_msg_back_detail;
        public static int sg_tv_msg_content;
        public static int sg_tv_msg_content_detail;
        public static int sg_tv_msg_date;
        public static int sg_tv_msg_title;
        public static int sg_tv_update_close;
        public static int sg_tv_update_update;
        public static int sg_version_update;
        public static int sg_web_hongbao;
        public static int sg_web_load_progress;
        public static int sg_web_recharge;
        public static int sg_web_recharge_close;
        public static int sg_web_recharge_layout;
        public static int sg_webview_register_agreement;
        public static int sg_zentavo_dialog_title_bar_button_close;
        public static int sg_zentavo_dialog_title_bar_titletext;
        public static int swipe_reload;
        public static int text_account_login;
        public static int text_account_login_line;
        public static int text_account_login_text;
        public static int text_agreement_agreem;
        public static int text_agreement_exit;
        public static int text_bind_phone;
        public static int text_change_fast_login;
        public static int text_content;
        public static int text_copy_qrcode;
        public static int text_fast_login_account;
        public static int text_get_phone_code;
        public static int text_hongbao_dialog_bang;
        public static int text_hongbao_gou;
        public static int text_hongbao_num;
        public static int text_hongbao_packmoney_details_close;
        public static int text_hongbao_rechange_close;
        public static int text_hongbao_rechange_message;
        public static int text_hongbao_rechange_sure;
        public static int text_hongbao_task_id;
        public static int text_logining;
        public static int text_message;
        public static int text_my_voucher;
        public static int text_notice_sure;
        public static int text_packmoney_action;
        public static int text_packmoney_details_empty;
        public static int text_packmoney_money;
        public static int text_packmoney_status;
        public static int text_packmoney_time;
        public static int text_phone_login;
        public static int text_phone_login_line;
        public static int text_phone_login_text;
        public static int text_status;
        public static int text_timer_out;
        public static int text_title;
        public static int text_voucher_title;
        public static int view_loading;
        public static int webviewxx;
    }

    public static final class string {
        public static int sg_cancel;
        public static int sg_important_update;
        public static int sg_network_error;
        public static int sg_password_null;
        public static int sg_progress_wait;
        public static int sg_sgAcount_check;
        public static int sg_update_now;
        public static int sg_update_tip;
        public static int sg_version_download_progress;
        public static int sg_version_download_progress_2;
        public static int sg_version_update_loaded;
        public static int sg_version_update_loading;
    }

    public static final class drawable {
        public static int sg_already_gotomsg;
        public static int sg_bbs_logo;
        public static int sg_dialog_checked;
        public static int sg_dialog_rechagne_selected;
        public static int sg_dialog_rechagne_unselect;
        public static int sg_dialog_uncheck;
        public static int sg_game_error_bg;
        public static int sg_gotomsg;
        public static int sg_gray_bg_round;
        public static int sg_gray_bg_round_bang;
        public static int sg_hongbao_dialog_gray_button;
        public static int sg_hongbao_guafen_center_bg1;
        public static int sg_hongbao_guafen_center_bg2;
        public static int sg_hongbao_guafen_center_bg3;
        public static int sg_hongbao_item_button;
        public static int sg_hongbao_w_active_bg;
        public static int sg_hongbao_w_default_bg;
        public static int sg_msg_notice;
        public static int sg_msg_notice_already;
        public static int sg_pay_select_yinlian;
        public static int sg_pay_zentavo_alipay;
        public static int sg_pay_zentavo_wechat;
        public static int sg_pop_back;
        public static int sg_pwd_hide;
        public static int sg_pwd_show;
        public static int sg_red_bg_round;
        public static int sg_white_bg_round;
    }

    public static final class color {
        public static int sg_black;
        public static int sg_gray_color;
        public static int sg_theme_color;
    }

    public static final class style {
        public static int sg_LoginDialog;
        public static int sg_LoginDialog_red;
        public static int sg_PayDialog_vivo;
        public static int sg_dialogWindowAnim;
        public static int sg_dialogWindowAnimBottom2Top;
        public static int sg_dialogWindowAnimLeft2Right;
    }
}
