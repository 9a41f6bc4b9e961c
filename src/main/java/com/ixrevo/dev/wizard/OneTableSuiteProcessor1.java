/*
 * Generates one-table scaffolding in which a single page embeds the query unit and the list unit,
 * and a separate form unit is linked from the list. Each unit is created before Table2Unit adds
 * its fields, and the list that call returns is passed to the buttons and links added to that same
 * unit.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.dev.wizard.element.ABackButton;
import com.ixrevo.dev.wizard.element.AClearButton;
import com.ixrevo.dev.wizard.element.ADeleteActionButton;
import com.ixrevo.dev.wizard.element.AEUnit;
import com.ixrevo.dev.wizard.element.AEditLink;
import com.ixrevo.dev.wizard.element.ANewButton;
import com.ixrevo.dev.wizard.element.AQueryButton;
import com.ixrevo.dev.wizard.element.ASaveActionButton;
import com.ixrevo.dev.wizard.element.AScanLink;
import com.ixrevo.dev.wizard.unit.AFormUnit;
import com.ixrevo.dev.wizard.unit.AListUnit;
import com.ixrevo.dev.wizard.unit.APage;
import com.ixrevo.dev.wizard.unit.AQueryUnit;

import java.util.List;

public class OneTableSuiteProcessor1 extends OneTableSuiteProcessor {
    /**
     * The page and its two embeds are written first, using ids whose units are only created
     * afterwards. The embeds differ in their numbers, 11 and 21, and in the last flag. Unlike
     * processor 2, the query and list units here get 0 and page1Id rather than 1 and null.
     */
    @Override
    protected void createUnits() throws Exception {
        // 1. 创建页面
        APage.create(this.db, this.groupId, this.page1Id, this.page1Name);

        // 2-1. 将条件表单嵌入页面
        AEUnit.create(this.db, this.page1Id, this.queryUnitId, 11, true);

        // 2-2. 将列表嵌入页面
        AEUnit.create(this.db, this.page1Id, this.listUnitId, 21, false);

        // 3-1. 创建条件表单并添加条件字段
        AQueryUnit.create(this.db, this.groupId, this.queryUnitId, this
                .queryUnitName, 0, this.page1Id);
        // elements is reassigned once for each unit, so each button or link call must use the list
        // of the unit it is added to.
        List<String> elements = Table2Unit
                .create(this.db, this.queryUnitId, this.tableName, 3, null);

        // 3-2. 向条件表单中添加查询按钮和清除按钮
        AQueryButton.create(this.db, this.ac, this.queryUnitId, WizardUtil
                .getUrl(this.domain, this.page1Id, "s"), elements);
        // Query and clear both target the page id with 's', not the query unit. Delete on the list
        // and back on the form use the same page URL, while save targets the form unit with 'e'.
        AClearButton.create(this.db, this.ac, this.queryUnitId, WizardUtil
                .getUrl(this.domain, this.page1Id, "s"), elements);

        // 4-1. 创建列表
        AListUnit.create(this.db, this.domain, this.groupId, this.listUnitId, this.listUnitName, this.tableName, this.queryUnitId,
                null, false, 0, true, this.page1Id);

        // 4-2. 向列表中添加字段
        elements = Table2Unit.create(this.db, this.listUnitId, this.tableName, 2, null);

        // 4-3. 创建新增按钮
        ANewButton.create(this.db, this.ac, this.listUnitId, elements, WizardUtil.getNewUrl(this.domain, this.formUnitId));

        // 4-4. 创建删除按钮
        ADeleteActionButton.create(this.db, this.ac, this.domain, 2, this.listUnitId,
                this.tableName, null, WizardUtil.getUrl(this.domain, page1Id, "s"),
                elements);

        // 4-5. 添加查看链接
        AScanLink.create(this.db, this.ac, this.domain, this.listUnitId, this.formUnitId, this.formUnitId,
                this.tableName, elements);

        // 4-6. 添加编辑链接
        AEditLink.create(this.db, this.ac, this.domain, this.listUnitId, this.formUnitId, this.formUnitId,
                this.tableName, elements);

        // 5-1. 创建表单
        AFormUnit.create(this.db, this.domain, this.groupId, this.formUnitId, this.formUnitName, this.tableName, 1, null);

        // 5-2. 向表单中添加字段
        elements = Table2Unit.create(this.db, this.formUnitId, this.tableName, 1, null);

        // 5-3. 添加返回按钮
        ABackButton.create(this.db, this.ac, this.formUnitId, WizardUtil
                .getUrl(this.domain, this.page1Id, "s"), elements);

        // 5-4. 添加保存按钮
        ASaveActionButton.create(this.db, this.ac, this.formUnitId, this.tableName, WizardUtil.getUrl(this.domain, this.formUnitId, "e"), elements,
                null, null, null);
    }

    /**
     * All four ids are checked, so a page id equal to any unit id counts as a duplicate.
     */
    @Override
    protected String[][] getUnits() {
        return new String[][] {
            { this.page1Id, "page1id" },
            { this.queryUnitId, "queryunitid" },
            { this.listUnitId, "listunitid" },
            { this.formUnitId, "formunitid" }
        };
    }
}
