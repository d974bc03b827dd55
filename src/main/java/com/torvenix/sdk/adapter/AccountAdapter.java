/*
 * Lists the accounts returned by Account.getUsers and lets each row delete its own account. The
 * list is read once, in the constructor. A delete click removes the account from storage with
 * Account.deletUser, drops it from the in-memory list and refreshes the view, so both copies stay
 * in step without a reload.
 */
package com.torvenix.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torvenix.sdk.model.SimpleUser;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.utils.ResourceUtils;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	
	private Context context;
	private List<SimpleUser> accounts;
	private LayoutInflater inflater;
	
	public AccountAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		accounts = Account.getUsers(context);
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public SimpleUser getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is never reused, so each row always
		// gets a fresh listener bound to its current position.
		View view = inflater.inflate(ResourceUtils.getLayoutId("bm_account_item"), null);
			
		TextView name = (TextView)view.findViewById(ResourceUtils.getId("bm_account_username_textView"));
		Button delet = (Button)view.findViewById(ResourceUtils.getId("bm_account_delet_button"));
		name.setText(accounts.get(position).getUserName());
		delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storage is updated before the list entry is removed, because the user name is
				// read from the list at this position.
				Account.deletUser(context, accounts.get(position).getUserName());
				accounts.remove(position);
				notifyDataSetChanged();
				
			}
		});
		return view;

	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	
}
