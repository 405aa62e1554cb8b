/*
 * Carries paging and location values for a nearby-device query: page size and current page as
 * ints, the app's longitude and latitude as doubles. With the no-argument constructor all four
 * stay 0, which reads as page 0 of size 0 at coordinates 0,0.
 */
package cn.norravia.bean;

/**
 * 附近设备参数bean
 *
 */
public class AroundDeviceParamBean {
    // 每页显示的条数
    private int pageSize;
    // 当前页
    private int currentPage;
    // 经度
    private double appLng;
    // 纬度
    private double appLat;

    public AroundDeviceParamBean() {
        super();
    }

    /**
     * Longitude comes before latitude in this argument list.
     */
    public AroundDeviceParamBean(int pageSize, int currentPage, double appLng, double appLat) {
        super();
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.appLng = appLng;
        this.appLat = appLat;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public double getAppLng() {
        return appLng;
    }

    public void setAppLng(double appLng) {
        this.appLng = appLng;
    }

    public double getAppLat() {
        return appLat;
    }

    public void setAppLat(double appLat) {
        this.appLat = appLat;
    }
}
