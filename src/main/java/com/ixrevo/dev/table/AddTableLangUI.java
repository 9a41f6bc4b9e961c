/*
 * Builds the rows of the add-language form for the table named by request key t, read through
 * ActionContextHelper.getRequest2Session with SESSION_KEY, taking one C column at a time in o
 * order. A column whose label is already a language expression of this domain only gets an id. A
 * plain label gets an id, the column name, the expression from
 * InputDatabaseTableAction.getColumnLabelLang, and either a haslang mark or the old label in v00.
 * When no row is produced, the save element is removed.
 */
package com.ixrevo.dev.table;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

public class AddTableLangUI implements UnitInterceptor {
	private static final String REQUEST_KEY = "t";
	private static final String SESSION_KEY = "com.ixrevo.dev.table.AddTableLangUI.t";

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		MapList data = new MapList();
		
		String tableName = ActionContextHelper.getRequest2Session(ac, REQUEST_KEY, SESSION_KEY, null);
		if(!Checker.isEmpty(tableName)){
			Element idElement = unit.getElement("id");
			
			String domain = ConsoleDomainUtil.getDomain(ac);
			DB db = DBHelper.getDomainDB(domain);
			MapList columnData = db.query("select * from C where t=? order by o", tableName, 2);
			for(int i = 0; i < columnData.size(); i++){
				// dataIndex is the next free row. A column that puts nothing, such as an
				// expression from another domain, leaves the same index for the next column
				// instead of leaving a gap.
				int dataIndex = data.size();
				
				Row row = columnData.getRow(i);
				String label = row.get("cl");
				
				if(label.indexOf("$L{") >= 0){
					//判断是不是本domain的
					label = LangExpression.resolve(ac, label);
					if(label.indexOf("$L{") >= 0){
						// The domain is the text StringUtil.find takes between '$L{' and ':', and
						// the id is the text between ':' and '}'. For example,
						// '$L{dev:table.name}' in domain dev gives the id table.name.
						String langDomain = StringUtil.find(label, "$L{", ":");
						if(domain.equals(langDomain)){
							data.put(dataIndex, "id", StringUtil.find(label, ":", "}"));
						}
					}
					
				}else{
					String columnName = row.get("c");
					data.put(dataIndex, "id", "table." + columnName);
					data.put(dataIndex, "c", columnName);
					
					String cl = InputDatabaseTableAction.getColumnLabelLang(domain, columnName);
					data.put(dataIndex, "cl", cl);
					
					// If resolving the generated expression leaves no '$L{', an entry already
					// exists, so the row is marked haslang and its id cell styled. Otherwise the
					// current label is offered in v00.
					if(LangExpression.resolve(ac, cl).indexOf("$L{") < 0){
						data.put(dataIndex, "haslang", "1");
						idElement.setTdCss(dataIndex, "haslang");
					}else{
						data.put(dataIndex, "v00", label);
					}
				}
			}
		}
		if(Checker.isEmpty(data)){
			unit.removeElement("save");
		}else{
			unit.getElement("t").setDefaultValue(tableName);
			unit.setData(data);
		}
		
		return unit.write(ac);
	}
}
