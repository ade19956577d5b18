/*
 * Feeds a station list into a ListView, showing each station's name, and lets the list be swapped
 * later through updateListView. getPositionForSection scans the current list for the first station
 * whose pinyin begins with a given letter and returns that station's position.
 */
package com.sq.jz.sqtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sq.jz.sqtravel.R;
import com.sq.jz.sqtravel.bean.StationTab;

import java.util.List;

public class ChooseStationAdapter extends BaseAdapter{
	/**
	 * 车站列表对象
	 */
	private List<StationTab> stationList;//用于填充数据的车站列表
	/**
	 * 应用程序上下文对象
	 */
	private Context context;	//应用程序环境
	
	public ChooseStationAdapter(Context context,List<StationTab> stationList){
		this.context=context;//获取应用程序Content对象
		this.stationList=stationList;//获取车站列表数据源
	}
	
	/**
	 * 设置ListView的数据集合
	 * @param list 用于填充ListView数据的车站列表
	 */
	public void updateListView(List<StationTab> list){
		this.stationList=list;
		// Without this call the ListView keeps drawing the old rows and count after the list is
		// replaced.
		notifyDataSetChanged();
	}

	/**
	 * 车站列表的条目数量
	 */
	@Override
	public int getCount() {
		return stationList.size();
	}

	/**
	 * 返回当前车站的对象
	 */
	@Override
	public Object getItem(int position) {
		return stationList.get(position);
	}
	
	public long getItemId(int id){
		// The id is simply the position.
		return id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			view= LayoutInflater.from(context).inflate(R.layout.adapter_choose_station, null);
			viewHolder.tv_station_name=(TextView) view.findViewById(R.id.tv_station_name);
			viewHolder.tv_station_tag=(TextView) view.findViewById(R.id.tv_station_tag);
			view.setTag(viewHolder);
		} else {
			view=convertView;
			viewHolder=(ViewHolder) view.getTag();
		}
		StationTab stationTab=stationList.get(position);
		if(stationTab!=null){
			viewHolder.tv_station_name.setText(stationTab.getStation_name());
		}
		return view;
	}

	private class ViewHolder{
		private TextView tv_station_name; // 车站名称
		private TextView tv_station_tag; 
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * 返回拼音首字母与section相同的第一个车站的位置，没有则返回-1
	 */
	public int getPositionForSection(int sectionIndex) {
		// The section index is compared with the upper-cased first pinyin character as a character
		// code: index 66 ('B') matches "beijing" at the first such row, and with no match the
		// result is -1. Each station's pinyin must be non-null and non-empty, or this loop throws.
		for (int i=0; i < getCount(); i++){
			String sortStr = stationList.get(i).getStation_pinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == sectionIndex){
				return i;
			}
		}
		return -1;
	}
}
