// Replacement course server (a stand-in for the app's backend). This file holds the paging helper: one
// page of a list and the "page" object the app reads (cur, pageCount >= 1, endNum, pageNum, delta).
package courseserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Page<T> {
    public static final int SIZE = 10;

    public final List<T> items;
    public final int cur;
    public final int pageCount;
    public final int total;
    public final int size;

    private Page(List<T> items, int cur, int pageCount, int total, int size) {
        this.items = items;
        this.size = size;
        this.cur = cur;
        this.pageCount = pageCount;
        this.total = total;
    }

    /** Page cur (1-based, values below 1 read as 1) of size SIZE; past the end it is empty. */
    public static <T> Page<T> of(List<T> all, int cur) {
        return of(all, cur, SIZE);
    }

    public static <T> Page<T> of(List<T> all, int cur, int size) {
        if (cur < 1) cur = 1;
        int pageCount = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (cur - 1) * size);
        int to = Math.min(all.size(), from + size);
        return new Page<T>(new ArrayList<T>(all.subList(from, to)), cur, pageCount, all.size(), size);
    }

    public Map<String, Object> json() {
        return Reply.obj("cur", cur, "pageCount", pageCount, "endNum", pageCount, "pageNum", size, "delta", size,
                "totalCount", total);
    }
}
