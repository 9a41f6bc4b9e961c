/*
 * Imports language texts from the first sheet of an uploaded .xls file into LANG. The form sends
 * parallel mapping, index and check arrays; only positions checked "1" are used, each pairing a
 * LANG column with a 1-based sheet column. Column 0 of each sheet row is the LANG id: known ids
 * become update rows, others insert rows, all saved by one db.save before the language cache is
 * cleared.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ImportLangAction extends DomainAction {

	private static final String	LANG	= "select id from LANG";


	public void doAction(DB db, ActionContext ac) throws Exception {
		String[] mapping = ac.getRequestParameters("mapping");
		String[] index = ac.getRequestParameters("index");
		String[] check = ac.getRequestParameters("check");
		List<String> mappingList = new ArrayList<String>();
		List<String> indexList = new ArrayList<String>();
		// The three arrays are read by position, so mapping and index must be at least as long as
		// check; e.g. check {"0","1"} keeps only mapping[1] and index[1].
		for (int i = 0; i < check.length; i++) {
			if ("1".equals(check[i])) {
				mappingList.add(mapping[i]);
				indexList.add(index[i]);
			}
		}

		// With nothing checked the method returns before the file is opened or the database is
		// queried.
		if (mappingList.size() < 1) {
			return;
		}

		MapList langs = db.query(LANG);

		File file = ac.getFile("lang.import.file");
		Table table = new Table("dev", "LANG");

		HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file));
		HSSFSheet templateSheet = workbook.getSheetAt(0);

		int inserts = 0;
		int updates = 0;
		TableRow tr = null;

		// The first two sheet rows are skipped, and blank rows; column 0 always holds the LANG id.
		for (int i = 2; i <= templateSheet.getLastRowNum(); i++) {
			HSSFRow row = templateSheet.getRow(i);
			if (row == null) continue;
			String id = row.getCell(0).toString();

			tr = null;
			// The existence check uses the LANG ids read before the loop, so a repeated id in the
			// sheet is treated the same way each time.
			Row lang = langs.findRow("id", id);
			if (lang != null) {
				tr = table.addUpdateRow();
				tr.setOldValue("id", id);
				updates++;
			} else {
				tr = table.addInsertRow();
				tr.setValue("id", id);
				inserts++;
			}

			for (int j = 0; j < mappingList.size(); j++) {
				// Indexes are 1-based as shown on the form, so "2" reads cell 1, the cell right
				// after the id column.
				int columnIndex = Integer.parseInt(indexList.get(j)) - 1;
				String value = getCellValue(ac, row.getCell(columnIndex));

				tr.setValue(mappingList.get(j), value);
			}
		}

		db.save(table);
		ac.getActionResult().addSuccessMessage("导入成功：新增" + inserts + "条、修改" + updates + "条");

		LangUtil.clear();
	}

	private String getCellValue(ActionContext ac, HSSFCell cell) {
		if (cell == null) {
			ac.getActionResult().addErrorMessage("指定列不存在！");
			// Recording an error and then throwing aborts the whole import: db.save is never
			// reached, so no row from the file is saved.
			throw new RuntimeException("指定列不存在！");
		}

		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_NUMERIC:
			// Numeric cells go through Double.toString, so a cell holding 5 is stored as "5.0".
			return Double.toString(cell.getNumericCellValue());
		case HSSFCell.CELL_TYPE_STRING:
		default:
			return cell.toString();
		}
	}
}
