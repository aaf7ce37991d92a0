package com.lorvavik.util;

public final class R {
    public static final class anim {
        public static final int slide_up=0x7f040000;
    }
    public static final class array {
        public static final int base_color=0x7f060000;
        public static final int orientation=0x7f060001;
        public static final int orientation_vals=0x7f060002;
        public static final int version_changelog=0x7f060004;
        public static final int version_changelog_extra=0x7f060005;
        public static final int version_codes=0x7f060003;
    }
    public static final class attr {
        public static final int background=0x7f010004;
        public static final int color=0x7f010002;
        public static final int color_not_selected=0x7f010005;
        public static final int fix=0x7f010001;
        public static final int gravity=0x7f010003;
        public static final int ratio=0x7f010000;
    }
    public static final class bool {
        public static final int translucent=0x7f0c0000;
    }
    public static final class color {
        public static final int black_startup_transparent=0x7f090002;
        public static final int black_transparent=0x7f090001;
        public static final int highlight=0x7f090000;
        public static final int theme_transparent_background=0x7f090003;
    }
    public static final class dimen {
        public static final int circle_image_border=0x7f0b000d;
        public static final int circle_image_size=0x7f0b000c;
        public static final int drawer_item_height=0x7f0b0009;
        public static final int drawer_width=0x7f0b000a;
        public static final int gradient_width=0x7f0b0008;
        public static final int ic_icon_size=0x7f0b0001;
        public static final int ic_icon_size_grid=0x7f0b0002;
        public static final int list_divider_size=0x7f0b0003;
        public static final int list_item_height=0x7f0b0004;
        public static final int list_item_height_2=0x7f0b0005;
        public static final int logo_size=0x7f0b0000;
        public static final int padding_default=0x7f0b0006;
        public static final int page_indicator_height=0x7f0b0007;
        public static final int thickness=0x7f0b000b;
        public static final int widget_size_1=0x7f0b000e;
        public static final int widget_size_2=0x7f0b000f;
        public static final int widget_size_3=0x7f0b0010;
        public static final int widget_size_4=0x7f0b0011;
    }
    public static final class drawable {
        public static final int background=0x7f020010;
        public static final int background_8=0x7f020012;
        public static final int background_list=0x7f020014;
        public static final int bg_list=0x7f020015;
        public static final int drawer_shadow=0x7f02002e;
        public static final int drawer_shadow_right=0x7f02002f;
        public static final int gradient_b_t=0x7f020030;
        public static final int gradient_l_r=0x7f020031;
        public static final int gradient_r_l=0x7f020032;
        public static final int gradient_t_b=0x7f020033;
        public static final int ic_action_action_about=0x7f0200c2;
        public static final int ic_action_action_lock=0x7f0200c4;
        public static final int ic_action_action_lock_open=0x7f0200c5;
        public static final int ic_action_action_settings=0x7f0200c6;
        public static final int ic_action_alert_error=0x7f0200c8;
        public static final int ic_action_lorvavik_logo_white=0x7f0200d8;
        public static final int ic_action_content_discard=0x7f0200e4;
        public static final int ic_action_content_new=0x7f0200e7;
        public static final int ic_action_dollar=0x7f0200fc;
        public static final int ic_action_dollar_white=0x7f0200fd;
        public static final int ic_action_navigation_refresh=0x7f02011f;
        public static final int ic_action_pl_audio=0x7f020120;
        public static final int ic_action_pl_image=0x7f020121;
        public static final int ic_action_pl_video=0x7f020122;
        public static final int ic_action_play_store=0x7f020123;
        public static final int ic_action_rating_important=0x7f020127;
        public static final int ic_action_search=0x7f020145;
        public static final int ic_action_social_share=0x7f02014d;
        public static final int ic_action_voucher=0x7f020158;
        public static final int ic_drawer=0x7f02015c;
        public static final int ic_image_circle_default=0x7f020161;
        public static final int ic_launcher=0x7f020164;
        public static final int ic_splash_screen=0x7f020172;
        public static final int ic_stat_notification=0x7f020173;
    }
    public static final class id {
        public static final int adContainer=0x7f0d001d;
        public static final int lorvavik=0x7f0d0113;
        public static final int colorPicker=0x7f0d0034;
        public static final int container=0x7f0d0020;
        public static final int content=0x7f0d0040;
        public static final int imageView=0x7f0d0059;
        public static final int more_ad=0x7f0d002f;
        public static final int name=0x7f0d0046;
        public static final int remove_ad=0x7f0d0030;
        public static final int root=0x7f0d0033;
        public static final int scrollView=0x7f0d0021;
        public static final int starView0=0x7f0d0049;
        public static final int starView1=0x7f0d004a;
        public static final int starView2=0x7f0d004b;
        public static final int starView3=0x7f0d004c;
        public static final int starView4=0x7f0d004d;
        public static final int textView=0x7f0d005a;
        public static final int textView1=0x7f0d004f;
        public static final int title=0x7f0d005f;
        public static final int footer=0x7f0d0112;
        public static final int layout_root=0x7f0d003f;
        public static final int main=0x7f0d0060;
    }
    public static final class integer {
        public static final int base_angle=0x7f070000;
        public static final int device_size=0x7f070001;
    }
    public static final class layout {
        public static final int ad_container=0x7f03000d;
        public static final int ad_fallback=0x7f03000e;
        public static final int ad_fallback_inapp=0x7f03000f;
        public static final int color_picker=0x7f030011;
        public static final int dialog=0x7f030014;
        public static final int dialog_rate=0x7f030018;
        public static final int drawer_item=0x7f03001d;
        public static final int fragment_notyetimplemented=0x7f030027;
        public static final int pi_gap=0x7f03006c;
        public static final int splash_screen=0x7f03007d;
        public static final int version=0x7f0300b4;
        public static final int version_container=0x7f0300b5;
    }
    public static final class string {
        public static final int accept=0x7f080019;
        public static final int ad_amazon_key=0x7f080002;
        public static final int ad_google_key=0x7f080003;
        public static final int add=0x7f08001d;
        public static final int already_own=0x7f08000d;
        public static final int app_name=0x7f080049;
        public static final int application_not_installed=0x7f080031;
        public static final int lorvavik=0x7f08004b;
        public static final int lorvavik_og=0x7f08004a;
        public static final int base64_encoded_public_key=0x7f080000;
        public static final int buy=0x7f080030;
        public static final int common=0x7f08003d;
        public static final int decline=0x7f08001a;
        public static final int delete=0x7f080020;
        public static final int download_from_market=0x7f080032;
        public static final int edit=0x7f08001f;
        public static final int error_purchase=0x7f080010;
        public static final int error_unexpected=0x7f080034;
        public static final int eula_content=0x7f08004e;
        public static final int eula_title=0x7f08004d;
        public static final int favorites=0x7f080028;
        public static final int feedback=0x7f08002c;
        public static final int gallery=0x7f080027;
        public static final int grid=0x7f080026;
        public static final int help=0x7f080029;
        public static final int img_aa=0x7f080050;
        public static final int img_aa_link=0x7f080051;
        public static final int img_content=0x7f080052;
        public static final int img_content_link=0x7f080053;
        public static final int img_title=0x7f08004f;
        public static final int landscape=0x7f080043;
        public static final int layout=0x7f080024;
        public static final int legal_google_play_service=0x7f080012;
        public static final int legal_notice_content=0x7f080014;
        public static final int legal_notice_title=0x7f080011;
        public static final int list=0x7f080025;
        public static final int locked_content=0x7f08002f;
        public static final int locked_title=0x7f08002e;
        public static final int lorem_ipsum=0x7f08004c;
        public static final int manual=0x7f080015;
        public static final int manual_mail_content=0x7f080017;
        public static final int manual_mail_title=0x7f080016;
        public static final int market_amazon_appstore=0x7f080006;
        public static final int market_amazon_appstore_search=0x7f080009;
        public static final int market_amazon_appstore_test=0x7f080007;
        public static final int market_class=0x7f080001;
        public static final int market_googleplay=0x7f080004;
        public static final int market_googleplay_search=0x7f080008;
        public static final int market_googleplay_test=0x7f080005;
        public static final int more_advertisment=0x7f08000c;
        public static final int more_apps=0x7f080013;
        public static final int name=0x7f08001b;
        public static final int no_connection=0x7f080033;
        public static final int num_selected=0x7f080018;
        public static final int open=0x7f080022;
        public static final int orientation=0x7f080058;
        public static final int portrait=0x7f080042;
        public static final int prefs_advanced=0x7f08003e;
        public static final int prefs_advanced_display=0x7f080045;
        public static final int prefs_auto=0x7f080041;
        public static final int prefs_color_scheme=0x7f08002a;
        public static final int prefs_common=0x7f080044;
        public static final int prefs_layout=0x7f08003f;
        public static final int prefs_misc=0x7f080048;
        public static final int prefs_orientation=0x7f080040;
        public static final int prefs_theme=0x7f080046;
        public static final int prefs_version=0x7f080047;
        public static final int premium_unlocked=0x7f08003a;
        public static final int premium_upgrade=0x7f08000a;
        public static final int promo_code=0x7f080035;
        public static final int promo_code_expired=0x7f080036;
        public static final int promo_code_not_valid=0x7f080037;
        public static final int promo_server_not_reachable=0x7f080038;
        public static final int promo_server_not_reachable_text=0x7f080039;
        public static final int purchase_premium=0x7f08003c;
        public static final int rate_content=0x7f08000f;
        public static final int rate_title=0x7f08000e;
        public static final int refresh=0x7f08001c;
        public static final int remove_advertisment=0x7f08000b;
        public static final int search=0x7f080021;
        public static final int select=0x7f08001e;
        public static final int server_managment=0x7f08002d;
        public static final int settings=0x7f08002b;
        public static final int share=0x7f080023;
        public static final int try_again=0x7f08003b;
        public static final int version_1_00=0x7f080054;
        public static final int version_1_00_extra=0x7f080056;
        public static final int version_1_01=0x7f080055;
        public static final int version_1_01_extra=0x7f080057;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppSlashScreenTheme=0x7f0a0004;
        public static final int AppTheme=0x7f0a0002;
        public static final int AppThemeTranslucent=0x7f0a0001;
        public static final int Theme_MyAppTheme_ActionBar=0x7f0a0003;
        public static final int Theme_Transparent=0x7f0a0005;
    }
    public static final class styleable {
        public static final int[] MoreView={
            0x7f010002
        };
        public static final int MoreView_color=0;
        public static final int[] PageIndicator={
            0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int PageIndicator_background=1;
        public static final int PageIndicator_color_not_selected=2;
        public static final int PageIndicator_gravity=0;
        public static final int[] RatioRelativeLayout={
            0x7f010000, 0x7f010001
        };
        public static final int RatioRelativeLayout_fix=1;
        public static final int RatioRelativeLayout_ratio=0;
    }
    public static final class xml {
        public static final int settings_premium=0x7f050006;
    }
}
