/*
 * Shows a multi-select weekday list: the constructor builds seven beans, a row click toggles that
 * bean's isSelect and refreshes the adapter, and the OK button walks the beans in order to build
 * the two strings, dismisses, then calls the listener. Selection state lives in the beans of the
 * list field that the adapter and both handlers share, and none of the dialog's own methods clears
 * it, so the same instance shows earlier choices when reopened.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.XingqiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择星期（可多选）。Ids run 1 (星期一) to 7 (星期日). 确定 reports the chosen names and ids, each
 * joined with "," in weekday order, or two empty strings when none is chosen.
 */
public class XingqiDialog extends Dialog {

    private static final String[] NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private Context mContext;
    private List<XingqiBean> list = new ArrayList<XingqiBean>();
    private XingqiAdapter adapter;
    private OnItemClik onItemClik;

    public XingqiDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public XingqiDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        for (int i = 0; i < NAMES.length; i++) {
            XingqiBean bean = new XingqiBean();
            // Ids are the array index plus one: index 0 gives 1 for 星期一, index 6 gives 7 for 星期日.
            bean.id = i + 1;
            bean.name = NAMES[i];
            list.add(bean);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.xingqi_dialog, null);
        setContentView(view);
        ListView listView = view.findViewById(R.id.xingqi_list);
        TextView txtOk = view.findViewById(R.id.xingqi_ok);
        adapter = new XingqiAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter serves the list in order, so the clicked position is also the bean's
                // index in the list.
                list.get(position).isSelect = !list.get(position).isSelect;
                adapter.notifyDataSetChanged();
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder names = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                for (XingqiBean bean : list) {
                    if (bean.isSelect) {
                        // Both builders grow together, so one length check puts a comma before
                        // every entry but the first: choosing 星期一 and 星期三 gives "星期一,星期三" and
                        // "1,3".
                        if (ids.length() > 0) {
                            names.append(",");
                            ids.append(",");
                        }
                        names.append(bean.name);
                        ids.append(bean.id);
                    }
                }
                // The dialog closes before the listener runs, and with no listener set OK only
                // closes it.
                dismiss();
                if (onItemClik != null) {
                    onItemClik.itemClik(names.toString(), ids.toString());
                }
            }
        });
    }

    public void setOnItemClik(OnItemClik onItemClik) {
        this.onItemClik = onItemClik;
    }

    public interface OnItemClik {
        void itemClik(String names, String ids);
    }

    class XingqiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so text and checked state are set on every call; otherwise a
            // reused row would show the previous row's mark.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.xingqi_dialog_item, parent, false);
            }
            // The item layout's root must be a CheckedTextView or this cast throws.
            CheckedTextView txtName = (CheckedTextView) convertView;
            txtName.setText(list.get(position).name);
            txtName.setChecked(list.get(position).isSelect);
            return convertView;
        }
    }
}
