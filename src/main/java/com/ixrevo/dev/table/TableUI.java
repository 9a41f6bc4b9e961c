/*
 * Prepares the table-definition editor. It loads the T row and the ordered C rows of a table,
 * named by src when copying or else by the request or session, into the unit and its nested column
 * unit. It then sets buttons, tips, language columns, a Java constants snippet and a
 * version-column enumeration according to the show mode. A copy reuses the source rows but blanks
 * the table name and lock flag, so the form holds an unnamed unlocked table. The create button
 * remains only when the physical table is absent and table meta resolves.
 */
package com.ixrevo.dev.table;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.dev.SQLUtil;
import com.ixrevo.dev.tips.DeveloperTip;
import com.ixrevo.dev.tips.DeveloperTips;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.database.Database;
import com.ixrevo.jdbc.file.FileColumnFactory;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.enumeration.EnumerationUtil;

import java.net.URLEncoder;

/**
 *表结构定义
 * 
 */
public class TableUI implements UnitInterceptor{
	/**
	 * Session slot for the current table, also read by Table2ExcelAction and written by
	 * SaveTableAction.
	 */
	public static final String KEY="com.ixrevo.dev.table.TableUI.tablename";
	
	private static final String CSS_INVALID="invalid";//无效列
	private static final String CSS_VIRTUAL="virtual";//虚拟列（文件列）
	
	private static final String SQL_TABLE="select * from T where t=?";
	public static final String SQL_COLUMN="select * from C where t=? order by o";
	/**
	 * Only columns with v=1 feed the vc enumeration.
	 */
	private static final String SQL_VERSION="select c as value,cl as name from C where t=? and v=1 order by o";
	
	public String intercept(ActionContext ac,Unit unit) throws Exception{
		String domain=ConsoleDomainUtil.getDomain(ac);
		DB db=DBHelper.getDomainDB(domain);
			
		String source=ac.getRequestParameter("src");//需要copy的表名
		boolean copy=!Checker.isEmpty(source);
		// When copying, the name comes straight from src and the session slot is not touched.
		String tableName=copy?source
		 :ActionContextHelper.getRequest2Session(ac,"tablename",KEY,null);
		setVersionColumnEnumeration(db,unit,tableName);
		
		
		String unitShowMode=unit.getShowMode();
		//表名作为链接参数写入页面脚本，需编码
		String encodedTableName=tableName==null?null:URLEncoder.encode(tableName,"UTF-8");
		unit.getElement("import").setCustom("onclick=\"doLink('/dev/table.import.do?tablename=" + encodedTableName + "')\"");
		
		unit.getElement("create").setCustom("onclick=\"doSubmit('/dev/createtable.do?tablename=" + encodedTableName + "')\"");
		
		// Computed once and reused below to decide whether insert SQL is shown.
		boolean tableExistent=tableExistent(domain,tableName);
		// The create button stays only when the show mode is not "a", the physical table is
		// absent, and table meta can be resolved.
		if("a".equals(unitShowMode)||tableExistent||!hasPrimaryKey(domain,tableName))
			unit.removeElement("create");
			
		Unit columnUnit=(Unit)unit.getElement("column").getObject();
		// In show mode "a" without a copy, no rows are loaded; only the group id default is set
		// from the request.
		if(!copy&&"a".equals(unitShowMode)){
			String groupId=ac.getRequestParameter("groupid");
			unit.getElement("gid").setDefaultValue(groupId);
		}else if(unit.getData()==null){
			MapList tableData=db.query(SQL_TABLE,tableName,2);	
			MapList columnData=db.query(SQL_COLUMN,tableName,2);
			//set unit data
			unit.setData(tableData);
			setColumnData(columnUnit,columnData);			
			
			if(copy){
				// tableData is the same list just given to the unit, so blanking t and l here
				// changes what the form shows.
				tableData.put(0,"t","");
				tableData.put(0,"l","0");//仅复制单表，无需锁定							
			}
		}
		
		if("e".equals(unitShowMode)){
			setTips(unit,columnUnit.getData());
			if(DevConfig.isSupportColumnBasedLang()) setLang(ac,unit,columnUnit);
		}
		
		// getJava reads row 0 of the unit data, which the branch above has loaded in every mode
		// except "a".
		if(!"a".equals(unitShowMode)&&AppConfig.isIxreVo())
			unit.getElement("java").setDefaultValue(getJava(unit,columnUnit));
		else unit.removeGroup("java");
		
		// Each array pairs a unit with element names that LockUtil handles for that unit.
		LockUtil.setElements(ac,unit,new Object[][]{{unit,"create","import","save"},{columnUnit,"add","remove","addlang"}});
		
		if("a".equals(unitShowMode)){
			unit.removeGroup("s");
			columnUnit.removeElement("excel");
		}else if(!tableExistent){
			// While the physical table does not exist, the insert SQL element is emptied of
			// content and prefix.
			Element insertsql=((Unit)unit.getElement("script").getObject()).getElement("insertsql");
			insertsql.setHtml("");
			insertsql.setPrefix("");
		}
		
		return unit.write(ac);
	}
	

