/*
 * Generates one-table scaffolding without a page: a standalone query unit, a list unit and a form
 * unit, written in that order. Each unit gets its fields from Table2Unit before its buttons and
 * links, which reuse the returned element list. The query unit and list unit get 1 and null where
 * processor 1 passes 0 and a page id.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.ABackButton;
import com.ixrevo.dev.wizard.element.AClearButton;
import com.ixrevo.dev.wizard.element.ADeleteActionButton;
import com.ixrevo.dev.wizard.element.AEditLink;
import com.ixrevo.dev.wizard.element.ANewButton;
import com.ixrevo.dev.wizard.element.AQueryButton;
import com.ixrevo.dev.wizard.element.ASaveActionButton;
import com.ixrevo.dev.wizard.element.AScanLink;
import com.ixrevo.dev.wizard.unit.AFormUnit;
import com.ixrevo.dev.wizard.unit.AListUnit;
import com.ixrevo.dev.wizard.unit.AQueryUnit;

import java.util.List;

public class OneTableSuiteProcessor2 extends OneTableSuiteProcessor {
    /**
     * The list, addressed with 's', is the common target: the query button, the list's delete
     * button and the form's back button all point to listUnitId. Save points to the form unit with
     * 'e'.
     */
    @Override
    protected void createUnits() throws Exception {
        // 1. 创建条件表单
        AQueryUnit.create(this.db, this.groupId, this.queryUnitId, this
                .queryUnitName, 1, null);

        // 2-1. 向条件表单中添加条件字段
        List<String> elements = Table2Unit
                .create(this.db, this.queryUnitId, this.tableName, 3, null);

        // 2-2. 向条件表单中添加查询按钮和清除按钮
        AQueryButton.create(this.db, this.ac, this.queryUnitId, WizardUtil
                .getUrl(this.domain, this.listUnitId, "s"), elements);
        // Clear and the list's back button both point to the query unit with a null third
        // argument, unlike the 's' and 'e' targets used elsewhere.
        AClearButton.create(this.db, this.ac, this.queryUnitId, WizardUtil
                .getUrl(this.domain, this.queryUnitId, null), elements);

        // 3-1. 创建列表
        AListUnit.create(this.db, this.domain, this.groupId, this.listUnitId, this.listUnitName, this.tableName, this.queryUnitId,
                null, false, 1, true, null);

        // 3-2. 向列表中添加字段
        elements = Table2Unit.create(this.db, this.listUnitId, this.tableName, 2, null);

        // 3-3. 添加返回按钮
        ABackButton.create(this.db, this.ac, this.listUnitId, WizardUtil
                .getUrl(this.domain, this.queryUnitId, null), elements);

        // 3-4. 创建新增按钮
        ANewButton.create(this.db, this.ac, this.listUnitId, elements, WizardUtil.getNewUrl(this.domain, this.formUnitId));

        // 3-5. 创建删除按钮
        ADeleteActionButton.create(this.db, this.ac, this.domain, 2, this.listUnitId,
                this.tableName, null, WizardUtil.getUrl(this.domain, this.listUnitId, "s"),
                elements);

        // 3-6. 添加查看链接
        AScanLink.create(this.db, this.ac, this.domain, this.listUnitId, this.formUnitId, this.formUnitId,
                this.tableName, elements);

        // 3-7. 添加编辑链接
        AEditLink.create(this.db, this.ac, this.domain, this.listUnitId, this.formUnitId, this.formUnitId,
                this.tableName, elements);

        // 4-1. 创建表单
        AFormUnit.create(this.db, this.domain, this.groupId, this.formUnitId, this.formUnitName, this.tableName, 1, null);

        // 4-2. 向表单中添加字段
        elements = Table2Unit.create(this.db, this.formUnitId, this.tableName, 1, null);

        // 4-3. 添加返回按钮
        ABackButton.create(this.db, this.ac, this.formUnitId, WizardUtil
                .getUrl(this.domain, this.listUnitId, "s"), elements);

        // 4-4. 添加保存按钮
        ASaveActionButton.create(this.db, this.ac, this.formUnitId, this.tableName, WizardUtil.getUrl(this.domain, this.formUnitId, "e"), elements,
                null, null, null);
    }

    /**
     * No page id is listed, so the page1id parameter is neither validated nor counted in the
     * duplicate check.
     */
    @Override
    protected String[][] getUnits() {
        return new String[][] {
            { this.queryUnitId, "queryunitid" },
            { this.listUnitId, "listunitid" },
            { this.formUnitId, "formunitid" }
        };
    }
}
