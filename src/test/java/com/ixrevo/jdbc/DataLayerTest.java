/*
 * Checks the data layer directly against domain databases. It covers saving a Table of insert,
 * update and delete rows, parameterised and paged queries, table metadata built from T and C, and
 * transaction rollback. home registers domain data once; the tests use that domain's database,
 * except the query test, which reads dev's metadata.
 */
package com.ixrevo.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.MapList;
import com.ixrevo.TestHome;
import com.ixrevo.jdbc.table.TableCache;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.jdbc.util.DBHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DataLayerTest
{
	@BeforeAll
	static void home() throws Exception
	{
		TestHome.domain("data");
	}


	@Test
	void saveInsertsUpdatesByOldKeyAndDeletes() throws Exception
	{
		DB db = DBHelper.getDomainDB("data");
		Table table = new Table("dev", "UNIT");
		TableRow row = table.addInsertRow();
		row.setValue("u", "orders");
		row.setValue("ti", "Orders");
		row.setValue("c", 2);
		// domain is not a column of UNIT; save still succeeds, as the read below shows.
		row.setValue("domain", "not a column");
		db.save(table);
		// After the SQL come one parameter value and its type code.
		assertEquals("2", db.query("select c from UNIT where u=?", "orders", 2).getRow(0).get("c"));

		table = new Table("dev", "UNIT");
		row = table.addUpdateRow();
		// The old key picks the row to update, which lets the key itself change from orders to
		// orderlist.
		row.setOldValue("u", "orders");
		row.setValue("u", "orderlist");
		row.setValue("ti", "");
		db.save(table);
		assertTrue(db.query("select * from UNIT where u=?", "orders", 2).size() == 0);
		// The empty string given for ti is saved as null.
		assertNull(db.query("select ti from UNIT where u=?", "orderlist", 2).getRow(0).get("ti"));

		table = new Table("dev", "UNIT");
		table.addDeleteRow().setOldValue("u", "orderlist");
		db.save(table);
		assertEquals(0, db.query("select * from UNIT where u=?", "orderlist", 2).size());
	}


	@Test
	void queryTakesParametersAndKeepsMaxRows() throws Exception
	{
		DB db = DBHelper.getDomainDB("dev");
		// Values and type codes are passed as parallel arrays, one entry per placeholder.
		MapList columns = db.query("select c from C where t=? and pk=? order by o", new String[] { "ELEMENT", "1" },
				new int[] { 2, 12 });
		assertEquals(2, columns.size());
		assertEquals("eid", columns.getRow(1).get("c"));

		QueryParameters qp = new QueryParameters();
		qp.setValues(new String[] { "C" });
		qp.setTypes(new int[] { 2 });
		// setMaxRows caps the result at three rows, and setStartRow sets where reading begins.
		qp.setMaxRows(3);
		qp.setStartRow(1);
		MapList page = db.query("select c from C where t=? order by o", qp);
		assertEquals(3, page.size());
		assertEquals("c", page.getRow(0).get("c"));
	}


	@Test
	void tableMetaComesFromTAndC() throws Exception
	{
		DB db = DBHelper.getDomainDB("data");
		// ld names the column the metadata reports as the logic-delete column.
		db.execute("insert into T (t,tl,ld) values (?,?,?)", new String[] { "ITEM", "Items", "deleted" }, new int[] { 2,
				2, 2 });
		db.execute("insert into C (t,c,dt,l,pk,v,o) values ('ITEM','id',12,0,1,1,1)", new String[0], new int[0]);
		db.execute("insert into C (t,c,dt,l,nn,v,o) values ('ITEM','name',2,40,1,1,2)", new String[0], new int[0]);
		// v=0 leaves old out, so the metadata holds only id and name.
		db.execute("insert into C (t,c,dt,l,v,o) values ('ITEM','old',2,40,0,3)", new String[0], new int[0]);
		TableMeta meta = TableMetaFactory.getTableMeta("data", "ITEM");
		assertEquals("Items", meta.getTitle());
		assertEquals(2, meta.getColumns().size());
		assertEquals("id", meta.getPrimaryKey().getColumns().get(0).getName());
		// Column lookup ignores case: ID finds id.
		assertEquals(12, meta.getColumn("ID").getType().code());
		assertTrue(!meta.getColumn("name").isNullable());
		assertEquals("deleted", meta.getLogicDeleteColumn().getName());
		// Asked from domain dev, the name data|ITEM reads the table of domain data.
		assertEquals("ITEM", TableMetaFactory.getTableMeta("dev", "data|ITEM").getName());

		db.execute("update C set pk=0 where t='ITEM'", new String[0], new int[0]);
		// The cache is cleared so the changed pk flags are read again; a table without a key is
		// then refused, as is an unknown table.
		TableCache.clear("data", "ITEM");
		assertThrows(IllegalArgumentException.class, () -> TableMetaFactory.getTableMeta("data", "ITEM"));
		assertThrows(IllegalArgumentException.class, () -> TableMetaFactory.getTableMeta("data", "NONE"));
	}


	@Test
	void transactionRollsBack() throws Exception
	{
		DB db = DBHelper.getDomainDB("data");
		// begin reports true, and the query before rollback sees the uncommitted insert through
		// the same db.
		assertTrue(db.begin());
		db.execute("insert into CGROUP (gid,t,n) values ('g',1,'G')", new String[0], new int[0]);
		assertEquals(1, db.query("select * from CGROUP where gid='g'").size());
		db.rollback();
		assertEquals(0, db.query("select * from CGROUP where gid='g'").size());
	}
}