	/**
	 * Builds a Java class named after the table, with a NAME constant and one constant per column
	 * preceded by its label as a line comment. For example, table ORDERS with column id gives NAME
	 * = "ORDERS" and id = "id".
	 */
	private String getJava(Unit tableUnit,Unit columnUnit){
		String tableName=tableUnit.getData().getRow(0).get("t");
		MapList columns=columnUnit.getData();
		
		StringBuffer sb=new StringBuffer("public class ");
		sb.append(tableName).append(" {\n\n public static final String NAME = \"").append(tableName).append("\";\n\n");
		for(int i=0;i<columns.size();i++){
			Row row=columns.getRow(i);
			String columnName=row.get("c");
			String label=row.get("cl");
			sb.append(" //").append(label).append("\n public static final String ").append(columnName).append(" = \"").append(columnName).append("\";\n");
		}
		
		sb.append("\n}");
		
		return sb.toString();
	}
	
	/**
	 * Adds an alert only when there are column rows and none has both v and pk equal to "1".
	 * setTips on the unit runs even when no tip was added.
	 */
	private void setTips(Unit tableUnit,MapList columnData){
		DeveloperTips dt=new DeveloperTips();
		if(!Checker.isEmpty(columnData)){
			boolean hasPK=false;
			for(int i=0;i<columnData.size();i++){
				Row row=columnData.getRow(i);
				if(!"1".equals(row.get("v"))) continue;
				if(!"1".equals(row.get("pk"))) continue;
				hasPK=true;
				break;
			}
			if(!hasPK) dt.addTip(DeveloperTip.ALERT,null,"未设置主键");
		}
		
		dt.setTips(tableUnit);
	}
	
	/**
	 * Fills the lang column for each row: a label with $L{ is resolved, and the resolved text is
	 * stored unless it still holds $L{, in which case "null" is stored. Such unresolved rows and
	 * labels without $L{ both mark the table as needing language work. The name and label inputs
	 * shrink by 26 to make room, and each cell width is set from the already shrunk width, for
	 * example 150 gives 124 and a cell of 136 for the name. The addlang button becomes an input
	 * only when some row needs language work.
	 */
	private void setLang(ActionContext ac,Unit tableUnit,Unit columnUnit){
		MapList columnData=columnUnit.getData();
		boolean hasTodoLang=false;
		if(!Checker.isEmpty(columnData)){
			for(int i=0;i<columnData.size();i++){
				Row row=columnData.getRow(i);
				
				String label=row.get("cl");
				if(label.indexOf("$L{")>=0){
					label=LangExpression.resolve(ac,label);
					if(label.indexOf("$L{")>=0){
						columnData.put(i,"lang","null");
						hasTodoLang=true;
					}else columnData.put(i,"lang",label);
				}else hasTodoLang=true;
			}
		}
		
		ElementComponent nameElement=(ElementComponent)columnUnit.getElement("c");
		nameElement.setWidth(nameElement.getWidth()-26);
		nameElement.setTdWidth(nameElement.getWidth()+12);
		
		ElementComponent labelElement=(ElementComponent)columnUnit.getElement("cl");
		labelElement.setWidth(labelElement.getWidth()-26);
		labelElement.setTdWidth(labelElement.getWidth()+4);
		
		columnUnit.getElement("lang").setShowMode(ElementComponent.TEXT);
		if(hasTodoLang) columnUnit.getElement("addlang").setShowMode(ElementComponent.INPUT);
	}

	/**
	 * Data is set even when empty. v defaults to 1 when absent, and an invalid row gets only the
	 * invalid css even if it is also a file column.
	 */
	private void setColumnData(Unit columnUnit,MapList data){
		columnUnit.setData(data);
		
		if(Checker.isEmpty(data)) return;
		for(int i=0;i<data.size();i++){
			Row row=data.getRow(i);
			if(row.getInt("v",1)==0) columnUnit.setRowCss(i,CSS_INVALID);
			else if(FileColumnFactory.isFileColumn(row.getInt("dt",1))) columnUnit.setRowCss(i,CSS_VIRTUAL);
		}
	}

	/**
	 * Checks the physical database through the domain's datasource. Any exception counts as not
	 * existing.
	 */
	private boolean tableExistent(String domain,String tableName){
		try{
			DBImplementor db=(DBImplementor)DBFactory.getDB(DomainsSettings.getDatasource(domain));
			Database database=db.getJDBCSettings().getDatabase();
			return database.tableExistent(db,tableName);
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Returns true whenever the table meta lookup does not throw, and false on any exception.
	 */
	private boolean hasPrimaryKey(String domain,String tableName){
		try{
			TableMetaFactory.getTableMeta(domain,tableName);
			return true;
		}catch(Exception e){
			return false;			
		}
	}
	
	/**
	 * A blank row is placed first in the enumeration, and a table with no v=1 columns gets the
	 * blank enumeration alone.
	 */
	private void setVersionColumnEnumeration(DB db,Unit unit,String tableName) throws Exception{
		MapList list=db.query(SQL_VERSION,tableName,2);
		
		if(Checker.isEmpty(list)) list=EnumerationUtil.getBlankEnumeration();
		else{
			SQLUtil.resetEnumName(list);
			list.insertRow(0,EnumerationUtil.getBlankRow());
		}
		
		unit.getElement("vc").setObject(list);
	}
}
