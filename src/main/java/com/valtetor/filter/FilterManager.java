/*
 * Static registry of all filters. InitializeTools runs once, on first use. It stores the context
 * and the "filter" preferences, then builds the shared LensFilter plus ten system filters. Each
 * filter goes into filter_tools, which holds eleven entries with LensFilter at index 0, and into
 * the single FilterGroup. Each filter's Initialize then runs, its use count is read back, native
 * code starts, and the last chosen filter is restored. Both decodeBitmap and the preference
 * helpers need InitializeTools to have run first.
 */
package com.valtetor.filter;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telsarel.camera.FileEncryptUtils;

import java.io.InputStream;
import java.util.Comparator;
import java.util.Vector;

/**
 * FilterManager - 滤镜管理类
 */
public class FilterManager
{
	///////////////////////////////////////////////////////////////////////////////////////////
	// 静态成员
	public static final int MOST_USE_FILTER_COUNT = 1;
	public static final int MOST_USE_FILTER_THRESHOLD = 5;
	
	/**
	 * Set by InitializeTools; decodeBitmap reads resources through it, so calling decodeBitmap
	 * earlier throws NullPointerException.
	 */
	private static Context main_Context;										// 主Activity句柄

	private static Vector filter_tools;										// 类多态缓存
	/**
	 * Created when the class loads; it is both index 0 of filter_tools and the fallback for
	 * getFilter.
	 */
	public static LensFilter lensFilter = new LensFilter();
	private static FilterGroup mFilterGroupList;
	/**
	 * Null until InitializeTools; saveLastFilter and addUseCount dereference it.
	 */
	static SharedPreferences SP;

	public static BaseFilterTool default_tool = null;

	public static FilterComparator FILTERCOMPARATOR = new FilterComparator();

	/**
	 * FilterComparator - 按使用次数降序排列
	 */
	public static class FilterComparator implements Comparator<BaseFilterTool>
	{  
	    @Override  
	    public int compare(BaseFilterTool first, BaseFilterTool second)
	    {
	    	// Sorts in descending order of use. Example: first 5 and second 2 gives -3, so first
	    	// sorts ahead.
	    	return second.useCount - first.useCount;
	    }  
	}

	/**
	 * FilterGroup - 滤镜分组
	 */
	public static class FilterGroup
	{
		public String mName;
		public int mIconId;
		public Vector mFilterList;
		public int mPosition;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// 成员函数
	/**
	 * GetContext - 获取器
	 */
	public static Context GetContext()
	{
		return main_Context;
	}

	/**
	 * GetFilterTools - 获取器
	 */
	public static Vector GetFilterTools()
	{
		return filter_tools;
	}

	/**
	 * Initialize - 初始化底层
	 */
	private static void Initialize()
	{
		FilterAlgorithm.nativeInitialize();
	}

