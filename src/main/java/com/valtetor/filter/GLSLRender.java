/*
 * Loading this class loads the native image_filter_sdk library, so even reading a constant here
 * triggers that load. The integer program IDs are assigned to filters' glsl_programID and are
 * selected by native code. The native methods cover texture setup, orientation, matrix updates,
 * filter selection, rendering and snapshots into QImage or Bitmap. The constants are public static
 * but not final, so an assignment anywhere changes them for every user.
 */
package com.valtetor.filter;

import android.graphics.Bitmap;

/**
 * GLSL基类
 */
public class GLSLRender
{
	///////////////////////////////////////////////////////////////////////////////////////////
	// 加载GLSL库
	static
	{
		// Throws UnsatisfiedLinkError if the library is absent, which makes this class unusable.
		System.loadLibrary("image_filter_sdk");
	}

	/**
	 * Also the default glsl_programID set in BaseFilterTool's constructor.
	 */
	public static int FILTER_SHADER_NONE = 1;					// 不需要做任何处理
	/**
	 * Used by MatrixFilter.
	 */
	public static int FILTER_SHADER_COLOR_TRANS = 2;			// GLSL颜色变换
	/**
	 * Used by BeautyFilter.
	 */
	public static int FILTER_SHADER_BEAUTY = 3;				// 美颜滤镜
	public static int FILTER_SHADER_SKETCH = 4;				// 速写滤镜
	/**
	 * Used by PaintFilter.
	 */
	public static int FILTER_SHADER_PAINT = 5;				// 油画滤镜
	public static int FILTER_SHADER_CURVE = 6;				// Curve

	public static int SHARE_SHADER_FISHEYE = 7;				// 鱼眼网上分享的
	public static int SHARE_SHADER_LAPLACIAN = 8;				// 网上分享的
	public static int SHARE_SHADER_LOOM = 9;					// 机织特效
	public static int SHARE_SHADER_LOOM_2 = 10;				// 机织特效2
	public static int SHARE_SHADER_GREYSCALE = 11;				// 灰度滤镜
	public static int SHARE_SHADER_MOSAIC = 12;				// 马赛克
	public static int SHARE_SHADER_PENCIL = 13;				// 铅笔画
	public static int SHARE_SHADER_OLD = 14;					// 老照片
	/**
	 * Used by ShareCowboy.
	 */
	public static int SHARE_SHADER_COWBOY = 15;				// 牛仔
	public static int SHARE_SHADER_JAP = 16;					// 日系
	/**
	 * Used by ShareFilm_1.
	 */
	public static int SHARE_SHADER_FILM_1 = 17;				// 胶片滤镜
	public static int SHARE_SHADER_FILM_2 = 18;				// 胶片滤镜2
	public static int FILTER_2D_CURVE = 19;					// 曲线图
	public static int FILTER_DARKCORNER_CURVE = 20;			// 黑边曲线图
	public static int FILTER_CRAYON = 21;						// 蜡笔滤镜
	
	public static int FILTER_MARK = 22;						// 半色调画笔
	public static int FILTER_MARK_COLOR= 23;					// 彩色画笔
	public static int FILTER_MARK_THOSE_YEAR= 24;				// 往年
	public static int FILTER_MARK_TEST= 25;					// 测试
	public static int FILTER_DRY_INK = 26;
	public static int FILTER_WET_INK = 27;
	
	public static int FILTER_COLOR_WET_INK = 28;
	///////////////////////////////////////////////////////////////////////////////////////////
	// 静态全局变量
	/**
	 * GL_TEXTURE_EXTERNAL_OES_ENUM - 纹理为视频时的枚举值，见OES_EXTERNAL_IMAGE_EXTENSION_STRING
	 */
	public static int GL_TEXTURE_EXTERNAL_OES_ENUM = 0x8D65; // GL_TEXTURE_EXTERNAL_OES

	/**
	 * GL_TEXTURE_2D - 普通2D纹理
	 */
	public static int GL_TEXTURE_2D = 0x0DE1;

	///////////////////////////////////////////////////////////////////////////////////////////
	// OpenGL特效渲染
	public static native void nativeCleanUp();										// 清理
	public static native void nativeRenderInit();									// 主渲染

	public static native int nativeSetFBOTextureID(int idIn);						// 动态设置纹理ID
	public static native int nativeSetTextureID(int idIn);							// 预览ID
	/**
	 * Filters call this inside ApplyGLSLFilter to look up uniform locations, so it must run on the
	 * thread with the current GL context.
	 */
	public static native int nativeGetCurrentProgramID();							// ProgramID
	public static native int nativeGetTextureID();									// 纹理ID
	public static native int nativeGetFBOTextureID();
	public static native int nativeGetSnapTextureID();
	public static native int nativeGetTextureType();								// 纹理类型 RGB / EXTERNAL_OES具体见宏定义RenderType::XX
	public static native void nativeSetTextureType(int textureType);				// 动态设置纹理类型
	public static native void nativeSetTextureSize(int width, int hight);			// 预览大小
	// OpenGL相对预设图片设定 START
	public static native void nativeSetFlipX(int flipX);							// 动态设置Flip
	public static native void nativeSetFlipY(int flipY);
	public static native void nativeSetRotation(int angle);
	
	public static native void nativeTextureImageForSnap(QImage image);
	
	// OpenGL相对预设图片设定 END
	public static native void nativeUpdateMatrix(float[] data);						// 更新matrix矩阵到底层
	public static native void nativeBlurSrcImgToTexture(int currentOption);			// 更新模糊纹理到BlurSrcImgToTexture
	/**
	 * Takes one of the program ID constants above.
	 */
	public static native void nativeUseFilter(int currentOption);					// 选择当前特效
	public static native void nativeCloseFilters();									// 关闭所有特效
	
	public static native void nativeRender(int program, int type);						// 渲染
	public static native void nativeSnaptoQImage(QImage image);
	public static native int nativeSnap(Bitmap bitmap);
	public static native int nativeSnapQImage(QImage image);
	
	public static native void nativeRenderTexture(int texID, int width, int height, int rotation);
	//生成贴图数据
	public static native void nativeTextImage(QImage image);
	public static native float[] nativeTransformVec(final float x, final float y);
}
