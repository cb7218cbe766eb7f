/*
 * Builds one lookup table, once, that pairs each listed day-mode color or drawable constant with
 * its night-mode partner, and gives that same table to any caller. Data flows one way: the static
 * initializer fills the map with 1354 put calls, 651 for colors and then 703 for drawables, and
 * getDayToNightMap only returns the filled instance. Callers need no call order, because the JVM
 * finishes the static block before the first call to the getter can run. The map is the only
 * shared state, and whatever a caller does to the returned object is seen by every later caller.
 */
package com.ss.android.article.base;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * Has only static members, so it is used without creating instances. The map field declared next
 * has an initial capacity of 1805, which HashMap rounds up to a 2048-slot table with a resize
 * threshold of 1536 (0.75 × 2048). The 1354 puts below therefore never trigger a rehash. The
 * SuppressLint annotation on that field silences Android Lint's advice to use a SparseArray for
 * Integer keys. Each key and value is autoboxed to an Integer when it is put.
 */
public class NightModeResourceMap {
    // Maps each day-mode color/drawable resource id to its night-mode counterpart.
    @SuppressLint("UseSparseArrays")
    final private static HashMap<Integer, Integer> dayToNightMap = new HashMap<Integer, Integer>(1805);

    static {

        // Starts the color pairs. Each put here pairs an R.color constant with the R.color
        // constant whose name is the key's name plus _night, so a lookup of R.color.accent_color
        // yields R.color.accent_color_night boxed as an Integer. The suffix is only a naming
        // convention, because the map compares int values, not names. R.color.accent_color_night
        // is not itself a key, so looking it up returns null.
        dayToNightMap.put(R.color.accent_color,R.color.accent_color_night);

        // get(R.color.account_account_bind) returns R.color.account_account_bind_night, while
        // R.color.account_account_bind_shadow has its own pair. A name that extends another name
        // is a separate key and is never matched by prefix, because HashMap compares the boxed
        // ints with equals.
        dayToNightMap.put(R.color.account_account_bind,R.color.account_account_bind_night);

        dayToNightMap.put(R.color.account_account_bind_shadow,R.color.account_account_bind_shadow_night);

        dayToNightMap.put(R.color.account_account_logout,R.color.account_account_logout_night);

        dayToNightMap.put(R.color.account_account_name,R.color.account_account_name_night);

        // HashMap.get takes an Object, so an int such as R.color.account_item_name is boxed before
        // hashing. Integer.hashCode is the int value itself. A hit returns the stored Integer,
        // which a caller must unboxe to an int before passing it on as an id.
        dayToNightMap.put(R.color.account_item_name,R.color.account_item_name_night);

        dayToNightMap.put(R.color.account_user_desc,R.color.account_user_desc_night);

        dayToNightMap.put(R.color.account_user_name,R.color.account_user_name_night);

        // Any int that is not put here makes get return null. Unboxing that null straight into an
        // int throws NullPointerException, so a lookup result needs a null check before use.
        dayToNightMap.put(R.color.action_comment_bg,R.color.action_comment_bg_night);

        dayToNightMap.put(R.color.action_comment_text,R.color.action_comment_text_night);

        dayToNightMap.put(R.color.action_light_text,R.color.action_light_text_night);

        dayToNightMap.put(R.color.action_resend_text,R.color.action_resend_text_night);

        dayToNightMap.put(R.color.action_text,R.color.action_text_night);

        // Names starting with actionad_ come after those starting with action_ because '_' (0x5F)
        // sorts below 'a' (0x61). Placement only helps a reader, since HashMap ignores insertion
        // order.
        dayToNightMap.put(R.color.actionad_action_text,R.color.actionad_action_text_night);

        dayToNightMap.put(R.color.actionad_desc,R.color.actionad_desc_night);

        // The ad_action_btn_ text colors give each button state its own key: begin, open, pause
        // and running. Switching state therefore means a separate lookup per state. For example,
        // R.color.ad_action_btn_pause_text_color resolves to
        // R.color.ad_action_btn_pause_text_color_night.
        dayToNightMap.put(R.color.activity_bg_color,R.color.activity_bg_color_night);

        dayToNightMap.put(R.color.ad_action_btn_begin_text_color,R.color.ad_action_btn_begin_text_color_night);

        dayToNightMap.put(R.color.ad_action_btn_open_text_color,R.color.ad_action_btn_open_text_color_night);

        dayToNightMap.put(R.color.ad_action_btn_pause_text_color,R.color.ad_action_btn_pause_text_color_night);

        dayToNightMap.put(R.color.ad_action_btn_running_text_color,R.color.ad_action_btn_running_text_color_night);

        dayToNightMap.put(R.color.anim_increase_text,R.color.anim_increase_text_night);

        // The appad_v18_ action text has four keys: the plain form plus open, pause and success.
        // Each one is an independent pair. A variant that is not listed gets null rather than a
        // sibling's night color, since the map does no name-based or partial matching.
        dayToNightMap.put(R.color.appad_v18_action_open_text,R.color.appad_v18_action_open_text_night);

        dayToNightMap.put(R.color.appad_v18_action_pause_text,R.color.appad_v18_action_pause_text_night);

        dayToNightMap.put(R.color.appad_v18_action_success_text,R.color.appad_v18_action_success_text_night);

        dayToNightMap.put(R.color.appad_v18_action_text,R.color.appad_v18_action_text_night);

        // The appad_v18_button_ entries cover background and stroke for normal and pressed in the
        // default and success variants. The open and pause variants have background keys only, so
        // only the default and success variants have stroke pairs in this map.
        dayToNightMap.put(R.color.appad_v18_button_normal_bg,R.color.appad_v18_button_normal_bg_night);

        dayToNightMap.put(R.color.appad_v18_button_normal_stroke,R.color.appad_v18_button_normal_stroke_night);

        dayToNightMap.put(R.color.appad_v18_button_open_normal_bg,R.color.appad_v18_button_open_normal_bg_night);

        dayToNightMap.put(R.color.appad_v18_button_open_pressed_bg,R.color.appad_v18_button_open_pressed_bg_night);

        dayToNightMap.put(R.color.appad_v18_button_pause_normal_bg,R.color.appad_v18_button_pause_normal_bg_night);

        dayToNightMap.put(R.color.appad_v18_button_pause_pressed_bg,R.color.appad_v18_button_pause_pressed_bg_night);

        dayToNightMap.put(R.color.appad_v18_button_pressed_bg,R.color.appad_v18_button_pressed_bg_night);

        dayToNightMap.put(R.color.appad_v18_button_pressed_stroke,R.color.appad_v18_button_pressed_stroke_night);

        dayToNightMap.put(R.color.appad_v18_button_success_normal_bg,R.color.appad_v18_button_success_normal_bg_night);

        dayToNightMap.put(R.color.appad_v18_button_success_normal_stroke,R.color.appad_v18_button_success_normal_stroke_night);

        dayToNightMap.put(R.color.appad_v18_button_success_pressed_bg,R.color.appad_v18_button_success_pressed_bg_night);

        dayToNightMap.put(R.color.appad_v18_button_success_pressed_stroke,R.color.appad_v18_button_success_pressed_stroke_night);

        // appad_v18_desc, appad_v18_download_text and appad_v18_hot_text are plain one-to-one
        // pairs. They sort after the button_ entries because 'b' precedes 'd' and 'h'.
        dayToNightMap.put(R.color.appad_v18_desc,R.color.appad_v18_desc_night);

        dayToNightMap.put(R.color.appad_v18_download_text,R.color.appad_v18_download_text_night);

        dayToNightMap.put(R.color.appad_v18_hot_text,R.color.appad_v18_hot_text_night);

        // Entries are listed in ascending order of their night names, colors first and drawables
        // after. The order has no effect on lookups, but it makes a missing or doubled pair easy
        // to spot. If the same key were put twice, the later put would replace the earlier value,
        // so the last night id listed would win.
        dayToNightMap.put(R.color.article_video_cover_txt_color,R.color.article_video_cover_txt_color_night);

        dayToNightMap.put(R.color.avatar_stroke,R.color.avatar_stroke_night);

        dayToNightMap.put(R.color.base_pop_divider,R.color.base_pop_divider_night);

        dayToNightMap.put(R.color.base_pop_text,R.color.base_pop_text_night);

        // The bare name bg_feedback_tab comes after bg_feedback_tab_line_normal and
        // bg_feedback_tab_line_selected. The ordering compares night names, and
        // bg_feedback_tab_line_ sorts before bg_feedback_tab_night because 'l' precedes 'n'.
        dayToNightMap.put(R.color.bg_feedback_tab_line_normal,R.color.bg_feedback_tab_line_normal_night);

        dayToNightMap.put(R.color.bg_feedback_tab_line_selected,R.color.bg_feedback_tab_line_selected_night);

        dayToNightMap.put(R.color.bg_feedback_tab,R.color.bg_feedback_tab_night);

        // The bg_option_ colors split into a border plus highlight and normal fills, each with
        // start, center and end parts, for seven keys. Within each trio the names sort center,
        // end, start, so center comes first in both states.
        dayToNightMap.put(R.color.bg_option_border,R.color.bg_option_border_night);

        dayToNightMap.put(R.color.bg_option_highlight_center,R.color.bg_option_highlight_center_night);

        dayToNightMap.put(R.color.bg_option_highlight_end,R.color.bg_option_highlight_end_night);

        dayToNightMap.put(R.color.bg_option_highlight_start,R.color.bg_option_highlight_start_night);

        dayToNightMap.put(R.color.bg_option_normal_center,R.color.bg_option_normal_center_night);

        dayToNightMap.put(R.color.bg_option_normal_end,R.color.bg_option_normal_end_night);

        dayToNightMap.put(R.color.bg_option_normal_start,R.color.bg_option_normal_start_night);

        // bg_row_normal sits between bg_row_normal_end and bg_row_normal_start. Its night name,
        // bg_row_normal_night, puts 'n' between 'e' and 's', so the order is end < night < start.
        // A new pair belongs wherever its night name falls in this order.
        dayToNightMap.put(R.color.bg_relate_video,R.color.bg_relate_video_night);

        dayToNightMap.put(R.color.bg_row_border,R.color.bg_row_border_night);

        dayToNightMap.put(R.color.bg_row_normal_center,R.color.bg_row_normal_center_night);

        dayToNightMap.put(R.color.bg_row_normal_end,R.color.bg_row_normal_end_night);

        dayToNightMap.put(R.color.bg_row_normal,R.color.bg_row_normal_night);

        dayToNightMap.put(R.color.bg_row_normal_start,R.color.bg_row_normal_start_night);

        dayToNightMap.put(R.color.bg_row_pressed_center,R.color.bg_row_pressed_center_night);

        dayToNightMap.put(R.color.bg_row_pressed_end,R.color.bg_row_pressed_end_night);

        dayToNightMap.put(R.color.bg_row_pressed_start,R.color.bg_row_pressed_start_night);

        // bg_titlebar appears here as a color and again later as a drawable. Each put keeps key
        // and value of the same kind (color with color, drawable with drawable), so a caller must
        // look up the id it actually applied.
        dayToNightMap.put(R.color.bg_titlebar,R.color.bg_titlebar_night);

        // bg_update_user_name_pressed is the only key under the bg_update_user_name stem. Its
        // partner is bg_update_user_name_pressed_night.
        dayToNightMap.put(R.color.bg_update_user_name_pressed,R.color.bg_update_user_name_pressed_night);

        dayToNightMap.put(R.color.bg_update_write_comment_frame,R.color.bg_update_write_comment_frame_night);

        // The btn_ text colors share stems with the btn_bind, btn_common and btn_publish drawables
        // listed later. The map still links only color to color and drawable to drawable, so a
        // result can be loaded with the same resource call used for its key.
        dayToNightMap.put(R.color.browser_fragment_bg,R.color.browser_fragment_bg_night);

        dayToNightMap.put(R.color.btn_bind_text,R.color.btn_bind_text_night);

        dayToNightMap.put(R.color.btn_common_text,R.color.btn_common_text_night);

        dayToNightMap.put(R.color.btn_mobile_text,R.color.btn_mobile_text_night);

        dayToNightMap.put(R.color.btn_publish_text,R.color.btn_publish_text_night);

        // The card_forum_item_ and card_update_item_ colors are plain pairs. For example,
        // get(R.color.card_forum_item_title_color) returns
        // R.color.card_forum_item_title_color_night.
        dayToNightMap.put(R.color.card_forum_item_info_digital_color,R.color.card_forum_item_info_digital_color_night);

        dayToNightMap.put(R.color.card_forum_item_info_text_color,R.color.card_forum_item_info_text_color_night);

        dayToNightMap.put(R.color.card_forum_item_title_color,R.color.card_forum_item_title_color_night);

        dayToNightMap.put(R.color.card_update_item_content_color,R.color.card_update_item_content_color_night);

        dayToNightMap.put(R.color.card_update_item_name_color,R.color.card_update_item_name_color_night);

        // The category_ group has both _dark and plain forms, such as category_hint_text_dark and
        // category_hint_text. The _dark key is a separate day-side entry with its own partner,
        // category_hint_text_dark_night. Dark is part of the name, not a mode the map knows, so
        // each form needs its own lookup. They sort dark < night.
        dayToNightMap.put(R.color.category_edit_background,R.color.category_edit_background_night);

        dayToNightMap.put(R.color.category_hint_text_dark,R.color.category_hint_text_dark_night);

        dayToNightMap.put(R.color.category_hint_text,R.color.category_hint_text_night);

        dayToNightMap.put(R.color.category_item_other,R.color.category_item_other_night);

        dayToNightMap.put(R.color.category_list_header,R.color.category_list_header_night);

        dayToNightMap.put(R.color.category_new_flag_text,R.color.category_new_flag_text_night);

        // category_order_text_dark and category_order_text follow the same dark-then-plain order,
        // each with its own night id. category_recommend_text and category_subscribe_text follow
        // as plain pairs.
        dayToNightMap.put(R.color.category_order_text_dark,R.color.category_order_text_dark_night);

        dayToNightMap.put(R.color.category_order_text,R.color.category_order_text_night);

        dayToNightMap.put(R.color.category_recommend_text,R.color.category_recommend_text_night);

        dayToNightMap.put(R.color.category_subscribe_text,R.color.category_subscribe_text_night);

        // category_tab_highlight_bg comes before category_tab_highlight_dark_bg because "bg_night"
        // sorts below "dark_bg_night" at 'b' versus 'd'. The highlight text keys repeat the
        // dark-then-plain order.
        dayToNightMap.put(R.color.category_tab_highlight_bg,R.color.category_tab_highlight_bg_night);

        dayToNightMap.put(R.color.category_tab_highlight_dark_bg,R.color.category_tab_highlight_dark_bg_night);

        dayToNightMap.put(R.color.category_tab_highlight_text_dark,R.color.category_tab_highlight_text_dark_night);

        dayToNightMap.put(R.color.category_tab_highlight_text,R.color.category_tab_highlight_text_night);

        // category_tab_text has three keys: _dark, _lightning and the plain form. They are sorted
        // dark, lightning, plain because 'd' < 'l' < 'n'.
        dayToNightMap.put(R.color.category_tab_indicator,R.color.category_tab_indicator_night);

        dayToNightMap.put(R.color.category_tab_text_dark,R.color.category_tab_text_dark_night);

        dayToNightMap.put(R.color.category_tab_text_lightning,R.color.category_tab_text_lightning_night);

        dayToNightMap.put(R.color.category_tab_text,R.color.category_tab_text_night);

        dayToNightMap.put(R.color.category_title_text_dark,R.color.category_title_text_dark_night);

        dayToNightMap.put(R.color.category_title_text,R.color.category_title_text_night);

        // check_link_text precedes check_text because "link" sorts below "text". They are
        // independent keys, and each maps to its own _night constant.
        dayToNightMap.put(R.color.check_link_text,R.color.check_link_text_night);

        dayToNightMap.put(R.color.check_text,R.color.check_text_night);

        // The comment_dlg_ colors cover background, bottom hint, repost label, text hint and text.
        // Each is a plain pair. text_hint comes before text because 'h' precedes 'n' in
        // text_night.
        dayToNightMap.put(R.color.comment_dlg_bg,R.color.comment_dlg_bg_night);

        dayToNightMap.put(R.color.comment_dlg_bottom_hint,R.color.comment_dlg_bottom_hint_night);

        dayToNightMap.put(R.color.comment_dlg_repost_label,R.color.comment_dlg_repost_label_night);

        dayToNightMap.put(R.color.comment_dlg_text_hint,R.color.comment_dlg_text_hint_night);

        dayToNightMap.put(R.color.comment_dlg_text,R.color.comment_dlg_text_night);

        dayToNightMap.put(R.color.comment_line,R.color.comment_line_night);

        // default_desc, default_text and default_window_bg map like any other entry. The word
        // default does not make them a fallback: get has no default value and returns null for any
        // id that is not mapped.
        dayToNightMap.put(R.color.default_desc,R.color.default_desc_night);

        dayToNightMap.put(R.color.default_text,R.color.default_text_night);

        dayToNightMap.put(R.color.default_window_bg,R.color.default_window_bg_night);

        // The detail_action_ text and dialog colors are plain pairs. Looking up
        // R.color.detail_action_desc_text returns R.color.detail_action_desc_text_night.
        dayToNightMap.put(R.color.detail_action_count_text,R.color.detail_action_count_text_night);

        dayToNightMap.put(R.color.detail_action_desc_text,R.color.detail_action_desc_text_night);

        dayToNightMap.put(R.color.detail_action_dialog_bg,R.color.detail_action_dialog_bg_night);

        // The bare detail_action falls after detail_action_dialog_bg ('d' < 'n') and before
        // detail_action_write_comment_text ('n' < 'w'), which matches the night-name order.
        dayToNightMap.put(R.color.detail_action,R.color.detail_action_night);

        dayToNightMap.put(R.color.detail_action_write_comment_text,R.color.detail_action_write_comment_text_night);

        dayToNightMap.put(R.color.detail_activity_forum_entrance_textview_color,R.color.detail_activity_forum_entrance_textview_color_night);

        // The detail_ad_ banner, label and textlink colors are independent pairs. The label
        // background and label text are separate keys, so a view that changes both needs two
        // lookups.
        dayToNightMap.put(R.color.detail_ad_banner_desc,R.color.detail_ad_banner_desc_night);

        dayToNightMap.put(R.color.detail_ad_banner_title,R.color.detail_ad_banner_title_night);

        dayToNightMap.put(R.color.detail_ad_label_bg,R.color.detail_ad_label_bg_night);

        dayToNightMap.put(R.color.detail_ad_label_text,R.color.detail_ad_label_text_night);

        dayToNightMap.put(R.color.detail_ad_textlink_title,R.color.detail_ad_textlink_title_night);

        dayToNightMap.put(R.color.detail_comment_mode_text,R.color.detail_comment_mode_text_night);

        dayToNightMap.put(R.color.detail_devider_line_bg,R.color.detail_devider_line_bg_night);

        dayToNightMap.put(R.color.detail_digg_hint,R.color.detail_digg_hint_night);

        dayToNightMap.put(R.color.detail_divider,R.color.detail_divider_night);

        dayToNightMap.put(R.color.detail_label_text,R.color.detail_label_text_night);

        // The combined id and its per-state ids are all keys: detail_more_cancel_btn_bg,
        // _bg_normal and _bg_pressed each map to their own night id. Whichever of the three a view
        // was given can be swapped directly.
        dayToNightMap.put(R.color.detail_more_bg,R.color.detail_more_bg_night);

        dayToNightMap.put(R.color.detail_more_cancel_btn_bg,R.color.detail_more_cancel_btn_bg_night);

        dayToNightMap.put(R.color.detail_more_cancel_btn_bg_normal,R.color.detail_more_cancel_btn_bg_normal_night);

        dayToNightMap.put(R.color.detail_more_cancel_btn_bg_pressed,R.color.detail_more_cancel_btn_bg_pressed_night);

        dayToNightMap.put(R.color.detail_more_cancel_btn_stroke,R.color.detail_more_cancel_btn_stroke_night);

        dayToNightMap.put(R.color.detail_more_cancel_btn_text,R.color.detail_more_cancel_btn_text_night);

        // detail_more_menu_item_text appears as plain, _normal and _selected. They sort night <
        // normal < selected, because "ni" sorts below "no" and "no" below "se".
        dayToNightMap.put(R.color.detail_more_item_text,R.color.detail_more_item_text_night);

        dayToNightMap.put(R.color.detail_more_menu_item_text,R.color.detail_more_menu_item_text_night);

        dayToNightMap.put(R.color.detail_more_menu_item_text_normal,R.color.detail_more_menu_item_text_normal_night);

        dayToNightMap.put(R.color.detail_more_menu_item_text_selected,R.color.detail_more_menu_item_text_selected_night);

        // detail_more_page_position follows the same plain/normal/selected layout, with three keys
        // and three night partners.
        dayToNightMap.put(R.color.detail_more_page_position,R.color.detail_more_page_position_night);

        dayToNightMap.put(R.color.detail_more_page_position_normal,R.color.detail_more_page_position_normal_night);

        dayToNightMap.put(R.color.detail_more_page_position_selected,R.color.detail_more_page_position_selected_night);

        // The detail_more_title_ colors repeat the cancel-button background, stroke and text keys
        // under a title_ stem. They are distinct ints from the detail_more_cancel_ ones, and each
        // has its own _night partner.
        dayToNightMap.put(R.color.detail_more_title_cancel_btn_bg_normal,R.color.detail_more_title_cancel_btn_bg_normal_night);

        dayToNightMap.put(R.color.detail_more_title_cancel_btn_bg_pressed,R.color.detail_more_title_cancel_btn_bg_pressed_night);

        dayToNightMap.put(R.color.detail_more_title_cancel_btn_stroke,R.color.detail_more_title_cancel_btn_stroke_night);

        dayToNightMap.put(R.color.detail_more_title_cancel_btn_text,R.color.detail_more_title_cancel_btn_text_night);

        dayToNightMap.put(R.color.detail_more_title_item_text,R.color.detail_more_title_item_text_night);

        // The seekbar background and progress colors are separate pairs, so the bar and its filled
        // part can be swapped independently.
        dayToNightMap.put(R.color.detail_more_title_seekbar_bg,R.color.detail_more_title_seekbar_bg_night);

        dayToNightMap.put(R.color.detail_more_title_seekbar_progress,R.color.detail_more_title_seekbar_progress_night);

        dayToNightMap.put(R.color.detail_tag,R.color.detail_tag_night);

        dayToNightMap.put(R.color.detail_title_bar_back,R.color.detail_title_bar_back_night);

        dayToNightMap.put(R.color.detail_title_bar_url,R.color.detail_title_bar_url_night);

        dayToNightMap.put(R.color.detail_title_text_color,R.color.detail_title_text_color_night);

        // detail_transform_mask is mapped here as a color and later as a drawable. Each key maps
        // to the night constant of its own kind.
        dayToNightMap.put(R.color.detail_transform_loading,R.color.detail_transform_loading_night);

        dayToNightMap.put(R.color.detail_transform_mask,R.color.detail_transform_mask_night);

        // detailactivity_ sorts after every detail_ name because '_' (0x5F) is lower than 'a'
        // (0x61).
        dayToNightMap.put(R.color.detailactivity_comment_delete_text_color,R.color.detailactivity_comment_delete_text_color_night);

        dayToNightMap.put(R.color.dialog_listpage_text,R.color.dialog_listpage_text_night);

        dayToNightMap.put(R.color.digglist_divider_color,R.color.digglist_divider_color_night);

        // The discover_titlebar_ colors have separate new_bg and old_bg keys next to the divider.
        // Looking up R.color.discover_titlebar_old_bg gives
        // R.color.discover_titlebar_old_bg_night.
        dayToNightMap.put(R.color.discover_text_hint,R.color.discover_text_hint_night);

        dayToNightMap.put(R.color.discover_titlebar_divider,R.color.discover_titlebar_divider_night);

        dayToNightMap.put(R.color.discover_titlebar_new_bg,R.color.discover_titlebar_new_bg_night);

        dayToNightMap.put(R.color.discover_titlebar_old_bg,R.color.discover_titlebar_old_bg_night);

        // The dislike_ colors are the largest color family. They mix plain colors with _selector
        // ids such as dislike_btn_text_selector. A selector id is mapped like any other int, here
        // to dislike_btn_text_selector_night.
        dayToNightMap.put(R.color.dislike_bg_normal,R.color.dislike_bg_normal_night);

        dayToNightMap.put(R.color.dislike_bg_pressed,R.color.dislike_bg_pressed_night);

        dayToNightMap.put(R.color.dislike_btn_text_selector,R.color.dislike_btn_text_selector_night);

        // dislike_dialog_bg_color precedes dislike_dialog_bg_color_no_items because "color_night"
        // sorts below "color_no_items_night" at 'i' versus 'o'. The _pressed variant follows as
        // its own key.
        dayToNightMap.put(R.color.dislike_dialog_bg_color,R.color.dislike_dialog_bg_color_night);

        dayToNightMap.put(R.color.dislike_dialog_bg_color_no_items,R.color.dislike_dialog_bg_color_no_items_night);

        dayToNightMap.put(R.color.dislike_dialog_bg_color_no_items_pressed,R.color.dislike_dialog_bg_color_no_items_pressed_night);

        dayToNightMap.put(R.color.dislike_dialog_btn_pressed,R.color.dislike_dialog_btn_pressed_night);

        dayToNightMap.put(R.color.dislike_dialog_btn_unpressed,R.color.dislike_dialog_btn_unpressed_night);

        // The disabled and enabled title-button colors (stroke, text, normal and pressed
        // background) are separate keys. A view that moves between enabled and disabled needs a
        // lookup for the id of each state.
        dayToNightMap.put(R.color.dislike_dialog_disable_btn_text_color,R.color.dislike_dialog_disable_btn_text_color_night);

        dayToNightMap.put(R.color.dislike_dialog_disable_title_btn_stroke_color,R.color.dislike_dialog_disable_title_btn_stroke_color_night);

        dayToNightMap.put(R.color.dislike_dialog_disable_title_btn_text_color,R.color.dislike_dialog_disable_title_btn_text_color_night);

        dayToNightMap.put(R.color.dislike_dialog_eable_title_btn_normal_bg_color,R.color.dislike_dialog_eable_title_btn_normal_bg_color_night);

        dayToNightMap.put(R.color.dislike_dialog_eable_title_btn_pressed_bg_color,R.color.dislike_dialog_eable_title_btn_pressed_bg_color_night);

        dayToNightMap.put(R.color.dislike_dialog_enable_btn_text_color,R.color.dislike_dialog_enable_btn_text_color_night);

        dayToNightMap.put(R.color.dislike_dialog_enable_pressed_title_btn_text_color,R.color.dislike_dialog_enable_pressed_title_btn_text_color_night);

        dayToNightMap.put(R.color.dislike_dialog_enable_title_btn_text_color,R.color.dislike_dialog_enable_title_btn_text_color_night);

        dayToNightMap.put(R.color.dislike_dialog_line_color,R.color.dislike_dialog_line_color_night);

        dayToNightMap.put(R.color.dislike_dialog_line_color_selected,R.color.dislike_dialog_line_color_selected_night);

        dayToNightMap.put(R.color.dislike_dialog_no_items_text_color,R.color.dislike_dialog_no_items_text_color_night);

        // dislike_dialog_text_color appears as _disabled, plain, _pressed and _selected, sorted
        // disabled < night < pressed < selected.
        dayToNightMap.put(R.color.dislike_dialog_text_color_disabled,R.color.dislike_dialog_text_color_disabled_night);

        dayToNightMap.put(R.color.dislike_dialog_text_color,R.color.dislike_dialog_text_color_night);

        dayToNightMap.put(R.color.dislike_dialog_text_color_pressed,R.color.dislike_dialog_text_color_pressed_night);

        dayToNightMap.put(R.color.dislike_dialog_text_color_selected,R.color.dislike_dialog_text_color_selected_night);

        dayToNightMap.put(R.color.dislike_dialog_title_bg_color,R.color.dislike_dialog_title_bg_color_night);

        dayToNightMap.put(R.color.dislike_dialog_title_text_color,R.color.dislike_dialog_title_text_color_night);

        // dislike_item_text_selector, dislike_line_color and dislike_ok_btn_text_selector close
        // the family. The two selector ids map to their own _night ids like plain colors.
        dayToNightMap.put(R.color.dislike_item_text_selector,R.color.dislike_item_text_selector_night);

        dayToNightMap.put(R.color.dislike_line_color,R.color.dislike_line_color_night);

        dayToNightMap.put(R.color.dislike_ok_btn_text_selector,R.color.dislike_ok_btn_text_selector_night);

        // The bare divider sits between divider_left_bg and divider_right_bg, because left < night
        // < right.
        dayToNightMap.put(R.color.divider_left_bg,R.color.divider_left_bg_night);

        dayToNightMap.put(R.color.divider,R.color.divider_night);

        dayToNightMap.put(R.color.divider_right_bg,R.color.divider_right_bg_night);

        // The drawer_ colors cover article title background, digg text and item background. They
        // are plain pairs.
        dayToNightMap.put(R.color.drawer_article_title_bg,R.color.drawer_article_title_bg_night);

        dayToNightMap.put(R.color.drawer_digg_text,R.color.drawer_digg_text_night);

        dayToNightMap.put(R.color.drawer_item_bg,R.color.drawer_item_bg_night);

        // The three drawer_right_logout_ keys (background, hint text and op layout background)
        // each pair with their own _night constant.
        dayToNightMap.put(R.color.drawer_right_logout_bg,R.color.drawer_right_logout_bg_night);

        dayToNightMap.put(R.color.drawer_right_logout_hint_text,R.color.drawer_right_logout_hint_text_night);

        dayToNightMap.put(R.color.drawer_right_logout_op_layout_bg,R.color.drawer_right_logout_op_layout_bg_night);

        // edit_hint_color and edit_text_color are separate keys, so hint and entered text resolve
        // to different night ids.
        dayToNightMap.put(R.color.edit_hint_color,R.color.edit_hint_color_night);

        dayToNightMap.put(R.color.edit_text_color,R.color.edit_text_color_night);

        dayToNightMap.put(R.color.empty_comment_hint,R.color.empty_comment_hint_night);

        dayToNightMap.put(R.color.entry_group_text,R.color.entry_group_text_night);

        dayToNightMap.put(R.color.entry_subscribe_list_bg,R.color.entry_subscribe_list_bg_night);

        // entry_subscribe_list_footer_bg_normal and _bg_pressed come before
        // entry_subscribe_list_footer, because "bg_" sorts below "night".
        dayToNightMap.put(R.color.entry_subscribe_list_footer_bg_normal,R.color.entry_subscribe_list_footer_bg_normal_night);

        dayToNightMap.put(R.color.entry_subscribe_list_footer_bg_pressed,R.color.entry_subscribe_list_footer_bg_pressed_night);

        dayToNightMap.put(R.color.entry_subscribe_list_footer,R.color.entry_subscribe_list_footer_night);

        // The entry_subscribe_list_item_ badge text, desc and name are plain pairs. For example,
        // R.color.entry_subscribe_list_item_name maps to
        // R.color.entry_subscribe_list_item_name_night.
        dayToNightMap.put(R.color.entry_subscribe_list_item_badge_text,R.color.entry_subscribe_list_item_badge_text_night);

        dayToNightMap.put(R.color.entry_subscribe_list_item_desc,R.color.entry_subscribe_list_item_desc_night);

        dayToNightMap.put(R.color.entry_subscribe_list_item_name,R.color.entry_subscribe_list_item_name_night);

        // error_tip_btn is also mapped later as a drawable with _normal and _pressed forms. Here
        // only the color form is a key.
        dayToNightMap.put(R.color.error_tip_btn,R.color.error_tip_btn_night);

        dayToNightMap.put(R.color.essay_content,R.color.essay_content_night);

        // favor_user_ and favorite_gallery_ are separate stems. favor_user_ sorts first because
        // '_' is lower than 'i'.
        dayToNightMap.put(R.color.favor_user_description,R.color.favor_user_description_night);

        dayToNightMap.put(R.color.favor_user_name,R.color.favor_user_name_night);

        dayToNightMap.put(R.color.favorite_gallery_des_text,R.color.favorite_gallery_des_text_night);

        // The feed_appad_ colors cover action text, background, description, divider, download
        // background, label and title. Each has its own pair, so one lookup per part.
        dayToNightMap.put(R.color.feed_appad_action_text,R.color.feed_appad_action_text_night);

        dayToNightMap.put(R.color.feed_appad_bg,R.color.feed_appad_bg_night);

        dayToNightMap.put(R.color.feed_appad_desc_text,R.color.feed_appad_desc_text_night);

        dayToNightMap.put(R.color.feed_appad_divider,R.color.feed_appad_divider_night);

        dayToNightMap.put(R.color.feed_appad_download_bg,R.color.feed_appad_download_bg_night);

        dayToNightMap.put(R.color.feed_appad_label_text,R.color.feed_appad_label_text_night);

        dayToNightMap.put(R.color.feed_appad_title_text,R.color.feed_appad_title_text_night);

        // The feed_card_ action, button and category-action text colors are distinct keys, even
        // though the names differ by one word.
        dayToNightMap.put(R.color.feed_bottom_text,R.color.feed_bottom_text_night);

        dayToNightMap.put(R.color.feed_card_action_text,R.color.feed_card_action_text_night);

        dayToNightMap.put(R.color.feed_card_button_text,R.color.feed_card_button_text_night);

        dayToNightMap.put(R.color.feed_card_category_action_text,R.color.feed_card_category_action_text_night);

        // feed_card_footer_text_color, feed_card_footer_text and feed_card_footer_text_normal sort
        // color < night < normal.
        dayToNightMap.put(R.color.feed_card_footer_text_color,R.color.feed_card_footer_text_color_night);

        dayToNightMap.put(R.color.feed_card_footer_text,R.color.feed_card_footer_text_night);

        dayToNightMap.put(R.color.feed_card_footer_text_normal,R.color.feed_card_footer_text_normal_night);

        dayToNightMap.put(R.color.feed_card_footer_text_pressed,R.color.feed_card_footer_text_pressed_night);

        // feed_card_header_text and feed_card_header_text_title are separate keys, ordered night <
        // title.
        dayToNightMap.put(R.color.feed_card_header_text,R.color.feed_card_header_text_night);

        dayToNightMap.put(R.color.feed_card_header_text_title,R.color.feed_card_header_text_title_night);

        dayToNightMap.put(R.color.feed_card_layout_divider_bg,R.color.feed_card_layout_divider_bg_night);

        dayToNightMap.put(R.color.feed_card_more_bg,R.color.feed_card_more_bg_night);

        dayToNightMap.put(R.color.feed_card_padding_bg,R.color.feed_card_padding_bg_night);

        dayToNightMap.put(R.color.feed_card_user_text,R.color.feed_card_user_text_night);

        // feed_comment_username_ has markv, text, text_normal and text_pressed forms, each an
        // independent pair. A view showing a pressed state needs the _pressed id to reach its
        // night partner.
        dayToNightMap.put(R.color.feed_comment_text,R.color.feed_comment_text_night);

        dayToNightMap.put(R.color.feed_comment_username_markv,R.color.feed_comment_username_markv_night);

        dayToNightMap.put(R.color.feed_comment_username_text,R.color.feed_comment_username_text_night);

        dayToNightMap.put(R.color.feed_comment_username_text_normal,R.color.feed_comment_username_text_normal_night);

        dayToNightMap.put(R.color.feed_comment_username_text_pressed,R.color.feed_comment_username_text_pressed_night);

        // feed_hint_normal and feed_hint_pressed have no plain feed_hint key here, so only those
        // two state ids resolve.
        dayToNightMap.put(R.color.feed_hint_normal,R.color.feed_hint_normal_night);

        dayToNightMap.put(R.color.feed_hint_pressed,R.color.feed_hint_pressed_night);

        // The four feed_last_read_ colors (des, divider, layout background, refresh) pair
        // one-to-one. They are ordered by the first differing letter: d, d-i, l, r.
        dayToNightMap.put(R.color.feed_last_read_des,R.color.feed_last_read_des_night);

        dayToNightMap.put(R.color.feed_last_read_divider,R.color.feed_last_read_divider_night);

        dayToNightMap.put(R.color.feed_last_read_layout_bg,R.color.feed_last_read_layout_bg_night);

        dayToNightMap.put(R.color.feed_last_read_refresh,R.color.feed_last_read_refresh_night);

        dayToNightMap.put(R.color.feed_panel_bg_color,R.color.feed_panel_bg_color_night);

        // The feed_user_ name, recommend reason and verified content text colors are plain pairs.
        dayToNightMap.put(R.color.feed_user_name_text,R.color.feed_user_name_text_night);

        dayToNightMap.put(R.color.feed_user_recommend_reason_text,R.color.feed_user_recommend_reason_text_night);

        dayToNightMap.put(R.color.feed_user_verified_content_text,R.color.feed_user_verified_content_text_night);

        // The feedback_ colors are plain pairs, for example feedback_input_text_hint to
        // feedback_input_text_hint_night. The hint key precedes feedback_input_text because 'h' <
        // 'n'.
        dayToNightMap.put(R.color.feedback_contact_tip,R.color.feedback_contact_tip_night);

        dayToNightMap.put(R.color.feedback_content_text,R.color.feedback_content_text_night);

        dayToNightMap.put(R.color.feedback_fragment_bg,R.color.feedback_fragment_bg_night);

        dayToNightMap.put(R.color.feedback_input_text_hint,R.color.feedback_input_text_hint_night);

        dayToNightMap.put(R.color.feedback_input_text,R.color.feedback_input_text_night);

        dayToNightMap.put(R.color.feedback_pubdate_text,R.color.feedback_pubdate_text_night);

        // feedback_tab_title appears as plain, _normal and _selected, ordered night < normal <
        // selected.
        dayToNightMap.put(R.color.feedback_tab_title,R.color.feedback_tab_title_night);

        dayToNightMap.put(R.color.feedback_tab_title_normal,R.color.feedback_tab_title_normal_night);

        dayToNightMap.put(R.color.feedback_tab_title_selected,R.color.feedback_tab_title_selected_night);

        dayToNightMap.put(R.color.feedback_user_content_text,R.color.feedback_user_content_text_night);

        // The forum_ follow button text and header desc, divider and name colors map one-to-one.
        dayToNightMap.put(R.color.forum_follow_btn_text,R.color.forum_follow_btn_text_night);

        dayToNightMap.put(R.color.forum_header_desc_text,R.color.forum_header_desc_text_night);

        dayToNightMap.put(R.color.forum_header_divider,R.color.forum_header_divider_night);

        dayToNightMap.put(R.color.forum_header_name_text,R.color.forum_header_name_text_night);

        dayToNightMap.put(R.color.forum_momo_description,R.color.forum_momo_description_night);

        dayToNightMap.put(R.color.forum_momo_name,R.color.forum_momo_name_night);

        // game_feed_card_action_text and the god_comment_ colors are plain pairs. game_ sorts
        // before god_ because 'a' < 'o'.
        dayToNightMap.put(R.color.game_feed_card_action_text,R.color.game_feed_card_action_text_night);

        dayToNightMap.put(R.color.god_comment_divider,R.color.god_comment_divider_night);

        dayToNightMap.put(R.color.god_comment_username,R.color.god_comment_username_night);

        dayToNightMap.put(R.color.h1,R.color.h1_night);

        dayToNightMap.put(R.color.h2,R.color.h2_night);

        dayToNightMap.put(R.color.h3,R.color.h3_night);

        dayToNightMap.put(R.color.h4,R.color.h4_night);

        // hotword_text maps to hotword_text_night. The image_chooser_ colors follow in night-name
        // order.
        dayToNightMap.put(R.color.hotword_text,R.color.hotword_text_night);

        dayToNightMap.put(R.color.image_chooser_bottom_layout_bg,R.color.image_chooser_bottom_layout_bg_night);

        dayToNightMap.put(R.color.image_chooser_folder_name,R.color.image_chooser_folder_name_night);

        dayToNightMap.put(R.color.image_chooser_folder_num,R.color.image_chooser_folder_num_night);

        // image_chooser_ok_btn_state and image_chooser_preview_btn_state are single keys that
        // stand for whole state colors. Each maps to one night id.
        dayToNightMap.put(R.color.image_chooser_ok_btn_state,R.color.image_chooser_ok_btn_state_night);

        dayToNightMap.put(R.color.image_chooser_preview_btn_state,R.color.image_chooser_preview_btn_state_night);

        dayToNightMap.put(R.color.image_chooser_show_count_text_color,R.color.image_chooser_show_count_text_color_night);

        // image_loading_bg is a plain pair. The item_ad_download_ keys split background normal and
        // pressed from the text color.
        dayToNightMap.put(R.color.image_loading_bg,R.color.image_loading_bg_night);

        dayToNightMap.put(R.color.item_ad_download_bg_normal,R.color.item_ad_download_bg_normal_night);

        dayToNightMap.put(R.color.item_ad_download_bg_pressed,R.color.item_ad_download_bg_pressed_night);

        dayToNightMap.put(R.color.item_ad_download_text,R.color.item_ad_download_text_night);

        // item_local, item_read_shadow_color, item_secondary_text and item_text are independent.
        // item_title exists only as _disabled and _normal, so only those two item_title ids
        // resolve.
        dayToNightMap.put(R.color.item_local,R.color.item_local_night);

        dayToNightMap.put(R.color.item_read_shadow_color,R.color.item_read_shadow_color_night);

        dayToNightMap.put(R.color.item_secondary_text,R.color.item_secondary_text_night);

        dayToNightMap.put(R.color.item_text,R.color.item_text_night);

        dayToNightMap.put(R.color.item_title_disabled,R.color.item_title_disabled_night);

        dayToNightMap.put(R.color.item_title_normal,R.color.item_title_normal_night);

        // label_bg_blue_line precedes label_bg_blue, and label_bg_remen_line precedes
        // label_bg_remen, because "line" sorts below "night".
        dayToNightMap.put(R.color.label_bg_blue_line,R.color.label_bg_blue_line_night);

        dayToNightMap.put(R.color.label_bg_blue,R.color.label_bg_blue_night);

        dayToNightMap.put(R.color.label_bg_remen_line,R.color.label_bg_remen_line_night);

        dayToNightMap.put(R.color.label_bg_remen,R.color.label_bg_remen_night);

        dayToNightMap.put(R.color.label_text,R.color.label_text_night);

        dayToNightMap.put(R.color.large_image_video_duration_color,R.color.large_image_video_duration_color_night);

        // The left_drawer_ colors cover background, empty and not-empty messages, item states,
        // tip, login, promotion and text. Each is one pair.
        dayToNightMap.put(R.color.left_drawer_bg,R.color.left_drawer_bg_night);

        dayToNightMap.put(R.color.left_drawer_empty_msg,R.color.left_drawer_empty_msg_night);

        // left_drawer_item_bg has only _normal and _pressed keys, so each state needs its own
        // lookup.
        dayToNightMap.put(R.color.left_drawer_item_bg_normal,R.color.left_drawer_item_bg_normal_night);

        dayToNightMap.put(R.color.left_drawer_item_bg_pressed,R.color.left_drawer_item_bg_pressed_night);

        dayToNightMap.put(R.color.left_drawer_item_tip_bg,R.color.left_drawer_item_tip_bg_night);

        dayToNightMap.put(R.color.left_drawer_item_tip_text,R.color.left_drawer_item_tip_text_night);

        dayToNightMap.put(R.color.left_drawer_login_bg,R.color.left_drawer_login_bg_night);

        dayToNightMap.put(R.color.left_drawer_more_login,R.color.left_drawer_more_login_night);

        // left_drawer_empty_msg and left_drawer_not_empty_msg are separate keys with separate
        // night ids.
        dayToNightMap.put(R.color.left_drawer_not_empty_msg,R.color.left_drawer_not_empty_msg_night);

        dayToNightMap.put(R.color.left_drawer_promotion_text,R.color.left_drawer_promotion_text_night);

        dayToNightMap.put(R.color.left_drawer_text,R.color.left_drawer_text_night);

        // light_accent_color and light_accent_pressed_color sort color < pressed. The list_city_
        // colors then follow in night-name order.
        dayToNightMap.put(R.color.light_accent_color,R.color.light_accent_color_night);

        dayToNightMap.put(R.color.light_accent_pressed_color,R.color.light_accent_pressed_color_night);

        dayToNightMap.put(R.color.list_city_category_hint_text,R.color.list_city_category_hint_text_night);

        dayToNightMap.put(R.color.list_city_category_tip_bg,R.color.list_city_category_tip_bg_night);

        dayToNightMap.put(R.color.list_city_category_tip_text,R.color.list_city_category_tip_text_night);

        // list_city_item_divider_down and _up are distinct pairs. down sorts first because 'd' <
        // 'u'.
        dayToNightMap.put(R.color.list_city_item_divider_down,R.color.list_city_item_divider_down_night);

        dayToNightMap.put(R.color.list_city_item_divider_up,R.color.list_city_item_divider_up_night);

        dayToNightMap.put(R.color.list_city_item_text,R.color.list_city_item_text_night);

        // list_foot_loading precedes list_footer_ because '_' (0x5F) is lower than 'e' (0x65).
        dayToNightMap.put(R.color.list_foot_loading,R.color.list_foot_loading_night);

        dayToNightMap.put(R.color.list_footer_btn,R.color.list_footer_btn_night);

        dayToNightMap.put(R.color.list_footer_more_text,R.color.list_footer_more_text_night);

        dayToNightMap.put(R.color.list_footer_text,R.color.list_footer_text_night);

        dayToNightMap.put(R.color.list_item_search_border,R.color.list_item_search_border_night);

        dayToNightMap.put(R.color.list_item_search_text,R.color.list_item_search_text_night);

        dayToNightMap.put(R.color.list_notify_text,R.color.list_notify_text_night);

        dayToNightMap.put(R.color.list_section_text_color,R.color.list_section_text_color_night);

        // The list_video_ colors cover content background, divider, duration text and text, each
        // as its own pair.
        dayToNightMap.put(R.color.list_video_content_bg,R.color.list_video_content_bg_night);

        dayToNightMap.put(R.color.list_video_divider,R.color.list_video_divider_night);

        dayToNightMap.put(R.color.list_video_duration_txt,R.color.list_video_duration_txt_night);

        dayToNightMap.put(R.color.list_video_text,R.color.list_video_text_night);

        // The login_ colors include accent and accent_pressed, divider, fragment background and
        // tip colors. login_accent_color precedes login_accent_color_pressed because "night" sorts
        // below "pressed".
        dayToNightMap.put(R.color.login_accent_color,R.color.login_accent_color_night);

        dayToNightMap.put(R.color.login_accent_color_pressed,R.color.login_accent_color_pressed_night);

        dayToNightMap.put(R.color.login_divider,R.color.login_divider_night);

        dayToNightMap.put(R.color.login_fragment_bg,R.color.login_fragment_bg_night);

        dayToNightMap.put(R.color.login_tip_bg,R.color.login_tip_bg_night);

        dayToNightMap.put(R.color.login_tip_btn_color,R.color.login_tip_btn_color_night);

        dayToNightMap.put(R.color.login_tip_text_color,R.color.login_tip_text_color_night);

        // The main_ colors cover status bar, tab indicator text, tab line, tabbar background and
        // title start/end. Each is one pair.
        dayToNightMap.put(R.color.main_statusbar_color,R.color.main_statusbar_color_night);

        dayToNightMap.put(R.color.main_tab_indicator_text,R.color.main_tab_indicator_text_night);

        dayToNightMap.put(R.color.main_tab_line,R.color.main_tab_line_night);

        dayToNightMap.put(R.color.main_tabbar_bg,R.color.main_tabbar_bg_night);

        dayToNightMap.put(R.color.main_title_end_color,R.color.main_title_end_color_night);

        dayToNightMap.put(R.color.main_title_start_color,R.color.main_title_start_color_night);

        dayToNightMap.put(R.color.message_tab_bg,R.color.message_tab_bg_night);

        dayToNightMap.put(R.color.message_tab_line,R.color.message_tab_line_night);

        // The mine_ colors cover background, counts, description, hint and item states, each
        // paired with its own _night id.
        dayToNightMap.put(R.color.mine_bg,R.color.mine_bg_night);

        dayToNightMap.put(R.color.mine_count_bg,R.color.mine_count_bg_night);

        dayToNightMap.put(R.color.mine_count_text,R.color.mine_count_text_night);

        dayToNightMap.put(R.color.mine_desc_text,R.color.mine_desc_text_night);

        dayToNightMap.put(R.color.mine_hint_text,R.color.mine_hint_text_night);

        dayToNightMap.put(R.color.mine_item_bg_normal,R.color.mine_item_bg_normal_night);

        dayToNightMap.put(R.color.mine_item_bg_pressed,R.color.mine_item_bg_pressed_night);

        dayToNightMap.put(R.color.mine_item_line,R.color.mine_item_line_night);

        dayToNightMap.put(R.color.mine_item_text,R.color.mine_item_text_night);

        // mine_more_login is a separate key from left_drawer_more_login above, and the two resolve
        // to different night ids.
        dayToNightMap.put(R.color.mine_more_login,R.color.mine_more_login_night);

        dayToNightMap.put(R.color.mine_sell_introduce,R.color.mine_sell_introduce_night);

        dayToNightMap.put(R.color.mine_tab_text,R.color.mine_tab_text_night);

        // The mobile_ highlight text, other methods and text colors are plain pairs.
        dayToNightMap.put(R.color.mobile_highlight_text,R.color.mobile_highlight_text_night);

        dayToNightMap.put(R.color.mobile_other_methods,R.color.mobile_other_methods_night);

        dayToNightMap.put(R.color.mobile_text,R.color.mobile_text_night);

        // The msg_update_item_ content, pgc title, sys article title, sys notify title and title
        // text each map one-to-one. msg_update_normal_text follows.
        dayToNightMap.put(R.color.msg_update_item_content_text,R.color.msg_update_item_content_text_night);

        dayToNightMap.put(R.color.msg_update_item_pgc_title,R.color.msg_update_item_pgc_title_night);

        dayToNightMap.put(R.color.msg_update_item_sys_article_title,R.color.msg_update_item_sys_article_title_night);

        dayToNightMap.put(R.color.msg_update_item_sys_notify_title,R.color.msg_update_item_sys_notify_title_night);

        dayToNightMap.put(R.color.msg_update_item_title_text,R.color.msg_update_item_title_text_night);

        dayToNightMap.put(R.color.msg_update_normal_text,R.color.msg_update_normal_text_night);

        // no_result_text and the notify_ colors are plain pairs. notify_count_text sorts before
        // notify_text_color because 'c' < 't'.
        dayToNightMap.put(R.color.no_result_text,R.color.no_result_text_night);

        dayToNightMap.put(R.color.notify_count_text,R.color.notify_count_text_night);

        dayToNightMap.put(R.color.notify_text_color,R.color.notify_text_color_night);

        dayToNightMap.put(R.color.notify_view_bg,R.color.notify_view_bg_night);

        dayToNightMap.put(R.color.notify_view_divider,R.color.notify_view_divider_night);

        // pgc_right_btn_text and pgc_subscribe_text are independent. The player_controller_
        // background and text follow.
        dayToNightMap.put(R.color.pgc_right_btn_text,R.color.pgc_right_btn_text_night);

        dayToNightMap.put(R.color.pgc_subscribe_text,R.color.pgc_subscribe_text_night);

        dayToNightMap.put(R.color.player_controller_bg,R.color.player_controller_bg_night);

        dayToNightMap.put(R.color.player_controller_text,R.color.player_controller_text_night);

        // The profile_friend_adapter_ name, reason, section text and update colors map one-to-one.
        dayToNightMap.put(R.color.profile_friend_adapter_name,R.color.profile_friend_adapter_name_night);

        dayToNightMap.put(R.color.profile_friend_adapter_reason,R.color.profile_friend_adapter_reason_night);

        dayToNightMap.put(R.color.profile_friend_adapter_section_text,R.color.profile_friend_adapter_section_text_night);

        dayToNightMap.put(R.color.profile_friend_adapter_update,R.color.profile_friend_adapter_update_night);

        // profile_friend_btn_friend has plain, _normal, _pressed, _selected and _selected_pressed
        // keys. Each state combination is a separate int with its own night partner.
        dayToNightMap.put(R.color.profile_friend_btn_friend,R.color.profile_friend_btn_friend_night);

        dayToNightMap.put(R.color.profile_friend_btn_friend_normal,R.color.profile_friend_btn_friend_normal_night);

        dayToNightMap.put(R.color.profile_friend_btn_friend_pressed,R.color.profile_friend_btn_friend_pressed_night);

        dayToNightMap.put(R.color.profile_friend_btn_friend_selected,R.color.profile_friend_btn_friend_selected_night);

        dayToNightMap.put(R.color.profile_friend_btn_friend_selected_pressed,R.color.profile_friend_btn_friend_selected_pressed_night);

        // profile_friend_btn_number repeats the same five-key state layout as btn_friend, so the
        // two buttons are swapped independently.
        dayToNightMap.put(R.color.profile_friend_btn_number,R.color.profile_friend_btn_number_night);

        dayToNightMap.put(R.color.profile_friend_btn_number_normal,R.color.profile_friend_btn_number_normal_night);

        dayToNightMap.put(R.color.profile_friend_btn_number_pressed,R.color.profile_friend_btn_number_pressed_night);

        dayToNightMap.put(R.color.profile_friend_btn_number_selected,R.color.profile_friend_btn_number_selected_night);

        dayToNightMap.put(R.color.profile_friend_btn_number_selected_pressed,R.color.profile_friend_btn_number_selected_pressed_night);

        // profile_friend_invite_name and the subscribe background normal and pressed are plain
        // pairs.
        dayToNightMap.put(R.color.profile_friend_invite_name,R.color.profile_friend_invite_name_night);

        dayToNightMap.put(R.color.profile_friend_item_subscribe_bg_normal,R.color.profile_friend_item_subscribe_bg_normal_night);

        dayToNightMap.put(R.color.profile_friend_item_subscribe_bg_pressed,R.color.profile_friend_item_subscribe_bg_pressed_night);

        // The profile_header_ colors cover action text, certification, description, text in two
        // named tones, and user name. Each is a separate key.
        dayToNightMap.put(R.color.profile_header_action_text,R.color.profile_header_action_text_night);

        dayToNightMap.put(R.color.profile_header_certification_orange,R.color.profile_header_certification_orange_night);

        dayToNightMap.put(R.color.profile_header_description,R.color.profile_header_description_night);

        dayToNightMap.put(R.color.profile_header_text_black,R.color.profile_header_text_black_night);

        dayToNightMap.put(R.color.profile_header_text_blue,R.color.profile_header_text_blue_night);

        dayToNightMap.put(R.color.profile_header_user_name,R.color.profile_header_user_name_night);

        // profile_message_new_text and profile_titlebar_text pair one-to-one.
        dayToNightMap.put(R.color.profile_message_new_text,R.color.profile_message_new_text_night);

        dayToNightMap.put(R.color.profile_titlebar_text,R.color.profile_titlebar_text_night);

        // progress_dlg_content_text_color is a color key. The progress_dlg_bg drawable appears in
        // the drawable section and is looked up separately.
        dayToNightMap.put(R.color.progress_dlg_content_text_color,R.color.progress_dlg_content_text_color_night);

        // The publish_ divider, frame and topic text colors, then the pull_ head text and panel
        // background, are plain pairs.
        dayToNightMap.put(R.color.publish_new_topic_divider_color,R.color.publish_new_topic_divider_color_night);

        dayToNightMap.put(R.color.publish_new_topic_frame,R.color.publish_new_topic_frame_night);

        dayToNightMap.put(R.color.publish_topic_text,R.color.publish_topic_text_night);

        dayToNightMap.put(R.color.pull_list_head_text,R.color.pull_list_head_text_night);

        dayToNightMap.put(R.color.pull_load_view_panel_bg,R.color.pull_load_view_panel_bg_night);

        // related_news_title appears as _disabled, plain and _normal, ordered disabled < night <
        // normal.
        dayToNightMap.put(R.color.related_news_title_disabled,R.color.related_news_title_disabled_night);

        dayToNightMap.put(R.color.related_news_title,R.color.related_news_title_night);

        dayToNightMap.put(R.color.related_news_title_normal,R.color.related_news_title_normal_night);

        // The report_ colors cover activity background, button stroke and text, contact, edit hint
        // and text, and item text. Each has its own pair.
        dayToNightMap.put(R.color.report_activity_bg,R.color.report_activity_bg_night);

        dayToNightMap.put(R.color.report_btn_stroke,R.color.report_btn_stroke_night);

        dayToNightMap.put(R.color.report_btn_text,R.color.report_btn_text_night);

        dayToNightMap.put(R.color.report_contact,R.color.report_contact_night);

        dayToNightMap.put(R.color.report_edit_hint_color,R.color.report_edit_hint_color_night);

        dayToNightMap.put(R.color.report_edit_text_color,R.color.report_edit_text_color_night);

        dayToNightMap.put(R.color.report_item_text_color,R.color.report_item_text_color_night);

        // The search_ colors are independent pairs, for example search_keyword_highlight to
        // search_keyword_highlight_night.
        dayToNightMap.put(R.color.search_cancel_text,R.color.search_cancel_text_night);

        dayToNightMap.put(R.color.search_keyword_highlight,R.color.search_keyword_highlight_night);

        dayToNightMap.put(R.color.search_list_bg,R.color.search_list_bg_night);

        dayToNightMap.put(R.color.search_text_bg,R.color.search_text_bg_night);

        dayToNightMap.put(R.color.search_text_hint,R.color.search_text_hint_night);

        // search_text_bg, search_text_hint and search_text_layout_bg come before search_text,
        // because bg < hint < layout < night.
        dayToNightMap.put(R.color.search_text_layout_bg,R.color.search_text_layout_bg_night);

        dayToNightMap.put(R.color.search_text,R.color.search_text_night);

        dayToNightMap.put(R.color.search_tip_divider,R.color.search_tip_divider_night);

        dayToNightMap.put(R.color.search_tip_text,R.color.search_tip_text_night);

        // The send_dynamic_ forward text, input hint and input text colors map one-to-one.
        dayToNightMap.put(R.color.send_dynamic_forward_text_color,R.color.send_dynamic_forward_text_color_night);

        dayToNightMap.put(R.color.send_dynamic_input_hint_color,R.color.send_dynamic_input_hint_color_night);

        dayToNightMap.put(R.color.send_dynamic_input_text_color,R.color.send_dynamic_input_text_color_night);

        dayToNightMap.put(R.color.setting_copyright,R.color.setting_copyright_night);

        dayToNightMap.put(R.color.setting_item_text,R.color.setting_item_text_night);

        dayToNightMap.put(R.color.setting_leftdrawer_bottom_text,R.color.setting_leftdrawer_bottom_text_night);

        // setting_option_text appears as _highlight, plain and _normal, ordered highlight < night
        // < normal.
        dayToNightMap.put(R.color.setting_option_text_highlight,R.color.setting_option_text_highlight_night);

        dayToNightMap.put(R.color.setting_option_text,R.color.setting_option_text_night);

        dayToNightMap.put(R.color.setting_option_text_normal,R.color.setting_option_text_normal_night);

        // The social_ colors are plain pairs, for example social_friend_action_text to
        // social_friend_action_text_night.
        dayToNightMap.put(R.color.social_action_more_text,R.color.social_action_more_text_night);

        dayToNightMap.put(R.color.social_adapter_name,R.color.social_adapter_name_night);

        dayToNightMap.put(R.color.social_friend_action_text,R.color.social_friend_action_text_night);

        dayToNightMap.put(R.color.social_new_hint_text,R.color.social_new_hint_text_night);

        // The social_profile_ action text, article title, blacklist nodata, error background and
        // middle name text each map to their own night id.
        dayToNightMap.put(R.color.social_profile_action_text,R.color.social_profile_action_text_night);

        dayToNightMap.put(R.color.social_profile_article_title,R.color.social_profile_article_title_night);

        dayToNightMap.put(R.color.social_profile_blacklist_nodata,R.color.social_profile_blacklist_nodata_night);

        dayToNightMap.put(R.color.social_profile_error_bg,R.color.social_profile_error_bg_night);

        dayToNightMap.put(R.color.social_profile_middle_name_text,R.color.social_profile_middle_name_text_night);

        dayToNightMap.put(R.color.social_update_names_color,R.color.social_update_names_color_night);

        // sofa_view_hint is a plain pair. ss_action_text follows as _highlight, plain and _normal.
        dayToNightMap.put(R.color.sofa_view_hint,R.color.sofa_view_hint_night);

        dayToNightMap.put(R.color.ss_action_text_highlight,R.color.ss_action_text_highlight_night);

        dayToNightMap.put(R.color.ss_action_text,R.color.ss_action_text_night);

        dayToNightMap.put(R.color.ss_action_text_normal,R.color.ss_action_text_normal_night);

        // ss_bury_text has the same highlight/plain/normal layout as ss_action_text, with three
        // keys.
        dayToNightMap.put(R.color.ss_bury_text_highlight,R.color.ss_bury_text_highlight_night);

        dayToNightMap.put(R.color.ss_bury_text,R.color.ss_bury_text_night);

        dayToNightMap.put(R.color.ss_bury_text_normal,R.color.ss_bury_text_normal_night);

        // ss_comment_content and the ss_comment_digg_text trio (highlight, plain, normal) pair
        // one-to-one.
        dayToNightMap.put(R.color.ss_comment_content,R.color.ss_comment_content_night);

        dayToNightMap.put(R.color.ss_comment_digg_text_highlight,R.color.ss_comment_digg_text_highlight_night);

        dayToNightMap.put(R.color.ss_comment_digg_text,R.color.ss_comment_digg_text_night);

        dayToNightMap.put(R.color.ss_comment_digg_text_normal,R.color.ss_comment_digg_text_normal_night);

        dayToNightMap.put(R.color.ss_comment_from,R.color.ss_comment_from_night);

        dayToNightMap.put(R.color.ss_comment_nickname,R.color.ss_comment_nickname_night);

        // ss_comment_section_footer_bg_normal and _pressed come before ss_comment_section, because
        // "footer" sorts below "night".
        dayToNightMap.put(R.color.ss_comment_section_footer_bg_normal,R.color.ss_comment_section_footer_bg_normal_night);

        dayToNightMap.put(R.color.ss_comment_section_footer_bg_pressed,R.color.ss_comment_section_footer_bg_pressed_night);

        dayToNightMap.put(R.color.ss_comment_section,R.color.ss_comment_section_night);

        // ss_comment_time, the triple_section background and text, and ss_comment_window_bg are
        // plain pairs.
        dayToNightMap.put(R.color.ss_comment_time,R.color.ss_comment_time_night);

        dayToNightMap.put(R.color.ss_comment_triple_section_bg,R.color.ss_comment_triple_section_bg_night);

        dayToNightMap.put(R.color.ss_comment_triple_section_text,R.color.ss_comment_triple_section_text_night);

        dayToNightMap.put(R.color.ss_comment_window_bg,R.color.ss_comment_window_bg_night);

        // ss_digg_text repeats the highlight/plain/normal trio.
        dayToNightMap.put(R.color.ss_digg_text_highlight,R.color.ss_digg_text_highlight_night);

        dayToNightMap.put(R.color.ss_digg_text,R.color.ss_digg_text_night);

        dayToNightMap.put(R.color.ss_digg_text_normal,R.color.ss_digg_text_normal_night);

        // ss_quick_button_text appears as _disable, plain and _normal, ordered disable < night <
        // normal.
        dayToNightMap.put(R.color.ss_quick_button_text_disable,R.color.ss_quick_button_text_disable_night);

        dayToNightMap.put(R.color.ss_quick_button_text,R.color.ss_quick_button_text_night);

        dayToNightMap.put(R.color.ss_quick_button_text_normal,R.color.ss_quick_button_text_normal_night);

        // The ssxinmian constants are used as they stand. The numbered names sort as text, not as
        // numbers, so ssxinmian10 through ssxinmian14 come before ssxinmian1_disable, because the
        // digits '0' to '4' are lower than '_'.
        dayToNightMap.put(R.color.ssxinmian10,R.color.ssxinmian10_night);

        dayToNightMap.put(R.color.ssxinmian10_press,R.color.ssxinmian10_press_night);

        dayToNightMap.put(R.color.ssxinmian11,R.color.ssxinmian11_night);

        dayToNightMap.put(R.color.ssxinmian11_press,R.color.ssxinmian11_press_night);

        dayToNightMap.put(R.color.ssxinmian12,R.color.ssxinmian12_night);

        dayToNightMap.put(R.color.ssxinmian12_press,R.color.ssxinmian12_press_night);

        dayToNightMap.put(R.color.ssxinmian13,R.color.ssxinmian13_night);

        dayToNightMap.put(R.color.ssxinmian13_press,R.color.ssxinmian13_press_night);

        dayToNightMap.put(R.color.ssxinmian14,R.color.ssxinmian14_night);

        dayToNightMap.put(R.color.ssxinmian14_press,R.color.ssxinmian14_press_night);

        // ssxinmian1 has four keys (_disable, plain, _press, _selected) ordered disable < night <
        // press < selected. ssxinmian10 to 14 have only plain and _press.
        dayToNightMap.put(R.color.ssxinmian1_disable,R.color.ssxinmian1_disable_night);

        dayToNightMap.put(R.color.ssxinmian1,R.color.ssxinmian1_night);

        dayToNightMap.put(R.color.ssxinmian1_press,R.color.ssxinmian1_press_night);

        dayToNightMap.put(R.color.ssxinmian1_selected,R.color.ssxinmian1_selected_night);

        // ssxinmian2, 3 and 4 each have plain, _press and _selected keys. None has a _disable key.
        dayToNightMap.put(R.color.ssxinmian2,R.color.ssxinmian2_night);

        dayToNightMap.put(R.color.ssxinmian2_press,R.color.ssxinmian2_press_night);

        dayToNightMap.put(R.color.ssxinmian2_selected,R.color.ssxinmian2_selected_night);

        dayToNightMap.put(R.color.ssxinmian3,R.color.ssxinmian3_night);

        dayToNightMap.put(R.color.ssxinmian3_press,R.color.ssxinmian3_press_night);

        dayToNightMap.put(R.color.ssxinmian3_selected,R.color.ssxinmian3_selected_night);

        dayToNightMap.put(R.color.ssxinmian4,R.color.ssxinmian4_night);

        dayToNightMap.put(R.color.ssxinmian4_press,R.color.ssxinmian4_press_night);

        dayToNightMap.put(R.color.ssxinmian4_selected,R.color.ssxinmian4_selected_night);

        // ssxinmian5 through 9 have only plain and _press keys. A _selected id under those numbers
        // is not mapped here.
        dayToNightMap.put(R.color.ssxinmian5,R.color.ssxinmian5_night);

        dayToNightMap.put(R.color.ssxinmian5_press,R.color.ssxinmian5_press_night);

        dayToNightMap.put(R.color.ssxinmian6,R.color.ssxinmian6_night);

        dayToNightMap.put(R.color.ssxinmian6_press,R.color.ssxinmian6_press_night);

        dayToNightMap.put(R.color.ssxinmian7,R.color.ssxinmian7_night);

        dayToNightMap.put(R.color.ssxinmian7_press,R.color.ssxinmian7_press_night);

        dayToNightMap.put(R.color.ssxinmian8,R.color.ssxinmian8_night);

        dayToNightMap.put(R.color.ssxinmian8_press,R.color.ssxinmian8_press_night);

        dayToNightMap.put(R.color.ssxinmian9,R.color.ssxinmian9_night);

        dayToNightMap.put(R.color.ssxinmian9_press,R.color.ssxinmian9_press_night);

        // Under ssxinxian, only the numbers 1 to 6 and 11 are listed. ssxinxian11 sorts first
        // because '1' is lower than '_'.
        dayToNightMap.put(R.color.ssxinxian11,R.color.ssxinxian11_night);

        dayToNightMap.put(R.color.ssxinxian11_press,R.color.ssxinxian11_press_night);

        // ssxinxian1 has _disable, plain, _press and _selected keys, matching the four-key layout
        // of ssxinmian1.
        dayToNightMap.put(R.color.ssxinxian1_disable,R.color.ssxinxian1_disable_night);

        dayToNightMap.put(R.color.ssxinxian1,R.color.ssxinxian1_night);

        dayToNightMap.put(R.color.ssxinxian1_press,R.color.ssxinxian1_press_night);

        dayToNightMap.put(R.color.ssxinxian1_selected,R.color.ssxinxian1_selected_night);

        // ssxinxian2 through 5 each have plain, _press and _selected. ssxinxian6 has only plain
        // and _press.
        dayToNightMap.put(R.color.ssxinxian2,R.color.ssxinxian2_night);

        dayToNightMap.put(R.color.ssxinxian2_press,R.color.ssxinxian2_press_night);

        dayToNightMap.put(R.color.ssxinxian2_selected,R.color.ssxinxian2_selected_night);

        dayToNightMap.put(R.color.ssxinxian3,R.color.ssxinxian3_night);

        dayToNightMap.put(R.color.ssxinxian3_press,R.color.ssxinxian3_press_night);

        dayToNightMap.put(R.color.ssxinxian3_selected,R.color.ssxinxian3_selected_night);

        dayToNightMap.put(R.color.ssxinxian4,R.color.ssxinxian4_night);

        dayToNightMap.put(R.color.ssxinxian4_press,R.color.ssxinxian4_press_night);

        dayToNightMap.put(R.color.ssxinxian4_selected,R.color.ssxinxian4_selected_night);

        dayToNightMap.put(R.color.ssxinxian5,R.color.ssxinxian5_night);

        dayToNightMap.put(R.color.ssxinxian5_press,R.color.ssxinxian5_press_night);

        dayToNightMap.put(R.color.ssxinxian5_selected,R.color.ssxinxian5_selected_night);

        dayToNightMap.put(R.color.ssxinxian6,R.color.ssxinxian6_night);

        dayToNightMap.put(R.color.ssxinxian6_press,R.color.ssxinxian6_press_night);

        // Under ssxinzi, 10 and 12 come first with plain and _press keys; there is no ssxinzi11
        // key.
        dayToNightMap.put(R.color.ssxinzi10,R.color.ssxinzi10_night);

        dayToNightMap.put(R.color.ssxinzi10_press,R.color.ssxinzi10_press_night);

        dayToNightMap.put(R.color.ssxinzi12,R.color.ssxinzi12_night);

        dayToNightMap.put(R.color.ssxinzi12_press,R.color.ssxinzi12_press_night);

        // ssxinzi1 and ssxinzi2 each have the four keys _disable, plain, _press and _selected.
        dayToNightMap.put(R.color.ssxinzi1_disable,R.color.ssxinzi1_disable_night);

        dayToNightMap.put(R.color.ssxinzi1,R.color.ssxinzi1_night);

        dayToNightMap.put(R.color.ssxinzi1_press,R.color.ssxinzi1_press_night);

        dayToNightMap.put(R.color.ssxinzi1_selected,R.color.ssxinzi1_selected_night);

        dayToNightMap.put(R.color.ssxinzi2_disable,R.color.ssxinzi2_disable_night);

        dayToNightMap.put(R.color.ssxinzi2,R.color.ssxinzi2_night);

        dayToNightMap.put(R.color.ssxinzi2_press,R.color.ssxinzi2_press_night);

        dayToNightMap.put(R.color.ssxinzi2_selected,R.color.ssxinzi2_selected_night);

        // ssxinzi3 and ssxinzi4 have plain, _press and _selected. ssxinzi5 through 9 have only
        // plain and _press.
        dayToNightMap.put(R.color.ssxinzi3,R.color.ssxinzi3_night);

        dayToNightMap.put(R.color.ssxinzi3_press,R.color.ssxinzi3_press_night);

        dayToNightMap.put(R.color.ssxinzi3_selected,R.color.ssxinzi3_selected_night);

        dayToNightMap.put(R.color.ssxinzi4,R.color.ssxinzi4_night);

        dayToNightMap.put(R.color.ssxinzi4_press,R.color.ssxinzi4_press_night);

        dayToNightMap.put(R.color.ssxinzi4_selected,R.color.ssxinzi4_selected_night);

        dayToNightMap.put(R.color.ssxinzi5,R.color.ssxinzi5_night);

        dayToNightMap.put(R.color.ssxinzi5_press,R.color.ssxinzi5_press_night);

        dayToNightMap.put(R.color.ssxinzi6,R.color.ssxinzi6_night);

        dayToNightMap.put(R.color.ssxinzi6_press,R.color.ssxinzi6_press_night);

        dayToNightMap.put(R.color.ssxinzi7,R.color.ssxinzi7_night);

        dayToNightMap.put(R.color.ssxinzi7_press,R.color.ssxinzi7_press_night);

        dayToNightMap.put(R.color.ssxinzi8,R.color.ssxinzi8_night);

        dayToNightMap.put(R.color.ssxinzi8_press,R.color.ssxinzi8_press_night);

        dayToNightMap.put(R.color.ssxinzi9,R.color.ssxinzi9_night);

        dayToNightMap.put(R.color.ssxinzi9_press,R.color.ssxinzi9_press_night);

        // subchannel_text_color is a plain pair. The subscribe_ family follows.
        dayToNightMap.put(R.color.subchannel_text_color,R.color.subchannel_text_color_night);

        dayToNightMap.put(R.color.subscribe_activity_bg,R.color.subscribe_activity_bg_night);

        dayToNightMap.put(R.color.subscribe_bg,R.color.subscribe_bg_night);

        dayToNightMap.put(R.color.subscribe_btn_text,R.color.subscribe_btn_text_night);

        dayToNightMap.put(R.color.subscribe_category_bar_bg,R.color.subscribe_category_bar_bg_night);

        // subscribe_category_btn_bg has only _normal and _pressed keys.
        dayToNightMap.put(R.color.subscribe_category_btn_bg_normal,R.color.subscribe_category_btn_bg_normal_night);

        dayToNightMap.put(R.color.subscribe_category_btn_bg_pressed,R.color.subscribe_category_btn_bg_pressed_night);

        dayToNightMap.put(R.color.subscribe_category_text,R.color.subscribe_category_text_night);

        dayToNightMap.put(R.color.subscribe_empty_view_hint_text_color,R.color.subscribe_empty_view_hint_text_color_night);

        // subscribe_item_ has background and stroke for five states: disabled, drag, normal,
        // pressed and selected. That makes ten keys, and a bg lookup and a stroke lookup are
        // needed per state.
        dayToNightMap.put(R.color.subscribe_item_disabled_bg,R.color.subscribe_item_disabled_bg_night);

        dayToNightMap.put(R.color.subscribe_item_disabled_stroke,R.color.subscribe_item_disabled_stroke_night);

        dayToNightMap.put(R.color.subscribe_item_drag_bg,R.color.subscribe_item_drag_bg_night);

        dayToNightMap.put(R.color.subscribe_item_drag_stroke,R.color.subscribe_item_drag_stroke_night);

        dayToNightMap.put(R.color.subscribe_item_normal_bg,R.color.subscribe_item_normal_bg_night);

        dayToNightMap.put(R.color.subscribe_item_normal_stroke,R.color.subscribe_item_normal_stroke_night);

        dayToNightMap.put(R.color.subscribe_item_pressed_bg,R.color.subscribe_item_pressed_bg_night);

        dayToNightMap.put(R.color.subscribe_item_pressed_stroke,R.color.subscribe_item_pressed_stroke_night);

        dayToNightMap.put(R.color.subscribe_item_selected_bg,R.color.subscribe_item_selected_bg_night);

        dayToNightMap.put(R.color.subscribe_item_selected_stroke,R.color.subscribe_item_selected_stroke_night);

        // subscribe_line_color, the separator line, text color and tip text are independent pairs.
        dayToNightMap.put(R.color.subscribe_line_color,R.color.subscribe_line_color_night);

        dayToNightMap.put(R.color.subscribe_seperate_line,R.color.subscribe_seperate_line_night);

        dayToNightMap.put(R.color.subscribe_text_color,R.color.subscribe_text_color_night);

        dayToNightMap.put(R.color.subscribe_tip_text,R.color.subscribe_tip_text_night);

        // The suggestion_ colors cover background, clear-history states and text, divider, item
        // background states and text. Each is a separate pair.
        dayToNightMap.put(R.color.suggestion_bg,R.color.suggestion_bg_night);

        dayToNightMap.put(R.color.suggestion_clear_history_bg_normal,R.color.suggestion_clear_history_bg_normal_night);

        dayToNightMap.put(R.color.suggestion_clear_history_bg_pressed,R.color.suggestion_clear_history_bg_pressed_night);

        dayToNightMap.put(R.color.suggestion_clear_history_text,R.color.suggestion_clear_history_text_night);

        dayToNightMap.put(R.color.suggestion_divider,R.color.suggestion_divider_night);

        dayToNightMap.put(R.color.suggestion_item_bg_normal,R.color.suggestion_item_bg_normal_night);

        dayToNightMap.put(R.color.suggestion_item_bg_pressed,R.color.suggestion_item_bg_pressed_night);

        dayToNightMap.put(R.color.suggestion_text,R.color.suggestion_text_night);

        // system_message_name precedes system_message_name_text, because "name_night" sorts below
        // "name_text_night".
        dayToNightMap.put(R.color.system_message_name,R.color.system_message_name_night);

        dayToNightMap.put(R.color.system_message_name_text,R.color.system_message_name_text_night);

        // The tab_ colors are plain pairs. tab_text_highlight precedes tab_text_normal because 'h'
        // < 'n'.
        dayToNightMap.put(R.color.tab_indicator_text,R.color.tab_indicator_text_night);

        dayToNightMap.put(R.color.tab_text_highlight,R.color.tab_text_highlight_night);

        dayToNightMap.put(R.color.tab_text_normal,R.color.tab_text_normal_night);

        dayToNightMap.put(R.color.tab_tip_text,R.color.tab_tip_text_night);

        // tertiary_text and tertiary_text_pressed are ordered night < pressed. title_text_color
        // follows.
        dayToNightMap.put(R.color.tertiary_text,R.color.tertiary_text_night);

        dayToNightMap.put(R.color.tertiary_text_pressed,R.color.tertiary_text_pressed_night);

        dayToNightMap.put(R.color.title_text_color,R.color.title_text_color_night);

        // The toolbar_ background and separator, then the top_category_ colors, pair one-to-one.
        dayToNightMap.put(R.color.toolbar_bg,R.color.toolbar_bg_night);

        dayToNightMap.put(R.color.toolbar_separator,R.color.toolbar_separator_night);

        dayToNightMap.put(R.color.top_category_bar_background,R.color.top_category_bar_background_night);

        dayToNightMap.put(R.color.top_category_scroll_text_color,R.color.top_category_scroll_text_color_night);

        // The top_category_scroll_view_ background selected, shadow, text normal and text selected
        // are four separate keys.
        dayToNightMap.put(R.color.top_category_scroll_view_background_selected,R.color.top_category_scroll_view_background_selected_night);

        dayToNightMap.put(R.color.top_category_scroll_view_shadow,R.color.top_category_scroll_view_shadow_night);

        dayToNightMap.put(R.color.top_category_scroll_view_text_normal,R.color.top_category_scroll_view_text_normal_night);

        dayToNightMap.put(R.color.top_category_scroll_view_text_selected,R.color.top_category_scroll_view_text_selected_night);

        // topic_group_bg and tv_no_data_action are plain pairs. tv_no_data_action is a color key,
        // distinct from the btn_no_data_action drawable.
        dayToNightMap.put(R.color.topic_group_bg,R.color.topic_group_bg_night);

        dayToNightMap.put(R.color.tv_no_data_action,R.color.tv_no_data_action_night);

        // The update_ family is the longest prefix among the colors. It starts with action button
        // text and description text.
        dayToNightMap.put(R.color.update_action_btn_text,R.color.update_action_btn_text_night);

        dayToNightMap.put(R.color.update_action_desc_text,R.color.update_action_desc_text_night);

        dayToNightMap.put(R.color.update_activity_bg,R.color.update_activity_bg_night);

        dayToNightMap.put(R.color.update_article_title,R.color.update_article_title_night);

        // The update_comment_dialog_ colors cover background, divider line, hint text and text.
        // Text also has _normal and _pressed forms, ordered night < normal < pressed.
        dayToNightMap.put(R.color.update_comment_dialog_bg,R.color.update_comment_dialog_bg_night);

        dayToNightMap.put(R.color.update_comment_dialog_divider_line_color,R.color.update_comment_dialog_divider_line_color_night);

        dayToNightMap.put(R.color.update_comment_dialog_hint_text,R.color.update_comment_dialog_hint_text_night);

        dayToNightMap.put(R.color.update_comment_dialog_text,R.color.update_comment_dialog_text_night);

        dayToNightMap.put(R.color.update_comment_dialog_text_normal,R.color.update_comment_dialog_text_normal_night);

        dayToNightMap.put(R.color.update_comment_dialog_text_pressed,R.color.update_comment_dialog_text_pressed_night);

        // update_comment_more_text_selector is a selector id mapped like any other int.
        // update_comment_text and update_comment_user_text follow.
        dayToNightMap.put(R.color.update_comment_more_text_selector,R.color.update_comment_more_text_selector_night);

        dayToNightMap.put(R.color.update_comment_text,R.color.update_comment_text_night);

        dayToNightMap.put(R.color.update_comment_user_text,R.color.update_comment_user_text_night);

        // update_content_empty_text precedes update_content_text because 'e' < 't'. Both map to
        // their own night ids.
        dayToNightMap.put(R.color.update_content_empty_text,R.color.update_content_empty_text_night);

        dayToNightMap.put(R.color.update_content_text,R.color.update_content_text_night);

        dayToNightMap.put(R.color.update_description,R.color.update_description_night);

        dayToNightMap.put(R.color.update_divider,R.color.update_divider_night);

        dayToNightMap.put(R.color.update_group_item_bg,R.color.update_group_item_bg_night);

        dayToNightMap.put(R.color.update_group_title_text,R.color.update_group_title_text_night);

        dayToNightMap.put(R.color.update_header_name,R.color.update_header_name_night);

        // The update_info_ action digg text, action text and text are three separate pairs.
        dayToNightMap.put(R.color.update_info_action_digg_text,R.color.update_info_action_digg_text_night);

        dayToNightMap.put(R.color.update_info_action_text,R.color.update_info_action_text_night);

        dayToNightMap.put(R.color.update_info_text,R.color.update_info_text_night);

        // The update_item_ comment digg layout background and the forward author name, content,
        // edittext, edittext hint, info layout background and layout background colors each map to
        // their own night ids.
        dayToNightMap.put(R.color.update_item_comment_digg_layout_bg_color,R.color.update_item_comment_digg_layout_bg_color_night);

        dayToNightMap.put(R.color.update_item_forward_authorname_color,R.color.update_item_forward_authorname_color_night);

        dayToNightMap.put(R.color.update_item_forward_content_color,R.color.update_item_forward_content_color_night);

        dayToNightMap.put(R.color.update_item_forward_edittext_color,R.color.update_item_forward_edittext_color_night);

        dayToNightMap.put(R.color.update_item_forward_edittext_hint_color,R.color.update_item_forward_edittext_hint_color_night);

        dayToNightMap.put(R.color.update_item_forward_info_layout_bg_color,R.color.update_item_forward_info_layout_bg_color_night);

        dayToNightMap.put(R.color.update_item_forward_layout_bg_color,R.color.update_item_forward_layout_bg_color_night);

        // update_message_content and update_message_title_dynamic are plain pairs.
        dayToNightMap.put(R.color.update_message_content,R.color.update_message_content_night);

        dayToNightMap.put(R.color.update_message_title_dynamic,R.color.update_message_title_dynamic_night);

        // update_name, update_new, update_normal_text, update_reason_text, update_sys_name,
        // update_time and update_time_text are independent keys. update_time precedes
        // update_time_text.
        dayToNightMap.put(R.color.update_name,R.color.update_name_night);

        dayToNightMap.put(R.color.update_new,R.color.update_new_night);

        dayToNightMap.put(R.color.update_normal_text,R.color.update_normal_text_night);

        dayToNightMap.put(R.color.update_reason_text,R.color.update_reason_text_night);

        dayToNightMap.put(R.color.update_sys_name,R.color.update_sys_name_night);

        dayToNightMap.put(R.color.update_time,R.color.update_time_night);

        dayToNightMap.put(R.color.update_time_text,R.color.update_time_text_night);

        // The update_user_list_item_ background and divider background are plain pairs.
        dayToNightMap.put(R.color.update_user_list_item_bg_color,R.color.update_user_list_item_bg_color_night);

        dayToNightMap.put(R.color.update_user_list_item_divider_bg,R.color.update_user_list_item_divider_bg_night);

        // update_user_text, update_user_text_selector and update_username_text are ordered by the
        // night names: "text_night" < "text_selector_night", and "user_" < "usern" because '_' is
        // lower than 'n'.
        dayToNightMap.put(R.color.update_user_text,R.color.update_user_text_night);

        dayToNightMap.put(R.color.update_user_text_selector,R.color.update_user_text_selector_night);

        dayToNightMap.put(R.color.update_username_text,R.color.update_username_text_night);

        dayToNightMap.put(R.color.update_webpage_link_text_color,R.color.update_webpage_link_text_color_night);

        // The video_ colors cover comments info, content text, player text, progress loading
        // description, time and title text. Each maps one-to-one.
        dayToNightMap.put(R.color.video_comments_info,R.color.video_comments_info_night);

        dayToNightMap.put(R.color.video_content_text,R.color.video_content_text_night);

        dayToNightMap.put(R.color.video_player_text,R.color.video_player_text_night);

        dayToNightMap.put(R.color.video_progress_loading_des_color,R.color.video_progress_loading_des_color_night);

        dayToNightMap.put(R.color.video_time_color,R.color.video_time_color_night);

        dayToNightMap.put(R.color.video_title_text,R.color.video_title_text_night);

        // view_bg_color and the write_comment_ divider, edit and edit stroke colors are plain
        // pairs.
        dayToNightMap.put(R.color.view_bg_color,R.color.view_bg_color_night);

        dayToNightMap.put(R.color.write_comment_divider_color,R.color.write_comment_divider_color_night);

        dayToNightMap.put(R.color.write_comment_edit,R.color.write_comment_edit_night);

        dayToNightMap.put(R.color.write_comment_edit_stroke,R.color.write_comment_edit_stroke_night);

        // write_comment_hint precedes write_comment_hint_text, because "hint_night" sorts below
        // "hint_text_night".
        dayToNightMap.put(R.color.write_comment_hint,R.color.write_comment_hint_night);

        dayToNightMap.put(R.color.write_comment_hint_text,R.color.write_comment_hint_text_night);

        // zi1 is the last of the 651 color pairs. The drawable pairs that follow go into the same
        // map, which keeps no record of whether a key came from R.color or R.drawable.
        dayToNightMap.put(R.color.zi1,R.color.zi1_night);


        // Starts the 703 drawable pairs, giving 1354 puts in total. Each key is an R.drawable
        // constant paired with the R.drawable constant named after it plus _night. For example,
        // R.drawable.abig_typebar_details returns R.drawable.abig_typebar_details_night.
        dayToNightMap.put(R.drawable.abig_typebar_details,R.drawable.abig_typebar_details_night);

        dayToNightMap.put(R.drawable.account_icon_weixin,R.drawable.account_icon_weixin_night);

        dayToNightMap.put(R.drawable.account_layout_line,R.drawable.account_layout_line_night);

        // action_dialog_cancel_btn_bg is a drawable key. A caller swapping a background must look
        // up the drawable id it set, not a color id of a similar name such as
        // detail_more_cancel_btn_bg.
        dayToNightMap.put(R.drawable.action_dialog_cancel_btn_bg,R.drawable.action_dialog_cancel_btn_bg_night);

        dayToNightMap.put(R.drawable.activityicon_leftdrawer,R.drawable.activityicon_leftdrawer_night);

        dayToNightMap.put(R.drawable.activityicon_profile,R.drawable.activityicon_profile_night);

        // These ad_action_btn_ backgrounds have begin, open, pause and running keys like the text
        // colors, plus plain and white backgrounds. Text color and background are separate keys,
        // so a state change that alters both takes two lookups.
        dayToNightMap.put(R.drawable.ad_action_btn_begin_bg,R.drawable.ad_action_btn_begin_bg_night);

        dayToNightMap.put(R.drawable.ad_action_btn_bg,R.drawable.ad_action_btn_bg_night);

        dayToNightMap.put(R.drawable.ad_action_btn_open_bg,R.drawable.ad_action_btn_open_bg_night);

        dayToNightMap.put(R.drawable.ad_action_btn_pause_bg,R.drawable.ad_action_btn_pause_bg_night);

        dayToNightMap.put(R.drawable.ad_action_btn_running_bg,R.drawable.ad_action_btn_running_bg_night);

        dayToNightMap.put(R.drawable.ad_action_btn_white_bg,R.drawable.ad_action_btn_white_bg_night);

        dayToNightMap.put(R.drawable.ad_download_progress_bar_horizontal,R.drawable.ad_download_progress_bar_horizontal_night);

        // add_channel_titlbar and add_channel_titlbar_press are separate keys. Some families use
        // _press and others _pressed, so a lookup must use whichever constant exists.
        dayToNightMap.put(R.drawable.add_all_dynamic,R.drawable.add_all_dynamic_night);

        dayToNightMap.put(R.drawable.add_channel_titlbar,R.drawable.add_channel_titlbar_night);

        dayToNightMap.put(R.drawable.add_channel_titlbar_press,R.drawable.add_channel_titlbar_press_night);

        // add_channels_close, _press and _small are ordered night < press < small, and each maps
        // to its own night drawable.
        dayToNightMap.put(R.drawable.add_channels_close,R.drawable.add_channels_close_night);

        dayToNightMap.put(R.drawable.add_channels_close_press,R.drawable.add_channels_close_press_night);

        dayToNightMap.put(R.drawable.add_channels_close_small,R.drawable.add_channels_close_small_night);

        dayToNightMap.put(R.drawable.add_channels_new,R.drawable.add_channels_new_night);

        dayToNightMap.put(R.drawable.add_friend_title_btn,R.drawable.add_friend_title_btn_night);

        dayToNightMap.put(R.drawable.add_textpage_normal,R.drawable.add_textpage_normal_night);

        dayToNightMap.put(R.drawable.add_textpage_pressed,R.drawable.add_textpage_pressed_night);

        dayToNightMap.put(R.drawable.addfriend_loading,R.drawable.addfriend_loading_night);

        // The addicon_ keys exist only in _normal and _pressed forms, one pair per state for the
        // repost, title dynamic and titlebar topic icons.
        dayToNightMap.put(R.drawable.addicon_repost_normal,R.drawable.addicon_repost_normal_night);

        dayToNightMap.put(R.drawable.addicon_repost_pressed,R.drawable.addicon_repost_pressed_night);

        dayToNightMap.put(R.drawable.addicon_title_dynamic_normal,R.drawable.addicon_title_dynamic_normal_night);

        dayToNightMap.put(R.drawable.addicon_title_dynamic_pressed,R.drawable.addicon_title_dynamic_pressed_night);

        dayToNightMap.put(R.drawable.addicon_titlebar_topic_normal,R.drawable.addicon_titlebar_topic_normal_night);

        dayToNightMap.put(R.drawable.addicon_titlebar_topic_pressed,R.drawable.addicon_titlebar_topic_pressed_night);

        dayToNightMap.put(R.drawable.addpgc_subscribe,R.drawable.addpgc_subscribe_night);

        dayToNightMap.put(R.drawable.all_choose,R.drawable.all_choose_night);

        // The appadv18_ action backgrounds have plain, open, pause and success keys. They share
        // states with the appad_v18_ colors but use a different stem, and matching by int keeps
        // the two groups apart.
        dayToNightMap.put(R.drawable.appadv18_action_bg,R.drawable.appadv18_action_bg_night);

        dayToNightMap.put(R.drawable.appadv18_action_open_bg,R.drawable.appadv18_action_open_bg_night);

        dayToNightMap.put(R.drawable.appadv18_action_pause_bg,R.drawable.appadv18_action_pause_bg_night);

        dayToNightMap.put(R.drawable.appadv18_action_success_bg,R.drawable.appadv18_action_success_bg_night);

        dayToNightMap.put(R.drawable.applyicon_leftdrawer,R.drawable.applyicon_leftdrawer_night);

        dayToNightMap.put(R.drawable.appointment_ad_textpage,R.drawable.appointment_ad_textpage_night);

        // arrow_all_normal and arrow_all_pressed have no plain arrow_all key. ic_arrow_all appears
        // later as a separate drawable.
        dayToNightMap.put(R.drawable.arrow_all_normal,R.drawable.arrow_all_normal_night);

        dayToNightMap.put(R.drawable.arrow_all_pressed,R.drawable.arrow_all_pressed_night);

        dayToNightMap.put(R.drawable.arrow_channel,R.drawable.arrow_channel_night);

        dayToNightMap.put(R.drawable.arrow_down_popup_textpage,R.drawable.arrow_down_popup_textpage_night);

        dayToNightMap.put(R.drawable.arrow_drawer,R.drawable.arrow_drawer_night);

        dayToNightMap.put(R.drawable.arrow_leftdrawer,R.drawable.arrow_leftdrawer_night);

        // arrow_listpage has plain, _normal and _pressed keys, ordered night < normal < pressed.
        dayToNightMap.put(R.drawable.arrow_listpage,R.drawable.arrow_listpage_night);

        dayToNightMap.put(R.drawable.arrow_listpage_normal,R.drawable.arrow_listpage_normal_night);

        dayToNightMap.put(R.drawable.arrow_listpage_pressed,R.drawable.arrow_listpage_pressed_night);

        dayToNightMap.put(R.drawable.arrow_theme_textpage,R.drawable.arrow_theme_textpage_night);

        dayToNightMap.put(R.drawable.arrow_up_popup_textpage,R.drawable.arrow_up_popup_textpage_night);

        dayToNightMap.put(R.drawable.arrowicon_details_dynamic,R.drawable.arrowicon_details_dynamic_night);

        // arrowicon_down_topic exists only as _normal and _pressed, so each state resolves on its
        // own.
        dayToNightMap.put(R.drawable.arrowicon_down_topic_normal,R.drawable.arrowicon_down_topic_normal_night);

        dayToNightMap.put(R.drawable.arrowicon_down_topic_pressed,R.drawable.arrowicon_down_topic_pressed_night);

        dayToNightMap.put(R.drawable.asmall_typebar_details,R.drawable.asmall_typebar_details_night);

        // back_discover_btn, back_discover_normal and back_discover_pressed are ordered btn <
        // normal < pressed, and each one maps to its own night drawable.
        dayToNightMap.put(R.drawable.back_discover_btn,R.drawable.back_discover_btn_night);

        dayToNightMap.put(R.drawable.back_discover_normal,R.drawable.back_discover_normal_night);

        dayToNightMap.put(R.drawable.back_discover_pressed,R.drawable.back_discover_pressed_night);

        // back_move_detail precedes back_move_details_normal, because "detail_" sorts below
        // "details" ('_' < 's').
        dayToNightMap.put(R.drawable.back_move_detail,R.drawable.back_move_detail_night);

        dayToNightMap.put(R.drawable.back_move_details_normal,R.drawable.back_move_details_normal_night);

        dayToNightMap.put(R.drawable.back_move_details_pressed,R.drawable.back_move_details_pressed_night);

        // bad_jokebar_textpage has _normal, _pressed and _selected keys. There is no
        // selected-pressed key, unlike the love_jokebar family further down.
        dayToNightMap.put(R.drawable.bad_jokebar_textpage_normal,R.drawable.bad_jokebar_textpage_normal_night);

        dayToNightMap.put(R.drawable.bad_jokebar_textpage_pressed,R.drawable.bad_jokebar_textpage_pressed_night);

        dayToNightMap.put(R.drawable.bad_jokebar_textpage_selected,R.drawable.bad_jokebar_textpage_selected_night);

        // badge_titlebar and the base_discover new and old input drawables are plain pairs.
        // base_pop_item_bg follows.
        dayToNightMap.put(R.drawable.badge_titlebar,R.drawable.badge_titlebar_night);

        dayToNightMap.put(R.drawable.base_discover_new_input,R.drawable.base_discover_new_input_night);

        dayToNightMap.put(R.drawable.base_discover_old_input,R.drawable.base_discover_old_input_night);

        dayToNightMap.put(R.drawable.base_pop_item_bg,R.drawable.base_pop_item_bg_night);

        // bg_category_bar has _dark, _lightning and plain keys, ordered dark < lightning < night.
        // bg_category_indicator has _dark and plain keys only.
        dayToNightMap.put(R.drawable.bg_category_bar_dark,R.drawable.bg_category_bar_dark_night);

        dayToNightMap.put(R.drawable.bg_category_bar_lightning,R.drawable.bg_category_bar_lightning_night);

        dayToNightMap.put(R.drawable.bg_category_bar,R.drawable.bg_category_bar_night);

        dayToNightMap.put(R.drawable.bg_category_indicator_dark,R.drawable.bg_category_indicator_dark_night);

        dayToNightMap.put(R.drawable.bg_category_indicator,R.drawable.bg_category_indicator_night);

        // bg_city_section through bg_notify are single-state backgrounds, each mapped one-to-one.
        dayToNightMap.put(R.drawable.bg_city_section,R.drawable.bg_city_section_night);

        dayToNightMap.put(R.drawable.bg_comment_edit,R.drawable.bg_comment_edit_night);

        dayToNightMap.put(R.drawable.bg_date,R.drawable.bg_date_night);

        dayToNightMap.put(R.drawable.bg_detail_action,R.drawable.bg_detail_action_night);

        dayToNightMap.put(R.drawable.bg_detail_comment_btn,R.drawable.bg_detail_comment_btn_night);

        dayToNightMap.put(R.drawable.bg_dynamic,R.drawable.bg_dynamic_night);

        dayToNightMap.put(R.drawable.bg_entry_group_item,R.drawable.bg_entry_group_item_night);

        dayToNightMap.put(R.drawable.bg_forum_entrance,R.drawable.bg_forum_entrance_night);

        dayToNightMap.put(R.drawable.bg_info_tag,R.drawable.bg_info_tag_night);

        dayToNightMap.put(R.drawable.bg_left_drawer_more_login,R.drawable.bg_left_drawer_more_login_night);

        dayToNightMap.put(R.drawable.bg_mobile_edit,R.drawable.bg_mobile_edit_night);

        dayToNightMap.put(R.drawable.bg_notify,R.drawable.bg_notify_night);

        // bg_option_ drawables run center, left, right, each with _highlight, plain and _normal,
        // ordered highlight < night < normal. This gives nine keys, against the start/center/end
        // layout of the colors.
        dayToNightMap.put(R.drawable.bg_option_center_highlight,R.drawable.bg_option_center_highlight_night);

        dayToNightMap.put(R.drawable.bg_option_center,R.drawable.bg_option_center_night);

        dayToNightMap.put(R.drawable.bg_option_center_normal,R.drawable.bg_option_center_normal_night);

        dayToNightMap.put(R.drawable.bg_option_left_highlight,R.drawable.bg_option_left_highlight_night);

        dayToNightMap.put(R.drawable.bg_option_left,R.drawable.bg_option_left_night);

        dayToNightMap.put(R.drawable.bg_option_left_normal,R.drawable.bg_option_left_normal_night);

        dayToNightMap.put(R.drawable.bg_option_right_highlight,R.drawable.bg_option_right_highlight_night);

        dayToNightMap.put(R.drawable.bg_option_right,R.drawable.bg_option_right_night);

        dayToNightMap.put(R.drawable.bg_option_right_normal,R.drawable.bg_option_right_normal_night);

        dayToNightMap.put(R.drawable.bg_publish_topic_btn,R.drawable.bg_publish_topic_btn_night);

        // bg_row_ drawables use center, end, head and sole, and the color family uses
        // start/center/end, so the two sets do not line up by name.
        dayToNightMap.put(R.drawable.bg_row_center,R.drawable.bg_row_center_night);

        dayToNightMap.put(R.drawable.bg_row_end,R.drawable.bg_row_end_night);

        dayToNightMap.put(R.drawable.bg_row_head,R.drawable.bg_row_head_night);

        dayToNightMap.put(R.drawable.bg_row_sole,R.drawable.bg_row_sole_night);

        dayToNightMap.put(R.drawable.bg_subchannel_text,R.drawable.bg_subchannel_text_night);

        dayToNightMap.put(R.drawable.bg_subscribe_fragment_list_header,R.drawable.bg_subscribe_fragment_list_header_night);

        // bg_titlebar_main_lightning, bg_titlebar_main and bg_titlebar are ordered so, because
        // "main_night" sorts below "night" at 'm' versus 'n'.
        dayToNightMap.put(R.drawable.bg_titlebar_main_lightning,R.drawable.bg_titlebar_main_lightning_night);

        dayToNightMap.put(R.drawable.bg_titlebar_main,R.drawable.bg_titlebar_main_night);

        dayToNightMap.put(R.drawable.bg_titlebar,R.drawable.bg_titlebar_night);

        // bg_video_large_image_loading and bg_video_small_image_loading are separate pairs for the
        // two image sizes.
        dayToNightMap.put(R.drawable.bg_video_large_image_loading,R.drawable.bg_video_large_image_loading_night);

        dayToNightMap.put(R.drawable.bg_video_small_image_loading,R.drawable.bg_video_small_image_loading_night);

        // big_loadpic_empty_listpage and big_loadpic_full_listpage are separate keys. Only the
        // empty form has a small_ counterpart later.
        dayToNightMap.put(R.drawable.big_loadpic_empty_listpage,R.drawable.big_loadpic_empty_listpage_night);

        dayToNightMap.put(R.drawable.big_loadpic_full_listpage,R.drawable.big_loadpic_full_listpage_night);

        dayToNightMap.put(R.drawable.bigyellow_vicon_all,R.drawable.bigyellow_vicon_all_night);

        dayToNightMap.put(R.drawable.blacklist_popup_profile,R.drawable.blacklist_popup_profile_night);

        // btn_action_light, btn_action and btn_action_resend are ordered light < night < resend.
        // The color keys action_light_text and action_resend_text are separate.
        dayToNightMap.put(R.drawable.btn_action_light,R.drawable.btn_action_light_night);

        dayToNightMap.put(R.drawable.btn_action,R.drawable.btn_action_night);

        dayToNightMap.put(R.drawable.btn_action_resend,R.drawable.btn_action_resend_night);

        // btn_back_detail and btn_back each have plain, _normal and _pressed keys, so six
        // back-button ids resolve.
        dayToNightMap.put(R.drawable.btn_back_detail,R.drawable.btn_back_detail_night);

        dayToNightMap.put(R.drawable.btn_back_detail_normal,R.drawable.btn_back_detail_normal_night);

        dayToNightMap.put(R.drawable.btn_back_detail_pressed,R.drawable.btn_back_detail_pressed_night);

        dayToNightMap.put(R.drawable.btn_back,R.drawable.btn_back_night);

        dayToNightMap.put(R.drawable.btn_back_normal,R.drawable.btn_back_normal_night);

        dayToNightMap.put(R.drawable.btn_back_pressed,R.drawable.btn_back_pressed_night);

        // btn_bind is a drawable key, and btn_bind_text is the matching color key. They are
        // separate pairs of different kinds.
        dayToNightMap.put(R.drawable.btn_bind,R.drawable.btn_bind_night);

        // btn_category has plain, _normal and _pressed keys. btn_common repeats that three-key
        // layout.
        dayToNightMap.put(R.drawable.btn_category,R.drawable.btn_category_night);

        dayToNightMap.put(R.drawable.btn_category_normal,R.drawable.btn_category_normal_night);

        dayToNightMap.put(R.drawable.btn_category_pressed,R.drawable.btn_category_pressed_night);

        dayToNightMap.put(R.drawable.btn_common,R.drawable.btn_common_night);

        dayToNightMap.put(R.drawable.btn_common_normal,R.drawable.btn_common_normal_night);

        dayToNightMap.put(R.drawable.btn_common_pressed,R.drawable.btn_common_pressed_night);

        // btn_detail_title_bar_back and btn_detail_title_settings are plain pairs, then
        // btn_more_title_detail and btn_no_data_action.
        dayToNightMap.put(R.drawable.btn_detail_title_bar_back,R.drawable.btn_detail_title_bar_back_night);

        dayToNightMap.put(R.drawable.btn_detail_title_settings,R.drawable.btn_detail_title_settings_night);

        dayToNightMap.put(R.drawable.btn_more_title_detail,R.drawable.btn_more_title_detail_night);

        dayToNightMap.put(R.drawable.btn_no_data_action,R.drawable.btn_no_data_action_night);

        // btn_order_dot precedes btn_order, because "dot_night" sorts below "night".
        dayToNightMap.put(R.drawable.btn_order_dot,R.drawable.btn_order_dot_night);

        dayToNightMap.put(R.drawable.btn_order,R.drawable.btn_order_night);

        // btn_play_gif, btn_publish, btn_right_discover, btn_stop and btn_subscribe_category are
        // single keys.
        dayToNightMap.put(R.drawable.btn_play_gif,R.drawable.btn_play_gif_night);

        dayToNightMap.put(R.drawable.btn_publish,R.drawable.btn_publish_night);

        dayToNightMap.put(R.drawable.btn_right_discover,R.drawable.btn_right_discover_night);

        dayToNightMap.put(R.drawable.btn_stop,R.drawable.btn_stop_night);

        dayToNightMap.put(R.drawable.btn_subscribe_category,R.drawable.btn_subscribe_category_night);

        dayToNightMap.put(R.drawable.callicon_ad_textpage,R.drawable.callicon_ad_textpage_night);

        dayToNightMap.put(R.drawable.card_user_placeholder_bg,R.drawable.card_user_placeholder_bg_night);

        // The category_edit_ close, float background, item background and item_more background
        // each pair with their own night drawable.
        dayToNightMap.put(R.drawable.category_edit_close,R.drawable.category_edit_close_night);

        dayToNightMap.put(R.drawable.category_edit_float_bg,R.drawable.category_edit_float_bg_night);

        dayToNightMap.put(R.drawable.category_edit_item_bg,R.drawable.category_edit_item_bg_night);

        dayToNightMap.put(R.drawable.category_edit_item_more_bg,R.drawable.category_edit_item_more_bg_night);

        dayToNightMap.put(R.drawable.category_list_header_bg,R.drawable.category_list_header_bg_night);

        dayToNightMap.put(R.drawable.category_new_tip,R.drawable.category_new_tip_night);

        // cell_drawer and cell_drawer_pressed are ordered night < pressed. channel_discover
        // follows.
        dayToNightMap.put(R.drawable.cell_drawer,R.drawable.cell_drawer_night);

        dayToNightMap.put(R.drawable.cell_drawer_pressed,R.drawable.cell_drawer_pressed_night);

        dayToNightMap.put(R.drawable.channel_discover,R.drawable.channel_discover_night);

        dayToNightMap.put(R.drawable.checkbtn_drawer,R.drawable.checkbtn_drawer_night);

        // circle_progress_drawable and clip_progress_listpage are single keys that map like any
        // static drawable.
        dayToNightMap.put(R.drawable.circle_progress_drawable,R.drawable.circle_progress_drawable_night);

        dayToNightMap.put(R.drawable.clip_progress_listpage,R.drawable.clip_progress_listpage_night);

        // close_discover_btn, close_discover_normal and close_discover_pressed are ordered btn <
        // normal < pressed.
        dayToNightMap.put(R.drawable.close_all_webpage_icon,R.drawable.close_all_webpage_icon_night);

        dayToNightMap.put(R.drawable.close_discover_btn,R.drawable.close_discover_btn_night);

        dayToNightMap.put(R.drawable.close_discover_normal,R.drawable.close_discover_normal_night);

        dayToNightMap.put(R.drawable.close_discover_pressed,R.drawable.close_discover_pressed_night);

        // close_move_detail precedes close_move_details_normal for the same '_' < 's' reason as
        // back_move_detail.
        dayToNightMap.put(R.drawable.close_move_detail,R.drawable.close_move_detail_night);

        dayToNightMap.put(R.drawable.close_move_details_normal,R.drawable.close_move_details_normal_night);

        dayToNightMap.put(R.drawable.close_move_details_pressed,R.drawable.close_move_details_pressed_night);

        dayToNightMap.put(R.drawable.close_title_details_normal,R.drawable.close_title_details_normal_night);

        dayToNightMap.put(R.drawable.close_title_details_pressed,R.drawable.close_title_details_pressed_night);

        // closeicon_repost has plain, _normal and _pressed keys. closeicon_download_leftdrawer is
        // a single key.
        dayToNightMap.put(R.drawable.closeicon_download_leftdrawer,R.drawable.closeicon_download_leftdrawer_night);

        dayToNightMap.put(R.drawable.closeicon_repost,R.drawable.closeicon_repost_night);

        dayToNightMap.put(R.drawable.closeicon_repost_normal,R.drawable.closeicon_repost_normal_night);

        dayToNightMap.put(R.drawable.closeicon_repost_pressed,R.drawable.closeicon_repost_pressed_night);

        // comment_content_bg has plain, _normal and _pressed keys, and comment_btn comes before it
        // because 'b' < 'c'.
        dayToNightMap.put(R.drawable.comment_btn,R.drawable.comment_btn_night);

        dayToNightMap.put(R.drawable.comment_content_bg,R.drawable.comment_content_bg_night);

        dayToNightMap.put(R.drawable.comment_content_bg_normal,R.drawable.comment_content_bg_normal_night);

        dayToNightMap.put(R.drawable.comment_content_bg_pressed,R.drawable.comment_content_bg_pressed_night);

        dayToNightMap.put(R.drawable.comment_digg_btn,R.drawable.comment_digg_btn_night);

        dayToNightMap.put(R.drawable.comment_item_bg,R.drawable.comment_item_bg_night);

        dayToNightMap.put(R.drawable.comment_title_line_bg,R.drawable.comment_title_line_bg_night);

        dayToNightMap.put(R.drawable.comment_vertical_line,R.drawable.comment_vertical_line_night);

        // comment_video has plain, _normal, _press and _pressed keys. _press and _pressed are
        // distinct constants, and they sort press < pressed because '_' (0x5F) precedes 'e'
        // (0x65).
        dayToNightMap.put(R.drawable.comment_video,R.drawable.comment_video_night);

        dayToNightMap.put(R.drawable.comment_video_normal,R.drawable.comment_video_normal_night);

        dayToNightMap.put(R.drawable.comment_video_press,R.drawable.comment_video_press_night);

        dayToNightMap.put(R.drawable.comment_video_pressed,R.drawable.comment_video_pressed_night);

        // comment_write_bg, comment_write_icon and comment_write_input_bg are separate pairs.
        dayToNightMap.put(R.drawable.comment_write_bg,R.drawable.comment_write_bg_night);

        dayToNightMap.put(R.drawable.comment_write_icon,R.drawable.comment_write_icon_night);

        dayToNightMap.put(R.drawable.comment_write_input_bg,R.drawable.comment_write_input_bg_night);

        dayToNightMap.put(R.drawable.commentbg_listpage,R.drawable.commentbg_listpage_night);

        // commenticon_comment_details exists only as _normal and _pressed.
        dayToNightMap.put(R.drawable.commenticon_comment_details_normal,R.drawable.commenticon_comment_details_normal_night);

        dayToNightMap.put(R.drawable.commenticon_comment_details_pressed,R.drawable.commenticon_comment_details_pressed_night);

        dayToNightMap.put(R.drawable.comments_small_icon,R.drawable.comments_small_icon_night);

        dayToNightMap.put(R.drawable.create_dongtai_center_cross_image,R.drawable.create_dongtai_center_cross_image_night);

        dayToNightMap.put(R.drawable.create_dongtai_item_bg,R.drawable.create_dongtai_item_bg_night);

        dayToNightMap.put(R.drawable.crop_mark,R.drawable.crop_mark_night);

        // daymode_popover is a day-side key like any other and maps to daymode_popover_night. The
        // map only pairs the two ints given to put; a name mentioning day or night has no effect.
        dayToNightMap.put(R.drawable.daymode_popover,R.drawable.daymode_popover_night);

        // default_ptr_flip, default_user_dynamic and default_user_leftdrawer are plain pairs.
        dayToNightMap.put(R.drawable.default_ptr_flip,R.drawable.default_ptr_flip_night);

        dayToNightMap.put(R.drawable.default_user_dynamic,R.drawable.default_user_dynamic_night);

        dayToNightMap.put(R.drawable.default_user_leftdrawer,R.drawable.default_user_leftdrawer_night);

        dayToNightMap.put(R.drawable.delete_article_loading,R.drawable.delete_article_loading_night);

        // The detail_ drawables cover action, forum entrance, ad banner, title bar and more. Each
        // maps one-to-one, separate from the detail_ colors.
        dayToNightMap.put(R.drawable.detail_action_bg,R.drawable.detail_action_bg_night);

        dayToNightMap.put(R.drawable.detail_activity_forum_entrance_textview,R.drawable.detail_activity_forum_entrance_textview_night);

        dayToNightMap.put(R.drawable.detail_ad_banner_bg,R.drawable.detail_ad_banner_bg_night);

        dayToNightMap.put(R.drawable.detail_bg_titlebar,R.drawable.detail_bg_titlebar_night);

        dayToNightMap.put(R.drawable.detail_comment_mode_bg,R.drawable.detail_comment_mode_bg_night);

        dayToNightMap.put(R.drawable.detail_custom_seek_bar,R.drawable.detail_custom_seek_bar_night);

        dayToNightMap.put(R.drawable.detail_info_like_bkg,R.drawable.detail_info_like_bkg_night);

        dayToNightMap.put(R.drawable.detail_info_section_icon,R.drawable.detail_info_section_icon_night);

        dayToNightMap.put(R.drawable.detail_loading,R.drawable.detail_loading_night);

        dayToNightMap.put(R.drawable.detail_more_cancel_btn,R.drawable.detail_more_cancel_btn_night);

        // detail_title_bar_clip and detail_title_bar_progress are separate keys.
        dayToNightMap.put(R.drawable.detail_title_bar_clip,R.drawable.detail_title_bar_clip_night);

        dayToNightMap.put(R.drawable.detail_title_bar_progress,R.drawable.detail_title_bar_progress_night);

        // The detail_titlebar_ address, edit, instant, instantview and wap backgrounds each have
        // their own pair. instantview also has a _src key.
        dayToNightMap.put(R.drawable.detail_titlebar_address_bg,R.drawable.detail_titlebar_address_bg_night);

        dayToNightMap.put(R.drawable.detail_titlebar_edit_bg,R.drawable.detail_titlebar_edit_bg_night);

        dayToNightMap.put(R.drawable.detail_titlebar_instant_bg,R.drawable.detail_titlebar_instant_bg_night);

        dayToNightMap.put(R.drawable.detail_titlebar_instantview_bg,R.drawable.detail_titlebar_instantview_bg_night);

        dayToNightMap.put(R.drawable.detail_titlebar_instantview_src,R.drawable.detail_titlebar_instantview_src_night);

        dayToNightMap.put(R.drawable.detail_titlebar_wap_bg,R.drawable.detail_titlebar_wap_bg_night);

        dayToNightMap.put(R.drawable.detail_tool_bar_bg,R.drawable.detail_tool_bar_bg_night);

        // detail_transform_mask here is the drawable counterpart of the color key with the same
        // name. Each resolves to its own kind.
        dayToNightMap.put(R.drawable.detail_transform_mask,R.drawable.detail_transform_mask_night);

        dayToNightMap.put(R.drawable.dialog_progress,R.drawable.dialog_progress_night);

        // digdown_allshare has _btn, plain, _press, _select and _select_press keys, ordered btn <
        // night < press < select.
        dayToNightMap.put(R.drawable.digdown_allshare_btn,R.drawable.digdown_allshare_btn_night);

        dayToNightMap.put(R.drawable.digdown_allshare,R.drawable.digdown_allshare_night);

        dayToNightMap.put(R.drawable.digdown_allshare_press,R.drawable.digdown_allshare_press_night);

        dayToNightMap.put(R.drawable.digdown_allshare_select,R.drawable.digdown_allshare_select_night);

        dayToNightMap.put(R.drawable.digdown_allshare_select_press,R.drawable.digdown_allshare_select_press_night);

        // digdown_video has only _normal and _pressed keys.
        dayToNightMap.put(R.drawable.digdown_video_normal,R.drawable.digdown_video_normal_night);

        dayToNightMap.put(R.drawable.digdown_video_pressed,R.drawable.digdown_video_pressed_night);

        dayToNightMap.put(R.drawable.digicon_message,R.drawable.digicon_message_night);

        // digup_allshare mirrors digdown_allshare with the same five keys.
        dayToNightMap.put(R.drawable.digup_allshare_btn,R.drawable.digup_allshare_btn_night);

        dayToNightMap.put(R.drawable.digup_allshare,R.drawable.digup_allshare_night);

        dayToNightMap.put(R.drawable.digup_allshare_press,R.drawable.digup_allshare_press_night);

        dayToNightMap.put(R.drawable.digup_allshare_select,R.drawable.digup_allshare_select_night);

        dayToNightMap.put(R.drawable.digup_allshare_select_press,R.drawable.digup_allshare_select_press_night);

        dayToNightMap.put(R.drawable.digup_video_normal,R.drawable.digup_video_normal_night);

        dayToNightMap.put(R.drawable.digup_video_pressed,R.drawable.digup_video_pressed_night);

        // digupicon_comment_details exists as _normal and _pressed only.
        dayToNightMap.put(R.drawable.digupicon_comment_details_normal,R.drawable.digupicon_comment_details_normal_night);

        dayToNightMap.put(R.drawable.digupicon_comment_details_pressed,R.drawable.digupicon_comment_details_pressed_night);

        // discover_tabbar and discover_tabbar_press are a plain and a pressed key.
        dayToNightMap.put(R.drawable.discover_tabbar,R.drawable.discover_tabbar_night);

        dayToNightMap.put(R.drawable.discover_tabbar_press,R.drawable.discover_tabbar_press_night);

        // The dislike_ drawables include background, dialog background, item selector, line, and
        // text and title-button background selectors. Each selector id maps to one night id.
        dayToNightMap.put(R.drawable.dislike_bg,R.drawable.dislike_bg_night);

        dayToNightMap.put(R.drawable.dislike_dialog_bg,R.drawable.dislike_dialog_bg_night);

        dayToNightMap.put(R.drawable.dislike_item_selector,R.drawable.dislike_item_selector_night);

        dayToNightMap.put(R.drawable.dislike_line,R.drawable.dislike_line_night);

        dayToNightMap.put(R.drawable.dislike_text_background_selector,R.drawable.dislike_text_background_selector_night);

        dayToNightMap.put(R.drawable.dislike_title_btn_background_selector,R.drawable.dislike_title_btn_background_selector_night);

        dayToNightMap.put(R.drawable.dislikeicon_textpage,R.drawable.dislikeicon_textpage_night);

        dayToNightMap.put(R.drawable.doubleline_comment,R.drawable.doubleline_comment_night);

        // doubleline_comment and down_commentlistbg_comment are single keys.
        dayToNightMap.put(R.drawable.down_commentlistbg_comment,R.drawable.down_commentlistbg_comment_night);

        // download_progress_bar_horizontal is separate from ad_download_progress_bar_horizontal
        // above, and each has its own night drawable.
        dayToNightMap.put(R.drawable.download_progress_bar_horizontal,R.drawable.download_progress_bar_horizontal_night);

        // downloadicon_leftdrawer has _btn, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.downloadicon_leftdrawer_btn,R.drawable.downloadicon_leftdrawer_btn_night);

        dayToNightMap.put(R.drawable.downloadicon_leftdrawer_normal,R.drawable.downloadicon_leftdrawer_normal_night);

        dayToNightMap.put(R.drawable.downloadicon_leftdrawer_pressed,R.drawable.downloadicon_leftdrawer_pressed_night);

        dayToNightMap.put(R.drawable.downloadicon_profile,R.drawable.downloadicon_profile_night);

        // dynamic_titlebar has _btn, _normal and _pressed keys, following the same three-way
        // split.
        dayToNightMap.put(R.drawable.dynamic_titlebar_btn,R.drawable.dynamic_titlebar_btn_night);

        dayToNightMap.put(R.drawable.dynamic_titlebar_normal,R.drawable.dynamic_titlebar_normal_night);

        dayToNightMap.put(R.drawable.dynamic_titlebar_pressed,R.drawable.dynamic_titlebar_pressed_night);

        dayToNightMap.put(R.drawable.dynamicicon_leftdrawer,R.drawable.dynamicicon_leftdrawer_night);

        // entry_group_list_item_indicator and the entry_subscribe_list_ footer background and item
        // badge are plain pairs.
        dayToNightMap.put(R.drawable.entry_group_list_item_indicator,R.drawable.entry_group_list_item_indicator_night);

        dayToNightMap.put(R.drawable.entry_subscribe_list_footer_bg,R.drawable.entry_subscribe_list_footer_bg_night);

        dayToNightMap.put(R.drawable.entry_subscribe_list_item_badge,R.drawable.entry_subscribe_list_item_badge_night);

        // error_tip_btn is mapped here as a drawable with _normal and _pressed forms, in addition
        // to its color key.
        dayToNightMap.put(R.drawable.error_tip_btn,R.drawable.error_tip_btn_night);

        dayToNightMap.put(R.drawable.error_tip_btn_normal,R.drawable.error_tip_btn_normal_night);

        dayToNightMap.put(R.drawable.error_tip_btn_pressed,R.drawable.error_tip_btn_pressed_night);

        // essay_detail_entry_bg and essay_discover are single keys. The essay_image_list_ icons
        // follow.
        dayToNightMap.put(R.drawable.essay_detail_entry_bg,R.drawable.essay_detail_entry_bg_night);

        dayToNightMap.put(R.drawable.essay_discover,R.drawable.essay_discover_night);

        // The essay_image_list_ bury, comment, digg, favor and repost drawables are five separate
        // pairs.
        dayToNightMap.put(R.drawable.essay_image_list_bury_icon,R.drawable.essay_image_list_bury_icon_night);

        dayToNightMap.put(R.drawable.essay_image_list_comment_btn,R.drawable.essay_image_list_comment_btn_night);

        dayToNightMap.put(R.drawable.essay_image_list_digg_icon,R.drawable.essay_image_list_digg_icon_night);

        dayToNightMap.put(R.drawable.essay_image_list_favor_icon,R.drawable.essay_image_list_favor_icon_night);

        dayToNightMap.put(R.drawable.essay_image_list_repost_btn,R.drawable.essay_image_list_repost_btn_night);

        dayToNightMap.put(R.drawable.expandicon_video,R.drawable.expandicon_video_night);

        dayToNightMap.put(R.drawable.facebook_leftdrawer,R.drawable.facebook_leftdrawer_night);

        dayToNightMap.put(R.drawable.facebook_leftdrawer_press,R.drawable.facebook_leftdrawer_press_night);

        dayToNightMap.put(R.drawable.facebook_login,R.drawable.facebook_login_night);

        dayToNightMap.put(R.drawable.facebook_popover_btn,R.drawable.facebook_popover_btn_night);

        dayToNightMap.put(R.drawable.facebook_popover,R.drawable.facebook_popover_night);

        dayToNightMap.put(R.drawable.facebook_popover_press,R.drawable.facebook_popover_press_night);

        // favoriteicon_ has leftdrawer, profile and textpage variants, each with its own pair.
        dayToNightMap.put(R.drawable.favoriteicon_leftdrawer,R.drawable.favoriteicon_leftdrawer_night);

        dayToNightMap.put(R.drawable.favoriteicon_profile,R.drawable.favoriteicon_profile_night);

        dayToNightMap.put(R.drawable.favoriteicon_textpage,R.drawable.favoriteicon_textpage_night);

        dayToNightMap.put(R.drawable.fb_icon,R.drawable.fb_icon_night);

        // The feed_card_ action button, default action and title backgrounds are drawable keys,
        // separate from the feed_card_ colors.
        dayToNightMap.put(R.drawable.feed_card_action_btn_bg,R.drawable.feed_card_action_btn_bg_night);

        dayToNightMap.put(R.drawable.feed_card_default_action_bg,R.drawable.feed_card_default_action_bg_night);

        dayToNightMap.put(R.drawable.feed_card_title_bg,R.drawable.feed_card_title_bg_night);

        // feed_user and the feedback_tab_ common and my backgrounds are plain pairs.
        dayToNightMap.put(R.drawable.feed_user,R.drawable.feed_user_night);

        dayToNightMap.put(R.drawable.feedback_tab_common_bg,R.drawable.feedback_tab_common_bg_night);

        dayToNightMap.put(R.drawable.feedback_tab_my_bg,R.drawable.feedback_tab_my_bg_night);

        dayToNightMap.put(R.drawable.feedback_upload_icon,R.drawable.feedback_upload_icon_night);

        // feedbackbg1 precedes feedbackbg, because '1' (0x31) is lower than '_' (0x5F).
        dayToNightMap.put(R.drawable.feedbackbg1,R.drawable.feedbackbg1_night);

        dayToNightMap.put(R.drawable.feedbackbg,R.drawable.feedbackbg_night);

        dayToNightMap.put(R.drawable.feedbackicon_leftdrawer,R.drawable.feedbackicon_leftdrawer_night);

        dayToNightMap.put(R.drawable.feedbackicon_profile,R.drawable.feedbackicon_profile_night);

        // The forum_ follow button background, tag arrow and share icon drawables map one-to-one.
        dayToNightMap.put(R.drawable.forum_follow_btn_bg,R.drawable.forum_follow_btn_bg_night);

        dayToNightMap.put(R.drawable.forum_tag_arrow_btn,R.drawable.forum_tag_arrow_btn_night);

        dayToNightMap.put(R.drawable.forum_title_bar_share_icon,R.drawable.forum_title_bar_share_icon_night);

        // gif_move_textpage has _normal and _pressed keys only.
        dayToNightMap.put(R.drawable.gif_move_textpage_normal,R.drawable.gif_move_textpage_normal_night);

        dayToNightMap.put(R.drawable.gif_move_textpage_pressed,R.drawable.gif_move_textpage_pressed_night);

        // good_jokebar_textpage has _normal, _pressed and _selected_normal keys. There is no
        // selected-pressed key.
        dayToNightMap.put(R.drawable.good_jokebar_textpage_normal,R.drawable.good_jokebar_textpage_normal_night);

        dayToNightMap.put(R.drawable.good_jokebar_textpage_pressed,R.drawable.good_jokebar_textpage_pressed_night);

        dayToNightMap.put(R.drawable.good_jokebar_textpage_selected_normal,R.drawable.good_jokebar_textpage_selected_normal_night);

        // goodbule_all_dynamic has _normal and _pressed keys. goodbule_details_dynamic is a single
        // key.
        dayToNightMap.put(R.drawable.goodbule_all_dynamic_normal,R.drawable.goodbule_all_dynamic_normal_night);

        dayToNightMap.put(R.drawable.goodbule_all_dynamic_pressed,R.drawable.goodbule_all_dynamic_pressed_night);

        dayToNightMap.put(R.drawable.goodbule_details_dynamic,R.drawable.goodbule_details_dynamic_night);

        // head_portrait_loading_img, headicon_default and headportrait_loading are distinct stems.
        // headportrait_loading also has a _press key.
        dayToNightMap.put(R.drawable.head_portrait_loading_img,R.drawable.head_portrait_loading_img_night);

        dayToNightMap.put(R.drawable.headicon_default,R.drawable.headicon_default_night);

        dayToNightMap.put(R.drawable.headportrait_loading,R.drawable.headportrait_loading_night);

        dayToNightMap.put(R.drawable.headportrait_loading_press,R.drawable.headportrait_loading_press_night);

        // hide_icon precedes hidedown_icon because '_' is lower than 'd'.
        dayToNightMap.put(R.drawable.hide_icon,R.drawable.hide_icon_night);

        dayToNightMap.put(R.drawable.hidedown_icon,R.drawable.hidedown_icon_night);

        // home_tabbar and home_tabbar_press are a plain and a pressed key.
        dayToNightMap.put(R.drawable.home_tabbar,R.drawable.home_tabbar_night);

        dayToNightMap.put(R.drawable.home_tabbar_press,R.drawable.home_tabbar_press_night);

        // hookicon_repost has plain, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.hookicon_repost,R.drawable.hookicon_repost_night);

        dayToNightMap.put(R.drawable.hookicon_repost_normal,R.drawable.hookicon_repost_normal_night);

        dayToNightMap.put(R.drawable.hookicon_repost_pressed,R.drawable.hookicon_repost_pressed_night);

        // hot_word_item precedes hoticon_ because '_' is lower than 'i'. hoticon_textpage_ad
        // precedes hoticon_textpage because "ad" < "night".
        dayToNightMap.put(R.drawable.hot_word_item,R.drawable.hot_word_item_night);

        dayToNightMap.put(R.drawable.hoticon_textpage_ad,R.drawable.hoticon_textpage_ad_night);

        dayToNightMap.put(R.drawable.hoticon_textpage,R.drawable.hoticon_textpage_night);

        dayToNightMap.put(R.drawable.ibig_typebar_details,R.drawable.ibig_typebar_details_night);

        // ic_action_comment has plain, _normal and _pressed keys, a layout repeated by
        // ic_action_repost and ic_action_write.
        dayToNightMap.put(R.drawable.ic_action_comment,R.drawable.ic_action_comment_night);

        dayToNightMap.put(R.drawable.ic_action_comment_normal,R.drawable.ic_action_comment_normal_night);

        dayToNightMap.put(R.drawable.ic_action_comment_pressed,R.drawable.ic_action_comment_pressed_night);

        // ic_action_favor has plain, _normal and _pressed, plus _on_normal and _on_pressed. That
        // makes five keys, ordered night < normal < on < pressed.
        dayToNightMap.put(R.drawable.ic_action_favor,R.drawable.ic_action_favor_night);

        dayToNightMap.put(R.drawable.ic_action_favor_normal,R.drawable.ic_action_favor_normal_night);

        dayToNightMap.put(R.drawable.ic_action_favor_on_normal,R.drawable.ic_action_favor_on_normal_night);

        dayToNightMap.put(R.drawable.ic_action_favor_on_pressed,R.drawable.ic_action_favor_on_pressed_night);

        dayToNightMap.put(R.drawable.ic_action_favor_pressed,R.drawable.ic_action_favor_pressed_night);

        dayToNightMap.put(R.drawable.ic_action_report,R.drawable.ic_action_report_night);

        dayToNightMap.put(R.drawable.ic_action_repost,R.drawable.ic_action_repost_night);

        dayToNightMap.put(R.drawable.ic_action_repost_normal,R.drawable.ic_action_repost_normal_night);

        dayToNightMap.put(R.drawable.ic_action_repost_pressed,R.drawable.ic_action_repost_pressed_night);

        dayToNightMap.put(R.drawable.ic_action_write,R.drawable.ic_action_write_night);

        dayToNightMap.put(R.drawable.ic_action_write_normal,R.drawable.ic_action_write_normal_night);

        dayToNightMap.put(R.drawable.ic_action_write_pressed,R.drawable.ic_action_write_pressed_night);

        // ic_arrow_all and ic_bright_detail are plain pairs.
        dayToNightMap.put(R.drawable.ic_arrow_all,R.drawable.ic_arrow_all_night);

        dayToNightMap.put(R.drawable.ic_bright_detail,R.drawable.ic_bright_detail_night);

        // The ic_category_ expand, left_edge and right_edge drawables each have _dark and plain
        // keys, ordered dark < night.
        dayToNightMap.put(R.drawable.ic_category_expand_dark,R.drawable.ic_category_expand_dark_night);

        dayToNightMap.put(R.drawable.ic_category_expand,R.drawable.ic_category_expand_night);

        dayToNightMap.put(R.drawable.ic_category_left_edge_dark,R.drawable.ic_category_left_edge_dark_night);

        dayToNightMap.put(R.drawable.ic_category_left_edge,R.drawable.ic_category_left_edge_night);

        dayToNightMap.put(R.drawable.ic_category_right_edge_dark,R.drawable.ic_category_right_edge_dark_night);

        dayToNightMap.put(R.drawable.ic_category_right_edge,R.drawable.ic_category_right_edge_night);

        // ic_checkbox has _checked, plain and _normal keys, ordered checked < night < normal.
        dayToNightMap.put(R.drawable.ic_checkbox_checked,R.drawable.ic_checkbox_checked_night);

        dayToNightMap.put(R.drawable.ic_checkbox,R.drawable.ic_checkbox_night);

        dayToNightMap.put(R.drawable.ic_checkbox_normal,R.drawable.ic_checkbox_normal_night);

        // ic_city_native is a single key. ic_close_history has plain, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.ic_city_native,R.drawable.ic_city_native_night);

        dayToNightMap.put(R.drawable.ic_close_history,R.drawable.ic_close_history_night);

        dayToNightMap.put(R.drawable.ic_close_history_normal,R.drawable.ic_close_history_normal_night);

        dayToNightMap.put(R.drawable.ic_close_history_pressed,R.drawable.ic_close_history_pressed_night);

        // ic_close has plain, _normal and _pressed keys, separate from ic_close_history.
        dayToNightMap.put(R.drawable.ic_close,R.drawable.ic_close_night);

        dayToNightMap.put(R.drawable.ic_close_normal,R.drawable.ic_close_normal_night);

        dayToNightMap.put(R.drawable.ic_close_pressed,R.drawable.ic_close_pressed_night);

        // ic_comment_blue_indicator_normal has no plain or pressed partner, so only its normal id
        // resolves.
        dayToNightMap.put(R.drawable.ic_comment_blue_indicator_normal,R.drawable.ic_comment_blue_indicator_normal_night);

        // ic_font_detail and ic_new_category_tip (with a _dark form) are plain pairs.
        dayToNightMap.put(R.drawable.ic_font_detail,R.drawable.ic_font_detail_night);

        dayToNightMap.put(R.drawable.ic_new_category_tip_dark,R.drawable.ic_new_category_tip_dark_night);

        dayToNightMap.put(R.drawable.ic_new_category_tip,R.drawable.ic_new_category_tip_night);

        // ic_night_detail is a day-side key that maps to ic_night_detail_night. The word night in
        // a key name does not mean the id is already a night id.
        dayToNightMap.put(R.drawable.ic_night_detail,R.drawable.ic_night_detail_night);

        // ic_no_result is a drawable key, separate from the no_result_text color key.
        dayToNightMap.put(R.drawable.ic_no_result,R.drawable.ic_no_result_night);

        // ic_pop_bury and ic_pop_digg have plain and _normal keys. ic_pop_close, delete, reply and
        // report exist only as _normal.
        dayToNightMap.put(R.drawable.ic_pop_bury,R.drawable.ic_pop_bury_night);

        dayToNightMap.put(R.drawable.ic_pop_bury_normal,R.drawable.ic_pop_bury_normal_night);

        dayToNightMap.put(R.drawable.ic_pop_close_normal,R.drawable.ic_pop_close_normal_night);

        dayToNightMap.put(R.drawable.ic_pop_delete_normal,R.drawable.ic_pop_delete_normal_night);

        dayToNightMap.put(R.drawable.ic_pop_digg,R.drawable.ic_pop_digg_night);

        dayToNightMap.put(R.drawable.ic_pop_digg_normal,R.drawable.ic_pop_digg_normal_night);

        dayToNightMap.put(R.drawable.ic_pop_reply_normal,R.drawable.ic_pop_reply_normal_night);

        dayToNightMap.put(R.drawable.ic_pop_report_normal,R.drawable.ic_pop_report_normal_night);

        // The ic_tab_ discover, mine, refresh, stream and update icons are five separate pairs.
        dayToNightMap.put(R.drawable.ic_tab_discover,R.drawable.ic_tab_discover_night);

        dayToNightMap.put(R.drawable.ic_tab_mine,R.drawable.ic_tab_mine_night);

        dayToNightMap.put(R.drawable.ic_tab_refresh,R.drawable.ic_tab_refresh_night);

        dayToNightMap.put(R.drawable.ic_tab_stream,R.drawable.ic_tab_stream_night);

        dayToNightMap.put(R.drawable.ic_tab_update,R.drawable.ic_tab_update_night);

        // ic_video and image_chooser_folder_item_selector are single keys.
        dayToNightMap.put(R.drawable.ic_video,R.drawable.ic_video_night);

        dayToNightMap.put(R.drawable.image_chooser_folder_item_selector,R.drawable.image_chooser_folder_item_selector_night);

        // image_holder_listpage has _failed, _loading and plain keys, ordered failed < loading <
        // night.
        dayToNightMap.put(R.drawable.image_holder_listpage_failed,R.drawable.image_holder_listpage_failed_night);

        dayToNightMap.put(R.drawable.image_holder_listpage_loading,R.drawable.image_holder_listpage_loading_night);

        dayToNightMap.put(R.drawable.image_holder_listpage,R.drawable.image_holder_listpage_night);

        // ismall_typebar_details, item_update_comment and jagicon_textpage are single keys.
        dayToNightMap.put(R.drawable.ismall_typebar_details,R.drawable.ismall_typebar_details_night);

        dayToNightMap.put(R.drawable.item_update_comment,R.drawable.item_update_comment_night);

        dayToNightMap.put(R.drawable.jagicon_textpage,R.drawable.jagicon_textpage_night);

        // large_image_ad_info_layout_bg and last_read_view_content_bg are plain pairs.
        dayToNightMap.put(R.drawable.large_image_ad_info_layout_bg,R.drawable.large_image_ad_info_layout_bg_night);

        dayToNightMap.put(R.drawable.last_read_view_content_bg,R.drawable.last_read_view_content_bg_night);

        // The left_drawer_ badge, item and msg backgrounds are drawable keys, separate from the
        // left_drawer_ colors.
        dayToNightMap.put(R.drawable.left_drawer_badge_bg,R.drawable.left_drawer_badge_bg_night);

        dayToNightMap.put(R.drawable.left_drawer_item_bg,R.drawable.left_drawer_item_bg_night);

        dayToNightMap.put(R.drawable.left_drawer_msg_bg,R.drawable.left_drawer_msg_bg_night);

        // left_drawer and left_drawer_press are a plain and a pressed key.
        dayToNightMap.put(R.drawable.left_drawer,R.drawable.left_drawer_night);

        dayToNightMap.put(R.drawable.left_drawer_press,R.drawable.left_drawer_press_night);

        // leftbackbutton_titlebar has _normal and _pressed keys only.
        dayToNightMap.put(R.drawable.leftbackbutton_titlebar_normal,R.drawable.leftbackbutton_titlebar_normal_night);

        dayToNightMap.put(R.drawable.leftbackbutton_titlebar_pressed,R.drawable.leftbackbutton_titlebar_pressed_night);

        dayToNightMap.put(R.drawable.leftdrawer_login_facebook,R.drawable.leftdrawer_login_facebook_night);

        dayToNightMap.put(R.drawable.leftdrawer_login_twitter,R.drawable.leftdrawer_login_twitter_night);

        dayToNightMap.put(R.drawable.leftdrawer_login_weibo,R.drawable.leftdrawer_login_weibo_night);

        // leftdrawershadow_leftdrawer is a single key.
        dayToNightMap.put(R.drawable.leftdrawershadow_leftdrawer,R.drawable.leftdrawershadow_leftdrawer_night);

        // likecircleicon_article, likedicon and the likeicon_ variants are separate stems.
        // likedicon precedes likeicon because 'd' < 'i'.
        dayToNightMap.put(R.drawable.likecircleicon_article,R.drawable.likecircleicon_article_night);

        dayToNightMap.put(R.drawable.likedicon,R.drawable.likedicon_night);

        dayToNightMap.put(R.drawable.likeicon_actionbar_details,R.drawable.likeicon_actionbar_details_night);

        dayToNightMap.put(R.drawable.likeicon_actionbar_details_press,R.drawable.likeicon_actionbar_details_press_night);

        // likeicon_article precedes likeicon because "article" sorts below "night".
        dayToNightMap.put(R.drawable.likeicon_article,R.drawable.likeicon_article_night);

        dayToNightMap.put(R.drawable.likeicon,R.drawable.likeicon_night);

        // link_allshare has plain, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.link_allshare,R.drawable.link_allshare_night);

        dayToNightMap.put(R.drawable.link_allshare_normal,R.drawable.link_allshare_normal_night);

        dayToNightMap.put(R.drawable.link_allshare_pressed,R.drawable.link_allshare_pressed_night);

        // list_essay_comment_bg, list_video_comment_btn and list_video_play_icon are plain pairs.
        dayToNightMap.put(R.drawable.list_essay_comment_bg,R.drawable.list_essay_comment_bg_night);

        dayToNightMap.put(R.drawable.list_video_comment_btn,R.drawable.list_video_comment_btn_night);

        dayToNightMap.put(R.drawable.list_video_play_icon,R.drawable.list_video_play_icon_night);

        // listpage_more_bad has plain, _normal, _pressed and _selected keys, four ids in all.
        dayToNightMap.put(R.drawable.listpage_more_bad,R.drawable.listpage_more_bad_night);

        dayToNightMap.put(R.drawable.listpage_more_bad_normal,R.drawable.listpage_more_bad_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_bad_pressed,R.drawable.listpage_more_bad_pressed_night);

        dayToNightMap.put(R.drawable.listpage_more_bad_selected,R.drawable.listpage_more_bad_selected_night);

        // listpage_more_close and listpage_more_delete each have plain, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.listpage_more_close,R.drawable.listpage_more_close_night);

        dayToNightMap.put(R.drawable.listpage_more_close_normal,R.drawable.listpage_more_close_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_close_pressed,R.drawable.listpage_more_close_pressed_night);

        dayToNightMap.put(R.drawable.listpage_more_delete,R.drawable.listpage_more_delete_night);

        dayToNightMap.put(R.drawable.listpage_more_delete_normal,R.drawable.listpage_more_delete_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_delete_pressed,R.drawable.listpage_more_delete_pressed_night);

        // listpage_more_dislike adds _selected_normal and _selected_pressed to plain, _normal and
        // _pressed. That is five keys, so each pressed or selected combination resolves on its
        // own.
        dayToNightMap.put(R.drawable.listpage_more_dislike,R.drawable.listpage_more_dislike_night);

        dayToNightMap.put(R.drawable.listpage_more_dislike_normal,R.drawable.listpage_more_dislike_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_dislike_pressed,R.drawable.listpage_more_dislike_pressed_night);

        dayToNightMap.put(R.drawable.listpage_more_dislike_selected_normal,R.drawable.listpage_more_dislike_selected_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_dislike_selected_pressed,R.drawable.listpage_more_dislike_selected_pressed_night);

        // listpage_more_good has plain, _normal, _pressed and _selected keys.
        dayToNightMap.put(R.drawable.listpage_more_good,R.drawable.listpage_more_good_night);

        dayToNightMap.put(R.drawable.listpage_more_good_normal,R.drawable.listpage_more_good_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_good_pressed,R.drawable.listpage_more_good_pressed_night);

        dayToNightMap.put(R.drawable.listpage_more_good_selected,R.drawable.listpage_more_good_selected_night);

        // listpage_more_like has plain, _normal and _pressed, plus _seleted_normal and
        // _seleted_pressed. The keys are used exactly as those constants are spelled.
        dayToNightMap.put(R.drawable.listpage_more_like,R.drawable.listpage_more_like_night);

        dayToNightMap.put(R.drawable.listpage_more_like_normal,R.drawable.listpage_more_like_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_like_pressed,R.drawable.listpage_more_like_pressed_night);

        dayToNightMap.put(R.drawable.listpage_more_like_seleted_normal,R.drawable.listpage_more_like_seleted_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_like_seleted_pressed,R.drawable.listpage_more_like_seleted_pressed_night);

        // listpage_more_review has plain, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.listpage_more_review,R.drawable.listpage_more_review_night);

        dayToNightMap.put(R.drawable.listpage_more_review_normal,R.drawable.listpage_more_review_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_review_pressed,R.drawable.listpage_more_review_pressed_night);

        // listpage_more_speak_normal and _pressed precede listpage_more_speech, because "speak"
        // sorts below "speech" ('a' < 'e').
        dayToNightMap.put(R.drawable.listpage_more_speak_normal,R.drawable.listpage_more_speak_normal_night);

        dayToNightMap.put(R.drawable.listpage_more_speak_pressed,R.drawable.listpage_more_speak_pressed_night);

        dayToNightMap.put(R.drawable.listpage_more_speech,R.drawable.listpage_more_speech_night);

        dayToNightMap.put(R.drawable.login_btn_facebook,R.drawable.login_btn_facebook_night);

        dayToNightMap.put(R.drawable.login_btn_twitter,R.drawable.login_btn_twitter_night);

        // love_allshare has _btn, plain, _press, _selected and _selected_press keys.
        dayToNightMap.put(R.drawable.love_allshare_btn,R.drawable.love_allshare_btn_night);

        dayToNightMap.put(R.drawable.love_allshare,R.drawable.love_allshare_night);

        dayToNightMap.put(R.drawable.love_allshare_press,R.drawable.love_allshare_press_night);

        dayToNightMap.put(R.drawable.love_allshare_selected,R.drawable.love_allshare_selected_night);

        dayToNightMap.put(R.drawable.love_allshare_selected_press,R.drawable.love_allshare_selected_press_night);

        // love_jokebar_textpage has _normal, _pressed, _selected_normal and _selected_pressed
        // keys. That is four states, one more than bad_jokebar and good_jokebar.
        dayToNightMap.put(R.drawable.love_jokebar_textpage_normal,R.drawable.love_jokebar_textpage_normal_night);

        dayToNightMap.put(R.drawable.love_jokebar_textpage_pressed,R.drawable.love_jokebar_textpage_pressed_night);

        dayToNightMap.put(R.drawable.love_jokebar_textpage_selected_normal,R.drawable.love_jokebar_textpage_selected_normal_night);

        dayToNightMap.put(R.drawable.love_jokebar_textpage_selected_pressed,R.drawable.love_jokebar_textpage_selected_pressed_night);

        // loveicon_textpage is a single key. magnify_movebar_textpage has plain, _normal and
        // _pressed keys.
        dayToNightMap.put(R.drawable.loveicon_textpage,R.drawable.loveicon_textpage_night);

        dayToNightMap.put(R.drawable.magnify_movebar_textpage,R.drawable.magnify_movebar_textpage_night);

        dayToNightMap.put(R.drawable.magnify_movebar_textpage_normal,R.drawable.magnify_movebar_textpage_normal_night);

        dayToNightMap.put(R.drawable.magnify_movebar_textpage_pressed,R.drawable.magnify_movebar_textpage_pressed_night);

        dayToNightMap.put(R.drawable.mail_popover,R.drawable.mail_popover_night);

        // main_tab_badge_bg and main_tab_dot_bg are separate keys, ordered badge < dot.
        dayToNightMap.put(R.drawable.main_tab_badge_bg,R.drawable.main_tab_badge_bg_night);

        dayToNightMap.put(R.drawable.main_tab_dot_bg,R.drawable.main_tab_dot_bg_night);

        // main_title_category_bg and markicon_discuss are plain pairs.
        dayToNightMap.put(R.drawable.main_title_category_bg,R.drawable.main_title_category_bg_night);

        dayToNightMap.put(R.drawable.markicon_discuss,R.drawable.markicon_discuss_night);

        dayToNightMap.put(R.drawable.message_popover,R.drawable.message_popover_night);

        // message_title_dynamic and message_titlebar_topic each have _normal and _pressed keys
        // only.
        dayToNightMap.put(R.drawable.message_title_dynamic_normal,R.drawable.message_title_dynamic_normal_night);

        dayToNightMap.put(R.drawable.message_title_dynamic_pressed,R.drawable.message_title_dynamic_pressed_night);

        dayToNightMap.put(R.drawable.message_titlebar_topic_normal,R.drawable.message_titlebar_topic_normal_night);

        dayToNightMap.put(R.drawable.message_titlebar_topic_pressed,R.drawable.message_titlebar_topic_pressed_night);

        // messageicon_left_drawer_btn, messageicon_leftdrawe_pressed and messageicon_leftdrawer
        // are ordered by '_' < 'd' and then '_' < 'r'. Each name is a separate key.
        dayToNightMap.put(R.drawable.messageicon_left_drawer_btn,R.drawable.messageicon_left_drawer_btn_night);

        dayToNightMap.put(R.drawable.messageicon_leftdrawe_pressed,R.drawable.messageicon_leftdrawe_pressed_night);

        dayToNightMap.put(R.drawable.messageicon_leftdrawer,R.drawable.messageicon_leftdrawer_night);

        dayToNightMap.put(R.drawable.messageicon_profile,R.drawable.messageicon_profile_night);

        // middle_commentlistbg_comment and middle_topbar_comment are single keys.
        dayToNightMap.put(R.drawable.middle_commentlistbg_comment,R.drawable.middle_commentlistbg_comment_night);

        dayToNightMap.put(R.drawable.middle_topbar_comment,R.drawable.middle_topbar_comment_night);

        // The mine_ arrow, item background, tabbar (with a _press key) and titlebar button
        // drawables are plain pairs.
        dayToNightMap.put(R.drawable.mine_arrow,R.drawable.mine_arrow_night);

        dayToNightMap.put(R.drawable.mine_item_bg,R.drawable.mine_item_bg_night);

        dayToNightMap.put(R.drawable.mine_tabbar,R.drawable.mine_tabbar_night);

        dayToNightMap.put(R.drawable.mine_tabbar_press,R.drawable.mine_tabbar_press_night);

        dayToNightMap.put(R.drawable.mine_titlebar_btn,R.drawable.mine_titlebar_btn_night);

        // more_black, more_pgc_comment (normal and pressed) and more_video are separate keys.
        dayToNightMap.put(R.drawable.more_black,R.drawable.more_black_night);

        dayToNightMap.put(R.drawable.more_pgc_comment_normal,R.drawable.more_pgc_comment_normal_night);

        dayToNightMap.put(R.drawable.more_pgc_comment_pressed,R.drawable.more_pgc_comment_pressed_night);

        dayToNightMap.put(R.drawable.more_video,R.drawable.more_video_night);

        // morebutton_dynamic has _normal and _pressed keys only.
        dayToNightMap.put(R.drawable.morebutton_dynamic_normal,R.drawable.morebutton_dynamic_normal_night);

        dayToNightMap.put(R.drawable.morebutton_dynamic_pressed,R.drawable.morebutton_dynamic_pressed_night);

        // new_like_details and new_like_details_press are a plain and a pressed key.
        dayToNightMap.put(R.drawable.new_like_details,R.drawable.new_like_details_night);

        dayToNightMap.put(R.drawable.new_like_details_press,R.drawable.new_like_details_press_night);

        // new_love_tabbar has plain, _press, _selected and _selected_press keys.
        dayToNightMap.put(R.drawable.new_love_tabbar,R.drawable.new_love_tabbar_night);

        dayToNightMap.put(R.drawable.new_love_tabbar_press,R.drawable.new_love_tabbar_press_night);

        dayToNightMap.put(R.drawable.new_love_tabbar_selected,R.drawable.new_love_tabbar_selected_night);

        dayToNightMap.put(R.drawable.new_love_tabbar_selected_press,R.drawable.new_love_tabbar_selected_press_night);

        // new_more_titlebar, new_play_video and new_review_tabbar each pair a plain key with a
        // _press key.
        dayToNightMap.put(R.drawable.new_more_titlebar,R.drawable.new_more_titlebar_night);

        dayToNightMap.put(R.drawable.new_more_titlebar_press,R.drawable.new_more_titlebar_press_night);

        dayToNightMap.put(R.drawable.new_play_video,R.drawable.new_play_video_night);

        dayToNightMap.put(R.drawable.new_play_video_press,R.drawable.new_play_video_press_night);

        dayToNightMap.put(R.drawable.new_review_tabbar,R.drawable.new_review_tabbar_night);

        dayToNightMap.put(R.drawable.new_review_tabbar_press,R.drawable.new_review_tabbar_press_night);

        // new_share_tabbar exists as _normal and _pressed only.
        dayToNightMap.put(R.drawable.new_share_tabbar_normal,R.drawable.new_share_tabbar_normal_night);

        dayToNightMap.put(R.drawable.new_share_tabbar_pressed,R.drawable.new_share_tabbar_pressed_night);

        dayToNightMap.put(R.drawable.newsbg_listpage,R.drawable.newsbg_listpage_night);

        // night_allshare_normal is a day-side key despite its name, and maps to
        // night_allshare_normal_night. Only ids passed as the first argument to put are keys.
        dayToNightMap.put(R.drawable.night_allshare_normal,R.drawable.night_allshare_normal_night);

        dayToNightMap.put(R.drawable.night_allshare_pressed,R.drawable.night_allshare_pressed_night);

        // nighticon_leftdrawer has _btn, _normal and _pressed keys. nighticon_profile is a single
        // key.
        dayToNightMap.put(R.drawable.nighticon_leftdrawer_btn,R.drawable.nighticon_leftdrawer_btn_night);

        dayToNightMap.put(R.drawable.nighticon_leftdrawer_normal,R.drawable.nighticon_leftdrawer_normal_night);

        dayToNightMap.put(R.drawable.nighticon_leftdrawer_pressed,R.drawable.nighticon_leftdrawer_pressed_night);

        dayToNightMap.put(R.drawable.nighticon_profile,R.drawable.nighticon_profile_night);

        // noadd_loading, nofavorite_loading, nosubscribe_loading, not_comment_loading,
        // not_favorite_loading and not_network_loading are six separate pairs.
        dayToNightMap.put(R.drawable.noadd_loading,R.drawable.noadd_loading_night);

        dayToNightMap.put(R.drawable.nofavorite_loading,R.drawable.nofavorite_loading_night);

        dayToNightMap.put(R.drawable.nosubscribe_loading,R.drawable.nosubscribe_loading_night);

        dayToNightMap.put(R.drawable.not_comment_loading,R.drawable.not_comment_loading_night);

        dayToNightMap.put(R.drawable.not_favorite_loading,R.drawable.not_favorite_loading_night);

        dayToNightMap.put(R.drawable.not_network_loading,R.drawable.not_network_loading_night);

        dayToNightMap.put(R.drawable.noticeable_approve_cellphone,R.drawable.noticeable_approve_cellphone_night);

        dayToNightMap.put(R.drawable.noticeable_approve_kaixin,R.drawable.noticeable_approve_kaixin_night);

        dayToNightMap.put(R.drawable.noticeable_approve_qqweibo,R.drawable.noticeable_approve_qqweibo_night);

        dayToNightMap.put(R.drawable.noticeable_approve_qzone,R.drawable.noticeable_approve_qzone_night);

        dayToNightMap.put(R.drawable.noticeable_approve_renren,R.drawable.noticeable_approve_renren_night);

        // noticeable_mail, noticeable_message and the next noticeable_ stem each have plain,
        // _normal and _pressed keys.
        dayToNightMap.put(R.drawable.noticeable_mail,R.drawable.noticeable_mail_night);

        dayToNightMap.put(R.drawable.noticeable_mail_normal,R.drawable.noticeable_mail_normal_night);

        dayToNightMap.put(R.drawable.noticeable_mail_pressed,R.drawable.noticeable_mail_pressed_night);

        dayToNightMap.put(R.drawable.noticeable_message,R.drawable.noticeable_message_night);

        dayToNightMap.put(R.drawable.noticeable_message_normal,R.drawable.noticeable_message_normal_night);

        dayToNightMap.put(R.drawable.noticeable_message_pressed,R.drawable.noticeable_message_pressed_night);

        dayToNightMap.put(R.drawable.noticeable_weixin,R.drawable.noticeable_weixin_night);

        dayToNightMap.put(R.drawable.noticeable_weixin_normal,R.drawable.noticeable_weixin_normal_night);

        dayToNightMap.put(R.drawable.noticeable_weixin_pressed,R.drawable.noticeable_weixin_pressed_night);

        // notify_dot_for_red_bg is a single key.
        dayToNightMap.put(R.drawable.notify_dot_for_red_bg,R.drawable.notify_dot_for_red_bg_night);

        dayToNightMap.put(R.drawable.page_facebook,R.drawable.page_facebook_night);

        dayToNightMap.put(R.drawable.page_facebook_press,R.drawable.page_facebook_press_night);

        // page_like and page_like_press are a plain and a pressed key.
        dayToNightMap.put(R.drawable.page_like,R.drawable.page_like_night);

        dayToNightMap.put(R.drawable.page_like_press,R.drawable.page_like_press_night);

        dayToNightMap.put(R.drawable.page_twitter,R.drawable.page_twitter_night);

        dayToNightMap.put(R.drawable.page_twitter_press,R.drawable.page_twitter_press_night);

        // play_gifinsets_textpage has plain, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.play_gifinsets_textpage,R.drawable.play_gifinsets_textpage_night);

        dayToNightMap.put(R.drawable.play_gifinsets_textpage_normal,R.drawable.play_gifinsets_textpage_normal_night);

        dayToNightMap.put(R.drawable.play_gifinsets_textpage_pressed,R.drawable.play_gifinsets_textpage_pressed_night);

        // play_movebar_textpage and play_triangle are single keys. playbig_move_textpage has
        // plain, _normal and _pressed.
        dayToNightMap.put(R.drawable.play_movebar_textpage,R.drawable.play_movebar_textpage_night);

        dayToNightMap.put(R.drawable.play_triangle,R.drawable.play_triangle_night);

        dayToNightMap.put(R.drawable.playbig_move_textpage,R.drawable.playbig_move_textpage_night);

        dayToNightMap.put(R.drawable.playbig_move_textpage_normal,R.drawable.playbig_move_textpage_normal_night);

        dayToNightMap.put(R.drawable.playbig_move_textpage_pressed,R.drawable.playbig_move_textpage_pressed_night);

        // playicon_video, popicon_listpage and popularize_mark_bg are plain pairs.
        dayToNightMap.put(R.drawable.playicon_video,R.drawable.playicon_video_night);

        dayToNightMap.put(R.drawable.popicon_listpage,R.drawable.popicon_listpage_night);

        dayToNightMap.put(R.drawable.popularize_mark_bg,R.drawable.popularize_mark_bg_night);

        // profile_action_bg has plain, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.profile_action_bg,R.drawable.profile_action_bg_night);

        dayToNightMap.put(R.drawable.profile_action_bg_normal,R.drawable.profile_action_bg_normal_night);

        dayToNightMap.put(R.drawable.profile_action_bg_pressed,R.drawable.profile_action_bg_pressed_night);

        // The profile_action_ follow, followed_each_other, following and set icons are four
        // separate pairs.
        dayToNightMap.put(R.drawable.profile_action_follow_icon,R.drawable.profile_action_follow_icon_night);

        dayToNightMap.put(R.drawable.profile_action_followed_each_other_icon,R.drawable.profile_action_followed_each_other_icon_night);

        dayToNightMap.put(R.drawable.profile_action_following_icon,R.drawable.profile_action_following_icon_night);

        dayToNightMap.put(R.drawable.profile_action_set_icon,R.drawable.profile_action_set_icon_night);

        // profile_bg, profile_follow_vyellow, profile_friend_section_bg and profile_pgc_vyellow
        // are plain pairs.
        dayToNightMap.put(R.drawable.profile_bg,R.drawable.profile_bg_night);

        dayToNightMap.put(R.drawable.profile_follow_vyellow,R.drawable.profile_follow_vyellow_night);

        dayToNightMap.put(R.drawable.profile_friend_section_bg,R.drawable.profile_friend_section_bg_night);

        dayToNightMap.put(R.drawable.profile_pgc_vyellow,R.drawable.profile_pgc_vyellow_night);

        // progrescircleicon_download_leftdrawer and progress_dlg_bg are separate stems. "progres"
        // + 'c' sorts before "progress" because 'c' < 's'.
        dayToNightMap.put(R.drawable.progrescircleicon_download_leftdrawer,R.drawable.progrescircleicon_download_leftdrawer_night);

        dayToNightMap.put(R.drawable.progress_dlg_bg,R.drawable.progress_dlg_bg_night);

        // ptr_progress precedes ptr_progress_raw, because "night" sorts below "raw".
        dayToNightMap.put(R.drawable.ptr_progress,R.drawable.ptr_progress_night);

        dayToNightMap.put(R.drawable.ptr_progress_raw,R.drawable.ptr_progress_raw_night);

        // recomicon_profile, recommended_title_line_bg, recommenticon_textpage and
        // red_theme_textpage are single keys.
        dayToNightMap.put(R.drawable.recomicon_profile,R.drawable.recomicon_profile_night);

        dayToNightMap.put(R.drawable.recommended_title_line_bg,R.drawable.recommended_title_line_bg_night);

        dayToNightMap.put(R.drawable.recommenticon_textpage,R.drawable.recommenticon_textpage_night);

        dayToNightMap.put(R.drawable.red_theme_textpage,R.drawable.red_theme_textpage_night);

        // refresh_close and refresh_tabbar (with _pressed) come before refresh_tip_bg.
        dayToNightMap.put(R.drawable.refresh_close,R.drawable.refresh_close_night);

        dayToNightMap.put(R.drawable.refresh_tabbar,R.drawable.refresh_tabbar_night);

        dayToNightMap.put(R.drawable.refresh_tabbar_pressed,R.drawable.refresh_tabbar_pressed_night);

        dayToNightMap.put(R.drawable.refresh_tip_bg,R.drawable.refresh_tip_bg_night);

        // refreshicon_dialog_repost, refreshicon_dynamic_titlebar and refreshicon_titlebar are
        // three separate pairs.
        dayToNightMap.put(R.drawable.refreshicon_dialog_repost,R.drawable.refreshicon_dialog_repost_night);

        dayToNightMap.put(R.drawable.refreshicon_dynamic_titlebar,R.drawable.refreshicon_dynamic_titlebar_night);

        dayToNightMap.put(R.drawable.refreshicon_titlebar,R.drawable.refreshicon_titlebar_night);

        // refreshing_video_textpage has plain, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.refreshing_video_textpage,R.drawable.refreshing_video_textpage_night);

        dayToNightMap.put(R.drawable.refreshing_video_textpage_normal,R.drawable.refreshing_video_textpage_normal_night);

        dayToNightMap.put(R.drawable.refreshing_video_textpage_pressed,R.drawable.refreshing_video_textpage_pressed_night);

        dayToNightMap.put(R.drawable.related_bg,R.drawable.related_bg_night);

        dayToNightMap.put(R.drawable.renren_popover,R.drawable.renren_popover_night);

        // report_allshare has _btn, plain and _press keys.
        dayToNightMap.put(R.drawable.report_allshare_btn,R.drawable.report_allshare_btn_night);

        dayToNightMap.put(R.drawable.report_allshare,R.drawable.report_allshare_night);

        dayToNightMap.put(R.drawable.report_allshare_press,R.drawable.report_allshare_press_night);

        // report_edit_bg is a single key. report_option has plain, _normal and _selected keys.
        dayToNightMap.put(R.drawable.report_edit_bg,R.drawable.report_edit_bg_night);

        dayToNightMap.put(R.drawable.report_option,R.drawable.report_option_night);

        dayToNightMap.put(R.drawable.report_option_normal,R.drawable.report_option_normal_night);

        dayToNightMap.put(R.drawable.report_option_selected,R.drawable.report_option_selected_night);

        // report_tool_details has _normal and _pressed keys only.
        dayToNightMap.put(R.drawable.report_tool_details_normal,R.drawable.report_tool_details_normal_night);

        dayToNightMap.put(R.drawable.report_tool_details_pressed,R.drawable.report_tool_details_pressed_night);

        // repost_popover is a single key. repost_video has _normal and _pressed.
        dayToNightMap.put(R.drawable.repost_popover,R.drawable.repost_popover_night);

        dayToNightMap.put(R.drawable.repost_video_normal,R.drawable.repost_video_normal_night);

        dayToNightMap.put(R.drawable.repost_video_pressed,R.drawable.repost_video_pressed_night);

        // repostbutton_dynamic has _normal and _pressed keys only.
        dayToNightMap.put(R.drawable.repostbutton_dynamic_normal,R.drawable.repostbutton_dynamic_normal_night);

        dayToNightMap.put(R.drawable.repostbutton_dynamic_pressed,R.drawable.repostbutton_dynamic_pressed_night);

        // review_jokebar_textpage has _normal and _pressed. reviewbule_all_dynamic repeats that
        // layout, and reviewbule_details_dynamic is a single key.
        dayToNightMap.put(R.drawable.review_jokebar_textpage_normal,R.drawable.review_jokebar_textpage_normal_night);

        dayToNightMap.put(R.drawable.review_jokebar_textpage_pressed,R.drawable.review_jokebar_textpage_pressed_night);

        dayToNightMap.put(R.drawable.reviewbule_all_dynamic_normal,R.drawable.reviewbule_all_dynamic_normal_night);

        dayToNightMap.put(R.drawable.reviewbule_all_dynamic_pressed,R.drawable.reviewbule_all_dynamic_pressed_night);

        dayToNightMap.put(R.drawable.reviewbule_details_dynamic,R.drawable.reviewbule_details_dynamic_night);

        dayToNightMap.put(R.drawable.reviewicon_textpage,R.drawable.reviewicon_textpage_night);

        // right_add, right_discover, right_search each pair a plain or _normal key with a press
        // key. right_discover uses _normal/_pressed, while the others use plain/_press.
        dayToNightMap.put(R.drawable.right_add,R.drawable.right_add_night);

        dayToNightMap.put(R.drawable.right_add_press,R.drawable.right_add_press_night);

        dayToNightMap.put(R.drawable.right_discover_normal,R.drawable.right_discover_normal_night);

        dayToNightMap.put(R.drawable.right_discover_pressed,R.drawable.right_discover_pressed_night);

        dayToNightMap.put(R.drawable.right_search,R.drawable.right_search_night);

        dayToNightMap.put(R.drawable.right_search_press,R.drawable.right_search_press_night);

        // roll_typebar_details, round_avatar_bg and save_icon are single keys.
        dayToNightMap.put(R.drawable.roll_typebar_details,R.drawable.roll_typebar_details_night);

        dayToNightMap.put(R.drawable.round_avatar_bg,R.drawable.round_avatar_bg_night);

        dayToNightMap.put(R.drawable.save_icon,R.drawable.save_icon_night);

        // search_discover has plain, _normal and _press keys.
        dayToNightMap.put(R.drawable.search_discover,R.drawable.search_discover_night);

        dayToNightMap.put(R.drawable.search_discover_normal,R.drawable.search_discover_normal_night);

        dayToNightMap.put(R.drawable.search_discover_press,R.drawable.search_discover_press_night);

        // seek_progress is a single key. seek_thumb has plain, _normal and _press keys.
        dayToNightMap.put(R.drawable.seek_progress,R.drawable.seek_progress_night);

        dayToNightMap.put(R.drawable.seek_thumb,R.drawable.seek_thumb_night);

        dayToNightMap.put(R.drawable.seek_thumb_normal,R.drawable.seek_thumb_normal_night);

        dayToNightMap.put(R.drawable.seek_thumb_press,R.drawable.seek_thumb_press_night);

        // sellicon_leftdrawer, sellicon_profile and sending_code are plain pairs.
        dayToNightMap.put(R.drawable.sellicon_leftdrawer,R.drawable.sellicon_leftdrawer_night);

        dayToNightMap.put(R.drawable.sellicon_profile,R.drawable.sellicon_profile_night);

        dayToNightMap.put(R.drawable.sending_code,R.drawable.sending_code_night);

        // settingicon_leftdrawer has _normal and _pressed. setupicon_leftdrawer_btn is a separate
        // single key.
        dayToNightMap.put(R.drawable.settingicon_leftdrawer_normal,R.drawable.settingicon_leftdrawer_normal_night);

        dayToNightMap.put(R.drawable.settingicon_leftdrawer_pressed,R.drawable.settingicon_leftdrawer_pressed_night);

        dayToNightMap.put(R.drawable.setupicon_leftdrawer_btn,R.drawable.setupicon_leftdrawer_btn_night);

        // shadow_add_titlebar and shadow_channel_textpage are plain pairs.
        dayToNightMap.put(R.drawable.shadow_add_titlebar,R.drawable.shadow_add_titlebar_night);

        dayToNightMap.put(R.drawable.shadow_channel_textpage,R.drawable.shadow_channel_textpage_night);

        // share_jokebar_textpage and shareicon_titlebar_dynamic each have _normal and _pressed
        // keys.
        dayToNightMap.put(R.drawable.share_jokebar_textpage_normal,R.drawable.share_jokebar_textpage_normal_night);

        dayToNightMap.put(R.drawable.share_jokebar_textpage_pressed,R.drawable.share_jokebar_textpage_pressed_night);

        dayToNightMap.put(R.drawable.shareicon_titlebar_dynamic_normal,R.drawable.shareicon_titlebar_dynamic_normal_night);

        dayToNightMap.put(R.drawable.shareicon_titlebar_dynamic_pressed,R.drawable.shareicon_titlebar_dynamic_pressed_night);

        // show_title_details has _normal and _pressed keys only.
        dayToNightMap.put(R.drawable.show_title_details_normal,R.drawable.show_title_details_normal_night);

        dayToNightMap.put(R.drawable.show_title_details_pressed,R.drawable.show_title_details_pressed_night);

        // shrink_movebar_textpage has plain, _normal and _pressed keys.
        dayToNightMap.put(R.drawable.shrink_movebar_textpage,R.drawable.shrink_movebar_textpage_night);

        dayToNightMap.put(R.drawable.shrink_movebar_textpage_normal,R.drawable.shrink_movebar_textpage_normal_night);

        dayToNightMap.put(R.drawable.shrink_movebar_textpage_pressed,R.drawable.shrink_movebar_textpage_pressed_night);

        // simple_image_holder_listpage is a single key. small_image_holder_listpage has _failed,
        // _loading and plain keys like the large holder.
        dayToNightMap.put(R.drawable.simple_image_holder_listpage,R.drawable.simple_image_holder_listpage_night);

        dayToNightMap.put(R.drawable.small_image_bg,R.drawable.small_image_bg_night);

        dayToNightMap.put(R.drawable.small_image_holder_listpage_failed,R.drawable.small_image_holder_listpage_failed_night);

        dayToNightMap.put(R.drawable.small_image_holder_listpage_loading,R.drawable.small_image_holder_listpage_loading_night);

        dayToNightMap.put(R.drawable.small_image_holder_listpage,R.drawable.small_image_holder_listpage_night);

        // small_loadpic_empty_listpage has no full counterpart among the small_ keys.
        dayToNightMap.put(R.drawable.small_loadpic_empty_listpage,R.drawable.small_loadpic_empty_listpage_night);

        // social_friend_action_bg, sofa_icon and sofa_layout_text_bg are plain pairs.
        dayToNightMap.put(R.drawable.social_friend_action_bg,R.drawable.social_friend_action_bg_night);

        dayToNightMap.put(R.drawable.sofa_icon,R.drawable.sofa_icon_night);

        dayToNightMap.put(R.drawable.sofa_layout_text_bg,R.drawable.sofa_layout_text_bg_night);

        // soft_comment and soft_details are separate keys.
        dayToNightMap.put(R.drawable.soft_comment,R.drawable.soft_comment_night);

        dayToNightMap.put(R.drawable.soft_details,R.drawable.soft_details_night);

        // ss_comment_digg has _highlight, plain and _normal keys, ordered highlight < night <
        // normal.
        dayToNightMap.put(R.drawable.ss_comment_digg_highlight,R.drawable.ss_comment_digg_highlight_night);

        dayToNightMap.put(R.drawable.ss_comment_digg,R.drawable.ss_comment_digg_night);

        dayToNightMap.put(R.drawable.ss_comment_digg_normal,R.drawable.ss_comment_digg_normal_night);

        // ss_comment_section_footer_bg is a single drawable key, while the colors of the same stem
        // have _normal and _pressed.
        dayToNightMap.put(R.drawable.ss_comment_section_footer_bg,R.drawable.ss_comment_section_footer_bg_night);

        dayToNightMap.put(R.drawable.ss_textfield_bg,R.drawable.ss_textfield_bg_night);

        // stop_gif_textpage has _normal and _pressed. stop_movebar_textpage is a single key.
        dayToNightMap.put(R.drawable.stop_gif_textpage_normal,R.drawable.stop_gif_textpage_normal_night);

        dayToNightMap.put(R.drawable.stop_gif_textpage_pressed,R.drawable.stop_gif_textpage_pressed_night);

        dayToNightMap.put(R.drawable.stop_movebar_textpage,R.drawable.stop_movebar_textpage_night);

        // stories_up and subcribe_pic are single keys, used exactly as spelled.
        dayToNightMap.put(R.drawable.stories_up,R.drawable.stories_up_night);

        dayToNightMap.put(R.drawable.subcribe_pic,R.drawable.subcribe_pic_night);

        // subscribe_bg, subscribe_btn_bg and subscribe_divider are drawable keys, separate from
        // the subscribe_ colors.
        dayToNightMap.put(R.drawable.subscribe_bg,R.drawable.subscribe_bg_night);

        dayToNightMap.put(R.drawable.subscribe_btn_bg,R.drawable.subscribe_btn_bg_night);

        dayToNightMap.put(R.drawable.subscribe_divider,R.drawable.subscribe_divider_night);

        // suggestion_clear_history_bg and suggestion_item_bg are single drawable keys that stand
        // for whole state backgrounds.
        dayToNightMap.put(R.drawable.suggestion_clear_history_bg,R.drawable.suggestion_clear_history_bg_night);

        dayToNightMap.put(R.drawable.suggestion_item_bg,R.drawable.suggestion_item_bg_night);

        // system_head_message and tab_tag_discuss are plain pairs.
        dayToNightMap.put(R.drawable.system_head_message,R.drawable.system_head_message_night);

        dayToNightMap.put(R.drawable.tab_tag_discuss,R.drawable.tab_tag_discuss_night);

        dayToNightMap.put(R.drawable.tencent_popover,R.drawable.tencent_popover_night);

        // text_popover, theme_allshare and time_small_icon are single keys.
        dayToNightMap.put(R.drawable.text_popover,R.drawable.text_popover_night);

        dayToNightMap.put(R.drawable.theme_allshare,R.drawable.theme_allshare_night);

        dayToNightMap.put(R.drawable.time_small_icon,R.drawable.time_small_icon_night);

        // tip_close_icon, tip_loading and tip_login_btn are separate pairs.
        dayToNightMap.put(R.drawable.tip_close_icon,R.drawable.tip_close_icon_night);

        dayToNightMap.put(R.drawable.tip_loading,R.drawable.tip_loading_night);

        dayToNightMap.put(R.drawable.tip_login_btn,R.drawable.tip_login_btn_night);

        // title maps to title_night like any other drawable key.
        dayToNightMap.put(R.drawable.title,R.drawable.title_night);

        // titlebar_refresh_detail_cancel precedes titlebar_refresh_detail, because "cancel" sorts
        // below "night".
        dayToNightMap.put(R.drawable.titlebar_refresh_detail_cancel,R.drawable.titlebar_refresh_detail_cancel_night);

        dayToNightMap.put(R.drawable.titlebar_refresh_detail,R.drawable.titlebar_refresh_detail_night);

        // titlebar_review has plain, _normal and _presssed keys, used exactly as those constants
        // are spelled.
        dayToNightMap.put(R.drawable.titlebar_review,R.drawable.titlebar_review_night);

        dayToNightMap.put(R.drawable.titlebar_review_normal,R.drawable.titlebar_review_normal_night);

        dayToNightMap.put(R.drawable.titlebar_review_presssed,R.drawable.titlebar_review_presssed_night);

        // topic_head_banzhu and topic_tabbar (with a _press key) are plain pairs.
        dayToNightMap.put(R.drawable.topic_head_banzhu,R.drawable.topic_head_banzhu_night);

        dayToNightMap.put(R.drawable.topic_tabbar,R.drawable.topic_tabbar_night);

        dayToNightMap.put(R.drawable.topic_tabbar_press,R.drawable.topic_tabbar_press_night);

        // topicicon_ has leftdrawer, profile and topic variants, each with its own night drawable.
        dayToNightMap.put(R.drawable.topicicon_leftdrawer,R.drawable.topicicon_leftdrawer_night);

        dayToNightMap.put(R.drawable.topicicon_profile,R.drawable.topicicon_profile_night);

        dayToNightMap.put(R.drawable.topicicon_topic,R.drawable.topicicon_topic_night);

        dayToNightMap.put(R.drawable.toutiaoicon_loading_textpage,R.drawable.toutiaoicon_loading_textpage_night);

        // transcode_titlebar and transcode_titlebar_press are a plain and a pressed key.
        dayToNightMap.put(R.drawable.transcode_titlebar,R.drawable.transcode_titlebar_night);

        dayToNightMap.put(R.drawable.transcode_titlebar_press,R.drawable.transcode_titlebar_press_night);

        dayToNightMap.put(R.drawable.twitter_icon,R.drawable.twitter_icon_night);

        dayToNightMap.put(R.drawable.twitter_leftdrawer,R.drawable.twitter_leftdrawer_night);

        dayToNightMap.put(R.drawable.twitter_leftdrawer_press,R.drawable.twitter_leftdrawer_press_night);

        dayToNightMap.put(R.drawable.twitter_login,R.drawable.twitter_login_night);

        dayToNightMap.put(R.drawable.twitter_popover_btn,R.drawable.twitter_popover_btn_night);

        dayToNightMap.put(R.drawable.twitter_popover,R.drawable.twitter_popover_night);

        dayToNightMap.put(R.drawable.twitter_popover_press,R.drawable.twitter_popover_press_night);

        dayToNightMap.put(R.drawable.twittericon_setup,R.drawable.twittericon_setup_night);

        // type_allshare has _normal and _pressed keys only.
        dayToNightMap.put(R.drawable.type_allshare_normal,R.drawable.type_allshare_normal_night);

        dayToNightMap.put(R.drawable.type_allshare_pressed,R.drawable.type_allshare_pressed_night);

        dayToNightMap.put(R.drawable.umeng_ad_handle,R.drawable.umeng_ad_handle_night);

        // undertone_review_textpage has _normal and _pressed keys only.
        dayToNightMap.put(R.drawable.undertone_review_textpage_normal,R.drawable.undertone_review_textpage_normal_night);

        dayToNightMap.put(R.drawable.undertone_review_textpage_pressed,R.drawable.undertone_review_textpage_pressed_night);

        // up_topbar_comment, url_icon_dynamic, url_popover and urlicon_loadingpicture_dynamic are
        // separate keys. url_ sorts before urlicon_ because '_' < 'i'.
        dayToNightMap.put(R.drawable.up_topbar_comment,R.drawable.up_topbar_comment_night);

        dayToNightMap.put(R.drawable.url_icon_dynamic,R.drawable.url_icon_dynamic_night);

        dayToNightMap.put(R.drawable.url_popover,R.drawable.url_popover_night);

        dayToNightMap.put(R.drawable.urlicon_loadingpicture_dynamic,R.drawable.urlicon_loadingpicture_dynamic_night);

        // vicon_review_textpage is a single key.
        dayToNightMap.put(R.drawable.vicon_review_textpage,R.drawable.vicon_review_textpage_night);

        // The video_cover_comm_ bury, count, dig and repost drawables are four separate pairs.
        dayToNightMap.put(R.drawable.video_cover_comm_bury,R.drawable.video_cover_comm_bury_night);

        dayToNightMap.put(R.drawable.video_cover_comm_count,R.drawable.video_cover_comm_count_night);

        dayToNightMap.put(R.drawable.video_cover_comm_dig,R.drawable.video_cover_comm_dig_night);

        dayToNightMap.put(R.drawable.video_cover_comm_repost,R.drawable.video_cover_comm_repost_night);

        // video_discover, video_info_content_bg and video_progress are plain pairs.
        dayToNightMap.put(R.drawable.video_discover,R.drawable.video_discover_night);

        dayToNightMap.put(R.drawable.video_info_content_bg,R.drawable.video_info_content_bg_night);

        dayToNightMap.put(R.drawable.video_progress,R.drawable.video_progress_night);

        // video_time_length_bg and videoicon_textpage are single keys. video_ sorts before
        // videoicon_ because '_' < 'i'.
        dayToNightMap.put(R.drawable.video_time_length_bg,R.drawable.video_time_length_bg_night);

        dayToNightMap.put(R.drawable.videoicon_textpage,R.drawable.videoicon_textpage_night);

        // view_instant_btn is a single key. viewbutton and viewbutton_press are a plain and a
        // pressed key.
        dayToNightMap.put(R.drawable.view_instant_btn,R.drawable.view_instant_btn_night);

        dayToNightMap.put(R.drawable.viewbutton,R.drawable.viewbutton_night);

        dayToNightMap.put(R.drawable.viewbutton_press,R.drawable.viewbutton_press_night);

        dayToNightMap.put(R.drawable.weibo_leftdrawer,R.drawable.weibo_leftdrawer_night);

        dayToNightMap.put(R.drawable.weibo_leftdrawer_press,R.drawable.weibo_leftdrawer_press_night);

        dayToNightMap.put(R.drawable.weibo_popover_btn,R.drawable.weibo_popover_btn_night);

        dayToNightMap.put(R.drawable.weibo_popover,R.drawable.weibo_popover_night);

        dayToNightMap.put(R.drawable.weibo_popover_press,R.drawable.weibo_popover_press_night);

        dayToNightMap.put(R.drawable.weixin_allshare,R.drawable.weixin_allshare_night);

        dayToNightMap.put(R.drawable.weixin_allshare_normal,R.drawable.weixin_allshare_normal_night);

        dayToNightMap.put(R.drawable.weixin_allshare_pressed,R.drawable.weixin_allshare_pressed_night);

        dayToNightMap.put(R.drawable.weixin_popover,R.drawable.weixin_popover_night);

        dayToNightMap.put(R.drawable.weixinicon_actionbar_details,R.drawable.weixinicon_actionbar_details_night);

        dayToNightMap.put(R.drawable.weixinpengyou_popover,R.drawable.weixinpengyou_popover_night);

        dayToNightMap.put(R.drawable.weixinpyq_allshare,R.drawable.weixinpyq_allshare_night);

        dayToNightMap.put(R.drawable.weixinpyq_allshare_normal,R.drawable.weixinpyq_allshare_normal_night);

        dayToNightMap.put(R.drawable.weixinpyq_allshare_pressed,R.drawable.weixinpyq_allshare_pressed_night);

        // Last of the 703 drawable pairs. When the static block ends the map holds at most 1354
        // entries, and it is complete before any caller can read it.
        dayToNightMap.put(R.drawable.wiper_switch_slipper_btn_profile,R.drawable.wiper_switch_slipper_btn_profile_night);
    }

    /**
     * Returns the one map built by the static block, not a copy. Every caller shares the same
     * HashMap, so a put or remove through the returned reference changes lookups for all callers.
     * HashMap has no locking for concurrent writes. The first call starts class initialization if
     * nothing else has, and the JVM finishes the static block before this body runs.
     */
    public static HashMap<Integer, Integer> getDayToNightMap() {
        // Typical use is getDayToNightMap().get(dayId). A listed day id yields its night Integer;
        // anything else yields null, including a night id passed by mistake.
        return dayToNightMap;
    }

}
