package com.pelralia.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grouped list: an ExpandableListView whose groups always stay expanded, over the lists
 * Group() and Children(), with a text that shows when there is nothing to list.
 */
public class MTListView extends FrameLayout
{
	private ExpandableListView	lstvList;
	private TextView			txtvEmpty;
	private MTListAdapter		lsta_Adapter;
	private List<Object>		a_Group = new ArrayList<Object>();
	private List<List<Object>>	a_Children = new ArrayList<List<Object>>();
	private Runnable			rnblRefresh;

	public MTListView(Context _cntx, AttributeSet _attrs)
	{
		super(_cntx, _attrs);

		lstvList = new ExpandableListView(_cntx);
		lstvList.setGroupIndicator(null);
		lstvList.setDivider(null);
		lstvList.setChildDivider(null);
		lstvList.setCacheColorHint(Color.TRANSPARENT);
		addView(lstvList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		txtvEmpty = new TextView(_cntx);
		txtvEmpty.setGravity(Gravity.CENTER);
		txtvEmpty.setTextColor(Color.GRAY);
		txtvEmpty.setTextSize(18);
		addView(txtvEmpty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		rnblRefresh = new Runnable()
		{
			@Override
			public void run()
			{
				Refresh(false);
			}
		};
	}

	public List<Object> Group()
	{
		return a_Group;
	}

	public List<List<Object>> Children()
	{
		return a_Children;
	}

	public ExpandableListView ListView()
	{
		return lstvList;
	}

	public TextView EmptyTextView()
	{
		return txtvEmpty;
	}

	public void Init(MTListAdapter _adapter, ExpandableListView.OnChildClickListener _listener)
	{
		lsta_Adapter = _adapter;
		lstvList.setAdapter(_adapter);
		lstvList.setOnChildClickListener(_listener);
		// A tap on a group header must not collapse it.
		lstvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView _lstv, View _view, int _iGroupPosition, long _id)
			{
				return true;
			}
		});
		Refresh(false);
	}

	/**
	 * Redraws the list with every group expanded. After new data (_bDataChanged) the empty text
	 * shows when no group has a child.
	 */
	public void Refresh(boolean _bDataChanged)
	{
		if (lsta_Adapter == null)
			return;

		lsta_Adapter.notifyDataSetChanged();
		int iCount = 0;
		for (int i = 0; i < lsta_Adapter.getGroupCount(); i++)
		{
			lstvList.expandGroup(i);
			iCount += lsta_Adapter.getChildrenCount(i);
		}
		if (_bDataChanged)
			txtvEmpty.setVisibility(iCount == 0 ? View.VISIBLE : View.GONE);
	}

	public void RefreshOnUiThread(Activity _acty, final boolean _bDataChanged)
	{
		_acty.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Refresh(_bDataChanged);
			}
		});
	}

	/**
	 * Refreshes once after a burst of calls from any thread.
	 */
	public void DelayedRefresh()
	{
		removeCallbacks(rnblRefresh);
		postDelayed(rnblRefresh, 200);
	}

	public void SetHeight(int _iHeight)
	{
		ViewGroup.LayoutParams layp = getLayoutParams();
		if (layp == null)
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _iHeight));
		else
		{
			layp.height = _iHeight;
			requestLayout();
		}
	}

	public void ResetScrollPosition()
	{
		lstvList.setSelection(0);
	}
}
