/*
 * Lists the users, one row each with group and name, on top of SelectableAdaptor's row reuse and
 * selection colour.
 */
package com.dornenex.es.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalralor.cn.system.R;
import com.dornenex.es.entity.UserModel;

import java.util.List;

/** The users of a scale: group and name. */
public class UserAdaptor extends SelectableAdaptor<UserModel> {

	public UserAdaptor(Context context, List<UserModel> list, int layout) {
		super(context, list, layout);
	}

	/**
	 * Both texts are set on every call, because a recycled row still holds the previous user's
	 * text.
	 */
	@Override
	protected void bind(View row, UserModel user) {
		((TextView) row.findViewById(R.id.tv_ugroup)).setText(user.getGroup());
		((TextView) row.findViewById(R.id.username_textView)).setText(user.getUserName());
	}
}
