/*
 * Holds view id resources as int constants, so views can be found by these names instead of
 * through R.id. The fields are in alphabetical order and mix two naming styles, camelCase and
 * snake_case (img_event, txt_event_info, txt_event_name). Each field keeps the exact name of its
 * R.id entry, so renaming an id in a layout means renaming the matching field here.
 */
package resources;

import net.zalrenia.app.R;

/**
 * Resource ids (id) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class ViewIds {

    public static final int actionFilter = R.id.actionFilter;
    public static final int calendarContainer = R.id.calendarContainer;
    public static final int categoryTab = R.id.categoryTab;
    public static final int confirmDateButton = R.id.confirmDateButton;
    public static final int datePicker = R.id.datePicker;
    public static final int filterContainer = R.id.filterContainer;
    public static final int filterOrderList = R.id.filterOrderList;
    public static final int genreList = R.id.genreList;
    public static final int genreTitle = R.id.genreTitle;
    public static final int img_event = R.id.img_event;
    public static final int menuReset = R.id.menuReset;
    public static final int quickMenu = R.id.quickMenu;
    public static final int timeTab = R.id.timeTab;
    public static final int txt_event_info = R.id.txt_event_info;
    public static final int txt_event_name = R.id.txt_event_name;
}
