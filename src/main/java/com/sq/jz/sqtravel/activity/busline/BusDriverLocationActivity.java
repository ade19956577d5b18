package com.sq.jz.sqtravel.activity.busline;

import com.sq.jz.sqtravel.activity.chartered.DriverLocationActivity;

/**
 * 专线司机位置: the same screen as the chartered one.
 */
public class BusDriverLocationActivity extends DriverLocationActivity {
}
