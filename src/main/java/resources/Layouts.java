/*
 * Holds layout resource ids as int constants: the event filter fragment and five item layouts
 * (category, event card, filter order, performer, schedule venue).
 */
package resources;

import net.zalrenia.app.R;

/**
 * Resource ids (layout) of the app, read by name; each value is the one aapt generates in
 * net.zalrenia.app.R.
 */
public final class Layouts {

    public static final int fragment_event_filter = R.layout.fragment_event_filter;
    public static final int item_category = R.layout.item_category;
    public static final int item_event_card = R.layout.item_event_card;
    public static final int item_filter_order = R.layout.item_filter_order;
    public static final int item_performer = R.layout.item_performer;
    public static final int item_schedule_venue = R.layout.item_schedule_venue;
}
