/*
 * Drives a teacher's vote list and editor, checking the ballots AreaVote stores for course 12
 * after each publish, edit and delete. The helpers fill in the editor: option awaits and edits
 * option rows, roles ticks rows in the role popup, and maxItems reads the allowed pick count.
 * ballot then finds a stored ballot by its text. The second test signs in as two students to check
 * who sees a vote limited to one role.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.teltarel.ui.newActivity.StudentVoteActivity;
import com.teltarel.ui.newActivity.TeacherAddVoteActivity;
import com.teltarel.ui.newActivity.TeacherVoteActivity;
import courseserver.AreaVote;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A teacher creates, edits and deletes votes, from the course home's vote tile. */
public class TeacherVoteTest extends VoteSteps {

    static TeacherVoteActivity votes() throws Exception {
        Activity home = course("teacher", "teacher123");
        click(home, R.id.toupiao);
        return next(home);
    }

    /** Opens the editor with the "new" button and waits for the course's roles. */
    static TeacherAddVoteActivity editor(TeacherVoteActivity votes, View button) throws Exception {
        button.performClick();
        TeacherAddVoteActivity add = next(votes);
        // The roles line becomes visible once the course's roles are loaded, so the editor is only
        // used after that.
        await(() -> add.findViewById(R.id.txt_people).getVisibility() == View.VISIBLE);
        return add;
    }

    /** The editor's option row i, once shown. */
    static View option(TeacherAddVoteActivity add, int i) throws Exception {
        ListView l = add.findViewById(R.id.listview);
        // Yields null until row i exists, so await retries until the list has laid that row out.
        return await(() -> i < l.getChildCount() ? l.getChildAt(i) : null);
    }

    static void option(TeacherAddVoteActivity add, int i, String text) throws Exception {
        ((EditText) option(add, i).findViewById(R.id.txt_content)).setText(text);
    }

    /**
     * A moment n days from now; each call reads the clock again, so a later call gives a slightly
     * later time.
     */
    static Calendar days(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        return c;
    }

    static String maxItems(TeacherAddVoteActivity add) {
        // The count sits beside the plus button and is found through their shared parent.
        return ((TextView) ((View) add.findViewById(R.id.txt_jia).getParent()).findViewById(R.id.txt_num)).getText().toString();
    }

    /** Ticks the roles in AddSignPop (index into its list) and confirms. */
    static void roles(TeacherAddVoteActivity add, int... rows) {
        click(add, R.id.txt_select);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView l = pop.getContentView().findViewById(R.id.listview);
        // Each tap toggles a row, so a role that is already ticked gets unticked.
        for (int r : rows) l.performItemClick(null, r, 0);
        click(pop.getContentView(), R.id.ok);
    }

