/*
 * Drives the teacher's vote screens under Robolectric and checks the figures they show: question
 * percentages, student participation, a date filter and one student's vote count. The test walks
 * from a vote's result to its question statistics, then opens the statistics screen. From its date
 * list it reaches student statistics, the date picker and the per-student grid. Each screen comes
 * from next() on the one that started it. The same byDate view is used both for the first tap and,
 * later, for the date-filtered list.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.teltarel.Fragment.NewFragment.StatisticsVoteFragment;
import com.teltarel.Fragment.NewFragment.VoteStudentStatisticsFragment;
import com.teltarel.ui.newActivity.BallotedQuestionStatisticsActivity;
import com.teltarel.ui.newActivity.BallotedStudentsStatisticsActivity;
import com.teltarel.ui.newActivity.StatisticsVoteActivity;
import com.teltarel.ui.newActivity.StudentVoteListActivity;
import com.teltarel.ui.newActivity.TeacherVoteActivity;
import com.teltarel.ui.newActivity.VoteResultActivity;
import java.util.Calendar;
import org.junit.Test;

/** Vote statistics by question and by student, every figure counted by the server. */
public class VoteStatisticsTest extends VoteSteps {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * under root has it.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view instead of the content view, so any view in the
     * activity's window is reachable.
     */
    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Matches on the fragment's class, taking the first one the manager lists; a match whose view
     * is not created yet also yields null, so the wait goes on until a view exists.
     */
    static View fragment(FragmentActivity a, Class<?> type) throws Exception {
        return await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
            return null;
        });
    }

    @Test
    public void teacherSeesStatisticsByQuestionAndByStudent() throws Exception {
        TeacherVoteActivity votes = TeacherVoteTest.votes();
        ListView all = rows(page(votes, R.id.viewpage, 0), R.id.listview, 3);
        // The tap goes to the row's inner view, not to the list's item click.
        await(() -> row(all, "上课时间调整投票")).findViewById(R.id.view).performClick();
        VoteResultActivity result = next(votes);
        click(result, R.id.txt_wenjuantj);
        BallotedQuestionStatisticsActivity questions = next(result);
        GridView bars = (GridView) page(questions, R.id.question_pager, 0).findViewById(R.id.gridview);
        ListAdapter a = await(bars::getAdapter);
        // The label reads percent then picked/total: 2 of 3 gives 0.6667, shown as 66.67% with two
        // decimals.
        assertEquals("66.67% (2/3)", text(a.getView(0, null, bars), R.id.baifenbi));
        assertEquals("0.00% (0/3)", text(a.getView(2, null, bars), R.id.baifenbi));

        click(votes, R.id.btn_right);
        StatisticsVoteActivity statistics = next(votes);
        // Kept in byDate because the date filter further down changes this same fragment's list.
        View byDate = fragment(statistics, StatisticsVoteFragment.class);
        tap(rows(byDate, R.id.listview, 3), "课程满意度调查");
        VoteResultActivity fromDate = next(statistics);
        assertEquals("课程满意度调查", text(fromDate, R.id.txt_ballotContent));
        click(fromDate, R.id.txt_xueshengtj);
        BallotedStudentsStatisticsActivity students = next(fromDate);
        // Waiting on this value lets the server's answer arrive before the other fields are read;
        // 1 voter of 4 students gives 25%.
        await(() -> "25%".equals(text(students, R.id.txt_allnum)));
        assertEquals("1", text(students, R.id.txt_num_balloted));
        assertEquals("/4人", text(students, R.id.txt_all_num_renshu));
        // The count of 3 equals the 4 students less the 1 who voted.
        assertEquals(3, count(rows(page(students, R.id.viewpage, 1), R.id.studentslist, 3)));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -5);              // only the ended vote ran that day
        click(statistics, R.id.btn_right_second);
        // When five days back falls in the previous month, the picker first has to step back one
        // month; for example, the 3rd of March minus five days is the 26th of February.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) press(dialog(), "‹");
        // press clicks the first TextView in view order whose text equals the day number.
        press(dialog(), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        ListView dated = rows(byDate, R.id.listview, 1);
        // rows returns as soon as one row exists, even while the three unfiltered rows are still
        // shown, so this wait checks that exactly one row is left.
        await(() -> count(dated) == 1 && row(dated, "上课时间调整投票") != null);

        ((android.support.v4.view.ViewPager) statistics.findViewById(R.id.viewpage)).setCurrentItem(1);
        GridView people = fragment(statistics, VoteStudentStatisticsFragment.class).findViewById(R.id.gridview);
        // Child indexes stand for adapter positions here, which holds while the grid shows its
        // first item at the top.
        int zhang = await(() -> {
            for (int i = 0; i < people.getChildCount(); i++) if ("张三".equals(text(people.getChildAt(i), R.id.txt_name))) return i;
            return null;
        });
        people.performItemClick(people.getChildAt(zhang), zhang, 0);
        StudentVoteListActivity one = next(statistics);
        // The wait on the first count makes sure the student's data has loaded before the total is
        // compared.
        await(() -> "1".equals(text(one, R.id.txt_num)));
        assertEquals("2", text(one, R.id.txt_allnum));
    }
}
