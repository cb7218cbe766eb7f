/*
 * Maps each layout name to a fixed int ID as public static final int constants, with no methods
 * and no mutable state. Names run in alphabetical order and the values rise by exactly one per
 * entry, from 2130903040 to 2130903265. So the 226 IDs are all distinct, and a layout can be named
 * in code instead of written as a bare number. None of these values falls inside the ranges used
 * by the menu, plurals or raw tables, so an ID from this table never equals one from those.
 */
package com.ss.android.article.base;

/**
 * The class is final, so it cannot be subclassed, and it exists only to hold the constants below.
 * Every field is a compile-time constant, so Java copies its value into each class that reads it.
 * A value changed here therefore reaches such a class only after that class is recompiled; until
 * then it keeps using the old number.
 */
public final class R$layout {
    /**
     * This is the first entry and the lowest value. Any later entry's distance from 2130903040 is
     * its zero-based position in the list, so an ID can be checked against its place: the tenth
     * entry should hold 2130903049.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    /**
     * Here is a check of the one-step rule. abc_action_mode_bar is the sixth entry, so its value
     * is 2130903040 + 5 = 2130903045, which matches.
     */
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_dialog_title_material = 2130903050;
    public static final int abc_expanded_menu_layout = 2130903051;
    public static final int abc_list_menu_item_checkbox = 2130903052;
    public static final int abc_list_menu_item_icon = 2130903053;
    public static final int abc_list_menu_item_layout = 2130903054;
    public static final int abc_list_menu_item_radio = 2130903055;
    public static final int abc_popup_menu_item_layout = 2130903056;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_screen_simple = 2130903058;
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    public static final int abc_screen_toolbar = 2130903060;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_select_dialog_material = 2130903063;
    public static final int abc_simple_dropdown_hint = 2130903064;
    /**
     * The abc_ group ends one line above at 2130903064, and this entry takes 2130903065. There is
     * no gap between groups of names: "abc_" sorts before "act", so the numbering simply
     * continues.
     */
    public static final int action_item = 2130903065;
    public static final int activity_category = 2130903066;
    public static final int activity_switch_language = 2130903067;
    public static final int ad_facebook_large_image_layout = 2130903068;
    public static final int ad_facebook_right_image_layout = 2130903069;
    public static final int ad_google_app_install_layout = 2130903070;
    public static final int ad_google_content_large_image_layout = 2130903071;
    public static final int ad_google_content_right_image_layout = 2130903072;
    public static final int addr_edit_dialog = 2130903073;
    public static final int alert_image_dlg = 2130903074;
    public static final int alert_notify_dialog = 2130903075;
    public static final int alert_notify_switch_dlg = 2130903076;
    public static final int article_comment_dialog = 2130903077;
    public static final int article_detail_fragment = 2130903078;
    public static final int article_list = 2130903079;
    public static final int article_platform_item = 2130903080;
    public static final int auth_introduction = 2130903081;
    public static final int author_video_info_layout = 2130903082;
    public static final int base_action_dialog = 2130903083;
    public static final int bind_app_fragment = 2130903084;
    public static final int bind_fragment = 2130903085;
    public static final int browser_activity = 2130903086;
    public static final int browser_fragment = 2130903087;
    public static final int browser_title_bar = 2130903088;
    public static final int card_footer = 2130903089;
    public static final int card_header = 2130903090;
    /**
     * Ordering compares the whole name, character by character, not any grouping of related
     * screens. "category_a" sorts before "category_e", so category_activity gets 2130903091, just
     * ahead of category_edit_activity at 2130903092.
     */
    public static final int category_activity = 2130903091;
    public static final int category_edit_activity = 2130903092;
    public static final int category_edit_item = 2130903093;
    public static final int category_edit_tip_layout = 2130903094;
    public static final int category_expand_fragment = 2130903095;
    public static final int category_expand_fragment_new = 2130903096;
    public static final int category_grid_header = 2130903097;
    public static final int category_item = 2130903098;
    public static final int category_list_header = 2130903099;
    public static final int category_tab = 2130903100;
    public static final int com_facebook_activity_layout = 2130903101;
    public static final int com_facebook_login_fragment = 2130903102;
    public static final int com_facebook_tooltip_bubble = 2130903103;
    public static final int comment_hint = 2130903104;
    public static final int comment_item = 2130903105;
    public static final int detail_action_dialog = 2130903106;
    public static final int detail_activity = 2130903107;
    public static final int detail_display_setting_viewstub = 2130903108;
    public static final int detail_facebook_ad_large_image = 2130903109;
    public static final int detail_facebook_ad_right_image = 2130903110;
    public static final int detail_google_appinstall_ad = 2130903111;
    public static final int detail_google_content_ad = 2130903112;
    public static final int detail_info_first_header = 2130903113;
    public static final int detail_info_second_header = 2130903114;
    public static final int detail_info_second_header_essay = 2130903115;
    public static final int detail_listview = 2130903116;
    public static final int detail_loading_dlg = 2130903117;
    public static final int detail_more_dialog = 2130903118;
    public static final int detail_more_item = 2130903119;
    public static final int detail_more_title_dialog = 2130903120;
    public static final int detail_more_title_item = 2130903121;
    public static final int detail_more_title_option = 2130903122;
    public static final int detail_more_title_seekbar = 2130903123;
    public static final int detail_page = 2130903124;
    public static final int detail_title_bar = 2130903125;
    public static final int detail_video_layout = 2130903126;
    public static final int detail_webview = 2130903127;
    /**
     * The double underscore is part of the name and sorts like any other character. "de" comes
     * before "dg", so this entry follows detail_webview. Its value, 2130903128, is 88 past the
     * first ID, which makes it the 89th entry.
     */
    public static final int dgts__activity_confirmation = 2130903128;
    public static final int dgts__activity_contacts = 2130903129;
    public static final int dgts__activity_failure = 2130903130;
    public static final int dgts__activity_phone_number = 2130903131;
    public static final int dgts__activity_pin_code = 2130903132;
    public static final int dgts__country_row = 2130903133;
    public static final int dgts__state_button = 2130903134;
    /**
     * When one name is a prefix of another, the shorter name sorts first. So dislike_dialog_layout
     * gets 2130903135 and dislike_dialog_layout_no_items gets 2130903136.
     */
    public static final int dislike_dialog_layout = 2130903135;
    public static final int dislike_dialog_layout_no_items = 2130903136;
    public static final int download_notification_layout = 2130903137;
    public static final int facebook_ad_item = 2130903138;
    public static final int favorite_activity = 2130903139;
    public static final int favorite_article_fragment = 2130903140;
    public static final int feed_abstract_comment = 2130903141;
    public static final int feed_info_layout = 2130903142;
    public static final int feed_item = 2130903143;
    public static final int feed_large_image_layout = 2130903144;
    public static final int feed_multi_image_layout = 2130903145;
    public static final int feed_right_info_layout = 2130903146;
    public static final int feed_title_layout = 2130903147;
    public static final int feedback_activity = 2130903148;
    public static final int feedback_dialog = 2130903149;
    public static final int feedback_item = 2130903150;
    public static final int feedback_title_bar = 2130903151;
    public static final int font_debug_dialog = 2130903152;
    public static final int fragment_activity = 2130903153;
    public static final int full_image_dlg = 2130903154;
    public static final int full_image_page = 2130903155;
    public static final int gallery_comment_title_bar = 2130903156;
    public static final int gallery_comment_tool_bar = 2130903157;
    public static final int gallery_detail_fragment = 2130903158;
    public static final int gallery_item_layout = 2130903159;
    public static final int google_ad_item = 2130903160;
    public static final int instant_view_overlay = 2130903161;
    public static final int language_item = 2130903162;
    public static final int last_read_notify_layout = 2130903163;
    public static final int left_drawer_fragment = 2130903164;
    public static final int left_drawer_item = 2130903165;
    public static final int list_footer = 2130903166;
    public static final int list_item = 2130903167;
    public static final int list_item_section = 2130903168;
    public static final int list_panel_item = 2130903169;
    public static final int login_fragment = 2130903170;
    public static final int main_category_strip_layout = 2130903171;
    public static final int main_layout = 2130903172;
    public static final int main_title_bar = 2130903173;
    public static final int menu_frame = 2130903174;
    /**
     * The six messenger_button_send_ names differ only in their last words, yet each has its own
     * ID, running from 2130903175 to 2130903180. Picking the wrong one of them gives a valid but
     * different layout, not an error.
     */
    public static final int messenger_button_send_blue_large = 2130903175;
    public static final int messenger_button_send_blue_round = 2130903176;
    public static final int messenger_button_send_blue_small = 2130903177;
    public static final int messenger_button_send_white_large = 2130903178;
    public static final int messenger_button_send_white_round = 2130903179;
    public static final int messenger_button_send_white_small = 2130903180;
    public static final int my_feedback_fragment = 2130903181;
    /**
     * The new_ names are separate IDs from the detail_ names that share the same ending. For
     * example, new_detail_activity is 2130903183 while detail_activity is 2130903107, so swapping
     * one for the other still compiles.
     */
    public static final int new_article_detail_fragment = 2130903182;
    public static final int new_detail_activity = 2130903183;
    public static final int new_detail_delete = 2130903184;
    public static final int new_detail_page = 2130903185;
    public static final int new_detail_status = 2130903186;
    public static final int new_detail_title_bar = 2130903187;
    public static final int new_detail_tool_bar = 2130903188;
    public static final int no_digg_info_layout = 2130903189;
    public static final int notification_media_action = 2130903190;
    public static final int notification_media_cancel_action = 2130903191;
    public static final int notification_template_big_media = 2130903192;
    public static final int notification_template_big_media_narrow = 2130903193;
    public static final int notification_template_lines = 2130903194;
    public static final int notification_template_media = 2130903195;
    public static final int notification_template_part_chronometer = 2130903196;
    public static final int notification_template_part_time = 2130903197;
    public static final int notification_text = 2130903198;
    public static final int notify_view_layout = 2130903199;
    public static final int permanent_notification_layout = 2130903200;
    public static final int permission_alert_dialog = 2130903201;
    public static final int permission_alert_dialog_city_change = 2130903202;
    public static final int popup_toast = 2130903203;
    /**
     * ptr_header sorts before its _horizontal and _vertical variants because it is a prefix of
     * both. That gives 2130903204, then 2130903205, then 2130903206.
     */
    public static final int ptr_header = 2130903204;
    public static final int ptr_header_horizontal = 2130903205;
    public static final int ptr_header_vertical = 2130903206;
    public static final int pull_to_refresh_header_ss = 2130903207;
    public static final int quickaction = 2130903208;
    public static final int related_news_item = 2130903209;
    public static final int report_activity = 2130903210;
    public static final int report_item = 2130903211;
    public static final int report_item_night = 2130903212;
    public static final int save_picture_dialog = 2130903213;
    public static final int search_activity = 2130903214;
    public static final int search_bar = 2130903215;
    public static final int search_clear_item = 2130903216;
    public static final int search_tip_item = 2130903217;
    public static final int select_dialog_item_material = 2130903218;
    public static final int select_dialog_multichoice_material = 2130903219;
    public static final int select_dialog_singlechoice_material = 2130903220;
    public static final int setting_activity = 2130903221;
    public static final int slide_hint = 2130903222;
    public static final int slidingmenumain = 2130903223;
    public static final int social_title_bar = 2130903224;
    public static final int splash_activity = 2130903225;
    public static final int ss_account_fragment = 2130903226;
    /**
     * The five ss_account_item names follow the same prefix rule. The bare name comes first at
     * 2130903227, and the suffixed ones follow in alphabetical order: center, end, head, sole.
     */
    public static final int ss_account_item = 2130903227;
    public static final int ss_account_item_center = 2130903228;
    public static final int ss_account_item_end = 2130903229;
    public static final int ss_account_item_head = 2130903230;
    public static final int ss_account_item_sole = 2130903231;
    public static final int ss_auth_activity = 2130903232;
    public static final int ss_authorize_activity = 2130903233;
    public static final int ss_comment_activity = 2130903234;
    public static final int ss_comment_dialog = 2130903235;
    public static final int ss_comment_dlg_title = 2130903236;
    public static final int ss_comment_footer = 2130903237;
    public static final int ss_comment_section = 2130903238;
    public static final int ss_comment_section_footer = 2130903239;
    public static final int ss_comment_triple_section = 2130903240;
    public static final int ss_detail_page = 2130903241;
    public static final int ss_login_fragment = 2130903242;
    public static final int ss_modify_userdesc = 2130903243;
    public static final int ss_modify_username = 2130903244;
    public static final int ss_new_comment_footer = 2130903245;
    public static final int ss_platform_item = 2130903246;
    /**
     * The trailing digit makes this a longer name with ss_platform_item as its prefix, so it sorts
     * right after that entry and takes 2130903247.
     */
    public static final int ss_platform_item3 = 2130903247;
    /**
     * Underscore has a lower character code than "l", so every "ss_" name sorts before "ssl_".
     * That places this entry after ss_platform_item3, at 2130903248.
     */
    public static final int ssl_notification_progress = 2130903248;
    public static final int submit_feedback_activity = 2130903249;
    public static final int subscribe_category_item = 2130903250;
    public static final int support_simple_spinner_dropdown_item = 2130903251;
    public static final int title_bar = 2130903252;
    public static final int tool_bar = 2130903253;
    public static final int tool_bar_comment = 2130903254;
    /**
     * The tw__ entries take four consecutive values, 2130903255 to 2130903258. Within them,
     * "tw__activity_" sorts before "tw__tweet".
     */
    public static final int tw__activity_oauth = 2130903255;
    public static final int tw__activity_share_email = 2130903256;
    public static final int tw__tweet = 2130903257;
    public static final int tw__tweet_compact = 2130903258;
    public static final int update_activity = 2130903259;
    public static final int update_dialog_layout = 2130903260;
    public static final int video_cover_layout = 2130903261;
    public static final int video_detail_fragment = 2130903262;
    public static final int webview_video_frame = 2130903263;
    public static final int welcome_dlg = 2130903264;
    /**
     * This is the last entry and the highest value, giving 2130903265 − 2130903040 + 1 = 226
     * entries. If the name-ordered, one-step rule is kept, a name that sorts last would take
     * 2130903266. A name inserted in the middle would push every later value up by one, and any
     * class compiled against the old numbers would then keep stale IDs for all the shifted names.
     */
    public static final int why_page_item = 2130903265;
}
