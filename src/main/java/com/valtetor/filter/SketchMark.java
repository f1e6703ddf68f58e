/*
 * Selects the mark shader program under the name "Mark"; ApplyGLSLFilter, ClearGLSL and
 * ApplyFilter have empty bodies.
 */
package com.valtetor.filter;

public class SketchMark extends BaseFilterTool
{
	public SketchMark()
	{
		super("Mark");
		this.glsl_programID = GLSLRender.FILTER_MARK;
	}

	int [] sketchTextureID = {0};
	@Override
	public void ApplyGLSLFilter() 
	{
		
	}

	@Override
	public void ClearGLSL() 
	{
	}

	@Override
	public void ApplyFilter(QImage qim, QImage qim_final) 
	{
	}
}
