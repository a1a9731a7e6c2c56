/*
 * Stand-in for the Baidu search SDK: the answer to a biking route search.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteResult extends SearchResult {
    private final List<BikingRouteLine> routeLines = new ArrayList<>();
    private final SuggestAddrInfo suggestAddrInfo = new SuggestAddrInfo();

    public BikingRouteResult(ERRORNO error) {
        super(error);
    }

    public List<BikingRouteLine> getRouteLines() {
        return routeLines;
    }

    public SuggestAddrInfo getSuggestAddrInfo() {
        return suggestAddrInfo;
    }
}
