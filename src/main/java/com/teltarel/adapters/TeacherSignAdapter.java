/*
 * Binds each sign-in record of a teacher's list to a swipeable row that shows the signed-in count,
 * total count, time span and an auto-open switch. Row actions go through HttpHelp. The swipe-menu
 * delete removes the record from the shared list once the server confirms. The switch sends the
 * new automaticOpen state, then keeps or reverts the switch according to the reply. Edit opens
 * AddSignActivity for a result from the hosting TeacherSignActivity. setAllDetele turns on a
 * multi-select mode where the check image toggles a record's isSelect flag and moves a counter
 * held in the constructor's TextView; row taps and long presses go to the OnLongItemClick
 * listener.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.SwitchView;

import com.teltarel.R;
import com.teltarel.model.TeacherSignBean;
import com.teltarel.ui.newActivity.AddSignActivity;
import com.teltarel.ui.newActivity.TeacherSignActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.DateUtil;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.MenuLayout;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TeacherSignAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied: deletes remove from this same list and getCount reads
     * its size, so the rows follow the list only after notifyDataSetChanged.
     */
    private List<TeacherSignBean> list;
    private Context mContext;
    /**
     * One loading dialog, built in the constructor, shown while a delete request is in flight and
     * dismissed on both success and error.
     */
    private LoadingDialog loadingDialog;
    /**
     * Sent as the data extra when the edit screen is opened; the adapter uses it for nothing else.
     */
    private String id;
    private OnLongItemClick longItemClick;
    /**
     * Multi-select mode flag, set through setAllDetele; each bind reads it to choose between the
     * check image and the switch, and the row click reads it to suppress onItemClick.
     */
    private boolean isDetele = false;
    /**
     * Counter of selected records; its text must parse as an integer, because the check-image
     * click adds or subtracts one from it.
     */
    private TextView textView;
    public TeacherSignAdapter(List<TeacherSignBean> list, String id, Context mContext, TextView textView) {
        this.list = list;
        this.mContext = mContext;
        this.id = id;
        this.textView = textView;
        loadingDialog = new LoadingDialog(mContext);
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Declared final so the click and network callbacks below can reach this row's views.
        final ViewHolder holder;
        // A null view means there is nothing to recycle, so the row is inflated and its holder is
        // kept as the tag; later binds then skip the view lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.teacher_sign_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.txtNum.setText(list.get(position).signsedCount+"");
        holder.txtAllnum.setText(list.get(position).allCount+" 人签到");
        // Restores the switch from the record on every bind, since a recycled row still shows the
        // previous record's state; the toggle callbacks keep automaticOpen current for this.
        holder.switchItem.setOpened(list.get(position).automaticOpen);
        holder.time.setText(list.get(position).beginTime+" ~ "+list.get(position).endTime);
        try{
            long now = System.currentTimeMillis();
            // If now is past this sign-in's end, both counts are drawn gray.
            long endStamp = Long.parseLong(TeacherSelfTestAdapter.dateToStamp(list.get(position).endTime));
            // 签到已结束时数字显示为灰色
            if(now>endStamp){
                holder.txtNum.setTextColor(mContext.getResources().getColor(R.color.textGrayColor1));
                holder.txtAllnum.setTextColor(mContext.getResources().getColor(R.color.textGrayColor1));
            }else {
                holder.txtNum.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.txtAllnum.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 编辑签到
        holder.viewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Once now has reached the begin stamp, editing is refused, so only sign-ins
                    // that have not started can be changed.
                    long beginStamp = Long.parseLong(DateUtil.dateToStamp(list.get(position).beginTime));
                    // 已到开始时间的签到不允许编辑
                    long now = System.currentTimeMillis();
                    if(beginStamp<now){
                        Toast.makeText(mContext, "当前签到已到开始签到时间，不允许编辑。", Toast.LENGTH_SHORT).show();
                    }else {
                        // The record travels as a Serializable extra under change and the list id
                        // under data. The result returns to TeacherSignActivity with request code
                        // 10, and the cast fails if the adapter was built with any other context.
                        Intent intent = new Intent(mContext, AddSignActivity.class);
                        intent.putExtra("change", (Serializable) list.get(position));
                        intent.putExtra("data", id);
                        ((TeacherSignActivity) mContext).startActivityForResult(intent, 10);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
        // 删除签到
        holder.viewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the user confirms in the dialog; dismissing it leaves the
                // list untouched.
                ICCDialog dialog = new ICCDialog(mContext);
                dialog.setTitle("提示");
                dialog.setMessage("确认删除此项签到？");
                dialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        loadingDialog.show();
                        Map<String , String> params = new HashMap<>();
                        // The key takes a list, but a row sends only its own signsId.
                        params.put("signsIdList", list.get(position).signsId+"");
                        // Captured before the request so the record is removed by object rather
                        // than by position; the position could point at another record if the list
                        // changes while the call is pending.
                        final TeacherSignBean deletedItem = list.get(position);
                        HttpHelp._get(mContext, ClientHelper.DETELE_SIGN, params,new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The reply is read as a JSON array whose first object carries a
                                // boolean result. Only when it is true is the swipe menu closed,
                                // the record dropped and the rows redrawn; a false result just
                                // hides the loading dialog.
                                if (JSON.parseArray(s).getJSONObject(0).getBoolean("result")){
                                    holder.menuLayout.smoothClose();
                                    list.remove(deletedItem);
                                    notifyDataSetChanged();
                                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                }
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        // Each toggle sends signsId with the new automaticOpen value. The switch is set to the new
        // state only on success and put back on error, so what it shows follows the server.
        holder.switchItem.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(final SwitchView view) {
                Map<String, String> parmes = new HashMap<>();
                parmes.put("signsId", list.get(position).signsId+"");
                parmes.put("automaticOpen", "true");
                HttpHelp._get(mContext, ClientHelper.GET_SWICH_MODIFI_SIGN, parmes, new ICCCallback1((Activity) mContext) {
                    @Override
                    public void iccOnSuccess(String s, Call call, Response response) {
                        // Updates the record as well, so the next bind of this position restores
                        // the switch as on.
                        list.get(position).automaticOpen = true;
                        view.setOpened(true);
                        Toast.makeText(mContext, "开启签到成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void iccOnRrror(String e, Call call, Response response) {
                        super.iccOnRrror(e, call, response);
                        // Reverts to off, the state before this toggle.
                        view.setOpened(false);
                    }
                });
            }

            @Override
            public void toggleToOff(final SwitchView view) {
                Map<String, String> parmes = new HashMap<>();
                parmes.put("signsId", list.get(position).signsId+"");
                parmes.put("automaticOpen", "false");
                HttpHelp._get(mContext, ClientHelper.GET_SWICH_MODIFI_SIGN, parmes, new ICCCallback1((Activity) mContext) {
                    @Override
                    public void iccOnSuccess(String s, Call call, Response response) {
                        list.get(position).automaticOpen = false;
                        view.setOpened(false);
                        Toast.makeText(mContext, "关闭签到成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void iccOnRrror(String e, Call call, Response response) {
                        super.iccOnRrror(e, call, response);
                        view.setOpened(true);
                    }
                });
            }
        });
        // 长按菜单
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // setonLongClick must have been called first; with no listener set, the null field
                // throws here. Returning true consumes the press, so the short click does not also
                // fire.
                longItemClick.onLongItemClick(position);
                return true;
            }
        });
        // 短点击
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In multi-select mode row taps are ignored, and selection goes through the check
                // image instead.
                if (!isDetele){
                    longItemClick.onItemClick(position);
                }
            }
        });

        // 多选点击
        holder.imgDetele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the record's isSelect and moves the counter with it: a counter of 3
                // becomes 4 when an unselected record is checked, and 2 when a selected one is
                // cleared.
                if (list.get(position).isSelect){
                    holder.imgDetele.setImageResource(R.drawable.select_all_no_sign);
                    list.get(position).isSelect = false;
                    textView.setText((Integer.parseInt(textView.getText().toString())-1)+"");
                }else {
                    holder.imgDetele.setImageResource(R.drawable.select_all_sign);
                    list.get(position).isSelect = true;
                    textView.setText((Integer.parseInt(textView.getText().toString())+1)+"");
                }
                // Rebinds every visible row, and the block below then sets each check image from
                // isSelect again.
                notifyDataSetChanged();
            }
        });
        // Set from the record on every bind because recycled rows keep the previous record's
        // image.
        if (list.get(position).isSelect){
            holder.imgDetele.setImageResource(R.drawable.select_all_sign);
        }else {
            holder.imgDetele.setImageResource(R.drawable.select_all_no_sign);
        }
        // In multi-select mode the check image replaces the switch, and swiping to the edit and
        // delete menu is turned off.
        if (isDetele){
            holder.imgDetele.setVisibility(View.VISIBLE);
            holder.switchItem.setVisibility(View.GONE);
            holder.menuLayout.setSwipeEnable(false);
        }else {
            holder.imgDetele.setVisibility(View.GONE);
            holder.switchItem.setVisibility(View.VISIBLE);
            holder.menuLayout.setSwipeEnable(true);
        }

        return view;
    }
    // 设置长按的接口
    public void setonLongClick(OnLongItemClick onLongItemClick) {
        this.longItemClick = onLongItemClick;
    }
    // 长按接口
    public interface OnLongItemClick {
        void onLongItemClick(int position);
        void onItemClick(int position);
    }
    /**
     * Only stores the flag, and rows change at their next bind, so the caller must call
     * notifyDataSetChanged for the mode to show.
     */
    public void setAllDetele( boolean isDetele){
        this.isDetele = isDetele;
    }
    /**
     * Joins the strings with semicolons and cuts the trailing one: [a, b] gives a;b, and an empty
     * list gives an empty string.
     */
    private String getRoleIdList(List<String> list) {
        StringBuffer sb = new StringBuffer();
        if (list.size() == 0) return "";

        for (String teacher : list) {
            sb.append(teacher + ";");
        }
        return sb.substring(0, sb.length() - 1);
    }
    /**
     * Holds the row's views, found once when the row is inflated and reused for each later bind of
     * that row.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView txtNum;
        public TextView txtAllnum;
        public SwitchView switchItem;
        public TextView time;
        public LinearLayout viewEdit;
        public LinearLayout viewDel;
        public ImageView imgDetele;
        public MenuLayout menuLayout;
        public View view;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtNum = (TextView) rootView.findViewById(R.id.txt_num);
            this.txtAllnum = (TextView) rootView.findViewById(R.id.txt_allnum);
            this.switchItem = (SwitchView) rootView.findViewById(R.id.switch_item);
            this.time = (TextView) rootView.findViewById(R.id.time);
            this.viewEdit = (LinearLayout) rootView.findViewById(R.id.view_edit);
            this.viewDel = (LinearLayout) rootView.findViewById(R.id.view_del);
            this.imgDetele = (ImageView) rootView.findViewById(R.id.img_detele);
            this.menuLayout = (MenuLayout) rootView.findViewById(R.id.menu_layout);
            this.view = (View) rootView.findViewById(R.id.view);

        }

    }
}
