/*
 * Dialog for editing a name. setName fills edit_name in advance, and tapping txt_commit passes the
 * trimmed text to the OnClik callback and dismisses. The static ViewHolder only looks up the two
 * views, and init wires the commit tap once the holder exists.
 */
package com.teltarel.widget.NewWidget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltarel.R;

public class ModifyDialog extends Dialog {

    private ViewHolder holder;

    private OnClik onclik;

    public ModifyDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public ModifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.modify_dialog, null);
        setContentView(view);
        // The holder has to be built before init, which reads holder.txtCommit.
        holder = new ViewHolder(view);
        init();
    }

    private void init() {
        holder.txtCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim() removes outer whitespace, so "  abc " arrives as "abc" and an entry of
                // only spaces as "". setOnClik must be called before the first commit tap.
                onclik.onClik(holder.editName.getText().toString().trim());
                dismiss();
            }
        });
    }

    public interface OnClik {
        public void onClik(String name);
    }

    public void setOnClik(OnClik onclik) {
        this.onclik = onclik;
    }

    /**
     * Fills the edit box, for example with the current value before the user changes it.
     */
    public void setName(String name) {
        this.holder.editName.setText(name);
    }

    public static class ViewHolder {
        public View rootView;
        public EditText editName;
        public TextView txtCommit;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.editName = rootView.findViewById(R.id.edit_name);
            this.txtCommit = rootView.findViewById(R.id.txt_commit);
        }
    }

}
