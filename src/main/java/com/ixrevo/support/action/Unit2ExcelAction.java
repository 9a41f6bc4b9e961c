/*
 * Builds an .xls workbook from a unit's data and streams it as a download. execute first calls
 * config to fill data, uc and elements, then writes the merged title row, the label row and one
 * row per data row, sizing each column to its widest text; getText turns select values into their
 * enumeration names. Subclasses change the export through config and the protected hooks.
 */
package com.ixrevo.support.action;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.support.Action;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.component.ButtonElement;
import com.ixrevo.view.element.component.GroupElement;
import com.ixrevo.view.enumeration.EnumerationFactory;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Exports the unit of the clicked element ("/domain/unit/element.do") as an .xls download: row 0
 * the title, row 1 the labels of the unit's shown fields, the data from row 2 on. Subclasses
 * change data, uc and elements in config, and may give getFileName, getTitle and getCellStyle.
 */
public class Unit2ExcelAction implements Action
{
	/**
	 * config fills these three fields at the start of each execute and every later step reads
	 * them, so they are overwritten on each call.
	 */
	protected MapList data;

	protected UnitComponent uc;

	protected List<ElementComponent> elements;


	public ActionContext execute(ActionContext ac) throws Exception
	{
		config(ac);

		HSSFWorkbook wb = new HSSFWorkbook();
		String title = getTitle(ac);
		// Sheet names have restricted characters and length, which createSafeSheetName enforces;
		// an empty title gives "sheet".
		HSSFSheet sheet = wb.createSheet(WorkbookUtil.createSafeSheetName(Checker.isEmpty(title) ? "sheet" : title));

		HSSFCellStyle titleStyle = wb.createCellStyle();
		HSSFFont titleFont = wb.createFont();
		titleFont.setBold(true);
		titleFont.setFontHeightInPoints((short) 14);
		titleStyle.setFont(titleFont);
		titleStyle.setAlignment(HorizontalAlignment.CENTER);
		HSSFCell titleCell = sheet.createRow(0).createCell(0);
		titleCell.setCellValue(title);
		titleCell.setCellStyle(titleStyle);
		// A merged region needs at least two cells, so a single column leaves the title unmerged.
		if (elements.size() > 1)
			sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, elements.size() - 1));

		HSSFCellStyle headStyle = createDefaultDataStyle(wb);
		HSSFFont headFont = wb.createFont();
		headFont.setBold(true);
		headStyle.setFont(headFont);
		HSSFRow head = sheet.createRow(1);
		// Column widths in characters, started from the labels and widened by each data value.
		int[] widths = new int[elements.size()];
		for (int j = 0; j < elements.size(); j++)
		{
			String label = elements.get(j).getLabel(ac);
			HSSFCell cell = head.createCell(j);
			cell.setCellValue(label);
			cell.setCellStyle(headStyle);
			widths[j] = width(label);
		}

		HSSFCellStyle dataStyle = createDefaultDataStyle(wb);
		Map<String, Map<String, String>> names = new HashMap<String, Map<String, String>>();
		for (int i = 0; data != null && i < data.size(); i++)
		{
			Row row = data.getRow(i);
			// Data row i goes to sheet row i + 2, below the title and label rows.
			HSSFRow excelRow = sheet.createRow(i + 2);
			for (int j = 0; j < elements.size(); j++)
			{
				ElementComponent ec = elements.get(j);
				String value = getText(ac, ec, row.get(ec.getId()), names);
				HSSFCell cell = excelRow.createCell(j);
				// A null value leaves the cell blank but still styled, so its borders show.
				if (value != null)
					cell.setCellValue(value);
				// Called once per cell; a subclass should reuse the styles it returns, since an
				// .xls workbook holds a limited number of cell styles.
				cell.setCellStyle(getCellStyle(dataStyle, wb, ec.getId(), row));
				widths[j] = Math.max(widths[j], width(value));
			}
		}
		for (int j = 0; j < widths.length; j++)
			sheet.setColumnWidth(j, Math.min(255, widths[j] + 2) * 256);

		String fileName = getFileName(ac);
		if (Checker.isEmpty(fileName))
			fileName = "export";
		ac.getResponse().setContentType("application/vnd.ms-excel");
		// The plain filename keeps only word characters, dots and hyphens: "Sales Report" gives
		// filename="Sales_Report.xls" and filename*=UTF-8''Sales%20Report.xls.
		ac.getResponse().setHeader("Content-Disposition", "attachment; filename=\"" + fileName.replaceAll("[^\\w.-]", "_")
				+ ".xls\"; filename*=UTF-8''" + URLEncoder.encode(fileName + ".xls", StandardCharsets.UTF_8).replace("+", "%20"));
		OutputStream out = ac.getResponse().getOutputStream();
		wb.write(out);
		out.flush();
		ac.setResponded(true);
		return ac;
	}


	/**
	 * The unit of the clicked element, its data, and its fields as the unit shows them (no buttons,
	 * groups, embedded units or hidden fields).
	 */
	protected void config(ActionContext ac) throws Exception
	{
		uc = UnitFactory.getUnit(ac, ac.getDomain(), ActionContextHelper.getUnitId(ac), null);
		data = uc.getData();
		elements = new ArrayList<ElementComponent>();
		for (ElementComponent ec : uc.getElements())
		{
			// Types 80, 85 and 87 are skipped along with groups, buttons and non-body elements;
			// the kept ones stay in unit order, which becomes the sheet's column order.
			if (!ec.isBody() || ec instanceof GroupElement || ec instanceof ButtonElement || ec.getType() == 80
					|| ec.getType() == 85 || ec.getType() == 87)
				continue;
			int mode = ec.getShowMode(-1);
			if (mode != ElementComponent.NONE && mode != ElementComponent.HIDDEN)
				elements.add(ec);
		}
	}


	protected String getFileName(ActionContext ac)
	{
		// Defaults to the unit id; execute falls back to "export" when this is empty.
		return uc.getId();
	}


	protected String getTitle(ActionContext ac)
	{
		return Checker.isEmpty(uc.getTitle()) ? uc.getId() : LangExpression.resolve(ac, uc.getTitle());
	}


	/**
	 * The style of a data cell; the default style unless a subclass marks the row.
	 */
	protected HSSFCellStyle getCellStyle(HSSFCellStyle defaultStyle, HSSFWorkbook wb, String elementId, Row dataRow)
	{
		return defaultStyle;
	}


	/**
	 * A new style with thin borders, left aligned.
	 */
	protected HSSFCellStyle createDefaultDataStyle(HSSFWorkbook wb)
	{
		// Each call creates a new style, so execute can set a bold font on the head style without
		// touching the data style.
		HSSFCellStyle style = wb.createCellStyle();
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);
		style.setAlignment(HorizontalAlignment.LEFT);
		return style;
	}


	/**
	 * A select's value shows the name its enumeration gives it ($L{} resolved).
	 */
	private String getText(ActionContext ac, ElementComponent ec, String value, Map<String, Map<String, String>> names)
			throws Exception
	{
		if (value == null || ec.getType() != 3)
			return value;
		// Names are built once per element per export: from the element's own MapList if it holds
		// one, else the enumeration its reference names, else none.
		Map<String, String> map = names.get(ec.getId());
		if (map == null)
		{
			map = new HashMap<String, String>();
			MapList list = ec.getObject() instanceof MapList ? (MapList) ec.getObject() : Checker.isEmpty(ec
					.getReference()) ? null : EnumerationFactory.getEnumeration(ac, uc.getDomain(), ec.getReference());
			for (int i = 0; list != null && i < list.size(); i++)
				map.put(list.getRow(i).get("value"), LangExpression.resolve(ac, list.getRow(i).get("name")));
			names.put(ec.getId(), map);
		}
		String name = map.get(value);
		// A value the enumeration lacks is written as it is.
		return name != null ? name : value;
	}


	/**
	 * Characters beyond Latin count twice.
	 */
	private static int width(String s)
	{
		int width = 0;
		for (int i = 0; s != null && i < s.length(); i++)
			width += s.charAt(i) > 0xff ? 2 : 1;
		return width;
	}
}
