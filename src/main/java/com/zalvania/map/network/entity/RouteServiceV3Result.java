package com.zalvania.map.network.entity;

import java.util.List;

/**
 * 路径规划 V3: one detail per leg of the route (start, stops, end), each with its parts in route
 * order. JSON: {"success":true,"details":[{"routeResult":[{"partIndex":0,"floor":1,
 * "coordinates":[[x,y],...]},...]},...]}.
 */
public class RouteServiceV3Result {

    private boolean success;
    /**
     * Null until set.
     */
    private List<DetailsBean> details;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public static class DetailsBean {
        private List<RouteResultBean> routeResult;

        public List<RouteResultBean> getRouteResult() {
            return routeResult;
        }

        public void setRouteResult(List<RouteResultBean> routeResult) {
            this.routeResult = routeResult;
        }

        /**
         * One route segment on one floor. Each inner list of coordinates is one point, x then y.
         */
        public static class RouteResultBean {
            private int partIndex;
            private int floor;
            private List<List<Double>> coordinates;

            public int getPartIndex() {
                return partIndex;
            }

            public void setPartIndex(int partIndex) {
                this.partIndex = partIndex;
            }

            public int getFloor() {
                return floor;
            }

            public void setFloor(int floor) {
                this.floor = floor;
            }

            public List<List<Double>> getCoordinates() {
                return coordinates;
            }

            public void setCoordinates(List<List<Double>> coordinates) {
                this.coordinates = coordinates;
            }
        }
    }
}
