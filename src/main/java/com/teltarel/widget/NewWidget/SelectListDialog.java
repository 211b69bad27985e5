/*
 * Shows a list of strings in a dialog and reports which row the user taps. The content view is
 * inflated and wired in the constructor, so setData can be called right after construction. Each
 * setData call builds a new adapter from the list, the current position and the current colour
 * type. A row tap stores the index in position, hands it to the OnItemClick callback and dismisses
 * the dialog, while the close image only dismisses it.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltarel.R;
import com.teltarel.adapters.SelectListDialogAdapter;

import java.util.List;

public class SelectListDialog extends Dialog {

    /**
     * Index handed to the adapter; -1 until setData with an index or a row tap sets it.
     */
    public int position=-1;
    private ListView listView;
    private ImageView img_miss;
    private List<String> list=null;
    private Context mContext;
    private OnItemClick itemClick;
    /**
     * Read only when setData builds an adapter, so setcolor must come before setData to take
     * effect.
     */
    private int type=RED;
    /**
     * 颜色
     */
    public static final int RED=1;
    public static final int YELLOW=2;
    public static final int BLUE=3;

    public SelectListDialog(Context context) {
        this(context, 0);
    }

    public SelectListDialog(Context context, int theme) {
        super(context, R.style.MyDialog);
        mContext=context;
        View view= LayoutInflater.from(context).inflate(R.layout.select_list_dialog,null);

        listView=view.findViewById(R.id.listview);
        img_miss=view.findViewById(R.id.img_miss);

        img_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved first so a later setData(list) call passes the last tapped row to the new
                // adapter.
                SelectListDialog.this.position=position;
                itemClick.onItemClick(position);
                dismiss();
            }
        });
        setContentView(view);
    }

    public void setData(List<String> mList){
        list=mList;
        if (list!=null){
            SelectListDialogAdapter adapter=new SelectListDialogAdapter(mContext,list,position,type);
            listView.setAdapter(adapter);
        }
    }

    public void setData(List<String> mList,int index){
        position=index;
        list=mList;
        if (list!=null){
            SelectListDialogAdapter adapter=new SelectListDialogAdapter(mContext,list,index,type);
            listView.setAdapter(adapter);
        }
    }


    public void setItemClick(OnItemClick itemClick){
        this.itemClick=itemClick;
    }

    public void setcolor(int type){
        this.type=type;
    }

    public interface OnItemClick{
        void onItemClick(int position);
    }
}
