/*
 * Maps each layout resource to an int constant, using three naming styles. One is upper case
 * (FEED_GROUP), one is the camelCase of the file name (activityMain for activity_main), and one
 * keeps the file name as is (activity_photo). To find the constant for a given layout, look under
 * both the camelCase and the snake_case spelling. The fields are in ASCII order of their names, so
 * upper case comes before '_', and '_' comes before lower case; itemStatus therefore sits before
 * item_action_button.
 */
package app.ids;

import net.zalrenia.app.R;

/**
 * Resource ids (layout) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class LayoutIds {

    /**
     * The only constant in upper case; its value is still the layout id of feed_group.
     */
    public static final int FEED_GROUP = R.layout.feed_group;
    public static final int activityMain = R.layout.activity_main;
    public static final int activityUserProfile = R.layout.activity_user_profile;
    /**
     * From here on, some constants keep the snake_case file name, while others nearby are
     * camelCase. Both kinds hold the same kind of layout id.
     */
    public static final int activity_photo = R.layout.activity_photo;
    public static final int activity_reset_password = R.layout.activity_reset_password;
    public static final int activity_search = R.layout.activity_search;
    public static final int activity_text = R.layout.activity_text;
    public static final int calendarSettings = R.layout.calendar_settings;
    public static final int connectSettings = R.layout.connect_settings;
    public static final int customFieldView = R.layout.custom_field_view;
    public static final int emptyLayout = R.layout.empty_layout;
    public static final int filterMenu = R.layout.filter_menu;
    public static final int followLayout = R.layout.follow_layout;
    public static final int fragmentAddCard = R.layout.fragment_add_card;
    public static final int fragmentEditProfile = R.layout.fragment_edit_profile;
    public static final int fragmentLogin = R.layout.fragment_login;
    public static final int fragmentPaymentOptions = R.layout.fragment_payment_options;
    public static final int fragmentSaleCode = R.layout.fragment_sale_code;
    public static final int fragmentTicketWeb = R.layout.fragment_ticket_web;
    public static final int fragment_follower_settings = R.layout.fragment_follower_settings;
    public static final int fragment_notification = R.layout.fragment_notification;
    public static final int fragment_settings = R.layout.fragment_settings;
    /**
     * Equals item_action_button below, because both read R.layout.item_action_button. If one
     * mapping is changed without the other, code using the two names will inflate different
     * layouts.
     */
    public static final int itemActionButton = R.layout.item_action_button;
    public static final int itemButton = R.layout.item_button;
    public static final int itemProfile = R.layout.item_profile;
    public static final int itemSaleFormDate = R.layout.item_sale_form_date;
    public static final int itemSearchAvatar = R.layout.item_search_avatar;
    public static final int itemSearchImage = R.layout.item_search_image;
    public static final int itemSpinnerOption = R.layout.item_spinner_option;
    public static final int itemStatus = R.layout.item_status;
    public static final int item_action_button = R.layout.item_action_button;
    public static final int item_activity_feed = R.layout.item_activity_feed;
    public static final int item_header = R.layout.item_header;
    public static final int item_state = R.layout.item_state;
    public static final int item_ticket = R.layout.item_ticket;
    public static final int likeLayout = R.layout.like_layout;
    /**
     * This is a layout id. StringIds2.notifications is a string resource with the same name, so
     * the two ids differ and cannot replace each other.
     */
    public static final int notifications = R.layout.notifications;
    public static final int paymentCardItem = R.layout.payment_card_item;
    public static final int paymentDeleteItem = R.layout.payment_delete_item;
    public static final int paymentOptionItem = R.layout.payment_option_item;
    public static final int paymentOptionsSheet = R.layout.payment_options_sheet;
    public static final int reminderLayout = R.layout.reminder_layout;
    public static final int searchView = R.layout.search_view;
    public static final int settingsHost = R.layout.settings_host;
    public static final int textLayout = R.layout.text_layout;
    public static final int thingLayout = R.layout.thing_layout;
    public static final int toolbarButton = R.layout.toolbar_button;
    public static final int toolbarText = R.layout.toolbar_text;
    public static final int viewSaleField = R.layout.view_sale_field;
}
