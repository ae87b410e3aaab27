package androidx.core;

public final class R {
  private R() {}

  public static final class attr {
    /**  Alpha value of the color to be applied. 
    */
    public static final int alpha = 0x7f020000;
    /**  The file name in font xml file. 
    */
    public static final int font = 0x7f020005;
    /**  The authority of the Font Provider to be used for the request. 
    */
    public static final int fontProviderAuthority = 0x7f020006;
    /**  The sets of hashes of the certificates signed for the Font Provider. 
    */
    public static final int fontProviderCerts = 0x7f020007;
    /**  The strategy to be used for fetching the font. 
    */
    public static final int fontProviderFetchStrategy = 0x7f020008;
    /**  The timeout to be used for fetching the font. 
    */
    public static final int fontProviderFetchTimeout = 0x7f020009;
    /**  The package of the Font Provider to be used for the request. 
    */
    public static final int fontProviderPackage = 0x7f02000a;
    /**  The query to be used for the request when querying the Font Provider. 
    */
    public static final int fontProviderQuery = 0x7f02000b;
    /**  The style of the font file. 
    */
    public static final int fontStyle = 0x7f02000c;
    /**  The variation settings to be applied to the font. 
    */
    public static final int fontVariationSettings = 0x7f02000d;
    /**  The weight of the font. 
    */
    public static final int fontWeight = 0x7f02000e;
    /**  The index of the font in the ttc font file. 
    */
    public static final int ttcIndex = 0x7f02001a;

    private attr() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 0x7f03001a;
    public static final int notification_icon_bg_color = 0x7f03001b;
    /**  The material color used as a ripple on a light background.
 
    */
    public static final int ripple_material_light = 0x7f03001f;
    /**  The material color used for secondary text on a light background.
 
    */
    public static final int secondary_text_default_material_light = 0x7f030021;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f040000;
    public static final int compat_button_inset_vertical_material = 0x7f040001;
    public static final int compat_button_padding_horizontal_material = 0x7f040002;
    public static final int compat_button_padding_vertical_material = 0x7f040003;
    public static final int compat_control_corner_material = 0x7f040004;
    /**  Maximum height of going-to-be-scaled large icons 
    */
    public static final int compat_notification_large_icon_max_height = 0x7f040005;
    /**  Maximum width of going-to-be-scaled large icons 
    */
    public static final int compat_notification_large_icon_max_width = 0x7f040006;
    public static final int notification_action_icon_size = 0x7f040007;
    public static final int notification_action_text_size = 0x7f040008;
    public static final int notification_big_circle_margin = 0x7f040009;
    public static final int notification_content_margin_start = 0x7f04000a;
    /**  The height of the generated large icon on Notifications. 
    */
    public static final int notification_large_icon_height = 0x7f04000b;
    /**  The width of the generated large icon on Notifications. 
    */
    public static final int notification_large_icon_width = 0x7f04000c;
    public static final int notification_main_column_padding_top = 0x7f04000d;
    public static final int notification_media_narrow_margin = 0x7f04000e;
    /**  The size of the generated right icon on Notifications. 
    */
    public static final int notification_right_icon_size = 0x7f04000f;
    public static final int notification_right_side_padding_top = 0x7f040010;
    public static final int notification_small_icon_background_padding = 0x7f040011;
    public static final int notification_small_icon_size_as_large = 0x7f040012;
    public static final int notification_subtext_size = 0x7f040013;
    public static final int notification_top_pad = 0x7f040014;
    public static final int notification_top_pad_large_text = 0x7f040015;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 0x7f050032;
    public static final int notification_bg = 0x7f050033;
    public static final int notification_bg_low = 0x7f050034;
    public static final int notification_bg_low_normal = 0x7f050035;
    public static final int notification_bg_low_pressed = 0x7f050036;
    public static final int notification_bg_normal = 0x7f050037;
    public static final int notification_bg_normal_pressed = 0x7f050038;
    public static final int notification_icon_background = 0x7f050039;
    public static final int notification_template_icon_bg = 0x7f05003a;
    public static final int notification_template_icon_low_bg = 0x7f05003b;
    public static final int notification_tile_bg = 0x7f05003c;
    public static final int notify_panel_notification_icon_bg = 0x7f05003d;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container = 0x7f06000e;
    public static final int action_divider = 0x7f06000f;
    public static final int action_image = 0x7f060010;
    public static final int action_text = 0x7f060011;
    public static final int actions = 0x7f060012;
    public static final int async = 0x7f06002a;
    /**  Make the request block for at most the duration of timeout. 
    */
    public static final int blocking = 0x7f060031;
    public static final int chronometer = 0x7f06003c;
    public static final int forever = 0x7f06004b;
    public static final int icon = 0x7f060054;
    public static final int icon_group = 0x7f060055;
    public static final int info = 0x7f060058;
    /**  Make it italic. 
    */
    public static final int italic = 0x7f060059;
    public static final int line1 = 0x7f06006d;
    public static final int line3 = 0x7f06006e;
    public static final int normal = 0x7f06008a;
    public static final int notification_background = 0x7f06008b;
    public static final int notification_main_column = 0x7f06008c;
    public static final int notification_main_column_container = 0x7f06008d;
    public static final int right_icon = 0x7f0600a3;
    public static final int right_side = 0x7f0600a4;
    public static final int tag_transition_group = 0x7f0600bf;
    public static final int tag_unhandled_key_event_manager = 0x7f0600c0;
    public static final int tag_unhandled_key_listeners = 0x7f0600c1;
    public static final int text = 0x7f0600c5;
    public static final int text2 = 0x7f0600c6;
    public static final int time = 0x7f0600c7;
    public static final int title = 0x7f0600c8;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f070002;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 0x7f080018;
    public static final int notification_action_tombstone = 0x7f080019;
    public static final int notification_template_custom_big = 0x7f080020;
    public static final int notification_template_icon_group = 0x7f080021;
    public static final int notification_template_part_chronometer = 0x7f080025;
    public static final int notification_template_part_time = 0x7f080026;

