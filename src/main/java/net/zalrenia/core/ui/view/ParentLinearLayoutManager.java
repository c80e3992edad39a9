/*
 * A LinearLayoutManager built with a null context that always reports auto-measure as enabled.
 */
package net.zalrenia.core.ui.view;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ParentLinearLayoutManager extends LinearLayoutManager {

    protected ParentLinearLayoutManager() {
        super(null);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

}
