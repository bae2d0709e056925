package com.drabenix.wearbatterystats.common;

public final class R {
    public static final class attr {
        public static final int barAxisColor = 2130771999;
        public static final int barShowAxis = 2130772001;
        public static final int barShowAxisLabel = 2130772002;
        public static final int barShowPopup = 2130772004;
        public static final int barShowText = 2130772003;
        public static final int circleCrop = 2130772035;
        public static final int imageAspectRatio = 2130772034;
        public static final int imageAspectRatioAdjust = 2130772033;
        public static final int lineAxisColor = 2130772026;
        public static final int lineStrokeColor = 2130772025;
        public static final int lineStrokeSpacing = 2130772028;
        public static final int lineStrokeWidth = 2130772027;
        public static final int lineUseDip = 2130772029;
        public static final int orientation = 2130772000;
        public static final int pieInnerCircleRatio = 2130772041;
        public static final int pieSlicePadding = 2130772042;
    }

    public static final class color {
        public static final int black = 2131296266;
        public static final int card_background = 2131296275;
        public static final int card_detailing = 2131296276;
        public static final int card_pressed = 2131296277;
        public static final int card_shadow_1 = 2131296278;
        public static final int card_shadow_2 = 2131296279;
        public static final int common_action_bar_splitter = 2131296284;
        public static final int common_signin_btn_dark_text_default = 2131296285;
        public static final int common_signin_btn_dark_text_disabled = 2131296286;
        public static final int common_signin_btn_dark_text_focused = 2131296287;
        public static final int common_signin_btn_dark_text_pressed = 2131296288;
        public static final int common_signin_btn_default_background = 2131296289;
        public static final int common_signin_btn_light_text_default = 2131296290;
        public static final int common_signin_btn_light_text_disabled = 2131296291;
        public static final int common_signin_btn_light_text_focused = 2131296292;
        public static final int common_signin_btn_light_text_pressed = 2131296293;
        public static final int common_signin_btn_text_dark = 2131296350;
        public static final int common_signin_btn_text_light = 2131296351;
        public static final int green = 2131296298;
        public static final int grey_66 = 2131296299;
        public static final int grey_88 = 2131296300;
        public static final int grey_aa = 2131296301;
        public static final int grey_cc = 2131296302;
        public static final int grey_dd = 2131296303;
        public static final int grey_ee = 2131296304;
        public static final int icon_tint = 2131296309;
        public static final int main_accent = 2131296312;
        public static final int main_accent_darker = 2131296313;
        public static final int main_accent_lighter = 2131296314;
        public static final int main_accent_transparent = 2131296315;
        public static final int orange = 2131296321;
        public static final int red = 2131296330;
        public static final int transparent = 2131296339;
        public static final int yellow = 2131296340;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837562;
        public static final int common_ic_googleplayservices = 2130837563;
        public static final int common_signin_btn_icon_dark = 2130837564;
        public static final int common_signin_btn_icon_disabled_dark = 2130837565;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837566;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837567;
        public static final int common_signin_btn_icon_disabled_light = 2130837568;
        public static final int common_signin_btn_icon_focus_dark = 2130837569;
        public static final int common_signin_btn_icon_focus_light = 2130837570;
        public static final int common_signin_btn_icon_light = 2130837571;
        public static final int common_signin_btn_icon_normal_dark = 2130837572;
        public static final int common_signin_btn_icon_normal_light = 2130837573;
        public static final int common_signin_btn_icon_pressed_dark = 2130837574;
        public static final int common_signin_btn_icon_pressed_light = 2130837575;
        public static final int common_signin_btn_text_dark = 2130837576;
        public static final int common_signin_btn_text_disabled_dark = 2130837577;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837578;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837579;
        public static final int common_signin_btn_text_disabled_light = 2130837580;
        public static final int common_signin_btn_text_focus_dark = 2130837581;
        public static final int common_signin_btn_text_focus_light = 2130837582;
        public static final int common_signin_btn_text_light = 2130837583;
        public static final int common_signin_btn_text_normal_dark = 2130837584;
        public static final int common_signin_btn_text_normal_light = 2130837585;
        public static final int common_signin_btn_text_pressed_dark = 2130837586;
        public static final int common_signin_btn_text_pressed_light = 2130837587;
        public static final int ic_launcher = 2130837593;
        public static final int ic_plusone_medium_off_client = 2130837594;
        public static final int ic_plusone_small_off_client = 2130837595;
        public static final int ic_plusone_standard_off_client = 2130837596;
        public static final int ic_plusone_tall_off_client = 2130837597;
        public static final int popup_black = 2130837601;
    }

    public static final class id {
        public static final int adjust_height = 2131427352;
        public static final int adjust_width = 2131427353;
        public static final int horizontal = 2131427347;
        public static final int none = 2131427342;
        public static final int vertical = 2131427348;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492865;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131099655;
    }

