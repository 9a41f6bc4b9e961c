/*
 * Renders the element-layout editor as a script block followed by a table with four areas: toolbar
 * t, invisible i, grid g and hidden h. The script builds Tree palettes from the "element"
 * enumeration, split into basic, combo and advanced groups by numeric value. Each group appears
 * twice: once with the add handler (_bc, _cc, _ac) and once with the cc handler (_bx, _cx, _ax). A
 * control palette _pc holds fixed entries that use addControl. All labels come from the dev bundle
 * via LangUtil.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.LocalContext;
import com.ixrevo.dev.BeanEnumerationHelper;
import com.ixrevo.support.ElementWriter;
import com.ixrevo.view.element.ElementComponent;

import java.util.ArrayList;
import java.util.List;

public class LayoutElementWriter implements ElementWriter {

    public void write(ActionContext ac, StringBuffer html, ElementComponent ec, Row row) {
        // The script comes before the table in the output.
        setScript(html);
        html.append("<table id=\"_elements\" cellpadding=\"0\" width=\"100%\" class=\"elements\"><tr><td>");

        html.append("<div id=\"_l_toolbar\" area=\"t\" class=\"lt\"></div>");

        // This cell spans the three rows, so the invisible area sits beside the toolbar, grid and
        // hidden areas stacked in the left column.
        html.append("</td><td rowspan=\"3\" class=\"invisbale\">");

        html.append("<div id=\"_l_invisible\" area=\"i\" class=\"li\"></div>");

        html.append("</td></tr><tr><td>");

        html.append("<div id=\"_l_grid\" area=\"g\" class=\"lg\"></div>");

        html.append("</td></tr><tr><td>");

        html.append("<div id=\"_l_hidden\" area=\"h\" class=\"lh\"></div>");

        html.append("</td></tr></table>");
    }

    /**
     * Takes no ActionContext, so it reads the context from the thread's LocalContext for label
     * lookup.
     */
    private static void setScript(StringBuffer html) {
        List<String> basic = new ArrayList<String>();
        List<String> combo = new ArrayList<String>();
        List<String> advanced = new ArrayList<String>();
        MapList elementTypes = BeanEnumerationHelper.getEnumeration("element");
        // element ids below 40 are basic, below 80 combo, the rest advanced
        for (int i = 0; i < elementTypes.size(); i++) {
            String id = elementTypes.getRow(i).get("value");
            // Every enumeration value must be an integer string, or parseInt throws. Example: "39"
            // goes to basic, "40" to combo, "80" to advanced.
            int typeCode = Integer.parseInt(id);
            if (typeCode < 40) {
                basic.add(id);
            } else if (typeCode < 80) {
                combo.add(id);
            } else {
                advanced.add(id);
            }
        }

        ActionContext ac = LocalContext.getLocalContext().getActionContext();
        // The script body is wrapped in HTML comment markers inside the SCRIPT tag.
        html.append("<SCRIPT LANGUAGE=\"JavaScript\">\n<!--\n");
        // Each Tree gets an id, a label, a handler and an icon path; the root nodes pass an empty
        // handler.
        html.append("var _bc= new Tree('_bc','").append(LangUtil.get(ac, "dev", "c.bc"))
                .append("','','/domain/dev/t/adde1.png');");
        setComponentScript(html, ac, basic, "_bc", "add");
        html.append("var _cc= new Tree('_cc','").append(LangUtil.get(ac, "dev", "c.cc"))
                .append("','','/common/images/tool/add.png');");
        setComponentScript(html, ac, combo, "_cc", "add");
        html.append("var _ac= new Tree('_ac','").append(LangUtil.get(ac, "dev", "c.ac"))
                .append("','','/domain/dev/t/adde80.png');");
        setComponentScript(html, ac, advanced, "_ac", "add");
        html.append("var _pc= new Tree('_pc','").append(LangUtil.get(ac, "dev", "c.pc"))
                .append("','','/common/images/tool/add.png');");
        setControlScript(html, ac, "_pc");
        // The change palettes reuse the c.bc, c.cc and c.ac labels but use the change icon and the
        // cc handler.
        html.append("var _bx= new Tree('_bx','").append(LangUtil.get(ac, "dev", "c.bc"))
                .append("','','/domain/dev/t/change.png');");
        setComponentScript(html, ac, basic, "_bx", "cc");
        html.append("var _cx= new Tree('_cx','").append(LangUtil.get(ac, "dev", "c.cc"))
                .append("','','/domain/dev/t/change.png');");
        setComponentScript(html, ac, combo, "_cx", "cc");
        html.append("var _ax= new Tree('_ax','").append(LangUtil.get(ac, "dev", "c.ac"))
                .append("','','/domain/dev/t/change.png');");
        setComponentScript(html, ac, advanced, "_ax", "cc");
        html.append("\n//-->\n</SCRIPT>\n");
    }

    /**
     * The handler name is emitted unquoted, so it must match a script function. Each child id is
     * var plus the type id. For example, var "_bc" and id "12" give "_bc12" with icon
     * /domain/dev/e/e1200.png.
     */
    private static void setComponentScript(StringBuffer html, ActionContext ac, List<String> components, String var,
            String method) {
        for (int i = 0; i < components.size(); i++) {
            String id = components.get(i);
            String name = LangUtil.get(ac, "dev", "element." + id);
            html.append(var).append(".add(new Tree('").append(var).append(id).append("','").append(name)
                    .append("',").append(method).append(",'/domain/dev/e/e").append(id).append("00.png'));");
        }
    }

    /**
     * The child ids are fixed with the _pc prefix whatever var is, and they skip numbers (1–10,
     * 31, 51, 52, 71–75). Every entry uses addControl.
     */
    private static void setControlScript(StringBuffer html, ActionContext ac, String var) {
        html.append(var).append(".add(new Tree('_pc1','").append(LangUtil.get(ac, "dev", "toolbar.back"))
                .append("',addControl,'/domain/dev/e/e500.png'));");
        html.append(var).append(".add(new Tree('_pc2','").append(LangUtil.get(ac, "dev", "toolbar.save"))
                .append("',addControl,'/domain/dev/e/e511.png'));");

        html.append(var).append(".add(new Tree('_pc3','").append(LangUtil.get(ac, "dev", "toolbar.new"))
                .append("',addControl,'/domain/dev/e/e500.png'));");
        html.append(var).append(".add(new Tree('_pc4','").append(LangUtil.get(ac, "dev", "toolbar.delete"))
                .append("',addControl,'/domain/dev/e/e511.png'));");
        html.append(var).append(".add(new Tree('_pc5','").append(LangUtil.get(ac, "dev", "toolbar.add"))
                .append("',addControl,'/domain/dev/e/e500.png'));");
        html.append(var).append(".add(new Tree('_pc6','").append(LangUtil.get(ac, "dev", "toolbar.remove"))
                .append("',addControl,'/domain/dev/e/e500.png'));");
        html.append(var).append(".add(new Tree('_pc7','").append(LangUtil.get(ac, "dev", "toolbar.clear"))
                .append("',addControl,'/domain/dev/e/e510.png'));");
        html.append(var).append(".add(new Tree('_pc8','").append(LangUtil.get(ac, "dev", "toolbar.query"))
                .append("',addControl,'/domain/dev/e/e510.png'));");
        html.append(var).append(".add(new Tree('_pc9','").append(LangUtil.get(ac, "dev", "link.scan"))
                .append("',addControl,'/domain/dev/e/e1100.png'));");
        html.append(var).append(".add(new Tree('_pc10','").append(LangUtil.get(ac, "dev", "link.edit"))
                .append("',addControl,'/domain/dev/e/e1100.png'));");
        html.append(var).append(".add(new Tree('_pc31','").append(LangUtil.get(ac, "dev", "toolbar.ajax"))
                .append("',addControl,'/domain/dev/e/cajax.png'));");
        html.append(var).append(".add(new Tree('_pc51','").append(LangUtil.get(ac, "dev", "toolbar.excel"))
                .append("',addControl,'/domain/dev/e/cexcel.png'));");
        html.append(var).append(".add(new Tree('_pc52','").append(LangUtil.get(ac, "dev", "toolbar.pdf"))
                .append("',addControl,'/domain/dev/e/cpdf.png'));");

        // The flow entries take their icons from /common/images/flow instead of the element icon
        // folder.
        html.append(var).append(".add(new Tree('_pc71','").append(LangUtil.get(ac, "dev", "flow.stop"))
                .append("',addControl,'/common/images/flow/stop.png'));");
        html.append(var).append(".add(new Tree('_pc72','").append(LangUtil.get(ac, "dev", "flow.next"))
                .append("',addControl,'/common/images/flow/next.png'));");
        html.append(var).append(".add(new Tree('_pc73','").append(LangUtil.get(ac, "dev", "flow.backward"))
                .append("',addControl,'/common/images/flow/backward.png'));");
        html.append(var).append(".add(new Tree('_pc74','").append(LangUtil.get(ac, "dev", "flow.kill"))
                .append("',addControl,'/common/images/flow/kill.png'));");
        html.append(var).append(".add(new Tree('_pc75','").append(LangUtil.get(ac, "dev", "flow.forward"))
                .append("',addControl,'/common/images/flow/forward.png'));");
    }
}