    /**
     * This overload takes a View for popup and row contents; calls that pass an Activity resolve
     * to a different overload.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static AreaVote.Ballot ballot(String content) {
        AreaVote area = server.store().area(AreaVote.class);
        // Null when no ballot of course 12 has that text.
        for (AreaVote.Ballot b : area.ballotsOf(12)) if (b.ballotContent.equals(content)) return b;
        return null;
    }

    @Test
    public void teacherCreatesEditsAndDeletesVotes() throws Exception {
        TeacherVoteActivity votes = votes();
        ListView all = rows(page(votes, R.id.viewpage, 0), R.id.listview, 3);
        ListView notStarted = rows(page(votes, R.id.viewpage, 1), R.id.listview, 1);
        assertEquals(1, count(notStarted));

        TeacherAddVoteActivity add = editor(votes, votes.findViewById(R.id.txt_xinjian));
        ((EditText) add.findViewById(R.id.txt_content)).setText("实验课安排");
        option(add, 0, "周三");
        option(add, 1, "周五");
        click(option(add, 1), R.id.txt_jiajian);          // the last row adds one
        option(add, 2, "周六");
        // Three option rows allow three picks; the minus button then lowers the limit to 2, which
        // becomes the stored maxItems.
        assertEquals("3项", maxItems(add));
        click(add, R.id.txt_jian);
        pickTime(add, R.id.view_end, days(2));
        // The switch sets automaticOpen.
        click(add, R.id.switch_vote);
        roles(add, 1);
        // Row 0 is ticked already, so tapping row 1 adds the second role, giving roles 122 and
        // 123.
        assertEquals("学生,旁听生", ((TextView) add.findViewById(R.id.txt_people)).getText().toString());
        click(add, R.id.txt_xinjian);
        toastIs("发布成功");
        AreaVote.Ballot b = ballot("实验课安排");
        assertEquals("[122, 123]", b.courseRoleIds.toString());
        assertEquals(2, b.maxItems);
        assertTrue(b.automaticOpen);
        // Times are compared in whole minutes with a tolerance of 1, because days(2) is evaluated
        // here later than it was for the editor.
        assertEquals(days(2).getTimeInMillis() / 60000, b.endTime / 60000, 1);
        assertEquals(3, b.questions.get(0).options.size());
        assertEquals("周六", b.questions.get(0).options.get(2).optionsContent);
        back(votes, add);

        TeacherAddVoteActivity edit = editor(votes, await(() -> row(all, "实验课安排")).findViewById(R.id.view_edit));
        EditText content = edit.findViewById(R.id.txt_content);
        await(() -> "实验课安排".contentEquals(content.getText()));
        assertEquals("2项", maxItems(edit));
        content.setText("实验课时间");
        click(edit, R.id.txt_xinjian);
        toastIs("发布成功");
        // Editing updates the same stored ballot rather than adding a new one.
        assertEquals(b, ballot("实验课时间"));
        back(votes, edit);

        await(() -> row(all, "实验课时间")).findViewById(R.id.view_del).performClick();
        press(dialog(), "确认");
        toastIs("删除成功");
        assertNull(ballot("实验课时间"));

        View ended = await(() -> row(all, "上课时间调整投票"));
        // A long press enters multi-select; one tick sets the counter to 1, and the new button
        // then confirms the batch delete.
        ended.findViewById(R.id.view).performLongClick();
        ended.findViewById(R.id.img_detele).performClick();
        assertEquals("1", ((TextView) votes.findViewById(R.id.txt_detele_num)).getText().toString());
        click(votes, R.id.txt_xinjian);
        press(dialog(), "确定");
        toastIs("删除成功");
        assertNull(ballot("上课时间调整投票"));
        search(votes, "期末");
        await(() -> count(all) == 1 && row(all, "期末考试形式投票") != null);
    }

    @Test
    public void beginAfterEndIsRefusedAndOnlyTheChosenRolesSeeTheVote() throws Exception {
        TeacherVoteActivity votes = votes();
        TeacherAddVoteActivity add = editor(votes, votes.findViewById(R.id.txt_xinjian));
        ((EditText) add.findViewById(R.id.txt_content)).setText("旁听生座谈");
        option(add, 0, "参加");
        option(add, 1, "不参加");
        pickTime(add, R.id.view_start, days(3));
        // An end before the start is refused, and nothing is stored.
        pickTime(add, R.id.view_end, days(1));
        click(add, R.id.txt_xinjian);
        assertEquals("开始时间不能大于结束时间", toast());
        assertNull(ballot("旁听生座谈"));

        pickTime(add, R.id.view_start, days(-1));
        // Row 0 was ticked by default, so these taps turn it off and turn row 1 on.
        roles(add, 0, 1);                             // 学生 off, 旁听生 on
        click(add, R.id.txt_xinjian);
        toastIs("发布成功");

        // Each pair is a user and whether the vote should appear on that user's ongoing list; only
        // the second role was ticked.
        for (String[] who : new String[][]{{"student3", "1"}, {"student", "0"}}) {
            Activity home = course(who[0], "student123");
            click(home, R.id.btn_toupiao);
            StudentVoteActivity list = next(home);
            ListView ongoing = rows(page(list, R.id.viewpage, 1), R.id.listview, 1);
            assertEquals(who[0], who[1].equals("1"), row(ongoing, "旁听生座谈") != null);
        }
    }
}
