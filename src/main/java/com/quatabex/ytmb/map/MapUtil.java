package com.quatabex.ytmb.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * Map defaults shared by the map pages.
 */
public class MapUtil {
    /** Street level: the zoom the map pages open at. */
    public static final float DEFAULT_ZOOM = 16;

    /**
     * Prepares the locator and gives the map bound to MapManager its defaults: the normal map
     * type at street level.
     */
    public static void init() {
        BaiduLocator.getInstance();
        BaiduMap map = MapManager.getInstance().baiduMap;
        if (map != null) {
            map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(DEFAULT_ZOOM).build()));
        }
    }
}
