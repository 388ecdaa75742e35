// Stand-in for GroupDecoration (com.decoration.group, not served here): sticky group headers
// for the customer list. The served sticky headers library does the work; this only hands the
// adapter (CustomerListAdapter, a StickyRecyclerHeadersAdapter) on to its decoration.
package com.decoration.group;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class GroupDecoration extends StickyRecyclerHeadersDecoration {
    public GroupDecoration(StickyRecyclerHeadersAdapter<?> adapter) {
        super(adapter);
    }
}
