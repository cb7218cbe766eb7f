/*
 * Holds 507 named int constants, each a public static final compile-time value. The class itself
 * has no methods, state or logic. Other code reads a value by naming the field on this class, for
 * example R$dimen.title_bar_height, which gives 2131231118. Java copies such constant values into
 * every class that uses them when that class is compiled. A number changed here therefore reaches
 * only the callers that are recompiled afterwards, while reflective lookups see the new value at
 * once. Because each field is a constant expression, it can also serve as a case label in a
 * switch.
 */
package com.ss.android.article.base;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so it gets Java's
 * implicit no-argument constructor, and an instance would carry no state because every member is
 * static. All 507 fields have the same shape, public static final int with a literal initializer,
 * so none of them costs a lookup at run time. The dollar sign is a legal identifier character, and
 * callers must spell it exactly.
 */
public final class R$dimen
{
  /**
   * Declaration order here does not follow numeric order. This field is 2131230737, yet the next
   * one is 2131230726, and the smallest value in the class, 2131230720, sits further down. Code
   * that needs these numbers sorted must sort them itself instead of relying on where they appear.
   */
  public static final int abc_action_bar_content_inset_material = 2131230737;
  public static final int abc_action_bar_default_height_material = 2131230726;
  public static final int abc_action_bar_default_padding_material = 2131230727;
  public static final int abc_action_bar_icon_vertical_padding_material = 2131230743;
  public static final int abc_action_bar_navigation_padding_start_material = 2131230738;
  public static final int abc_action_bar_overflow_padding_end_material = 2131230739;
  public static final int abc_action_bar_overflow_padding_start_material = 2131230744;
  /**
   * The numbers across this prefixed block jump about, for example 2131230728 here, 2131230743 two
   * lines above and 2131230745 just below. Two neighbouring names therefore say nothing about how
   * close their values are.
   */
  public static final int abc_action_bar_progress_bar_size = 2131230728;
  public static final int abc_action_bar_stacked_max_height = 2131230745;
  public static final int abc_action_bar_stacked_tab_max_width = 2131230746;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131230747;
  public static final int abc_action_bar_subtitle_top_margin_material = 2131230748;
  public static final int abc_action_button_min_height_material = 2131230749;
  public static final int abc_action_button_min_width_material = 2131230750;
  public static final int abc_action_button_min_width_overflow_material = 2131230751;
  /**
   * This is the smallest value in the class, 2131230720. The largest is video_view_count_text_size
   * at 2131231226. The whole spread is 2131231226 - 2131230720 = 506, and every value stays below
   * Integer.MAX_VALUE (2147483647), so adding or comparing any two of them as differences cannot
   * overflow an int.
   */
  public static final int abc_alert_dialog_button_bar_height = 2131230720;
  public static final int abc_button_inset_horizontal_material = 2131230752;
  public static final int abc_button_inset_vertical_material = 2131230753;
  public static final int abc_button_padding_horizontal_material = 2131230754;
  public static final int abc_button_padding_vertical_material = 2131230755;
  /**
   * At 2131230731 this value breaks the run around it. The lines before and after hold 2131230755
   * and 2131230756, so it belongs with the other low values scattered through the abc_ block, not
   * with its neighbours.
   */
  public static final int abc_config_prefDialogWidth = 2131230731;
  public static final int abc_control_corner_material = 2131230756;
  public static final int abc_control_inset_material = 2131230757;
  public static final int abc_control_padding_material = 2131230758;
  public static final int abc_dialog_list_padding_vertical_material = 2131230759;
  public static final int abc_dialog_min_width_major = 2131230760;
  public static final int abc_dialog_min_width_minor = 2131230761;
  public static final int abc_dialog_padding_material = 2131230762;
  public static final int abc_dialog_padding_top_material = 2131230763;
  /**
   * These two abc_-prefixed constants, 2131230764 and 2131230765, are separate from the unprefixed
   * disabled_alpha_material_dark and disabled_alpha_material_light further down, which hold
   * 2131230898 and 2131230899. Editing or removing one pair leaves the other untouched.
   */
  public static final int abc_disabled_alpha_material_dark = 2131230764;
  public static final int abc_disabled_alpha_material_light = 2131230765;
  public static final int abc_dropdownitem_icon_width = 2131230766;
  public static final int abc_dropdownitem_text_padding_left = 2131230767;
  public static final int abc_dropdownitem_text_padding_right = 2131230768;
  public static final int abc_edit_text_inset_bottom_material = 2131230769;
  public static final int abc_edit_text_inset_horizontal_material = 2131230770;
  public static final int abc_edit_text_inset_top_material = 2131230771;
  public static final int abc_floating_window_z = 2131230772;
  public static final int abc_list_item_padding_horizontal_material = 2131230773;
  public static final int abc_panel_menu_list_width = 2131230774;
  public static final int abc_search_view_preferred_width = 2131230775;
  /**
   * Two out-of-run values appear in a row here: 2131230732 for this field and 2131230742 for
   * abc_switch_padding. The lines around them continue the 2131230775, 2131230776 sequence.
   */
  public static final int abc_search_view_text_min_width = 2131230732;
  public static final int abc_switch_padding = 2131230742;
  public static final int abc_text_size_body_1_material = 2131230776;
  public static final int abc_text_size_body_2_material = 2131230777;
  public static final int abc_text_size_button_material = 2131230778;
  public static final int abc_text_size_caption_material = 2131230779;
  public static final int abc_text_size_display_1_material = 2131230780;
  public static final int abc_text_size_display_2_material = 2131230781;
  public static final int abc_text_size_display_3_material = 2131230782;
  public static final int abc_text_size_display_4_material = 2131230783;
  public static final int abc_text_size_headline_material = 2131230784;
  public static final int abc_text_size_large_material = 2131230785;
  public static final int abc_text_size_medium_material = 2131230786;
  public static final int abc_text_size_menu_material = 2131230787;
  public static final int abc_text_size_small_material = 2131230788;
  public static final int abc_text_size_subhead_material = 2131230789;
  /**
   * Both _toolbar variants are low, 2131230729 and 2131230730. The title_material entry between
   * them is 2131230790, so each toolbar constant and its base name differ by a large gap even
   * though they sit together.
   */
  public static final int abc_text_size_subtitle_material_toolbar = 2131230729;
  public static final int abc_text_size_title_material = 2131230790;
  public static final int abc_text_size_title_material_toolbar = 2131230730;
  /**
   * From here the values mostly rise by one per field in declaration order. account_avatar_corner
   * is 2131230791 and account_avatar_size is 2131230792, and this holds until the dialog_fixed_
   * entries interrupt it.
   */
  public static final int account_avatar_corner = 2131230791;
  public static final int account_avatar_size = 2131230792;
  public static final int action_layout_padding = 2131230793;
  public static final int actionad_action_drawable_padding_left = 2131230794;
  public static final int actionad_action_large_text_size = 2131230795;
  public static final int actionad_action_padding_left = 2131230796;
  public static final int actionad_action_small_text_size = 2131230797;
  public static final int actionad_desc_margin_right = 2131230798;
  public static final int actionad_desc_text_size = 2131230799;
  /**
   * The ad_ and alert_ sizes run consecutively from 2131230800 to 2131230803. A width and its
   * matching height, such as alert_image_height 2131230802 and alert_image_width 2131230803, are
   * adjacent in value only because they are adjacent here.
   */
  public static final int ad_image_width = 2131230800;
  public static final int ad_info_layout_margin_top = 2131230801;
  public static final int alert_image_height = 2131230802;
  public static final int alert_image_width = 2131230803;
  public static final int alt_mark_size = 2131230804;
  public static final int article_list_item_bottom_padding = 2131230805;
  public static final int auth_intro_dlg_height = 2131230806;
  public static final int auth_intro_dlg_width = 2131230807;
  /**
   * Both bg_ families have the same seven suffixes, border_width, corner_radius,
   * corner_radius_none and four paddings. The option family takes 2131230808 to 2131230814 and the
   * row family 2131230815 to 2131230821, so matching members differ by exactly 7, for example
   * bg_option_padding_top 2131230814 and bg_row_padding_top 2131230821.
   */
  public static final int bg_option_border_width = 2131230808;
  public static final int bg_option_corner_radius = 2131230809;
  public static final int bg_option_corner_radius_none = 2131230810;
  public static final int bg_option_padding_bottom = 2131230811;
  public static final int bg_option_padding_left = 2131230812;
  public static final int bg_option_padding_right = 2131230813;
  public static final int bg_option_padding_top = 2131230814;
  public static final int bg_row_border_width = 2131230815;
  public static final int bg_row_corner_radius = 2131230816;
  public static final int bg_row_corner_radius_none = 2131230817;
  public static final int bg_row_padding_bottom = 2131230818;
  public static final int bg_row_padding_left = 2131230819;
  public static final int bg_row_padding_right = 2131230820;
  public static final int bg_row_padding_top = 2131230821;
  public static final int big_avatar_size = 2131230822;
  public static final int capture_image_width = 2131230823;
  public static final int card_footer_hight = 2131230824;
  public static final int card_header_hight = 2131230825;
  public static final int card_header_left_margin_with_topic_icon = 2131230826;
  public static final int card_header_left_margin_without_topic_icon = 2131230827;
  public static final int card_icon_size = 2131230828;
  public static final int card_name_text_size = 2131230829;
  public static final int card_recommend_reason_text_size = 2131230830;
  public static final int card_verified_content_text_size = 2131230831;
  public static final int category_edit_grid_header_height = 2131230832;
  public static final int category_edit_grid_item_height = 2131230833;
  public static final int category_icon = 2131230834;
  public static final int category_item_corner = 2131230835;
  public static final int category_optimize_tip_padding_left = 2131230836;
  public static final int category_optimize_tip_padding_top = 2131230837;
  public static final int category_tab_text = 2131230838;
  /**
   * The eighteen constants sharing this prefix run without a break from 2131230839 through
   * 2131230856, with the tooltip padding one further at 2131230857.
   */
  public static final int com_facebook_likeboxcountview_border_radius = 2131230839;
  public static final int com_facebook_likeboxcountview_border_width = 2131230840;
  public static final int com_facebook_likeboxcountview_caret_height = 2131230841;
  public static final int com_facebook_likeboxcountview_caret_width = 2131230842;
  public static final int com_facebook_likeboxcountview_text_padding = 2131230843;
  public static final int com_facebook_likeboxcountview_text_size = 2131230844;
  public static final int com_facebook_likeview_edge_padding = 2131230845;
  public static final int com_facebook_likeview_internal_padding = 2131230846;
  public static final int com_facebook_likeview_text_size = 2131230847;
  public static final int com_facebook_profilepictureview_preset_size_large = 2131230848;
  public static final int com_facebook_profilepictureview_preset_size_normal = 2131230849;
  public static final int com_facebook_profilepictureview_preset_size_small = 2131230850;
  public static final int com_facebook_share_button_compound_drawable_padding = 2131230851;
  public static final int com_facebook_share_button_padding_bottom = 2131230852;
  public static final int com_facebook_share_button_padding_left = 2131230853;
  public static final int com_facebook_share_button_padding_right = 2131230854;
  public static final int com_facebook_share_button_padding_top = 2131230855;
  public static final int com_facebook_share_button_text_size = 2131230856;
  public static final int com_facebook_tooltip_horizontal_padding = 2131230857;
  /**
   * The comment_ block spans 2131230858 to 2131230866. comment_user_avatar_size (2131230865) is a
   * different constant from comment_item_user_avatar_size (2131230859).
   */
  public static final int comment_item_outside_padding = 2131230858;
  public static final int comment_item_user_avatar_size = 2131230859;
  public static final int comment_item_vertical_inside_padding = 2131230860;
  public static final int comment_list_infobar_padding = 2131230861;
  public static final int comment_marginBottom_for_new_style_video = 2131230862;
  public static final int comment_marginTop_for_new_style_video = 2131230863;
  public static final int comment_section_top_padding = 2131230864;
  public static final int comment_user_avatar_size = 2131230865;
  public static final int comment_user_markv_size = 2131230866;
  public static final int corner_radius = 2131230867;
  public static final int detail_ad_banner_img_corner = 2131230868;
  public static final int detail_ad_banner_img_size = 2131230869;
  public static final int detail_image_ad_margin_left = 2131230870;
  public static final int detail_image_ad_margin_right = 2131230871;
  public static final int detail_info_padding = 2131230872;
  public static final int detail_info_tag_radius = 2131230873;
  public static final int detail_more_dlg_horizontal_padding = 2131230874;
  public static final int detail_more_dlg_horizontal_space = 2131230875;
  public static final int detail_more_dlg_item_size = 2131230876;
  public static final int detail_more_dlg_shadow_height = 2131230877;
  public static final int detail_more_dlg_valid_height = 2131230878;
  public static final int detail_more_dlg_vertical_space = 2131230879;
  public static final int detail_more_page_position_height = 2131230880;
  public static final int detail_more_page_position_interval = 2131230881;
  public static final int detail_more_page_position_width = 2131230882;
  public static final int detail_more_title_dlg_shadow_height = 2131230883;
  public static final int detail_title_bar_edit_corner = 2131230884;
  public static final int detail_tool_bar_comment_margin = 2131230885;
  /**
   * The eight dgts__ constants take 2131230886 to 2131230893. The double underscore is part of
   * each field name as written and must be kept when callers refer to them.
   */
  public static final int dgts__country_code_margin_bottom = 2131230886;
  public static final int dgts__margin_bottom = 2131230887;
  public static final int dgts__padding_container = 2131230888;
  public static final int dgts__padding_title = 2131230889;
  public static final int dgts__permissions_margin_bottom = 2131230890;
  public static final int dgts__progress_bar_side_length = 2131230891;
  public static final int dgts__terms_text_size = 2131230892;
  public static final int dgts__title_text_size = 2131230893;
  /**
   * These four dialog_fixed_ constants hold the low values 2131230733 to 2131230736 and interrupt
   * the rising run. The field right after them, digg_info_layout_height, resumes at 2131230894,
   * one past dgts__title_text_size's 2131230893.
   */
  public static final int dialog_fixed_height_major = 2131230733;
  public static final int dialog_fixed_height_minor = 2131230734;
  public static final int dialog_fixed_width_major = 2131230735;
  public static final int dialog_fixed_width_minor = 2131230736;
  public static final int digg_info_layout_height = 2131230894;
  public static final int digg_list_avatar_corner_radius = 2131230895;
  public static final int digg_list_avatar_size = 2131230896;
  public static final int digg_list_margin = 2131230897;
  /**
   * These unprefixed constants hold 2131230898 and 2131230899. Their abc_-prefixed look-alikes
   * earlier in the class are distinct fields, so a caller must pick the one it means by its full
   * name.
   */
  public static final int disabled_alpha_material_dark = 2131230898;
  public static final int disabled_alpha_material_light = 2131230899;
  public static final int discover_titlebar_height = 2131230900;
  /**
   * The dislike_ group runs without a break from 2131230901 to 2131230918. It includes two
   * separate no-items variants, dislike_dialog_title_height_no_items at 2131230911 and
   * dislike_dialog_width_no_items at 2131230913.
   */
  public static final int dislike_dialog_arrow_shift = 2131230901;
  public static final int dislike_dialog_btn_height = 2131230902;
  public static final int dislike_dialog_btn_layout_horizontal_margin = 2131230903;
  public static final int dislike_dialog_corner_radius = 2131230904;
  public static final int dislike_dialog_horizontal_distance_to_anchor = 2131230905;
  public static final int dislike_dialog_item_horizontal_gap = 2131230906;
  public static final int dislike_dialog_item_horizontal_padding = 2131230907;
  public static final int dislike_dialog_item_vertical_gap = 2131230908;
  public static final int dislike_dialog_max_width = 2131230909;
  public static final int dislike_dialog_title_height = 2131230910;
  public static final int dislike_dialog_title_height_no_items = 2131230911;
  public static final int dislike_dialog_to_pop_icon_space = 2131230912;
  public static final int dislike_dialog_width_no_items = 2131230913;
  public static final int dislike_triangle_bottom_rectangle_height = 2131230914;
  public static final int dislike_triangle_height = 2131230915;
  public static final int dislike_triangle_margin = 2131230916;
  public static final int dislike_triangle_width = 2131230917;
  public static final int dislike_wrapline_flowlayout_margin = 2131230918;
  public static final int dlg_btn_radius = 2131230919;
  public static final int dongtai_group_padding = 2131230920;
  public static final int dongtai_padding = 2131230921;
  public static final int dongtai_right_margin = 2131230922;
  public static final int dongtai_user_padding = 2131230923;
  public static final int dongtai_video_image_size = 2131230924;
  public static final int edit_line_gap = 2131230925;
  public static final int edit_margin = 2131230926;
  public static final int edit_tip_gap = 2131230927;
  public static final int edit_tip_margin = 2131230928;
  public static final int edit_top_margin = 2131230929;
  public static final int edit_top_padding = 2131230930;
  public static final int favor_user_avatar_radius = 2131230931;
  public static final int favor_user_avatar_size = 2131230932;
  /**
   * The feed_ block spans 2131230933 to 2131230959. Similar pairs such as feed_item_padding_bottom
   * (2131230954) and feed_comment_padding_bottom (2131230949) are independent constants, not
   * offsets of one another.
   */
  public static final int feed_appad_avatar_corner = 2131230933;
  public static final int feed_appad_avatar_size = 2131230934;
  public static final int feed_appad_item_margin = 2131230935;
  public static final int feed_appad_pager_margin_left = 2131230936;
  public static final int feed_appad_pager_margin_right = 2131230937;
  public static final int feed_appad_progress_bar_margin_large = 2131230938;
  public static final int feed_appad_progress_bar_margin_small = 2131230939;
  public static final int feed_card_cell_content_min_height = 2131230940;
  public static final int feed_card_cell_content_right_margin = 2131230941;
  public static final int feed_card_cell_right_button_height = 2131230942;
  public static final int feed_card_cell_right_button_min_height = 2131230943;
  public static final int feed_card_cell_right_image_bottom_padding = 2131230944;
  public static final int feed_card_cell_right_image_size = 2131230945;
  public static final int feed_card_cell_vertical_padding = 2131230946;
  public static final int feed_card_header_hight = 2131230947;
  public static final int feed_comment_padding = 2131230948;
  public static final int feed_comment_padding_bottom = 2131230949;
  public static final int feed_comment_video_padding_bottom = 2131230950;
  public static final int feed_info_layout_padding = 2131230951;
  public static final int feed_item_abstract_comment_gap = 2131230952;
  public static final int feed_item_horizontal_margin = 2131230953;
  public static final int feed_item_padding_bottom = 2131230954;
  public static final int feed_item_padding_top = 2131230955;
  public static final int feed_item_vertical_margin = 2131230956;
  public static final int feed_large_image_margin_top = 2131230957;
  public static final int feed_user_avatar_corner = 2131230958;
  public static final int feed_user_avatar_size = 2131230959;
  /**
   * feedback_avatar_corner (2131230960) and feedback_avatar_radius (2131230961) are two separate
   * constants side by side. A caller chooses between them by name.
   */
  public static final int feedback_avatar_corner = 2131230960;
  public static final int feedback_avatar_radius = 2131230961;
  public static final int feedback_avatar_size = 2131230962;
  public static final int feedback_image_padding = 2131230963;
  public static final int feedback_item_margin_left = 2131230964;
  public static final int feedback_item_margin_right = 2131230965;
  public static final int feedback_sumbit_thumbnail_size = 2131230966;
  public static final int forward_layout_margin = 2131230967;
  public static final int forward_update_item_avatar_size = 2131230968;
  public static final int google_ad_app_icon_height = 2131230969;
  public static final int google_ad_app_icon_width = 2131230970;
  public static final int h1 = 2131230971;
  public static final int h2 = 2131230972;
  public static final int h3 = 2131230973;
  public static final int h4 = 2131230974;
  public static final int head_size = 2131230975;
  public static final int header_avatar_corner = 2131230976;
  public static final int header_avatar_size = 2131230977;
  public static final int header_avatar_stroken_width = 2131230978;
  public static final int header_footer_left_right_padding = 2131230979;
  public static final int header_footer_top_bottom_padding = 2131230980;
  public static final int header_msg_avatar_corner = 2131230981;
  public static final int header_msg_avatar_size = 2131230982;
  /**
   * headline1 to headline6 hold the consecutive values 2131230983 to 2131230988, in the same order
   * as their numeric suffixes.
   */
  public static final int headline1 = 2131230983;
  public static final int headline2 = 2131230984;
  public static final int headline3 = 2131230985;
  public static final int headline4 = 2131230986;
  public static final int headline5 = 2131230987;
  public static final int headline6 = 2131230988;
  public static final int home_viewpager_margin = 2131230989;
  public static final int horizontal_padding = 2131230990;
  /**
   * The indicator_ constants run from 2131230991 to 2131230997. The new_ and number_ margin pairs
   * are separate, for example indicator_new_margin_top 2131230994 and indicator_number_margin_top
   * 2131230996.
   */
  public static final int indicator_corner_radius = 2131230991;
  public static final int indicator_internal_padding = 2131230992;
  public static final int indicator_new_margin_right = 2131230993;
  public static final int indicator_new_margin_top = 2131230994;
  public static final int indicator_number_margin_right = 2131230995;
  public static final int indicator_number_margin_top = 2131230996;
  public static final int indicator_right_padding = 2131230997;
  public static final int item_ad_total_padding = 2131230998;
  public static final int item_image_height = 2131230999;
  public static final int item_image_max_width = 2131231000;
  public static final int item_image_total_padding = 2131231001;
  public static final int item_image_width = 2131231002;
  public static final int item_multi_image_padding = 2131231003;
  public static final int label_horizontal_padding = 2131231004;
  public static final int label_vertical_padding = 2131231005;
  public static final int large_image_ad_info_layout_right_margin = 2131231006;
  public static final int large_pad_min_height = 2131231007;
  public static final int large_pad_min_width = 2131231008;
  public static final int left_drawer_avatar_size = 2131231009;
  public static final int left_drawer_icon_size = 2131231010;
  public static final int left_drawer_setting_rightpadding = 2131231011;
  public static final int left_menu_width = 2131231012;
  /**
   * Several names here come in plain, _2 and _3 forms, for example
   * list_item_vertical_inside_padding (2131231021), _2 (2131231022) and _3 (2131231023). Each
   * suffix marks a separate constant, not an index into a sequence.
   */
  public static final int list_comment_bg_top_margin = 2131231013;
  public static final int list_comment_bg_top_margin_2 = 2131231014;
  public static final int list_item_horizontal_inside_padding = 2131231015;
  public static final int list_item_horizontal_inside_padding_2 = 2131231016;
  public static final int list_item_horizontal_outside_padding = 2131231017;
  public static final int list_item_left_popicon_padding = 2131231018;
  public static final int list_item_left_popicon_right_padding = 2131231019;
  public static final int list_item_search_corner = 2131231020;
  public static final int list_item_vertical_inside_padding = 2131231021;
  public static final int list_item_vertical_inside_padding_2 = 2131231022;
  public static final int list_item_vertical_inside_padding_3 = 2131231023;
  public static final int list_item_vertical_outside_padding = 2131231024;
  public static final int list_item_vertical_outside_padding_2 = 2131231025;
  public static final int list_user_vertical_padding = 2131231026;
  public static final int list_video_time_layout_height = 2131231027;
  public static final int mine_icon_size = 2131231028;
  public static final int multi_thumb_max_width = 2131231029;
  public static final int no_result_textsize = 2131231030;
  public static final int notification_large_icon_height = 2131231031;
  public static final int notification_large_icon_width = 2131231032;
  public static final int notification_subtext_size = 2131231033;
  public static final int notify_view_height = 2131231034;
  public static final int pop_item_min_height = 2131231035;
  public static final int pop_item_min_width = 2131231036;
  public static final int pop_item_padding = 2131231037;
  public static final int pop_item_width = 2131231038;
  public static final int popover_drawable_padding = 2131231039;
  public static final int popover_item_width = 2131231040;
  public static final int popover_row_margin_top = 2131231041;
  public static final int popup_bar_item_minwidth = 2131231042;
  public static final int popup_bar_minheight = 2131231043;
  public static final int publish_post_layout_min_height = 2131231044;
  public static final int publish_topic_layout_min_height = 2131231045;
  public static final int pull_to_refresh_top_margin = 2131231046;
  public static final int related_video_center_margin = 2131231047;
  public static final int right_image_ad_image_tag_icon_margin_top = 2131231048;
  public static final int right_image_ad_info_layout_right_margin = 2131231049;
  public static final int section_height = 2131231050;
  public static final int shadow_height = 2131231051;
  public static final int shadow_width = 2131231052;
  public static final int share_dialog_height = 2131231053;
  public static final int share_dialog_padding = 2131231054;
  public static final int share_dialog_width = 2131231055;
  public static final int share_icon_height = 2131231056;
  public static final int share_icon_space = 2131231057;
  public static final int share_item_height = 2131231058;
  public static final int share_right_offset = 2131231059;
  public static final int single_thumb_max_width = 2131231060;
  public static final int social_homepage_avatar_corner = 2131231061;
  public static final int social_homepage_avatar_size = 2131231062;
  public static final int social_list_avatar_corner = 2131231063;
  public static final int social_list_avatar_size = 2131231064;
  public static final int source_icon_height = 2131231065;
  public static final int source_icon_max_width = 2131231066;
  public static final int source_icon_width = 2131231067;
  /**
   * The splash_ad_ignore constants take 2131231068 to 2131231070, and the ss_ group that follows
   * runs on from 2131231073 to 2131231087.
   */
  public static final int splash_ad_ignore = 2131231068;
  public static final int splash_ad_ignore_count_top = 2131231069;
  public static final int splash_ad_ignore_text_top = 2131231070;
  public static final int splash_avatar_corner = 2131231071;
  public static final int splash_avatar_size = 2131231072;
  public static final int ss_action_offset_left = 2131231073;
  public static final int ss_action_text_size = 2131231074;
  public static final int ss_avatar_corner = 2131231075;
  public static final int ss_avatar_size = 2131231076;
  public static final int ss_dot_radius = 2131231077;
  public static final int ss_dot_spacing = 2131231078;
  public static final int ss_new_avatar_radius = 2131231079;
  public static final int ss_new_avatar_size = 2131231080;
  public static final int ss_platform_margin = 2131231081;
  public static final int ss_platform_margin_bottom = 2131231082;
  public static final int ss_profile_avatar_size = 2131231083;
  public static final int ss_shadow_height = 2131231084;
  public static final int ss_share_dialog_pos_y = 2131231085;
  /**
   * The name ss_share_diglog_margin_x is kept as written. Callers must use this exact spelling to
   * reach 2131231086.
   */
  public static final int ss_share_diglog_margin_x = 2131231086;
  public static final int ss_share_titlebar_height = 2131231087;
  public static final int subchannel_first_margin_left = 2131231088;
  public static final int subchannel_height = 2131231089;
  public static final int subchannel_margin_bottom = 2131231090;
  public static final int subchannel_margin_left = 2131231091;
  public static final int subchannel_margin_top = 2131231092;
  public static final int subchannel_padding_left = 2131231093;
  public static final int subchannel_padding_right = 2131231094;
  public static final int subscribe_avatar_corner = 2131231095;
  public static final int subscribe_avatar_list_corner = 2131231096;
  public static final int subscribe_avatar_list_size = 2131231097;
  public static final int subscribe_avatar_size = 2131231098;
  public static final int subscribe_avatar_stroke = 2131231099;
  public static final int subscribe_entry_avatar_list_size = 2131231100;
  public static final int subscribe_entry_item_height = 2131231101;
  public static final int suggestion_dropdown_vertical_offset = 2131231102;
  public static final int tab_bar_height = 2131231103;
  public static final int tab_padding_bottom = 2131231104;
  public static final int tab_padding_top = 2131231105;
  public static final int tab_space = 2131231106;
  public static final int taglayout_border_width = 2131231107;
  /**
   * The eight image size constants here alternate height and width in the four sizes app, big,
   * icon and small, from 2131231108 to 2131231115. Each height sits one below its matching width.
   */
  public static final int taobao_app_image_height = 2131231108;
  public static final int taobao_app_image_width = 2131231109;
  public static final int taobao_big_image_height = 2131231110;
  public static final int taobao_big_image_width = 2131231111;
  public static final int taobao_icon_image_height = 2131231112;
  public static final int taobao_icon_image_width = 2131231113;
  public static final int taobao_small_image_height = 2131231114;
  public static final int taobao_small_image_width = 2131231115;
  public static final int thumb_horizontal_spacing = 2131231116;
  public static final int thumb_vertical_spacing = 2131231117;
  public static final int title_bar_height = 2131231118;
  public static final int top_category_height = 2131231119;
  public static final int top_category_scroll_item_margin = 2131231120;
  public static final int top_category_scroll_text_padding = 2131231121;
  public static final int top_category_width = 2131231122;
  public static final int topic_list_footer_height = 2131231123;
  public static final int topic_list_group_header_height = 2131231124;
  public static final int topic_list_header_avatar_size = 2131231125;
  public static final int topic_list_header_height = 2131231126;
  public static final int topic_list_item_height = 2131231127;
  public static final int topic_list_load_more_height = 2131231128;
  /**
   * The tw__ block is long and not contiguous. It starts in sequence at 2131231129, but the login
   * button entries below mix low and high values, so neighbouring names in this group can be far
   * apart numerically.
   */
  public static final int tw__btn_bar_margin_left = 2131231129;
  public static final int tw__btn_bar_margin_right = 2131231130;
  public static final int tw__compact_tweet_attribution_line_margin_right = 2131231131;
  public static final int tw__compact_tweet_avatar_margin_left = 2131231132;
  public static final int tw__compact_tweet_avatar_margin_right = 2131231133;
  public static final int tw__compact_tweet_avatar_margin_top = 2131231134;
  public static final int tw__compact_tweet_container_padding_bottom = 2131231135;
  public static final int tw__compact_tweet_container_padding_top = 2131231136;
  public static final int tw__compact_tweet_full_name_margin_top = 2131231137;
  public static final int tw__compact_tweet_logo_margin_right = 2131231138;
  public static final int tw__compact_tweet_logo_margin_top = 2131231139;
  public static final int tw__compact_tweet_media_margin_bottom = 2131231140;
  public static final int tw__compact_tweet_media_margin_right = 2131231141;
  public static final int tw__compact_tweet_media_margin_top = 2131231142;
  public static final int tw__compact_tweet_retweeted_by_drawable_padding = 2131231143;
  public static final int tw__compact_tweet_retweeted_by_margin_bottom = 2131231144;
  public static final int tw__compact_tweet_retweeted_by_margin_left = 2131231145;
  public static final int tw__compact_tweet_retweeted_by_margin_top = 2131231146;
  public static final int tw__compact_tweet_screen_name_layout_width = 2131231147;
  public static final int tw__compact_tweet_screen_name_margin_bottom = 2131231148;
  public static final int tw__compact_tweet_screen_name_margin_top = 2131231149;
  public static final int tw__compact_tweet_screen_name_padding_left = 2131231150;
  public static final int tw__compact_tweet_text_margin_left = 2131231151;
  public static final int tw__compact_tweet_text_margin_right = 2131231152;
  public static final int tw__compact_tweet_text_margin_top = 2131231153;
  public static final int tw__compact_tweet_timestamp_margin_top = 2131231154;
  public static final int tw__font_size_large = 2131231155;
  /**
   * The six login button constants are split across two ranges. drawable_padding, height,
   * left_padding, right_padding and text_size hold 2131230721 to 2131230725, while
   * tw__login_btn_radius between them is 2131231156. That makes radius about 431 higher than its
   * siblings.
   */
  public static final int tw__login_btn_drawable_padding = 2131230721;
  public static final int tw__login_btn_height = 2131230722;
  public static final int tw__login_btn_left_padding = 2131230723;
  public static final int tw__login_btn_radius = 2131231156;
  public static final int tw__login_btn_right_padding = 2131230724;
  public static final int tw__login_btn_text_size = 2131230725;
  /**
   * The horizontal container padding is 2131230740, but its vertical counterpart on the next line
   * is 2131231157. The pair is not adjacent in value.
   */
  public static final int tw__padding_permission_horizontal_container = 2131230740;
  public static final int tw__padding_permission_vertical_container = 2131231157;
  public static final int tw__permission_description_text_size = 2131231158;
  public static final int tw__permission_title_text_size = 2131231159;
  public static final int tw__text_size_large = 2131231160;
  public static final int tw__text_size_medium = 2131231161;
  /**
   * From this field onward the tw__tweet_ constants rise by one per line, from 2131231162 to
   * tw__tweet_verified_margin_bottom at 2131231191.
   */
  public static final int tw__tweet_action_layout_margin_top = 2131231162;
  public static final int tw__tweet_avatar_margin_left = 2131231163;
  public static final int tw__tweet_avatar_margin_right = 2131231164;
  public static final int tw__tweet_avatar_margin_top = 2131231165;
  public static final int tw__tweet_avatar_size = 2131231166;
  public static final int tw__tweet_container_padding_bottom = 2131231167;
  public static final int tw__tweet_container_padding_top = 2131231168;
  public static final int tw__tweet_container_width = 2131231169;
  public static final int tw__tweet_full_name_margin_top = 2131231170;
  public static final int tw__tweet_logo_margin_right = 2131231171;
  public static final int tw__tweet_logo_margin_top = 2131231172;
  /**
   * This is one more int constant in the same run, 2131231173. Nothing in this class treats it
   * differently from its neighbours.
   */
  public static final int tw__tweet_media_aspect_ratio = 2131231173;
  public static final int tw__tweet_retweeted_by_drawable_padding = 2131231174;
  public static final int tw__tweet_retweeted_by_margin_bottom = 2131231175;
  public static final int tw__tweet_retweeted_by_margin_left = 2131231176;
  public static final int tw__tweet_retweeted_by_margin_top = 2131231177;
  public static final int tw__tweet_screen_name_margin_bottom = 2131231178;
  public static final int tw__tweet_screen_name_margin_top = 2131231179;
  public static final int tw__tweet_share_extra_bottom_margin = 2131231180;
  public static final int tw__tweet_share_extra_top_margin = 2131231181;
  public static final int tw__tweet_share_layout_height = 2131231182;
  public static final int tw__tweet_share_margin_left = 2131231183;
  public static final int tw__tweet_share_padding_bottom = 2131231184;
  public static final int tw__tweet_text_margin_left = 2131231185;
  public static final int tw__tweet_text_margin_right = 2131231186;
  public static final int tw__tweet_text_margin_top = 2131231187;
  public static final int tw__tweet_timestamp_margin_top = 2131231188;
  public static final int tw__tweet_timestamp_padding_left = 2131231189;
  public static final int tw__tweet_verified_check_padding_left = 2131231190;
  public static final int tw__tweet_verified_margin_bottom = 2131231191;
  /**
   * The update_ block spans 2131231192 to 2131231210. It pairs left and right variants, for
   * example update_left_image_size 2131231204 and update_right_image_size 2131231210, which are
   * six apart rather than adjacent.
   */
  public static final int update_avatar_corner = 2131231192;
  public static final int update_avatar_size = 2131231193;
  public static final int update_btn_width = 2131231194;
  public static final int update_comment_divider_margin = 2131231195;
  public static final int update_comment_margin_top = 2131231196;
  public static final int update_content_empty_textsize = 2131231197;
  public static final int update_detail_left_margin = 2131231198;
  public static final int update_dynamic_panel_padding = 2131231199;
  public static final int update_group_image_size = 2131231200;
  public static final int update_left_avatar_corner = 2131231201;
  public static final int update_left_avatar_size = 2131231202;
  public static final int update_left_image_corner = 2131231203;
  public static final int update_left_image_size = 2131231204;
  public static final int update_list_footer_margin = 2131231205;
  public static final int update_list_footer_margin_normal = 2131231206;
  public static final int update_right_avatar_corner = 2131231207;
  public static final int update_right_avatar_size = 2131231208;
  public static final int update_right_image_corner = 2131231209;
  public static final int update_right_image_size = 2131231210;
  public static final int vertical_padding = 2131231211;
  /**
   * video_container_maxheight is 2131231212 and video_container_minheight is 2131231213. The max
   * constant has the smaller number because the order follows the names, not any size relation
   * between them.
   */
  public static final int video_container_maxheight = 2131231212;
  public static final int video_container_minheight = 2131231213;
  public static final int video_content_text_size = 2131231214;
  public static final int video_cover_padding_bottom = 2131231215;
  public static final int video_cover_padding_drawable = 2131231216;
  public static final int video_cover_padding_horizon = 2131231217;
  public static final int video_cover_padding_vertical = 2131231218;
  /**
   * The two bottom-padding variants, normal (2131231219) and with_comment (2131231220), are
   * separate constants. A caller picks one by name and does not switch between them by offset.
   */
  public static final int video_digg_padding_bottom_normal = 2131231219;
  public static final int video_digg_padding_bottom_with_comment = 2131231220;
  public static final int video_digg_padding_top = 2131231221;
  public static final int video_info_author_size = 2131231222;
  public static final int video_info_height = 2131231223;
  public static final int video_seekbar_height = 2131231224;
  public static final int video_title_text_size = 2131231225;
  /**
   * At 2131231226 this is the largest value in the class, even though it is not the last declared
   * field.
   */
  public static final int video_view_count_text_size = 2131231226;
  /**
   * This is the last field declared, but its value 2131230741 lies among the low numbers. It falls
   * between tw__padding_permission_horizontal_container's 2131230740 and abc_switch_padding's
   * 2131230742, so the final declaration is not the highest ID.
   */
  public static final int widget_margin = 2131230741;
}