    public static final class string {
        public static final int a_minute_ago = 2131558400;
        public static final int action_settings = 2131558416;
        public static final int an_hour_ago = 2131558419;
        public static final int app_activity = 2131558420;
        public static final int app_name = 2131558421;
        public static final int check_connection = 2131558422;
        public static final int common_android_wear_notification_needs_update_text = 2131558424;
        public static final int common_android_wear_update_text = 2131558425;
        public static final int common_android_wear_update_title = 2131558426;
        public static final int common_google_play_services_enable_button = 2131558427;
        public static final int common_google_play_services_enable_text = 2131558428;
        public static final int common_google_play_services_enable_title = 2131558429;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131558430;
        public static final int common_google_play_services_install_button = 2131558431;
        public static final int common_google_play_services_install_text_phone = 2131558432;
        public static final int common_google_play_services_install_text_tablet = 2131558433;
        public static final int common_google_play_services_install_title = 2131558434;
        public static final int common_google_play_services_invalid_account_text = 2131558435;
        public static final int common_google_play_services_invalid_account_title = 2131558436;
        public static final int common_google_play_services_needs_enabling_title = 2131558437;
        public static final int common_google_play_services_network_error_text = 2131558438;
        public static final int common_google_play_services_network_error_title = 2131558439;
        public static final int common_google_play_services_notification_needs_installation_title = 2131558440;
        public static final int common_google_play_services_notification_needs_update_title = 2131558441;
        public static final int common_google_play_services_notification_ticker = 2131558442;
        public static final int common_google_play_services_unknown_issue = 2131558443;
        public static final int common_google_play_services_unsupported_text = 2131558444;
        public static final int common_google_play_services_unsupported_title = 2131558445;
        public static final int common_google_play_services_update_button = 2131558446;
        public static final int common_google_play_services_update_text = 2131558447;
        public static final int common_google_play_services_update_title = 2131558448;
        public static final int common_open_on_phone = 2131558449;
        public static final int common_signin_button_text = 2131558450;
        public static final int common_signin_button_text_long = 2131558451;
        public static final int connected = 2131558452;
        public static final int connected_description = 2131558453;
        public static final int connection_error_reason = 2131558454;
        public static final int crash_text = 2131558455;
        public static final int crash_title = 2131558456;
        public static final int dozing = 2131558459;
        public static final int fully_charged = 2131558460;
        public static final int fully_discharged = 2131558461;
        public static final int hello_world = 2131558462;
        public static final int in_a_minute = 2131558469;
        public static final int in_an_hour = 2131558470;
        public static final int in_x_days = 2131558471;
        public static final int in_x_hours = 2131558472;
        public static final int in_x_minutes = 2131558473;
        public static final int just_now = 2131558474;
        public static final int never = 2131558482;
        public static final int no_app_activity = 2131558483;
        public static final int no_projection = 2131558484;
        public static final int not_connected = 2131558485;
        public static final int not_installed = 2131558486;
        public static final int off = 2131558491;
        public static final int on = 2131558493;
        public static final int screen_state = 2131558502;
        public static final int send = 2131558504;
        public static final int tomorrow = 2131558510;
        public static final int unknown = 2131558511;
        public static final int welcome = 2131558516;
        public static final int x_days_ago = 2131558517;
        public static final int x_hours_ago = 2131558518;
        public static final int x_minutes_ago = 2131558519;
        public static final int yesterday = 2131558520;
    }

    public static final class styleable {
        public static final int[] BarGraph = new int[]{R.attr.barAxisColor, R.attr.orientation, R.attr.barShowAxis, R.attr.barShowAxisLabel, R.attr.barShowText, R.attr.barShowPopup};
        public static final int BarGraph_barAxisColor = 0;
        public static final int BarGraph_barShowAxis = 2;
        public static final int BarGraph_barShowAxisLabel = 3;
        public static final int BarGraph_barShowPopup = 5;
        public static final int BarGraph_barShowText = 4;
        public static final int BarGraph_orientation = 1;
        public static final int[] LineGraph = new int[]{R.attr.lineStrokeColor, R.attr.lineAxisColor, R.attr.lineStrokeWidth, R.attr.lineStrokeSpacing, R.attr.lineUseDip};
        public static final int LineGraph_lineAxisColor = 1;
        public static final int LineGraph_lineStrokeColor = 0;
        public static final int LineGraph_lineStrokeSpacing = 3;
        public static final int LineGraph_lineStrokeWidth = 2;
        public static final int LineGraph_lineUseDip = 4;
        public static final int[] LoadingImageView = new int[]{R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] PieGraph = new int[]{R.attr.pieInnerCircleRatio, R.attr.pieSlicePadding};
        public static final int PieGraph_pieInnerCircleRatio = 0;
        public static final int PieGraph_pieSlicePadding = 1;
    }
}
