package com.google.firebase;

public final class R {

  private R() {}

  public static final class attr {
    private attr() {}

    public static int alpha = 2130968617;
    public static int coordinatorLayoutStyle = 2130968748;
    public static int font = 2130968803;
    public static int fontProviderAuthority = 2130968805;
    public static int fontProviderCerts = 2130968806;
    public static int fontProviderFetchStrategy = 2130968807;
    public static int fontProviderFetchTimeout = 2130968808;
    public static int fontProviderPackage = 2130968809;
    public static int fontProviderQuery = 2130968810;
    public static int fontStyle = 2130968811;
    public static int fontVariationSettings = 2130968812;
    public static int fontWeight = 2130968813;
    public static int keylines = 2130968869;
    public static int layout_anchor = 2130968874;
    public static int layout_anchorGravity = 2130968875;
    public static int layout_behavior = 2130968876;
    public static int layout_dodgeInsetEdges = 2130968920;
    public static int layout_insetEdge = 2130968929;
    public static int layout_keyline = 2130968930;
    public static int statusBarBackground = 2130969078;
    public static int ttcIndex = 2130969196;
  }

  public static final class color {
    private color() {}

    public static int notification_action_color_filter = 2131099828;
    public static int notification_icon_bg_color = 2131099829;
    public static int ripple_material_light = 2131099860;
    public static int secondary_text_default_material_light = 2131099862;
  }

  public static final class dimen {
    private dimen() {}

    public static int compat_button_inset_horizontal_material = 2131165301;
    public static int compat_button_inset_vertical_material = 2131165302;
    public static int compat_button_padding_horizontal_material = 2131165303;
    public static int compat_button_padding_vertical_material = 2131165304;
    public static int compat_control_corner_material = 2131165305;
    public static int compat_notification_large_icon_max_height = 2131165306;
    public static int compat_notification_large_icon_max_width = 2131165307;
    public static int notification_action_icon_size = 2131165517;
    public static int notification_action_text_size = 2131165518;
    public static int notification_big_circle_margin = 2131165519;
    public static int notification_content_margin_start = 2131165520;
    public static int notification_large_icon_height = 2131165521;
    public static int notification_large_icon_width = 2131165522;
    public static int notification_main_column_padding_top = 2131165523;
    public static int notification_media_narrow_margin = 2131165524;
    public static int notification_right_icon_size = 2131165525;
    public static int notification_right_side_padding_top = 2131165526;
    public static int notification_small_icon_background_padding = 2131165527;
    public static int notification_small_icon_size_as_large = 2131165528;
    public static int notification_subtext_size = 2131165529;
    public static int notification_top_pad = 2131165530;
    public static int notification_top_pad_large_text = 2131165531;
  }

  public static final class drawable {
    private drawable() {}

    public static int notification_action_background = 2131231291;
    public static int notification_bg = 2131231292;
    public static int notification_bg_low = 2131231293;
    public static int notification_bg_low_normal = 2131231294;
    public static int notification_bg_low_pressed = 2131231295;
    public static int notification_bg_normal = 2131231296;
    public static int notification_bg_normal_pressed = 2131231297;
    public static int notification_icon_background = 2131231298;
    public static int notification_template_icon_bg = 2131231299;
    public static int notification_template_icon_low_bg = 2131231300;
    public static int notification_tile_bg = 2131231301;
    public static int notify_panel_notification_icon_bg = 2131231302;
  }

  public static final class id {
    private id() {}

    public static int accessibility_action_clickable_span = 2131296262;
    public static int accessibility_custom_action_0 = 2131296263;
    public static int accessibility_custom_action_1 = 2131296264;
    public static int accessibility_custom_action_10 = 2131296265;
    public static int accessibility_custom_action_11 = 2131296266;
    public static int accessibility_custom_action_12 = 2131296267;
    public static int accessibility_custom_action_13 = 2131296268;
    public static int accessibility_custom_action_14 = 2131296269;
    public static int accessibility_custom_action_15 = 2131296270;
    public static int accessibility_custom_action_16 = 2131296271;
    public static int accessibility_custom_action_17 = 2131296272;
    public static int accessibility_custom_action_18 = 2131296273;
    public static int accessibility_custom_action_19 = 2131296274;
    public static int accessibility_custom_action_2 = 2131296275;
    public static int accessibility_custom_action_20 = 2131296276;
    public static int accessibility_custom_action_21 = 2131296277;
    public static int accessibility_custom_action_22 = 2131296278;
    public static int accessibility_custom_action_23 = 2131296279;
    public static int accessibility_custom_action_24 = 2131296280;
    public static int accessibility_custom_action_25 = 2131296281;
    public static int accessibility_custom_action_26 = 2131296282;
    public static int accessibility_custom_action_27 = 2131296283;
    public static int accessibility_custom_action_28 = 2131296284;
    public static int accessibility_custom_action_29 = 2131296285;
    public static int accessibility_custom_action_3 = 2131296286;
    public static int accessibility_custom_action_30 = 2131296287;
    public static int accessibility_custom_action_31 = 2131296288;
    public static int accessibility_custom_action_4 = 2131296289;
    public static int accessibility_custom_action_5 = 2131296290;
    public static int accessibility_custom_action_6 = 2131296291;
    public static int accessibility_custom_action_7 = 2131296292;
    public static int accessibility_custom_action_8 = 2131296293;
    public static int accessibility_custom_action_9 = 2131296294;
    public static int action_container = 2131296304;
    public static int action_divider = 2131296306;
    public static int action_image = 2131296307;
    public static int action_text = 2131296313;
    public static int actions = 2131296314;
    public static int async = 2131296338;
    public static int blocking = 2131296343;
    public static int bottom = 2131296344;
    public static int chronometer = 2131296434;
    public static int dialog_button = 2131296513;
    public static int end = 2131296787;
    public static int forever = 2131296847;
    public static int icon = 2131296896;
    public static int icon_group = 2131296897;
    public static int info = 2131296907;
    public static int italic = 2131296911;
    public static int left = 2131297248;
    public static int line1 = 2131297281;
    public static int line3 = 2131297282;
    public static int none = 2131297648;
    public static int normal = 2131297649;
    public static int notification_background = 2131297651;
    public static int notification_main_column = 2131297652;
    public static int notification_main_column_container = 2131297653;
    public static int right = 2131297773;
    public static int right_icon = 2131297776;
    public static int right_side = 2131297782;
    public static int start = 2131297930;
    public static int tag_accessibility_actions = 2131297948;
    public static int tag_accessibility_clickable_spans = 2131297949;
    public static int tag_accessibility_heading = 2131297950;
    public static int tag_accessibility_pane_title = 2131297951;
    public static int tag_screen_reader_focusable = 2131297952;
    public static int tag_transition_group = 2131297953;
    public static int tag_unhandled_key_event_manager = 2131297954;
    public static int tag_unhandled_key_listeners = 2131297955;
    public static int text = 2131297956;
    public static int text2 = 2131297957;
    public static int time = 2131297975;
    public static int title = 2131297992;
    public static int top = 2131298001;
  }

