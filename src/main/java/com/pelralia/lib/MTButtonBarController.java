package com.pelralia.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A tab bar laid out from XML. Its children are the pages; the visible one is the current page,
 * and the pages get the content height less the bar's own height.
 */
public class MTButtonBarController extends LinearLayout
{
	private int iHeight;

	public MTButtonBarController(Context _cntx, AttributeSet _attrs)
	{
		super(_cntx, _attrs);
	}

	public View CurrentPage()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			if (getChildAt(i).getVisibility() == View.VISIBLE)
				return getChildAt(i);
		}
		return null;
	}

	public int ContentHeight()
	{
		return iHeight - getHeight();
	}

	public void SetHeight(int _iHeight)
	{
		iHeight = _iHeight;
	}
}
