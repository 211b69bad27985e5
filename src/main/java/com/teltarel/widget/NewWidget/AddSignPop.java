/*
 * Full-screen popup listing AddSignPopBean items for multiple selection. setData puts the list in
 * an adapter and fills idList and nameList from beans already marked isSelect. Each row tap flips
 * that bean's isSelect and adds or removes its id and name together. The ok view hands the bean
 * list and both lists to the Listener, then dismisses. The beans themselves are changed, so the
 * caller's list shows the selection too.
 */
package com.teltarel.widget.NewWidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.AddSignPopAdapter;
import com.teltarel.model.AddSignPopBean;

import java.util.ArrayList;
import java.util.List;

public class AddSignPop extends PopupWindow {


    private Context mContext;

    private ListView listView;

    private AddSignPopAdapter adapter;

    private List<AddSignPopBean> list;

    private TextView ok;

    private Listener listener;

    /**
     * Ids and names of the selected beans, kept in the same order because each tap adds to or
     * removes from both.
     */
    private List<String> idList,nameList;

    public AddSignPop(Context mContext) {
        this(mContext,null);
        this.mContext = mContext;
    }

    public AddSignPop(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        View view = LayoutInflater.from(mContext).inflate(R.layout.add_sign_pop,null);
        listView = view.findViewById(R.id.listview);
        ok = view.findViewById(R.id.ok);
        this.setContentView(view);
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());
        idList = new ArrayList<>();
        nameList = new ArrayList<>();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping ok does nothing and the popup stays open.
                if (listener!=null){
                    listener.onClik(list,idList,nameList);
                    dismiss();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List.remove(Object) drops only the first equal string; if two beans share a
                // name, deselecting either one removes a single entry and leaves the other.
                if (list.get(i).isSelect){
                    idList.remove(list.get(i).id);
                    nameList.remove(list.get(i).name);
                }else{
                    idList.add(list.get(i).id);
                    nameList.add(list.get(i).name);
                }
               list.get(i).isSelect = !list.get(i).isSelect;
               adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Call this before any row is tapped, since the item click handler reads list and adapter.
     * Rebuilding idList and nameList from isSelect keeps them matching the beans.
     */
    public void setData(List<AddSignPopBean> list){
        this.list = list;
        adapter = new AddSignPopAdapter(mContext,list);
        listView.setAdapter(adapter);
        idList.clear();
        nameList.clear();
        for (AddSignPopBean bean:list) {
            if (bean.isSelect){
                idList.add(bean.id);
                nameList.add(bean.name);
            }
        }
    }

    /**
     * The id and name lists passed here are this popup's own lists, so a later setData clears what
     * the callback received.
     */
    public interface Listener{
        public void onClik(List<AddSignPopBean> list,List<String> idList,List<String> nameList);
    }

    public void setOnClik(Listener listener){
        this.listener =listener;
    }

}