	/**
	 * InitializeTools - 创建并初始化所有滤镜，再初始化底层
	 */
	public static void InitializeTools(Context main_Context)
	{
		// Returns early only when both the list and the group exist; otherwise everything is
		// rebuilt from scratch.
		if (filter_tools != null)
		{
			if (mFilterGroupList != null)
			{
				return;
			}
		}

		// Mode 0 is Context.MODE_PRIVATE.
		SP = main_Context.getSharedPreferences("filter", 0);
		FilterManager.SetContext(main_Context);
		filter_tools = new Vector();
		//无滤镜
		lensFilter.iconId = R.drawable.filter_origin;
		// Replaces "LENS" with the localized name, which then becomes this filter's preference
		// key.
		lensFilter.description = main_Context.getString(R.string.str_filter_origin);
		filter_tools.add(lensFilter);
		
		// 系统滤镜
		mFilterGroupList = new FilterGroup();
		mFilterGroupList = new FilterGroup();
		mFilterGroupList.mName = main_Context.getString(R.string.str_filter_system);
		mFilterGroupList.mFilterList = new Vector();
		// One variable is reused for each filter, so every block must add the current object
		// before reassigning it.
		BaseFilterTool vectorTool = lensFilter;
		mFilterGroupList.mFilterList.add(vectorTool);						// 无滤镜
		vectorTool = new BeautyFilter();
		vectorTool.iconId = R.drawable.beauty;
		vectorTool.description = main_Context.getString(R.string.str_filter_beauty);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);
		vectorTool = DarkCornerCurveFilter.CreateLomoFilter();
		vectorTool.iconId = R.drawable.lomo;
		vectorTool.description = main_Context.getString(R.string.str_filter_lomo);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);
		vectorTool = Curve2DFilter.CreateRiseFilter();
		vectorTool.iconId = R.drawable.rise;
		vectorTool.description = main_Context.getString(R.string.str_filter_rise);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);
		vectorTool = Curve2DFilter.CreateNashvilleFilter();
		vectorTool.iconId = R.drawable.nashville;
		vectorTool.description = main_Context.getString(R.string.str_filter_nashville);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);

		vectorTool = Curve2DFilter.CreateValenciaFilter();
		vectorTool.iconId = R.drawable.valencia;
		vectorTool.description = main_Context.getString(R.string.str_filter_valencia);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);
		vectorTool = DarkCornerCurveFilter.CreateInstantFilter();
		vectorTool.iconId = R.drawable.instant;
		vectorTool.description = main_Context.getString(R.string.str_filter_instant);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);
		vectorTool = Curve2DFilter.CreateWaldenFilter();
		vectorTool.iconId = R.drawable.walden;
		vectorTool.description = main_Context.getString(R.string.str_filter_walden);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);	
		vectorTool =new SketchMark();
		vectorTool.iconId = R.drawable.filter_sketch;
		vectorTool.description = main_Context.getString(R.string.str_filter_sketch);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);
		vectorTool = DarkCornerCurveFilter.CreateAnselFilter();
		vectorTool.iconId = R.drawable.filter_manager_0187;
		vectorTool.description = main_Context.getString(R.string.str_filter_ansel);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);
		vectorTool = new PaintFilter();
		vectorTool.iconId = R.drawable.paint;
		vectorTool.description = main_Context.getString(R.string.str_filter_paint);
		mFilterGroupList.mFilterList.add(vectorTool);
		filter_tools.add(vectorTool);		

		// 调用各个滤镜的初始化
		for (int xx = 0; xx < filter_tools.size(); xx++)
		{
			((BaseFilterTool) (filter_tools.get(xx))).Initialize();
			// Use counts saved by addUseCount are read back under the same key.
			((BaseFilterTool) (filter_tools.get(xx))).useCount = SP.getInt(((BaseFilterTool) (filter_tools.get(xx))).GetDescription(), 0);
		}

		// Native setup runs only after every Java filter has initialized.
		Initialize();
		// An empty or unknown saved name falls back to index 0, the lens filter.
		default_tool = getFilter(SP.getString("LAST_FILTER", ""));
		// Writing the result back keeps LAST_FILTER holding a description that exists.
		saveLastFilter(default_tool);
	}

	/**
	 * SetContext - Setter
	 */
	public static void SetContext(Context context)
	{
		main_Context = context;
	}

	/**
	 * UnInitialize - 反初始化底层API
	 */
	public static void UnInitialize()
	{
		FilterAlgorithm.nativeUnInitialize();
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// 调用静态函数
	/**
	 * getFilterGroupList - 滤镜分组
	 */
	public static FilterGroup getFilterGroupList()
	{
		return mFilterGroupList;
	}

	/**
	 * getFilter - 按描述查找滤镜, 找不到时返回第一个
	 */
	public static BaseFilterTool getFilter(String name)
	{
		BaseFilterTool result = null;
		// A null name matches nothing and falls back to the first filter.
		if (lensFilter.GetDescription().equals(name))
		{
			result = lensFilter;
		}
		else
		{
			if (name != null && name.length() > 0)
			{
				for (int idx = 0; idx < filter_tools.size(); idx++)
				{
					// The loop variable is reused; on no match it is overwritten below with the
					// first entry.
					result = (BaseFilterTool) filter_tools.get(idx);
					if (result.description.equals(name))
					{
						return result;
					}
				}
			}
			result = (BaseFilterTool) (filter_tools.get(0));
		}
		return result;
	}
	
	public static void saveLastFilter(BaseFilterTool tool)
	{
		SharedPreferences.Editor ed = SP.edit();
		// Stores the description, which is the same key getFilter searches by.
		ed.putString("LAST_FILTER", tool.description);
		// commit writes synchronously, so the value is on disk before default_tool changes.
		ed.commit();
		default_tool = tool;
	}


	// 使用次数的相关函数
	/////////////////////////////////////////////////////////////////////
	//最多使用的滤镜
	public static Vector  getMostUseFilters()
	{
		// Returns a new empty Vector on each call.
		Vector mostUseFilter = new Vector();
		return mostUseFilter;
		
	}
	public static void addUseCount(BaseFilterTool tool)
	{
		// Increments in memory, then persists under the description key that InitializeTools reads
		// back.
		tool.useCount++;
		SharedPreferences.Editor ed = SP.edit();
		ed.putInt(tool.GetDescription(), tool.useCount);
		ed.commit();
	}
	
	public static Bitmap decodeBitmap(int resourceID)
	{
		Bitmap bitMap = null;
		InputStream raw = null;
		byte[] buffer = null;
		
		raw = main_Context.getResources().openRawResource(resourceID);
		// The raw resource is decrypted through FileEncryptUtils; when that yields null, this
		// method returns null.
		buffer = FileEncryptUtils.decryptStream(raw);
		if (buffer != null)
		{
		    BitmapFactory.Options option = new BitmapFactory.Options();
		    // ARGB_8888 keeps 8 bits per channel, which BeautyFilter's row-0 lookup table reads.
		    option.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitMap = BitmapFactory.decodeByteArray(buffer,0,buffer.length, option);
		}
		return bitMap;
	}
}
