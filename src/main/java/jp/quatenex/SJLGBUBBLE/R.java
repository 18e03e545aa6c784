package jp.quatenex.SJLGBUBBLE;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int balloon_alarm=0x7f020000;
        public static final int cm_frame_user_01=0x7f020001;
        public static final int cm_frame_user_01_mask=0x7f020002;
        public static final int cm_img_user01=0x7f020003;
        public static final int cm_img_user02=0x7f020004;
        public static final int g_frame_user_layer=0x7f020005;
        public static final int g_frame_user_mask=0x7f020006;
        public static final int ic_cp_closed=0x7f020007;
        public static final int ic_cp_refresh=0x7f020008;
        public static final int ic_notice_alarm=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int login_btn_cancel_01=0x7f02000b;
        public static final int login_btn_connect_01=0x7f02000c;
        public static final int login_line_01=0x7f02000d;
        public static final int login_navbar_01=0x7f02000e;
        public static final int push_bg=0x7f02000f;
        public static final int push_btn=0x7f020010;
        public static final int push_btn_normal=0x7f020011;
        public static final int push_btn_pressed=0x7f020012;
        public static final int push_icon=0x7f020013;
        public static final int push_icon_24=0x7f020014;
        public static final int push_icon_36=0x7f020015;
        public static final int push_icon_48=0x7f020016;
        public static final int push_title=0x7f020017;
    }
    public static final class id {
        public static final int chk_heartbeat=0x7f060014;
        public static final int edt_timeout=0x7f060013;
        public static final int loading_progress=0x7f060019;
        public static final int navi_closed=0x7f060016;
        public static final int navi_layout=0x7f060015;
        public static final int navi_refresh=0x7f060018;
        public static final int navi_title=0x7f060017;
        public static final int notification_icon=0x7f060008;
        public static final int notification_root=0x7f060007;
        public static final int notification_text=0x7f060009;
        public static final int push_dlg_button_left=0x7f060005;
        public static final int push_dlg_button_right=0x7f060006;
        public static final int push_dlg_content=0x7f060004;
        public static final int push_dlg_header=0x7f060001;
        public static final int push_dlg_ico_img=0x7f060002;
        public static final int push_dlg_title=0x7f060003;
        public static final int push_dlg_title_img=0x7f060000;
        public static final int radio_kr=0x7f060011;
        public static final int radio_real=0x7f060012;
        public static final int rdogrp_host=0x7f060010;
        public static final int tearmsOfUse_allow=0x7f06000d;
        public static final int tearmsOfUse_bottom_layout=0x7f06000b;
        public static final int tearmsOfUse_cancel=0x7f06000c;
        public static final int tearmsOfUse_layout=0x7f06000e;
        public static final int tearmsOfUse_title=0x7f06000f;
        public static final int webview_bg=0x7f06000a;
    }
    public static final class layout {
        public static final int dialog_push=0x7f030000;
        public static final int push_notification=0x7f030001;
        public static final int tearms_of_use=0x7f030002;
        public static final int tearms_of_use_bottom=0x7f030003;
        public static final int tearms_of_use_navigator=0x7f030004;
        public static final int test_activity=0x7f030005;
        public static final int webview=0x7f030006;
        public static final int webview_navigator=0x7f030007;
    }
    public static final class raw {
        public static final int bubble_push_1=0x7f040000;
        public static final int bubble_push_2=0x7f040001;
        public static final int bubble_push_3=0x7f040002;
        public static final int bubble_push_4=0x7f040003;
    }
    public static final class string {
        public static final int INIT_CRASH_MSG=0x7f050002;
        public static final int ROOTING_MSG=0x7f050001;
        public static final int alert_msg_sticker_require_attend=0x7f05000b;
        public static final int app_name=0x7f050000;
        public static final int cheating_popup_desc=0x7f050010;
        public static final int cheating_popup_modified=0x7f05000f;
        public static final int close=0x7f050007;
        public static final int local_push_msg=0x7f05000a;
        public static final int ok=0x7f050008;
        public static final int purchase_not_allow=0x7f05000c;
        public static final int push_dialog_title=0x7f050009;
        public static final int require_line_login_for_limited_guest=0x7f05000d;
        public static final int security_update_error=0x7f05000e;
        public static final int tearmsofuse_allow=0x7f050006;
        public static final int tearmsofuse_cancel=0x7f050005;
        public static final int tearmsofuse_close=0x7f050004;
        public static final int tearmsofuse_title=0x7f050003;
    }
}
