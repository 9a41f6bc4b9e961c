package com.ixrevo.support.action;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Action;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.unit.UnitComponent;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class Unit2ExcelAction implements Action
{
	protected MapList data;

	protected UnitComponent uc;

	protected List<ElementComponent> elements;


	public ActionContext execute(ActionContext ac) throws Exception
	{
		throw new UnsupportedOperationException("not yet");
	}


	protected void config(ActionContext ac) throws Exception
	{
		throw new UnsupportedOperationException("not yet");
	}


	protected HSSFCellStyle createDefaultDataStyle(HSSFWorkbook wb)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
