// Stand-in for Baidu's MapView (a renderer, not rebuilt here): draws the map centre as a marker dot
// with its coordinates.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE3EDE0);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LatLng p = map.target;
        // Until a centre is set, only the flat background shows, unlike Baidu's MapView, which
        // draws map tiles.
        if (p == null) {
            return;
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, paint.getTextSize() / 2, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(p.latitude + ", " + p.longitude, paint.getTextSize(), paint.getTextSize() * 2, paint);
    }
}
