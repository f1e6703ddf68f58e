/*
 * Defines the abstract base for every filter, which has two ways to render. The CPU path runs
 * ApplyFilter or ApplyFilterPhoto on a source and destination QImage. The GLSL path uses hooks
 * that subclasses override: ApplyGLSLFilter for setup, OnDrawFrameGLSL for each frame and
 * ClearGLSL for cleanup. Lifecycle and touch hooks do nothing here. Each filter carries a shader
 * program ID, a description, an icon resource and a use count, which FilterManager reads and
 * persists.
 */
package com.valtetor.filter;

import com.telsarel.gallery3d.R;

import android.graphics.Canvas;

// 各种HSL特效基类
public abstract class BaseFilterTool
{
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	// 成员变量
	protected Object tag;
	/**
	 * Starts at 1, the same value as GLSLRender.FILTER_SHADER_NONE; subclasses overwrite it in
	 * their constructors with their own shader ID.
	 */
	protected int glsl_programID;

	/**
	 * FilterManager replaces this with a localized string and uses it as the lookup and
	 * SharedPreferences key, so it must be non-null and unique per filter.
	 */
	public String description;
	public int iconId;
	/**
	 * Restored from and saved to preferences by FilterManager; FilterComparator sorts on it.
	 */
	public int useCount;
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// 构造
	public BaseFilterTool(String strDescription)
	{
		description = strDescription;
		
		glsl_programID = 1;
		this.iconId = R.drawable.filter_origin;
		this.useCount = 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// CPU滤镜相关
	/**
	 * 把结果存放到参数img中
	 * ApplyFilter - 把结果存放到参数img中
	 * @param dstimg
	 */
	public abstract void ApplyFilter(QImage srcimg, QImage dstimg);
	/**
	 * The default photo path is identical to the preview path; subclasses override it to use a
	 * different strength.
	 */
	public void ApplyFilterPhoto(QImage srcimg, QImage dstimg)
	{
		this.ApplyFilter(srcimg, dstimg);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// GLSL相关
	// 启动GLSL滤镜
	public void ApplyGLSLFilter(){}
	// 绘制帧时调用
	public void OnDrawFrameGLSL(){}
	// 清除GLSL对象
	public void ClearGLSL(){}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// 初始化
	/**
	 * Initialize - 初始化操作
	 */
	public void Initialize(){}
	
	/**
	 * UnInitialize - 反初始化操作
	 */
	public void UnInitialize(){}

	///////////////////////////////////////////////////////////////////////////////////////////
	// 事件处理
	/**
	 * OnActionDown - 键鼠左键按下
	 */
	public void OnActionDown(int x, int y){}
	
	/**
	 * OnActionUP - 键鼠左键弹起
	 */
	public void OnActionUP(int x, int y){}
	
	/**
	 * OnActionMove - 键鼠左键拖动
	 */
	public void OnActionMove(int x, int y){}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// 在图层上绘制
	public void OnDraw(Canvas canvas){}

	///////////////////////////////////////////////////////////////////////////////////////////
	// 获取属性值
	public int GetGLSLProgramID()
	{
		return glsl_programID;
	}
	
	/**
	 * GetDescription - 获取描述
	 */
	public String GetDescription()
	{
		return description;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// TAG操作
	public void SetTag(Object tag)
	{
		this.tag = tag;
	}
	
	public Object GetTag()
	{
		return tag;
	}
	
	/**
	 * Two filters are equal when their description and iconId match, even if they are different
	 * subclasses.
	 */
	@Override
	public boolean equals(Object o)
    {
		boolean bReturn = false;
    	if( this == o )
    		bReturn = true;
    	else if (o == null || !(o instanceof BaseFilterTool))
        {
    		bReturn = false;
        }
    	else
    	{
    		BaseFilterTool tempfilter = (BaseFilterTool)o;
    		// A null description here throws NullPointerException.
    		if (description.equals(tempfilter.description) && iconId == tempfilter.iconId)
    		{
    			bReturn = true;
    		}
    	}
    	return bReturn;
    }
}
