package com.solvitix.urmet;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {
            // Private constructor prevents instantiation
        }

        public static int fg_full_video_orig_recode = 0x7f010013;

        public static int fg_sound_wave = 0x7f010014;

        public static int fg_video_more_recode = 0x7f010015;

        public static int fg_wifi_setting = 0x7f010016;

        public static int popwindow_down_anim = 0x7f010017;

        public static int popwindow_up_anim = 0x7f010018;

        public static int progress_monitor_waite = 0x7f010019;

        public static int progress_online_waite = 0x7f01001a;

        public static int scale_in = 0x7f01001b;

        public static int scale_out = 0x7f01001c;

        public static int scroll_down = 0x7f01001d;

        public static int scroll_up = 0x7f01001e;

        public static int talk_state = 0x7f01001f;

        public static int voice_state = 0x7f010020;
    }

    public static final class array {

        public static int codec_cfg_algorithms = 0x7f030000;

        public static int codec_cfg_code_rates = 0x7f030001;

        public static int codec_cfg_rate_types = 0x7f030002;

        public static int codec_cfg_resolutions = 0x7f030003;

        public static int codec_cfg_stream_type = 0x7f030004;

        public static int matter_of_weeks = 0x7f030005;

        public static int months = 0x7f030006;

        public static int picture_levels = 0x7f030007;

        public static int weeks = 0x7f030008;

        private array() {}
    }

    public static final class attr {

        public static int disableResid = 0x7f0400b8;

        public static int disableTextColor = 0x7f0400b9;

        public static int fixWidth = 0x7f0400e1;

        public static int inner_corner_color = 0x7f04010d;

        public static int inner_corner_length = 0x7f04010e;

        public static int inner_corner_width = 0x7f04010f;

        public static int inner_height = 0x7f040110;

        public static int inner_margintop = 0x7f040111;

        public static int inner_scan_bitmap = 0x7f040112;

        public static int inner_scan_iscircle = 0x7f040113;

        public static int inner_scan_speed = 0x7f040114;

        public static int inner_width = 0x7f040115;

        public static int location = 0x7f040176;

        public static int mode = 0x7f040182;

        public static int normalResid = 0x7f040188;

        public static int orientation = 0x7f04018b;

        public static int rheight = 0x7f0401ba;

        public static int rwidth = 0x7f0401bd;

        public static int selectTextColor = 0x7f0401d9;

        public static int selectedResid = 0x7f0401dd;

        public static int textBackgroundColor = 0x7f040235;

        public static int textColor = 0x7f040236;

        public static int title = 0x7f040256;

        public static int titleSize = 0x7f04025e;

        private attr() {}
    }

    public static final class color {
        private color() {}

        public static int alpha = 0x7f06001a;
        public static int alpha_00 = 0x7f06001b;
        public static int black = 0x7f060020;
        public static int black_slow = 0x7f060021;
        public static int blue = 0x7f060022;
        public static int blue_low = 0x7f060023;
        public static int blue_sky = 0x7f060024;
        public static int btn_cancel_color = 0x7f06002b;
        public static int btn_text_color = 0x7f06002c;
        public static int clearColor = 0x7f060033;
        public static int color_shape_select = 0x7f060037;
        public static int color_tab_sel_color = 0x7f060038;
        public static int device_operate_color = 0x7f060068;
        public static int dialog_title_color = 0x7f060069;
        public static int drawerSplitColor = 0x7f06006e;
        public static int generalDetailTextColor = 0x7f060073;

        public static int generalSplitColor = 0x7f060074;
        public static int generalTextColor = 0x7f060075;
        public static int gray = 0x7f060076;
        public static int gray_bg = 0x7f060077;
        public static int gray_common = 0x7f060078;
        public static int gray_less = 0x7f060079;
        public static int gray_middle = 0x7f06007a;
        public static int gray_more = 0x7f06007b;
        public static int gray_more_transparent = 0x7f06007c;
        public static int gray_most = 0x7f06007d;
        public static int gray_transparent = 0x7f06007e;
        public static int grayest = 0x7f06007f;
        public static int green_deep = 0x7f060080;
        public static int green_light = 0x7f060081;
        public static int half_black = 0x7f060082;
        public static int half_black_tou = 0x7f060083;
        public static int jet_black = 0x7f06008a;
        public static int list_text_color = 0x7f06008b;
        public static int menu_line = 0x7f060098;
        public static int menu_line_deep = 0x7f060099;
        public static int operate_text_color = 0x7f0600b7;
        public static int orange = 0x7f0600b8;
        public static int page_operate_color = 0x7f0600b9;
        public static int page_text_color = 0x7f0600ba;
        public static int pass_gray = 0x7f0600bb;
        public static int pass_green = 0x7f0600bc;
        public static int pass_green_transparent = 0x7f0600bd;
        public static int pass_red = 0x7f0600be;
        public static int pass_yellow = 0x7f0600bf;
        public static int possible_result_points = 0x7f0600c0;
        public static int purple = 0x7f0600c9;
        public static int radar_blue = 0x7f0600ca;
        public static int radar_gray = 0x7f0600cb;
        public static int radar_hui = 0x7f0600cc;
        public static int red = 0x7f0600cd;
        public static int red_deep = 0x7f0600ce;
        public static int red_shallow = 0x7f0600cf;
        public static int red_title = 0x7f0600d0;
        public static int reg_tab = 0x7f0600d1;
        public static int result_view = 0x7f0600d2;
        public static int slow_black = 0x7f0600d9;
        public static int slow_black_transparent = 0x7f0600da;
        public static int tabDark = 0x7f060119;
        public static int tabMedium = 0x7f06011a;
        public static int tab_line_color = 0x7f06011b;
        public static int tab_red = 0x7f06011c;
        public static int tab_text_color = 0x7f06011d;
        public static int tab_textview_normal = 0x7f06011e;
        public static int tab_textview_pressed = 0x7f06011f;
        public static int talk_text_color = 0x7f060120;
        public static int text_color = 0x7f060121;
        public static int text_color_gray = 0x7f060122;
        public static int text_color_white = 0x7f060123;
        public static int text_country = 0x7f060124;
        public static int text_country_code = 0x7f060125;
        public static int theamcolor = 0x7f060126;
        public static int time_area = 0x7f060127;
        public static int timeline_almost_white = 0x7f060128;
        public static int timer_record_color = 0x7f060129;
        public static int title_color = 0x7f06012a;
        public static int title_red = 0x7f06012b;
        public static int title_text_color = 0x7f06012c;
        public static int toast_color = 0x7f06012d;
        public static int trans = 0x7f060130;
        public static int transparent = 0x7f060131;
        public static int tt_color = 0x7f060132;
        public static int viewfinder_frame = 0x7f060133;
        public static int viewfinder_laser = 0x7f060134;
        public static int viewfinder_mask = 0x7f060135;
        public static int white = 0x7f060136;
        public static int white_middle_a = 0x7f060137;
        public static int window_frame_selected_color = 0x7f060138;
        public static int yellow = 0x7f060139;
        public static int yellow_light = 0x7f06013a;
    }

    public static final class dimen {
        private dimen() {}

        public static int add_margin_40 = 0x7f07004b;
        public static int btn_common_h = 0x7f07004c;
        public static int btn_common_w = 0x7f07004d;
        public static int btn_height = 0x7f07004e;
        public static int btn_size = 0x7f07004f;
        public static int circle_margin = 0x7f070053;
        public static int common_margin_1 = 0x7f070054;
        public static int common_margin_10 = 0x7f070055;
        public static int common_margin_15 = 0x7f070056;
        public static int common_margin_2 = 0x7f070057;
        public static int common_margin_20 = 0x7f070058;
        public static int common_margin_5 = 0x7f070059;
        public static int common_padding_1 = 0x7f07005a;
        public static int common_padding_10 = 0x7f07005b;
        public static int common_padding_15 = 0x7f07005c;
        public static int common_padding_20 = 0x7f07005d;
        public static int common_padding_5 = 0x7f07005e;
        public static int common_size = 0x7f07005f;
        public static int common_size_11 = 0x7f070060;
        public static int common_size_12 = 0x7f070061;
        public static int common_size_16 = 0x7f070062;
        public static int common_size_18 = 0x7f070063;
        public static int default_5_sp = 0x7f07007c;
        public static int dev_add_padding = 0x7f0700a9;
        public static int device_image_size = 0x7f0700aa;
        public static int device_img_h = 0x7f0700ab;
        public static int device_img_h100 = 0x7f0700ac;
        public static int device_img_h140 = 0x7f0700ad;
        public static int device_img_h200 = 0x7f0700ae;
        public static int device_img_h220 = 0x7f0700af;
        public static int device_img_h240 = 0x7f0700b0;
        public static int device_img_h300 = 0x7f0700b1;
        public static int device_img_h320 = 0x7f0700b2;
        public static int device_img_h340 = 0x7f0700b3;
        public static int device_img_h360 = 0x7f0700b4;
        public static int device_img_size = 0x7f0700b5;
        public static int device_info_title = 0x7f0700b6;
        public static int device_opt_h260 = 0x7f0700b7;
        public static int dialog_bottom_height = 0x7f0700b8;
        public static int dialog_content_height = 0x7f0700b9;
        public static int dialog_height = 0x7f0700ba;
        public static int dialog_image_info = 0x7f0700bb;
        public static int dialog_image_margin_left_info = 0x7f0700bc;
        public static int dialog_margin = 0x7f0700bd;
        public static int dialog_monitor_w = 0x7f0700be;
        public static int dialog_title_height = 0x7f0700bf;
        public static int dialog_width = 0x7f0700c0;
        public static int edit_height = 0x7f0700c3;
        public static int general_detail_text_font_14 = 0x7f0700c7;
        public static int general_detail_text_font_15 = 0x7f0700c8;
        public static int general_detail_text_font_16 = 0x7f0700c9;
        public static int general_margin_120 = 0x7f0700ca;
        public static int general_margin_15 = 0x7f0700cb;
        public static int general_margin_16 = 0x7f0700cc;
        public static int general_margin_30 = 0x7f0700cd;
        public static int general_margin_4 = 0x7f0700ce;
        public static int general_margin_40 = 0x7f0700cf;
        public static int general_margin_50 = 0x7f0700d0;
        public static int general_margin_60 = 0x7f0700d1;
        public static int general_margin_70 = 0x7f0700d2;
        public static int general_margin_8 = 0x7f0700d3;
        public static int general_margin_80 = 0x7f0700d4;
        public static int img_100 = 0x7f0700dc;
        public static int img_20 = 0x7f0700dd;
        public static int img_22 = 0x7f0700de;
        public static int img_25 = 0x7f0700df;
        public static int img_30 = 0x7f0700e0;
        public static int img_35 = 0x7f0700e1;
        public static int img_40 = 0x7f0700e2;
        public static int img_45 = 0x7f0700e3;
        public static int img_50 = 0x7f0700e4;
        public static int img_55 = 0x7f0700e5;
        public static int img_60 = 0x7f0700e6;
        public static int img_add = 0x7f0700e7;
        public static int img_height = 0x7f0700e8;
        public static int img_list_h = 0x7f0700e9;
        public static int img_list_w = 0x7f0700ea;
        public static int img_width = 0x7f0700eb;
        public static int img_width_circle = 0x7f0700ec;
        public static int inner_margin_left = 0x7f0700ed;
        public static int inner_margin_right = 0x7f0700ee;
        public static int input_height = 0x7f0700ef;
        public static int input_title_w = 0x7f0700f0;
        public static int input_title_w100 = 0x7f0700f1;
        public static int item_height = 0x7f0700f2;
        public static int large = 0x7f0700f8;
        public static int line_less = 0x7f0700f9;
        public static int line_middle_wide = 0x7f0700fa;
        public static int line_more_wide = 0x7f0700fb;
        public static int line_most_wide = 0x7f0700fc;
        public static int line_wide = 0x7f0700fd;
        public static int list_height = 0x7f0700fe;
        public static int list_img_h = 0x7f0700ff;
        public static int list_img_video_40 = 0x7f070100;
        public static int list_img_w = 0x7f070101;
        public static int list_margin = 0x7f070102;
        public static int list_margin_10 = 0x7f070103;
        public static int login_btn_size = 0x7f070104;
        public static int logo_img_size = 0x7f070105;
        public static int menu_height = 0x7f070116;
        public static int menu_size_h = 0x7f070117;
        public static int menu_size_w = 0x7f070118;
        public static int my_img_left = 0x7f070149;
        public static int my_list_height = 0x7f07014a;
        public static int my_text_margin = 0x7f07014b;
        public static int normal_dialog_width = 0x7f07014c;
        public static int ope_img_h = 0x7f07015c;
        public static int ope_img_size = 0x7f07015d;
        public static int ope_img_size_20 = 0x7f07015e;
        public static int ope_img_size_30 = 0x7f07015f;
        public static int ope_margin_15 = 0x7f070160;
        public static int operate_height = 0x7f070161;
        public static int operate_height_160 = 0x7f070162;
        public static int operate_title = 0x7f070163;
        public static int page_size = 0x7f070164;
        public static int progress_h = 0x7f070165;
        public static int progress_w = 0x7f070166;
        public static int progress_width_height = 0x7f070167;
        public static int qrcode_width = 0x7f070168;
        public static int search_list_bar_width = 0x7f070169;
        public static int set_btn_h = 0x7f07016a;
        public static int set_btn_w = 0x7f07016b;
        public static int set_height = 0x7f07016c;
        public static int set_img_h = 0x7f07016d;
        public static int set_img_size_h = 0x7f07016e;
        public static int set_img_size_w = 0x7f07016f;
        public static int set_margin_5 = 0x7f070170;
        public static int set_text_margin = 0x7f070171;
        public static int sp_height = 0x7f070172;
        public static int sp_low_width = 0x7f070173;
        public static int sp_padding = 0x7f070174;
        public static int sp_title_width = 0x7f070175;
        public static int sp_width = 0x7f070176;
        public static int sw_height = 0x7f07018f;
        public static int tab_btn_heigh = 0x7f070190;
        public static int tab_btn_margin = 0x7f070191;
        public static int tab_btn_padding = 0x7f070192;
        public static int tab_btn_width = 0x7f070193;
        public static int tab_height = 0x7f070194;
        public static int tab_icon_height = 0x7f070195;
        public static int tab_icon_width = 0x7f070196;
        public static int tab_img_size_h = 0x7f070197;
        public static int tab_img_size_w = 0x7f070198;
        public static int task_20 = 0x7f070199;
        public static int text_25 = 0x7f07019a;
        public static int text_30 = 0x7f07019b;
        public static int text_35 = 0x7f07019c;
        public static int text_40 = 0x7f07019d;
        public static int text_45 = 0x7f07019e;
        public static int text_size_normal = 0x7f07019f;
        public static int text_size_small = 0x7f0701a0;
        public static int time_title_w = 0x7f0701a1;
        public static int time_zone_w = 0x7f0701a2;
        public static int title_height = 0x7f0701a3;
        public static int title_height_25 = 0x7f0701a4;
        public static int title_height_30 = 0x7f0701a5;
        public static int title_height_35 = 0x7f0701a6;
        public static int title_height_40 = 0x7f0701a7;
        public static int title_height_45 = 0x7f0701a8;
        public static int title_height_50 = 0x7f0701a9;
        public static int title_height_55 = 0x7f0701aa;
        public static int title_height_60 = 0x7f0701ab;
        public static int title_size = 0x7f0701ac;
        public static int title_text_size = 0x7f0701ad;
        public static int title_width_100 = 0x7f0701ae;
        public static int title_width_70 = 0x7f0701af;
        public static int title_width_90 = 0x7f0701b0;
        public static int tv_height_40 = 0x7f0701b9;
        public static int tv_height_45 = 0x7f0701ba;
        public static int tv_width_100 = 0x7f0701bb;
        public static int tv_width_70 = 0x7f0701bc;
        public static int tv_width_80 = 0x7f0701bd;
        public static int wheelview_normol_size = 0x7f0701be;
        public static int wheelview_select_size = 0x7f0701bf;
        public static int wheelview_tv_size = 0x7f0701c0;
    }

    public static final class drawable {

        public static int access_arrow = 0x7f08005a;

        public static int account = 0x7f08005b;

        public static int add = 0x7f08005c;

        public static int add_camera = 0x7f08005d;

        public static int add_doorbell = 0x7f08005e;

        public static int add_new_default = 0x7f08005f;

        public static int add_new_press = 0x7f080060;

        public static int add_press = 0x7f080061;

        public static int add_qrcode_icon = 0x7f080062;

        public static int add_qrcode_icon_sels = 0x7f080063;

        public static int alarm = 0x7f080064;

        public static int alarm_msg = 0x7f080065;

        public static int alarm_no = 0x7f080066;

        public static int album_explain = 0x7f080067;

        public static int album_gray = 0x7f080068;

        public static int album_red = 0x7f080069;

        public static int amp1 = 0x7f08006a;

        public static int amp2 = 0x7f08006b;

        public static int amp3 = 0x7f08006c;

        public static int amp4 = 0x7f08006d;

        public static int amp5 = 0x7f08006e;

        public static int amp6 = 0x7f08006f;

        public static int amp7 = 0x7f080070;

        public static int amp_left = 0x7f080071;

        public static int ap_connect = 0x7f080072;

        public static int ap_connect_press = 0x7f080073;

        public static int ap_wifi_info = 0x7f080074;

        public static int arrow_down = 0x7f080075;

        public static int audio = 0x7f080076;

        public static int audio_close = 0x7f080077;

        public static int audio_close_press = 0x7f080078;

        public static int audio_press = 0x7f080079;

        public static int auto_black = 0x7f08007a;

        public static int auto_gray = 0x7f08007b;

        public static int auto_orange = 0x7f08007c;

        public static int badge_count = 0x7f08007f;

        public static int bg_button_blackandblue = 0x7f080081;

        public static int bg_button_control_plus = 0x7f080082;

        public static int bg_button_control_reduce = 0x7f080083;

        public static int bg_device_cut_image_more = 0x7f080084;

        public static int bg_image_audio = 0x7f080085;

        public static int bg_image_audio_close = 0x7f080086;

        public static int bg_image_cloud = 0x7f080087;

        public static int bg_image_door1 = 0x7f080088;

        public static int bg_image_door2 = 0x7f080089;

        public static int bg_image_monitor_l_videocontrol = 0x7f08008a;

        public static int bg_image_photo = 0x7f08008b;

        public static int bg_image_playback = 0x7f08008c;

        public static int bg_image_quality = 0x7f08008d;

        public static int bg_image_screenshot_delete = 0x7f08008e;

        public static int bg_image_talk = 0x7f08008f;

        public static int bg_image_top = 0x7f080090;

        public static int bg_live_ptz_focus = 0x7f080091;

        public static int bg_live_ptz_preset = 0x7f080092;

        public static int bg_live_ptz_zoom = 0x7f080093;

        public static int bg_live_quality_hd = 0x7f080094;

        public static int bg_live_quality_ld = 0x7f080095;

        public static int bg_live_quality_sd = 0x7f080096;

        public static int bg_live_setting = 0x7f080097;

        public static int bg_operate = 0x7f080098;

        public static int bg_play_left = 0x7f080099;

        public static int bg_play_right = 0x7f08009a;

        public static int bg_playback_pause = 0x7f08009b;

        public static int bg_playback_play = 0x7f08009c;

        public static int bg_playback_style = 0x7f08009d;

        public static int bg_rl_delete_image_shape = 0x7f08009e;

        public static int bg_talk_mode = 0x7f08009f;

        public static int border_device_color = 0x7f0800a0;

        public static int border_dialog_ellipse_bg = 0x7f0800a1;

        public static int border_ellipse_function = 0x7f0800a2;

        public static int border_ellipse_set = 0x7f0800a3;

        public static int border_list_home_bg = 0x7f0800a4;

        public static int border_monitor_set = 0x7f0800a5;

        public static int border_monitor_set_before = 0x7f0800a6;

        public static int border_ptz_rectangle_operate = 0x7f0800a7;

        public static int border_rectangle_operate = 0x7f0800a8;

        public static int border_rectangle_operate_gray = 0x7f0800a9;

        public static int border_rectangle_set = 0x7f0800aa;

        public static int border_rectangle_set_transparent = 0x7f0800ab;

        public static int border_share_color = 0x7f0800ac;

        public static int btn = 0x7f0800ad;

        public static int btn_add_new = 0x7f0800ae;

        public static int btn_add_qrcode_icon = 0x7f0800af;

        public static int btn_ap_connect = 0x7f0800b0;

        public static int btn_bg = 0x7f0800b1;

        public static int btn_bg_short = 0x7f0800b2;

        public static int btn_close_add = 0x7f0800b3;

        public static int btn_cloud_login = 0x7f0800b4;

        public static int btn_common_bg = 0x7f0800b5;

        public static int btn_common_bg_f = 0x7f0800b6;

        public static int btn_delete_operate = 0x7f0800b7;

        public static int btn_demo_center = 0x7f0800b8;

        public static int btn_dialog_all = 0x7f0800b9;

        public static int btn_dialog_cancel = 0x7f0800ba;

        public static int btn_dialog_ok = 0x7f0800bb;

        public static int btn_download_color = 0x7f0800bc;

        public static int btn_forgot_pwd = 0x7f0800bd;

        public static int btn_full_cut_img = 0x7f0800be;

        public static int btn_full_screen = 0x7f0800bf;

        public static int btn_full_screen_other = 0x7f0800c0;

        public static int btn_full_video = 0x7f0800c1;

        public static int btn_full_video_talk = 0x7f0800c2;

        public static int btn_img_monitor_quality = 0x7f0800c3;

        public static int btn_lan_scan = 0x7f0800c4;

        public static int btn_line = 0x7f0800c5;

        public static int btn_manually_add = 0x7f0800c6;

        public static int btn_model_circle = 0x7f0800c7;

        public static int btn_model_rectangle = 0x7f0800c8;

        public static int btn_model_return_back = 0x7f0800c9;

        public static int btn_monitor_alarm = 0x7f0800ca;

        public static int btn_monitor_audio = 0x7f0800cb;

        public static int btn_monitor_full_audio = 0x7f0800cc;

        public static int btn_no_sound = 0x7f0800cd;

        public static int btn_operate_bottom = 0x7f0800ce;

        public static int btn_operate_reflash = 0x7f0800cf;

        public static int btn_operate_submit = 0x7f0800d0;

        public static int btn_operate_video = 0x7f0800d1;

        public static int btn_opt = 0x7f0800d2;

        public static int btn_opt_orange = 0x7f0800d3;

        public static int btn_orange = 0x7f0800d4;

        public static int btn_playback_capture = 0x7f0800d5;

        public static int btn_playback_date = 0x7f0800d6;

        public static int btn_playback_download = 0x7f0800d7;

        public static int btn_playback_record = 0x7f0800d8;

        public static int btn_policy_operate = 0x7f0800d9;

        public static int btn_ptz_delete = 0x7f0800da;

        public static int btn_ptz_down = 0x7f0800db;

        public static int btn_ptz_left = 0x7f0800dc;

        public static int btn_ptz_modify = 0x7f0800dd;

        public static int btn_ptz_play = 0x7f0800de;

        public static int btn_ptz_plus = 0x7f0800df;

        public static int btn_ptz_reduce = 0x7f0800e0;

        public static int btn_ptz_right = 0x7f0800e1;

        public static int btn_ptz_up = 0x7f0800e2;

        public static int btn_qrcode_scan = 0x7f0800e3;

        public static int btn_return_back = 0x7f0800e4;

        public static int btn_return_full = 0x7f0800e5;

        public static int btn_single_ok = 0x7f0800e6;

        public static int btn_sound_wave = 0x7f0800e7;

        public static int btn_video_talk = 0x7f0800e8;

        public static int button_bg_dialog_ok = 0x7f0800e9;

        public static int button_black_normal = 0x7f0800ea;

        public static int button_blue_press = 0x7f0800eb;

        public static int call_bg = 0x7f0800ec;

        public static int call_handup = 0x7f0800ed;

        public static int call_phone = 0x7f0800ee;

        public static int camera = 0x7f0800ef;

        public static int camera_4g = 0x7f0800f0;

        public static int capture = 0x7f0800f1;

        public static int capture_press = 0x7f0800f2;

        public static int channel = 0x7f0800f3;

        public static int check_cruise_operate = 0x7f0800f4;

        public static int checkbox_off_on = 0x7f0800f5;

        public static int checkbox_style = 0x7f0800f6;

        public static int checkbox_style_img = 0x7f0800f7;

        public static int circle_backgound = 0x7f0800f8;

        public static int click_day_bgc = 0x7f0800f9;

        public static int close_add = 0x7f0800fa;

        public static int close_add_press = 0x7f0800fb;

        public static int cloud = 0x7f0800fc;

        public static int cloud_login = 0x7f0800fd;

        public static int cloud_login_press = 0x7f0800fe;

        public static int cloud_press = 0x7f0800ff;

        public static int corners_manually_add = 0x7f080121;

        public static int cruise_blue = 0x7f080122;

        public static int cruise_gray = 0x7f080123;

        public static int cut_device_channel_four = 0x7f080124;

        public static int cut_device_channel_nine = 0x7f080125;

        public static int cut_device_channel_one = 0x7f080126;

        public static int cut_device_quality = 0x7f080127;

        public static int cut_home_list_img = 0x7f080128;

        public static int cut_photo_black = 0x7f080129;

        public static int cut_photo_gray = 0x7f08012a;

        public static int ddmall = 0x7f08012b;

        public static int delete = 0x7f08012c;

        public static int delete_gray_press = 0x7f08012d;

        public static int delete_press = 0x7f08012e;

        public static int delete_white = 0x7f08012f;

        public static int demo = 0x7f080130;

        public static int demo_center = 0x7f080131;

        public static int demo_center_img = 0x7f080132;

        public static int demo_center_press = 0x7f080133;

        public static int device_format = 0x7f08013a;

        public static int device_home_alert = 0x7f08013b;

        public static int device_home_alert_press = 0x7f08013c;

        public static int device_online = 0x7f08013d;

        public static int device_save = 0x7f08013e;

    }
}
