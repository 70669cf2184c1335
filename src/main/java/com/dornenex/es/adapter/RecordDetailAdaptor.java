/*
 * Shows Records in a list, one row each, with the record time, weight and BMI. SelectableAdaptor
 * handles row reuse and the selection colour.
 */
package com.dornenex.es.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalralor.cn.system.R;
import com.dornenex.es.entity.Records;

import java.util.List;

/** A user's records: time, weight in kg and BMI. */
public class RecordDetailAdaptor extends SelectableAdaptor<Records> {

	public RecordDetailAdaptor(Context context, List<Records> list, ListView listView, int layout) {
		super(context, list, layout);
	}

	/**
	 * The numbers are written with String.valueOf, so a weight of 65.5f shows as "65.5" and an
	 * unset one as "0.0".
	 */
	@Override
	protected void bind(View row, Records record) {
		((TextView) row.findViewById(R.id.tv_ldate)).setText(record.getRecordTime());
		((TextView) row.findViewById(R.id.tv_lweight)).setText(String.valueOf(record.getRweight()));
		((TextView) row.findViewById(R.id.tv_lbmi)).setText(String.valueOf(record.getRbmi()));
	}
}
