/*
 * A filter whose CPU path and touch handlers are all empty, so dstimg is left untouched. Its
 * program ID stays the base default of 1.
 */
package com.valtetor.filter;

public class Part8bitFilterTool extends BaseFilterTool
{

	///////////////////////////////////////////////////////////////////////////////////////////
	// 构造函数
	public Part8bitFilterTool()
	{
		// Sets description to "Part8bit", which base equality compares.
		super("Part8bit");
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////
	// CPU滤镜相关
	@Override
	public void ApplyFilter(QImage srcimg, QImage dstimg)
	{
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// 事件处理
	@Override
	public void OnActionDown(int x, int y)
	{
	}

	@Override
	public void OnActionUP(int x, int y)
	{
	}

	@Override
	public void OnActionMove(int x, int y)
	{
	}

}
