/*
 * Collects tips through addTip in insertion order, then setTips renders them all as one HTML
 * fieldset and stores it as the unit's content. If no tip was added, setTips does nothing and the
 * unit keeps whatever content it already had.
 */
package com.ixrevo.dev.tips;

import com.ixrevo.Unit;
import com.ixrevo.util.Checker;

import java.util.ArrayList;
import java.util.List;

public class DeveloperTips
{
    private List<DeveloperTip> tips = new ArrayList();

    public void addTip(int level, String title, String tip)
    {
        tips.add(new DeveloperTip(level, title, tip));
    }

    public void setTips(Unit unit)
    {
        if (tips.size() > 0)
        {
            StringBuffer html = new StringBuffer();
            html.append("<fieldset class=\"tips\"><legend>提示</legend>");
            for (int i = 0; i < tips.size(); i++)
            {
                DeveloperTip dt = tips.get(i);
                // Each tip becomes a div whose class is tip plus its level, numbered from 1. For
                // example, the second tip with level 3 gives class tip3 and starts with 2.&nbsp;
                html.append("<div class=\"tip").append(dt.getLevel()).append("\">").append(i + 1).append(".&nbsp;");
                String title = dt.getTitle();
                // The title and its colon separator are written only when the title is non-empty,
                // so an untitled tip shows just its number and message.
                if (!Checker.isEmpty(title)) html.append(title).append(":&nbsp;");
                html.append(dt.getMessage());
                html.append("</div>");
            }
            html.append("</fieldset>");
            unit.setContent(html.toString());
        }
    }
}
