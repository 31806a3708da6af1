/*
 * Abstract list adapter that holds the item list and the width, height and title height for
 * subclasses to use in getView. Count, item and ID lookups come from the list, and the setters
 * only store new values, so a caller then refreshes with RefreshOnUiThread.
 */
package com.pelralia.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MT_BaseAdapter extends BaseAdapter
	{
	// Tag 基準値
	protected final static int	TAG_BASE_ITEM = 2200;
	
	protected Context cntx_Parent;
	/**
	 * May be null, and getCount then reports 0 items.
	 */
	protected List<Object> a_Item;
	protected int iWidth;
	protected int iHeight;
	protected int iTitleHeight;

	public MT_BaseAdapter(Context _cntx, List<Object> _aItem, int _iWidth, int _iHeight, int _iTitleHeight)
		{
		cntx_Parent = _cntx;
		iHeight = _iHeight;
		iWidth = _iWidth;
		SetSourceList(_aItem, _iTitleHeight);
		}
	
	@Override
	public abstract View getView(int _iPosition, View _vwConvert, ViewGroup _vgParent);

	@Override
	public int getCount()
		{
		return (a_Item == null) ? 0 : (a_Item.size());
		}

	@Override
	public Object getItem(int _iPosition)
		{
		// Stays null when the position is outside the list, because the caught
		// IndexOutOfBoundsException leaves it unset.
		Object oResult = null;
		try
			{
			oResult = a_Item.get(_iPosition);
			}
		catch (IndexOutOfBoundsException _e)
			{
			_e.printStackTrace();
			}
		return oResult;
		}

	@Override
	public long getItemId(int _iPosition)
		{
		return _iPosition;
		}

	public void RefreshOnUiThread(Activity _acty)
		{
		// notifyDataSetChanged is posted to the activity's UI thread, so callers on other threads
		// can refresh the list.
		_acty.runOnUiThread(new Runnable()
			{
			public void run()
				{
				notifyDataSetChanged();
				}
			});
		}
	
	/**
	 * Like the other setters, this does not refresh the list by itself.
	 */
	public void SetHeight(int _iHeight)
		{
		iHeight = _iHeight;
		}
	
	public void SetSize(int _iWidth, int _iHeight)
		{
		iHeight = _iHeight;
		iWidth = _iWidth;
		}

	public void SetSourceList(List<Object> _aItem, int _iTitleHeight)
		{
		a_Item = _aItem;
		iTitleHeight = _iTitleHeight;
		}
	
	public void SetTitleHeight(int _iTitleHeight)
		{
		iTitleHeight = _iTitleHeight;
		}
	
	public void SetWidth(int _iWidth)
		{
		iWidth = _iWidth;
		}
	}
