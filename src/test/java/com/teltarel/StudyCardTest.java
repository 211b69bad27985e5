/*
 * Opens the study cards of a node from a student's chapter screen, then checks the card list and
 * the intent that opens one card's detail.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.ui.Chapter;
import com.teltarel.ui.newActivity.CardDetailActivity;
import com.teltarel.ui.newActivity.CardListActivity;
import org.junit.Test;

/** A type-9 node shows its study cards (the posts of the node's board), with no new post. */
public class StudyCardTest extends ContentTest {

    @Test
    public void studentOpensTheStudyCardsOfANode() throws Exception {
        Chapter c = studentChapter();
        tapGroup(c, "学习卡片");
        // started yields the intent the chapter queued, which is then launched.
        CardListActivity cards = start(started(c, CardListActivity.class));
        ListView list = ((PullToRefreshListView) cards.findViewById(R.id.listview)).getRefreshableView();
        // Waits until the list has an adapter and more children than the header views alone.
        settle(() -> list.getAdapter() != null && list.getChildCount() > 2);
        // The wrapped adapter's count leaves out the header and footer views, so 2 is the number
        // of cards.
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // The new-post entry is hidden.
        assertEquals(View.GONE, cards.findViewById(R.id.tv_question).getVisibility());
        list.getChildAt(1).findViewById(R.id.ll_content).performClick();
        // The detail intent carries the post, its board and the node.
        Intent detail = started(cards, CardDetailActivity.class);
        assertEquals("722", detail.getStringExtra("forumPostsId"));
        assertEquals("62", detail.getStringExtra("discussionBoardsId"));
        assertEquals("109", detail.getStringExtra("treeId"));
    }
}
