package com.sq.jz.sqtravel.bean;

/**
 * 站点: a stop of a route, with what a schedule stop adds.
 * schedules_station_type 1/2 are boarding stops, 3/4 alighting stops; checked marks the stop the user picked.
 */
public class StationTab extends SchedulesStationTab {
    private Integer schedules_station_type;

    private String station_imges;//图片地址,逗号分隔

    private boolean checked;

    public Integer getSchedules_station_type() {
        return schedules_station_type;
    }

    public String getStation_imges() {
        return station_imges;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
