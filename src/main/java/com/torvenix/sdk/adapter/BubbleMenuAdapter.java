/*
 * Supplies icon cells for a grid of bubble menu items and shows one cell as active with its "y"
 * image, while every other cell shows its "n" image. updateList swaps in a new list and records
 * whether an active position was chosen and which one. getView reads those two fields on each
 * redraw. Row views are reused through a holder stored as the view tag.
 */
package com.torvenix.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenix.sdk.model.BubbleMenu;
import com.torvenix.sdk.utils.ImageUtils;
import com.torvenix.sdk.utils.ResourceUtils;

import java.util.List;

public class BubbleMenuAdapter extends BaseAdapter{
	private List<BubbleMenu> list;
	private Context context;
	private GridView gridView;
	/**
	 * Active position, read only when type is true.
	 */
	private int positonType;
	/**
	 * Stays false until updateList passes true, and while it is false position 0 is drawn as
	 * active.
	 */
	private boolean type = false;

	public BubbleMenuAdapter(Context context , List<BubbleMenu> list, GridView gridView) {
		this.list = list;
		this.context = context;
		this.gridView= gridView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/*
	 * 用于判断当前显示界面，哪个图标在活动状态
	 */
	public void updateList(List<BubbleMenu> listUpdate,int positonType,boolean type) {
		this.list = listUpdate;
		this.notifyDataSetChanged();
		this.type=type;
		this.positonType=positonType;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BubbleMeueHolder bm_Holder;
		
		if (convertView==null) {
			bm_Holder = new BubbleMeueHolder();
			// The holder is made only when a new view is inflated, so findViewById runs once per
			// view and recycled views reuse its lookup.
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("bm_layout_bubblemenu_list"), null);
			bm_Holder.ig_menu_icon=(ImageView)convertView.findViewById(ResourceUtils.getId("ig_menu_icon"));
			convertView.setTag(bm_Holder);
		}else{
			bm_Holder=(BubbleMeueHolder) convertView.getTag();
		}
		
		BubbleMenu bm = list.get(position);
		
		// 未指定活动项时首个图标为活动状态，否则指定位置的图标为活动状态
		if (position==0 & !type) {
			bm_Holder.ig_menu_icon.setImageBitmap(ImageUtils.getBitmap(bm.getMenu_action_y()));
		}else{
			if (type&positonType==position) {
				bm_Holder.ig_menu_icon.setImageBitmap(ImageUtils.getBitmap(bm.getMenu_action_y()));
			} else {
				bm_Holder.ig_menu_icon.setImageBitmap(ImageUtils.getBitmap(bm.getMenu_action_n()));
			}
		}
		
		
		return convertView;	
	}
	
	
	class BubbleMeueHolder{
		public ImageView ig_menu_icon;
		public TextView tv_menu_font;
	}

}
