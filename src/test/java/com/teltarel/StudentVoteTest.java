/*
 * Takes a student through the vote list and the ballot screen, and checks saves and submits
 * against the AreaVote record read as record(41, 502). votes opens the list from a course home,
 * and each test then opens ballots by tapping their titles. Drafts, submits and refusals are each
 * checked both on screen and in the store.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.teltarel.ui.newActivity.StudentBallotDetailActivity;
import com.teltarel.ui.newActivity.StudentVoteActivity;
import courseserver.AreaVote;
import org.junit.Test;

/** A student's votes and questionnaires, from the course home's vote tile. */
public class StudentVoteTest extends VoteSteps {

    static StudentVoteActivity votes() throws Exception {
        Activity home = course("student", "student123");
        click(home, R.id.btn_toupiao);
        return next(home);
    }

    @Test
    public void studentAnswersSavesAndSubmitsAQuestionnaire() throws Exception {
        StudentVoteActivity votes = votes();
        // Page 1 of the pager lists ongoing votes.
        ListView ongoing = rows(page(votes, R.id.viewpage, 1), R.id.listview, 1);
        assertEquals("进行中", state(ongoing, "课程满意度调查"));
        tap(ongoing, "课程满意度调查");
        StudentBallotDetailActivity detail = next(votes);
        assertEquals("/3", ((TextView) detail.findViewById(R.id.totalCountId)).getText().toString());

        ListView single = rows(page(detail, R.id.question_pager, 0), R.id.listviewid, 4);
        // Single choice keeps only the last pick, so positions 1 then 2 store option 712 alone.
        single.performItemClick(null, 1, 0);
        single.performItemClick(null, 2, 0);        // single choice keeps the last pick: 满意
        ListView multiple = rows(page(detail, R.id.question_pager, 1), R.id.listviewid, 4);
        // Multiple choice keeps both picks: positions 1 and 4 are stored as options 721 and 724.
        multiple.performItemClick(null, 1, 0);
        multiple.performItemClick(null, 4, 0);
        // A draft save stores the record but leaves it unsubmitted.
        click(detail, R.id.txt_zancun);
        toastIs("投票问卷暂存成功");
        AreaVote area = server.store().area(AreaVote.class);
        assertFalse(area.record(41, 502).submitted);

        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.question_pager)).setCurrentItem(2);
        View text = page(detail, R.id.question_pager, 2);
        EditText box = await(() -> (EditText) text.findViewById(R.id.wenda_answer));
        box.setText("多一些例题");
        click(detail, R.id.txt_tijiao);
        toastIs("投票问卷提交成功");
        // A submitted ballot hides its submit button.
        assertEquals(View.GONE, detail.findViewById(R.id.txt_tijiao).getVisibility());
        AreaVote.Record r = area.record(41, 502);
        assertTrue(r.submitted);
        assertEquals("[712]", r.answers.get(0).options.toString());
        assertEquals("[721, 724]", r.answers.get(1).options.toString());
        assertEquals("多一些例题", r.answers.get(2).text);
        // the list is told to refresh: the row now shows the submitted state
        await(() -> "已提交".equals(state(ongoing, "课程满意度调查")));
        press(votes.findViewById(R.id.tabs), "全部");
        ListView all = rows(page(votes, R.id.viewpage, 0), R.id.listview, 3);
        // The search narrows the full list to the one title containing the term.
        search(votes, "调整");
        await(() -> count(all) == 1 && row(all, "上课时间调整投票") != null);
    }

    @Test
    public void refusalsEmptyRequiredNotStartedAndReadOnlyWhenDone() throws Exception {
        StudentVoteActivity votes = votes();
        ListView all = rows(page(votes, R.id.viewpage, 0), R.id.listview, 3);
        // A vote that has not started yet is refused with a toast.
        tap(all, "期末考试形式投票");
        toastIs("投票问卷未开始");

        tap(all, "课程满意度调查");
        StudentBallotDetailActivity detail = next(votes);
        rows(page(detail, R.id.question_pager, 0), R.id.listviewid, 4).performItemClick(null, 1, 0);
        click(detail, R.id.txt_tijiao);              // the required second question is empty
        assertEquals("投票问卷未做完，无法提交", toast());
        // No record exists at all, so the refused submit saved no draft either.
        assertNull(server.store().area(AreaVote.class).record(41, 502));

        tap(all, "上课时间调整投票");                  // ended, submitted before: read-only
        StudentBallotDetailActivity done = next(votes);
        assertEquals(View.GONE, done.findViewById(R.id.txt_tijiao).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.txt_zancun).getVisibility());
        ListView options = rows(page(done, R.id.question_pager, 0), R.id.listviewid, 3);
        // performItemClick returns false when no item-click listener ran, so the options of a
        // finished ballot ignore taps.
        assertFalse(options.performItemClick(null, 2, 0));   // options take no taps
    }
}
