package com.teltarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.model.ContentBean;
import com.teltarel.ui.newActivity.HomeActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Steps the vote and questionnaire tests share: the way in, pager pages, list rows, dialogs. */
public abstract class VoteSteps extends AppTest {

    /** Logs in, opens course 12 from Home's list and returns the course home it starts. */
    static Activity course(String name, String password) throws Exception {
        final HomeActivity home = login(name, password);
        final ListView list = ((PullToRefreshListView) home.findViewById(R.id.list)).getRefreshableView();
        int row = await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object o = list.getItemAtPosition(i);
                if (o instanceof ContentBean && ((ContentBean) o).courseInfoId == 12) return i;
            }
            return null;
        });
        list.performItemClick(null, row, 0);
        return next(home);
    }

    /** The view of the pager page at position (FragmentPagerAdapter's tag). */
    static View page(FragmentActivity a, int pager, int position) throws Exception {
        return await(() -> {
            android.support.v4.app.Fragment f = a.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager + ":" + position);
            return f == null ? null : f.getView();
        });
    }

    /** The list of a page once it holds at least n rows besides its header and footer. */
    static ListView rows(View page, int id, int n) throws Exception {
        View v = page.findViewById(id);
        final ListView l = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        return await(() -> l.getAdapter() != null && count(l) >= n ? l : null);
    }

    static int count(ListView l) {
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** The shown row whose title reads text, or null. */
    static View row(ListView l, String text) {
        for (int i = 0; i < l.getChildCount(); i++) {
            TextView t = l.getChildAt(i).findViewById(R.id.txt_title);
            if (t != null && text.contentEquals(t.getText())) return l.getChildAt(i);
        }
        return null;
    }

    /** Taps the list's row that shows the text. */
    static void tap(ListView l, String text) throws Exception {
        View v = await(() -> row(l, text));
        int p = l.getPositionForView(v);
        l.performItemClick(v, p, l.getItemIdAtPosition(p));
    }

    static String state(ListView l, String title) {
        View v = row(l, title);
        return v == null ? null : ((TextView) v.findViewById(R.id.txt_state)).getText().toString();
    }

    static void toastIs(String text) throws Exception {
        await(() -> text.equals(toast()));
        org.robolectric.shadows.ShadowToast.reset(); // the next wait needs a new toast, even with the same text
    }

    /** Every view under root. */
    static List<View> views(View root) {
        List<View> l = new ArrayList<>();
        l.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            l.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return l;
    }

    /** Clicks the view under root that shows the text. */
    static void press(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The dialog on top. */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** Searches through the screen's search icon and dialog. */
    static void search(Activity a, String text) {
        click(a, R.id.img_search);
        ((android.widget.EditText) dialog().findViewById(R.id.txt_content)).setText(text);
        press(dialog(), "搜索");
    }

    /** Opens the time picker behind the view, turns its wheels to the time and confirms. */
    static void pickTime(Activity a, int id, Calendar c) {
        click(a, id);
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views(dialog())) if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        press(dialog(), "确定");
    }

    /** Hands the finished child's result back to the Activity that started it for a result. */
    static void back(Activity from, Activity child) throws Exception {
        await(child::isFinishing);
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).callOnActivityResult(r.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
