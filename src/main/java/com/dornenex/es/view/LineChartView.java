/*
 * Draws the records' weights in list order as a blue line with a dot and a black value label for
 * each record. A first pass finds the lowest and highest weight; a second maps each record into
 * the area inside the PAD margin and joins it to the previous point. setRecords stores the list
 * and requests a redraw.
 */
package com.dornenex.es.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dornenex.es.entity.Records;

import java.util.ArrayList;
import java.util.List;

/** The weights of records, oldest first, as a line with a point and its value for each. */
public class LineChartView extends View {
	private static final float PAD = 40f;
	private List<Records> records = new ArrayList<Records>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3f);
		paint.setTextSize(24f);
	}

	public void setRecords(List<Records> records) {
		this.records = records;
		invalidate();
	}

	public List<Records> getRecords() {
		return records;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (Records r : records) {
			min = Math.min(min, r.getRweight());
			max = Math.max(max, r.getRweight());
		}
		float w = getWidth() - 2 * PAD, h = getHeight() - 2 * PAD;
		float lastX = 0, lastY = 0;
		for (int i = 0; i < records.size(); i++) {
			float weight = records.get(i).getRweight();
			// Points spread evenly across the width. With w 400 and three records, i 1 lands at x
			// 40 + 200 = 240; a single record sits at the centre.
			float x = PAD + (records.size() == 1 ? w / 2 : w * i / (records.size() - 1));
			// Higher weights are drawn higher: the max sits at y PAD and the min at PAD + h. Equal
			// weights would divide by zero, so they go to the middle.
			float y = PAD + (max == min ? h / 2 : h * (max - weight) / (max - min));
			paint.setColor(Color.BLUE);
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			canvas.drawCircle(x, y, 5f, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(String.valueOf(weight), x, y - 10f, paint);
			lastX = x;
			lastY = y;
		}
	}
}
