package app.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewInflater {

    /**
     * attachToRoot is false, so the parent only supplies layout params and the caller must add the
     * view itself. A wrong T fails with ClassCastException where the result is assigned.
     */
    public static <T extends View> T inflateLayout(ViewGroup parent, int res) {
        return (T) LayoutInflater.from(parent.getContext()).inflate(res, parent,
                false);
    }

    /**
     * Inflates a list item layout with parent supplying the layout params; the view is not
     * attached, the RecyclerView adds it.
     */
    public static View getItemLayout(ViewGroup parent, int res) {
        return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }
}
