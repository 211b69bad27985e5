package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.teltarel.ui.Chapter;
import com.teltarel.ui.Resource;
import com.teltarel.ui.SpreadsheetActivity;
import courseserver.AreaContent;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J15: a node's resources, opened by file type, with rating and view tracking. */
public class ResourceTest extends ContentTest {

    static AreaContent content() {
        return server.store().area(AreaContent.class);
    }

    @Test
    public void studentOpensAWorkbookOfTheCourseMaterialsAndRatesIt() throws Exception {
        Chapter c = studentChapter();
        tapGroup(c, "课程资料");
        Resource r = shown(started(c, Resource.class));
        assertEquals(7, rows(r));
        // 实验数据 (.xlsx) is downloaded to the ikecheng folder, then opened in the workbook viewer
        tapRow(r, 2);
        Intent i = opened(r);
        assertEquals(SpreadsheetActivity.class.getName(), i.getComponent().getClassName());
        File local = new File(Environment.getExternalStorageDirectory(), "ikecheng/407.xlsx");
        assertEquals(local.getAbsolutePath(), i.getStringExtra("EXTRA_FILE_NAME"));
        assertTrue(local.isFile());
        assertEquals("实验数据", i.getStringExtra("EXTRA_TITLE_NAME"));
        assertEquals("407", i.getStringExtra("resourceInfoId"));
        assertEquals("12", i.getStringExtra("id1"));
        assertEquals("103", i.getStringExtra("id2"));
        ActivityController<SpreadsheetActivity> ctl = Robolectric.buildActivity(SpreadsheetActivity.class, i).setup();
        SpreadsheetActivity s = ctl.get();
        AreaContent.View view = content().views.get(settle(() -> content().views.size() == 1) ? 0 : 0);
        assertEquals(407, view.resourceInfoId);
        assertEquals(7, view.userInfoId);
        // one tab per sheet; the second tab shows the second sheet
        LinearLayout tabs = s.findViewById(R.id.sheetbar_container);
        settle(() -> tabs.getChildCount() == 2);
        assertEquals("汇总", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals("2/2", ((TextView) s.findViewById(R.id.control_page_info)).getText().toString());
        // 好评 once: the server keeps it, the counts reload and the labels stop taking taps
        settle(() -> "好评(0)".equals(((TextView) s.findViewById(R.id.niceId)).getText().toString()));
        click(s, R.id.niceId);
        settle(() -> "好评(1)".equals(((TextView) s.findViewById(R.id.niceId)).getText().toString()));
        assertEquals("评价成功", toast());
        assertFalse(s.findViewById(R.id.badId).isClickable());
        AreaContent.Rating g = content().ratings.get(content().ratings.size() - 1);
        assertEquals(407, g.resourceInfoId);
        assertEquals(5, g.score);
        // leaving the viewer closes the view record
        ctl.destroy();
        settle(() -> view.end != 0);
    }
}