    private layout() {}
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7f090089;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f0a0002;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0a0003;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a0005;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0a0008;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0a000a;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0a000d;
    public static final int Widget_Compat_NotificationActionText = 0x7f0a000e;

    private style() {}
  }

  public static final class styleable {
    public static final int ColorStateListItem_alpha = 2;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_android_color = 0;
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int GradientColorItem_android_color = 0;
    public static final int GradientColorItem_android_offset = 1;
    public static final int GradientColor_android_centerColor = 7;
    public static final int GradientColor_android_centerX = 3;
    public static final int GradientColor_android_centerY = 4;
    public static final int GradientColor_android_endColor = 1;
    public static final int GradientColor_android_endX = 10;
    public static final int GradientColor_android_endY = 11;
    public static final int GradientColor_android_gradientRadius = 5;
    public static final int GradientColor_android_startColor = 0;
    public static final int GradientColor_android_startX = 8;
    public static final int GradientColor_android_startY = 9;
    public static final int GradientColor_android_tileMode = 6;
    public static final int GradientColor_android_type = 2;
    public static final int[] ColorStateListItem = { 0x010101a5, 0x0101031f, 0x7f020000 };
    public static final int[] FontFamily = { 0x7f020006,0x7f020007,0x7f020008,0x7f020009,0x7f02000a,0x7f02000b };
    public static final int[] FontFamilyFont = { 0x01010532,0x01010533,0x0101053f,0x0101056f,0x01010570,0x7f020005,0x7f02000c,0x7f02000d,0x7f02000e,0x7f02001a };
    public static final int[] GradientColor = { 0x0101019d,0x0101019e,0x010101a1,0x010101a2,0x010101a3,0x010101a4,0x01010201,0x0101020b,0x01010510,0x01010511,0x01010512,0x01010513 };
    public static final int[] GradientColorItem = { 0x010101a5,0x01010514 };

    private styleable() {}
  }
}
