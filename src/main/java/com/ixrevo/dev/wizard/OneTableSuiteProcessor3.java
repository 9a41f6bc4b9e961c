/*
 * Generates the smallest one-table scaffolding: a list unit and a form unit, with no page and no
 * query unit. The list gets its fields, then new, delete, view and edit controls that all reuse
 * the list's element list. After that, the form gets its fields, a back button and a save button.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.ABackButton;
import com.ixrevo.dev.wizard.element.ADeleteActionButton;
import com.ixrevo.dev.wizard.element.AEditLink;
import com.ixrevo.dev.wizard.element.ANewButton;
import com.ixrevo.dev.wizard.element.ASaveActionButton;
import com.ixrevo.dev.wizard.element.AScanLink;
import com.ixrevo.dev.wizard.unit.AFormUnit;
import com.ixrevo.dev.wizard.unit.AListUnit;

import java.util.List;

public class OneTableSuiteProcessor3 extends OneTableSuiteProcessor {
    /**
     * Declared public, which widens the base class's protected access, so other classes in any
     * package can call it directly.
     */
    @Override
    public void createUnits() throws Exception {
        // 1-1. 创建列表
        AListUnit.create(this.db, this.domain, this.groupId, this.listUnitId, this.listUnitName, this.tableName, this.queryUnitId,
                null, false, 1, true, null);

        // 1-2. 向列表中添加字段
        List<String> elements = Table2Unit.create(this.db, this.listUnitId, this.tableName, 2, null);

        // 1-3. 创建新增按钮
        String url = WizardUtil.getNewUrl(this.domain, this.formUnitId);
        // New opens the form through getNewUrl. Delete and the form's back button return to the
        // list with 's', and save targets the form with 'e'.
        ANewButton.create(this.db, this.ac, this.listUnitId, elements, url);

        // 1-4. 创建删除按钮
        ADeleteActionButton.create(this.db, this.ac, this.domain, 2, this.listUnitId,
                this.tableName, null, WizardUtil.getUrl(this.domain, this.listUnitId, "s"), elements);

        // 1-5. 添加查看链接
        AScanLink.create(this.db, this.ac, this.domain, this.listUnitId, this.formUnitId, this.formUnitId,
                this.tableName, elements);

        // 1-6. 添加编辑链接
        AEditLink.create(this.db, this.ac, this.domain, this.listUnitId, this.formUnitId, this.formUnitId,
                this.tableName, elements);

        // 2-1. 创建表单
        AFormUnit.create(this.db, this.domain, this.groupId, this.formUnitId, this.formUnitName, this.tableName, 1, null);

        // 2-2. 向表单中添加字段
        elements = Table2Unit.create(this.db, this.formUnitId, this.tableName, 1, null);

        // 2-3. 添加返回按钮
        ABackButton.create(this.db, this.ac, this.formUnitId, WizardUtil
                .getUrl(this.domain, this.listUnitId, "s"), elements);

        // 2-4. 添加保存按钮
        ASaveActionButton.create(this.db, this.ac, this.formUnitId, this.tableName, WizardUtil.getUrl(this.domain, this.formUnitId, "e"), elements,
                null, null, null);
    }

    /**
     * Only the list id and form id are validated, so a duplicate can only occur between these two.
     */
    @Override
    protected String[][] getUnits() {
        return new String[][] {
            { this.listUnitId, "listunitid" },
            { this.formUnitId, "formunitid" }
        };
    }
}
