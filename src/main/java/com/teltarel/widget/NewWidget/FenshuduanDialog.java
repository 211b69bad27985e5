/*
 * Dialog that shows a grid of string options for picking one. setData builds a
 * FenshuduanDialogAdapter from the list and the current position, where -1 means nothing is
 * chosen. Tapping a cell stores its index in position, reports it to OnItemClick and dismisses;
 * img_miss only dismisses. position outlives dismissal, so the one-argument setData reuses the
 * last pick when the dialog is filled again.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.teltarel.R;
import com.teltarel.adapters.FenshuduanDialogAdapter;

import java.util.List;

public class FenshuduanDialog extends Dialog {

    private GridView gridview;
    private ImageView img_miss;

    private Context mContext;

    private List<String> list ;

    /**
     * Public so callers can read the last chosen index; -1 means no cell has been picked.
     */
    public int position = -1;//记录当前选中的item

    private OnItemClick itemClick;

    public FenshuduanDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public FenshuduanDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;

        this.setContentView(R.layout.fenshuduan_dialog);
         gridview = (GridView) findViewById(R.id.gridview);
         img_miss = (ImageView) findViewById(R.id.img_miss);
        img_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                position = i;
                // setItemClick must be called before the first tap, because itemClick is used
                // without a check.
                itemClick.onItemClick(i);
                dismiss();
            }
        });
    }

    public void setData(List<String> list){
        this.list = list;
        // A null list leaves any earlier adapter in place.
        if (list!=null){
            FenshuduanDialogAdapter adapter = new FenshuduanDialogAdapter(mContext,list,position);
            gridview.setAdapter(adapter);
        }
    }

    /**
     * Replaces the remembered selection; for example, setData(list, 2) has the adapter mark the
     * third cell.
     */
    public void setData(List<String> list,int position){
        this.position = position;
        this.list = list;
        if (list!=null){
            FenshuduanDialogAdapter adapter = new FenshuduanDialogAdapter(mContext,list,position);
            gridview.setAdapter(adapter);
        }
    }

    public void setItemClick(OnItemClick itemClick){
        this.itemClick = itemClick;
    }

    public interface OnItemClick{
        public void onItemClick(int position);
    }
}
