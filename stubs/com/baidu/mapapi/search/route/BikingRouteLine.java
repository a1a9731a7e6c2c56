/*
 * Stand-in for the Baidu search SDK: one biking route, as steps of way points.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteLine {
    private final List<BikingStep> steps = new ArrayList<>();
    int duration;
    int distance;

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    public List<BikingStep> getAllStep() {
        return steps;
    }

    public static class BikingStep {
        private final List<LatLng> wayPoints = new ArrayList<>();

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