  public static final class integer {
    private integer() {}

    public static int google_play_services_version = 2131361800;
    public static int status_bar_notification_info_maxnum = 2131361807;
  }

  public static final class layout {
    private layout() {}

    public static int custom_dialog = 2131492975;
    public static int notification_action = 2131493215;
    public static int notification_action_tombstone = 2131493216;
    public static int notification_template_custom_big = 2131493223;
    public static int notification_template_icon_group = 2131493224;
    public static int notification_template_part_chronometer = 2131493228;
    public static int notification_template_part_time = 2131493229;
  }

  public static final class raw {
    private raw() {}

    public static int firebase_common_keep = 2131623942;
  }

  public static final class string {
    private string() {}

    public static int common_google_play_services_unknown_issue = 2131690379;
    public static int status_bar_notification_info_overflow = 2131692058;
  }

  public static final class style {
    private style() {}

    public static int TextAppearance_Compat_Notification = 2131755290;
    public static int TextAppearance_Compat_Notification_Info = 2131755291;
    public static int TextAppearance_Compat_Notification_Line2 = 2131755293;
    public static int TextAppearance_Compat_Notification_Time = 2131755296;
    public static int TextAppearance_Compat_Notification_Title = 2131755298;
    public static int Widget_Compat_NotificationActionContainer = 2131755465;
    public static int Widget_Compat_NotificationActionText = 2131755466;
    public static int Widget_Support_CoordinatorLayout = 2131755513;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] ColorStateListItem = { 16843173, 16843551, 2130968617 };
    public static int ColorStateListItem_android_color = 0;
    public static int ColorStateListItem_android_alpha = 1;
    public static int ColorStateListItem_alpha = 2;
    public static int[] CoordinatorLayout = { 2130968869, 2130969078 };
    public static int CoordinatorLayout_keylines = 0;
    public static int CoordinatorLayout_statusBarBackground = 1;
    public static int[] CoordinatorLayout_Layout = { 16842931, 2130968874, 2130968875, 2130968876, 2130968920, 2130968929, 2130968930 };
    public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static int CoordinatorLayout_Layout_layout_anchor = 1;
    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static int CoordinatorLayout_Layout_layout_behavior = 3;
    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static int CoordinatorLayout_Layout_layout_keyline = 6;
    public static int[] FontFamily = { 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810 };
    public static int FontFamily_fontProviderAuthority = 0;
    public static int FontFamily_fontProviderCerts = 1;
    public static int FontFamily_fontProviderFetchStrategy = 2;
    public static int FontFamily_fontProviderFetchTimeout = 3;
    public static int FontFamily_fontProviderPackage = 4;
    public static int FontFamily_fontProviderQuery = 5;
    public static int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968803, 2130968811, 2130968812, 2130968813, 2130969196 };
    public static int FontFamilyFont_android_font = 0;
    public static int FontFamilyFont_android_fontWeight = 1;
    public static int FontFamilyFont_android_fontStyle = 2;
    public static int FontFamilyFont_android_ttcIndex = 3;
    public static int FontFamilyFont_android_fontVariationSettings = 4;
    public static int FontFamilyFont_font = 5;
    public static int FontFamilyFont_fontStyle = 6;
    public static int FontFamilyFont_fontVariationSettings = 7;
    public static int FontFamilyFont_fontWeight = 8;
    public static int FontFamilyFont_ttcIndex = 9;
    public static int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static int GradientColor_android_startColor = 0;
    public static int GradientColor_android_endColor = 1;
    public static int GradientColor_android_type = 2;
    public static int GradientColor_android_centerX = 3;
    public static int GradientColor_android_centerY = 4;
    public static int GradientColor_android_gradientRadius = 5;
    public static int GradientColor_android_tileMode = 6;
    public static int GradientColor_android_centerColor = 7;
    public static int GradientColor_android_startX = 8;
    public static int GradientColor_android_startY = 9;
    public static int GradientColor_android_endX = 10;
    public static int GradientColor_android_endY = 11;
    public static int[] GradientColorItem = { 16843173, 16844052 };
    public static int GradientColorItem_android_color = 0;
    public static int GradientColorItem_android_offset = 1;
  }
}
