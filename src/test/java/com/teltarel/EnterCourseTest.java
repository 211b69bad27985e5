/*
 * Checks entering a course from the home list in the user's role. A course whose state blocks
 * entry shows a toast and starts nothing. An open course starts StudentActivity with its
 * ContentBean and fills the app-wide role and course ids in AgentApplication. A user with two
 * roles first gets a dialog, and the state of the role chosen there decides whether the course
 * opens.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import com.teltarel.model.ContentBean;
import com.teltarel.ui.newActivity.HomeActivity;
import com.teltarel.ui.newActivity.StudentActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Entering a course from home in the user's role; the course state gate; the two-role choice. */
public class EnterCourseTest extends AppTest {
    @Test
    public void studentEntersAnOpenCourseButNotOneNotStartedOrEnded() throws Exception {
        HomeActivity home = login("student", "student123");
        HomeTest.clickCourse(home, "大学英语");
        // Each blocked course shows its own toast text.
        assertEquals("课程还未开始", toast());
        HomeTest.clickCourse(home, "计算机网络");
        assertEquals("课程已结束，请在电脑端进行课程回顾", toast());
        // Neither refusal started a screen, not even after both taps.
        assertNull(shadowOf(home).getNextStartedActivity());
        HomeTest.clickCourse(home, "数据结构");
        StudentActivity course = next(home);
        // The course's ContentBean travels as the "data" serializable extra, and its courseInfoId
        // is an int.
        assertEquals(12, ((ContentBean) course.getIntent().getSerializableExtra("data")).courseInfoId);
        // Entering stores the role and course ids as strings in static AgentApplication fields.
        assertEquals("4", AgentApplication.roleGroupId);
        assertEquals("12", AgentApplication.courseInfoId);
        assertEquals("502", AgentApplication.courseToUserRoleId);
        assertEquals("122", AgentApplication.courseRoleId);
    }

    /** Two roles: the dialog asks; the chosen role's own state decides (here the teacher role's has ended). */
    @Test
    public void twoRolesAskWhichAndTheChosenRoleDecides() throws Exception {
        HomeActivity home = login("assistant", "assistant123");
        HomeTest.clickCourse(home, "数据结构");
        Dialog ask = ShadowDialog.getLatestDialog();
        // Pressing go before any role is picked only shows a toast.
        ask.findViewById(R.id.txt_go).performClick();
        assertEquals("请选择角色", toast());
        ListView lv = HomeTest.courses(home);
        // The dialog decides from the same ContentBean objects that the list holds, so editing
        // this bean changes its outcome.
        ContentBean row = (ContentBean) lv.getItemAtPosition(1);
        assertEquals(3, row.courseRoleList.get(0).roleGroupId);
        // Setting courseState to 2 on the first role, group 3, makes that role's course count as
        // ended, which gives the toast checked below.
        row.courseRoleList.get(0).courseState = 2;
        ask.findViewById(R.id.txt_laoshi).performClick();
        ask.findViewById(R.id.txt_go).performClick();
        assertEquals("课程已结束，请在电脑端进行课程回顾", toast());
        // A refusal closes the dialog, so the course has to be tapped again to get a new one.
        assertFalse(ask.isShowing());
        HomeTest.clickCourse(home, "数据结构");
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.txt_xuesheng).performClick();
        again.findViewById(R.id.txt_go).performClick();
        StudentActivity course = next(home);
        assertEquals("4", AgentApplication.roleGroupId);
        // The student role of this account maps to courseToUserRoleId 504, unlike 502 for the
        // plain student account above.
        assertEquals("504", AgentApplication.courseToUserRoleId);
    }
}
