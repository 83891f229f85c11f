package com.lansania.mobileads.ads_adapter_mintegral_foreign;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int mintegral_reward_theme = 0x7f0f022f;
        public static final int mintegral_transparent_theme = 0x7f0f0230;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e0034;
        public static final int mintegral_reward_appdesc = 0x7f0e00ae;
        public static final int mintegral_reward_apptitle = 0x7f0e00af;
        public static final int mintegral_reward_clickable_cta_btntext = 0x7f0e00b0;
        public static final int mintegral_reward_endcard_ad = 0x7f0e00b1;
        public static final int mintegral_reward_endcard_vast_notice = 0x7f0e00b2;
        public static final int mintegral_reward_install = 0x7f0e00b3;

        private string() {
        }
    }

    public static final class layout {
        public static final int loading_alert = 0x7f0c003e;
        public static final int mintegral_jscommon_authoritylayout = 0x7f0c0047;
        public static final int mintegral_playercommon_player_view = 0x7f0c0048;
        public static final int mintegral_reward_activity_video_templete = 0x7f0c0049;
        public static final int mintegral_reward_activity_video_templete_transparent = 0x7f0c004a;
        public static final int mintegral_reward_clickable_cta = 0x7f0c004b;
        public static final int mintegral_reward_endcard_h5 = 0x7f0c004c;
        public static final int mintegral_reward_endcard_native_hor = 0x7f0c004d;
        public static final int mintegral_reward_endcard_native_land = 0x7f0c004e;
        public static final int mintegral_reward_endcard_vast = 0x7f0c004f;
        public static final int mintegral_reward_videoview_item = 0x7f0c0050;
        public static final int mintegral_video_common_alertview = 0x7f0c0051;

        private layout() {
        }
    }

    public static final class id {
        public static final int linescroll = 0x7f0900e2;
        public static final int mintegral_iv_adbanner = 0x7f0900ee;
        public static final int mintegral_iv_appicon = 0x7f0900ef;
        public static final int mintegral_iv_close = 0x7f0900f0;
        public static final int mintegral_iv_hottag = 0x7f0900f1;
        public static final int mintegral_iv_icon = 0x7f0900f2;
        public static final int mintegral_iv_iconbg = 0x7f0900f3;
        public static final int mintegral_iv_vastclose = 0x7f0900f4;
        public static final int mintegral_iv_vastok = 0x7f0900f5;
        public static final int mintegral_jscommon_checkBox = 0x7f0900f6;
        public static final int mintegral_jscommon_okbutton = 0x7f0900f7;
        public static final int mintegral_jscommon_webcontent = 0x7f0900f8;
        public static final int mintegral_ll_bottomlayout = 0x7f0900f9;
        public static final int mintegral_playercommon_ll_loading = 0x7f0900fa;
        public static final int mintegral_playercommon_ll_sur_container = 0x7f0900fb;
        public static final int mintegral_playercommon_rl_root = 0x7f0900fc;
        public static final int mintegral_rl_bodycontainer = 0x7f0900fd;
        public static final int mintegral_rl_bottomcontainer = 0x7f0900fe;
        public static final int mintegral_rl_content = 0x7f0900ff;
        public static final int mintegral_rl_playing_close = 0x7f090100;
        public static final int mintegral_rl_topcontainer = 0x7f090101;
        public static final int mintegral_sound_switch = 0x7f090102;
        public static final int mintegral_sv_starlevel = 0x7f090103;
        public static final int mintegral_tv_adtag = 0x7f090104;
        public static final int mintegral_tv_appdesc = 0x7f090105;
        public static final int mintegral_tv_apptitle = 0x7f090106;
        public static final int mintegral_tv_cta = 0x7f090107;
        public static final int mintegral_tv_desc = 0x7f090108;
        public static final int mintegral_tv_install = 0x7f090109;
        public static final int mintegral_tv_sound = 0x7f09010a;
        public static final int mintegral_tv_vasttag = 0x7f09010b;
        public static final int mintegral_tv_vasttitle = 0x7f09010c;
        public static final int mintegral_vfpv = 0x7f09010d;
        public static final int mintegral_video_common_alertview_cancel_button = 0x7f09010e;
        public static final int mintegral_video_common_alertview_confirm_button = 0x7f09010f;
        public static final int mintegral_video_common_alertview_contentview = 0x7f090110;
        public static final int mintegral_video_common_alertview_titleview = 0x7f090111;
        public static final int mintegral_video_templete_container = 0x7f090112;
        public static final int mintegral_video_templete_progressbar = 0x7f090113;
        public static final int mintegral_video_templete_videoview = 0x7f090114;
        public static final int mintegral_video_templete_webview_parent = 0x7f090115;
        public static final int mintegral_view_bottomline = 0x7f090116;
        public static final int mintegral_view_shadow = 0x7f090117;
        public static final int mintegral_viewgroup_ctaroot = 0x7f090118;
        public static final int mintegral_windwv_close = 0x7f090119;
        public static final int mintegral_windwv_content_rl = 0x7f09011a;
        public static final int progressBar = 0x7f090134;
        public static final int progressBar1 = 0x7f090135;
        public static final int textView = 0x7f090183;

        private id() {
        }
    }

    public static final class drawable {
        public static final int mintegral_banner_close = 0x7f0800f1;
        public static final int mintegral_cm_backward = 0x7f0800f2;
        public static final int mintegral_cm_backward_disabled = 0x7f0800f3;
        public static final int mintegral_cm_backward_nor = 0x7f0800f4;
        public static final int mintegral_cm_backward_selected = 0x7f0800f5;
        public static final int mintegral_cm_end_animation = 0x7f0800f6;
        public static final int mintegral_cm_exits = 0x7f0800f7;
        public static final int mintegral_cm_exits_nor = 0x7f0800f8;
        public static final int mintegral_cm_exits_selected = 0x7f0800f9;
        public static final int mintegral_cm_forward = 0x7f0800fa;
        public static final int mintegral_cm_forward_disabled = 0x7f0800fb;
        public static final int mintegral_cm_forward_nor = 0x7f0800fc;
        public static final int mintegral_cm_forward_selected = 0x7f0800fd;
        public static final int mintegral_cm_head = 0x7f0800fe;
        public static final int mintegral_cm_highlight = 0x7f0800ff;
        public static final int mintegral_cm_progress = 0x7f080100;
        public static final int mintegral_cm_refresh = 0x7f080101;
        public static final int mintegral_cm_refresh_nor = 0x7f080102;
        public static final int mintegral_cm_refresh_selected = 0x7f080103;
        public static final int mintegral_cm_tail = 0x7f080104;
        public static final int mintegral_reward_activity_ad_end_land_des_rl_hot = 0x7f080105;
        public static final int mintegral_reward_close = 0x7f080106;
        public static final int mintegral_reward_end_close_shape_oval = 0x7f080107;
        public static final int mintegral_reward_end_land_shape = 0x7f080108;
        public static final int mintegral_reward_end_pager_logo = 0x7f080109;
        public static final int mintegral_reward_end_shape_oval = 0x7f08010a;
        public static final int mintegral_reward_shape_end_pager = 0x7f08010b;
        public static final int mintegral_reward_shape_progress = 0x7f08010c;
        public static final int mintegral_reward_sound_close = 0x7f08010d;
        public static final int mintegral_reward_sound_open = 0x7f08010e;
        public static final int mintegral_reward_vast_end_close = 0x7f08010f;
        public static final int mintegral_reward_vast_end_ok = 0x7f080110;
        public static final int mintegral_video_common_alertview_bg = 0x7f080111;
        public static final int mintegral_video_common_alertview_cancel_bg = 0x7f080112;
        public static final int mintegral_video_common_alertview_cancel_bg_nor = 0x7f080113;
        public static final int mintegral_video_common_alertview_cancel_bg_pressed = 0x7f080114;
        public static final int mintegral_video_common_alertview_confirm_bg = 0x7f080115;
        public static final int mintegral_video_common_alertview_confirm_bg_nor = 0x7f080116;
        public static final int mintegral_video_common_alertview_confirm_bg_pressed = 0x7f080117;
        public static final int mintegral_video_common_full_star = 0x7f080118;
        public static final int mintegral_video_common_full_while_star = 0x7f080119;
        public static final int mintegral_video_common_half_star = 0x7f08011a;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int mintegral_video_common_alertview_bg_padding = 0x7f0700db;
        public static final int mintegral_video_common_alertview_button_height = 0x7f0700dc;
        public static final int mintegral_video_common_alertview_button_margintop = 0x7f0700dd;
        public static final int mintegral_video_common_alertview_button_radius = 0x7f0700de;
        public static final int mintegral_video_common_alertview_button_textsize = 0x7f0700df;
        public static final int mintegral_video_common_alertview_button_width = 0x7f0700e0;
        public static final int mintegral_video_common_alertview_content_margintop = 0x7f0700e1;
        public static final int mintegral_video_common_alertview_content_size = 0x7f0700e2;
        public static final int mintegral_video_common_alertview_contentview_maxwidth = 0x7f0700e3;
        public static final int mintegral_video_common_alertview_contentview_minwidth = 0x7f0700e4;
        public static final int mintegral_video_common_alertview_title_size = 0x7f0700e5;

        private dimen() {
        }
    }

    public static final class color {
        public static final int mintegral_reward_black = 0x7f0600af;
        public static final int mintegral_reward_cta_bg = 0x7f0600b0;
        public static final int mintegral_reward_desc_textcolor = 0x7f0600b1;
        public static final int mintegral_reward_endcard_hor_bg = 0x7f0600b2;
        public static final int mintegral_reward_endcard_land_bg = 0x7f0600b3;
        public static final int mintegral_reward_endcard_line_bg = 0x7f0600b4;
        public static final int mintegral_reward_endcard_vast_bg = 0x7f0600b5;
        public static final int mintegral_reward_kiloo_background = 0x7f0600b6;
        public static final int mintegral_reward_minicard_bg = 0x7f0600b7;
        public static final int mintegral_reward_six_black_transparent = 0x7f0600b8;
        public static final int mintegral_reward_title_textcolor = 0x7f0600b9;
        public static final int mintegral_reward_white = 0x7f0600ba;
        public static final int mintegral_video_common_alertview_bg = 0x7f0600bb;
        public static final int mintegral_video_common_alertview_cancel_button_bg_default = 0x7f0600bc;
        public static final int mintegral_video_common_alertview_cancel_button_bg_pressed = 0x7f0600bd;
        public static final int mintegral_video_common_alertview_cancel_button_textcolor = 0x7f0600be;
        public static final int mintegral_video_common_alertview_confirm_button_bg_default = 0x7f0600bf;
        public static final int mintegral_video_common_alertview_confirm_button_bg_pressed = 0x7f0600c0;
        public static final int mintegral_video_common_alertview_confirm_button_textcolor = 0x7f0600c1;
        public static final int mintegral_video_common_alertview_content_textcolor = 0x7f0600c2;
        public static final int mintegral_video_common_alertview_title_textcolor = 0x7f0600c3;

        private color() {
        }
    }

    public static final class anim {
        public static final int mintegral_reward_activity_open = 0x7f01001c;
        public static final int mintegral_reward_activity_stay = 0x7f01001d;

        private anim() {
        }
    }
}
