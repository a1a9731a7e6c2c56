/*
 * Stand-in for the Baidu search SDK: the places suggested when a start or end is ambiguous.
 */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class SuggestAddrInfo {
    private final List<String> suggestStartNode = new ArrayList<>();
    private final List<String> suggestEndNode = new ArrayList<>();

    public List<String> getSuggestStartNode() {
        return suggestStartNode;
    }

    public List<String> getSuggestEndNode() {
        return suggestEndNode;
    }

    @Override
    public String toString() {
        return "start: " + suggestStartNode + ", end: " + suggestEndNode;
    }
}
