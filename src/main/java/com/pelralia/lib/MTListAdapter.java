package com.pelralia.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over the group and child lists of an MTListView. The lists are the caller's own and are
 * read in place; an index that is gone by the time a row is drawn gives null. The group count is
 * the one taken at the last notifyDataSetChanged, since callers refill the lists on a worker
 * thread and the list view must see the count it was told of.
 */
public abstract class MTListAdapter extends BaseExpandableListAdapter
{
	protected Context			cntx_Parent;
	private List<Object>		a_Group;
	private List<List<Object>>	a_Children;
	private boolean				bSelectable;
	private int					iGroupCount;

	public MTListAdapter(Context _cntx, List<Object> _aGroup, List<List<Object>> _aChildren, boolean _bSelectable)
	{
		cntx_Parent = _cntx;
		a_Group = _aGroup;
		a_Children = _aChildren;
		bSelectable = _bSelectable;
	}

	@Override
	public void notifyDataSetChanged()
	{
		iGroupCount = a_Group.size();
		super.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount()
	{
		return iGroupCount;
	}

	@Override
	public int getChildrenCount(int _iGroupPosition)
	{
		try
		{
			List<Object> aChildren = a_Children.get(_iGroupPosition);
			return aChildren == null ? 0 : aChildren.size();
		}
		catch (IndexOutOfBoundsException _e)
		{
			return 0;
		}
	}

	@Override
	public Object getGroup(int _iGroupPosition)
	{
		try
		{
			return a_Group.get(_iGroupPosition);
		}
		catch (IndexOutOfBoundsException _e)
		{
			return null;
		}
	}

	@Override
	public Object getChild(int _iGroupPosition, int _iChildPosition)
	{
		try
		{
			return a_Children.get(_iGroupPosition).get(_iChildPosition);
		}
		catch (IndexOutOfBoundsException _e)
		{
			return null;
		}
		catch (NullPointerException _e)
		{
			return null;
		}
	}

	@Override
	public long getGroupId(int _iGroupPosition)
	{
		return _iGroupPosition;
	}

	@Override
	public long getChildId(int _iGroupPosition, int _iChildPosition)
	{
		return _iChildPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int _iGroupPosition, int _iChildPosition)
	{
		return bSelectable;
	}

	/**
	 * A group without a title takes no room; a titled group shows its title as a header.
	 */
	@Override
	public View getGroupView(int _iGroupPosition, boolean _bExpanded, View _viewConvert, ViewGroup _parent)
	{
		TextView txtv = (_viewConvert instanceof TextView) ? (TextView) _viewConvert : new TextView(cntx_Parent);
		Object obj = getGroup(_iGroupPosition);
		txtv.setText(obj == null ? "" : obj.toString());
		txtv.setTextColor(Color.DKGRAY);
		txtv.setPadding(20, obj == null ? 0 : 10, 20, 0);
		txtv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, obj == null ? 1 : ViewGroup.LayoutParams.WRAP_CONTENT));
		return txtv;
	}
}
