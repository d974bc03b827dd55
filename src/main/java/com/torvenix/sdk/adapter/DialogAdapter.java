/*
 * Shows each DialogContent name as a clickable row, and a click opens BubbleMenuActivity with that
 * entry under the "head" key. The constructor builds one Intent and one Bundle, and every click
 * reuses them. Each click overwrites "head" before starting the activity through BMApi.mContext
 * rather than the adapter's own context.
 */
package com.torvenix.sdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.activity.BubbleMenuActivity;
import com.torvenix.sdk.utils.DialogContent;
import com.torvenix.sdk.utils.ResourceUtils;

import java.io.Serializable;
import java.util.List;

public class DialogAdapter extends BaseAdapter{
	private Context context;
	private List<DialogContent> head;	
	private Intent intent;
	private Bundle bundle;;

	public DialogAdapter( Context context,List<DialogContent> head) {
		super();
		this.context = context;
		this.head = head;
		intent= new Intent();
		intent.setClass(context, BubbleMenuActivity.class);
		bundle = new Bundle();
	}


	@Override
	public int getCount() {
		
		return head.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DialogContent, so callers that need the entry must
		// read it from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("bm_sdk_dialog_adapter"), null);
		}
		TextView butt=(TextView)convertView.findViewById(ResourceUtils.getId("bm_sdk_dialog_adapter_tv"));
		butt.setText(head.get(position).getName());
		
		// The listener is reattached on every call, so a recycled view always opens the entry for
		// its current position.
		butt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException unless the DialogContent at this position
				// implements Serializable.
				bundle.putSerializable("head", (Serializable) head.get(position));
				intent.putExtras(bundle);
				BMApi.mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
