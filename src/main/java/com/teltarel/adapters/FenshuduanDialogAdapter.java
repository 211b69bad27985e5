/*
 * Lists the given strings one per row and highlights the row whose index equals the position
 * passed at construction, giving it an orange background and white text. The other rows get the
 * fenshuduan_dialog_bk drawable and textBlackColor text.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;

import java.util.List;

public class FenshuduanDialogAdapter extends BaseAdapter {
    Context mContext;
    List<String> list;
    int position;
    public FenshuduanDialogAdapter(Context context, List<String> list, int position) {
        mContext = context;
        this.list = list;
        this.position = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view, so each row starts from
        // the layout's defaults before one of the two styles is applied.
        View root = LayoutInflater.from(mContext).inflate(R.layout.fenshuduan_dialog_item, null);
        TextView textView = root.findViewById(R.id.txt);
        textView.setText(list.get(i));
        if(position==i){
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.btn_orange1));
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            textView.setBackgroundResource(R.drawable.fenshuduan_dialog_bk);
            textView.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
        }

        return root;
    }
}
