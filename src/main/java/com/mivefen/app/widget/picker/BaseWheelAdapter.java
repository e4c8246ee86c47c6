/*
 * Base class for wheel adapters that keeps registered DataSetObserver objects in a list and
 * returns no empty view, leaving the other WheelViewAdapter methods to subclasses.
 */
package com.mivefen.app.widget.picker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮适配器，抽象类
 */
public abstract class BaseWheelAdapter implements WheelViewAdapter{
	/**
	 * DataSet观察者
	 */
    private List<DataSetObserver> dataSetObservers;
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list is created on the first registration, so unregistering before any registration
		// does nothing.
		if(dataSetObservers==null){
			dataSetObservers=new LinkedList<DataSetObserver>();
		}
		dataSetObservers.add(observer);
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if(dataSetObservers!=null){
			dataSetObservers.remove(observer);
		}
	}
	 
	@Override
	public View getEmptyView(View convertView, ViewGroup parent) {
		return null;
	}
}
