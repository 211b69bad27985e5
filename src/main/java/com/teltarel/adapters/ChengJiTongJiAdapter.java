/*
 * Shows a ranked list of people from a list given at construction. Each row has an avatar, a name,
 * a score cut to at most four characters, and a rank. Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.ChengjitongjiBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;

import java.util.List;

public class ChengJiTongJiAdapter extends BaseAdapter {
	private List<ChengjitongjiBean.ListBean> listBean;
	private Context mContext;

	public ChengJiTongJiAdapter(List<ChengjitongjiBean.ListBean> listBean,
								Context mContext) {
		super();
		this.listBean = listBean;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Requires the list passed to the constructor to be non-null.
		return listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(  R.layout.chengjitongji_item,null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//设置用户头像
		ImageLoder.centerCropUrl(mContext, ImagerUtils.getImgPath(listBean.get(position).personPictureUrl),viewHolder.imgHead);
		viewHolder.txtName.setText(listBean.get(position).trueName);
		// Keeps only the first four characters of the score text, so "87.456" shows as "87.4" and
		// "100.0" as "100."; shorter strings show whole. The score must be non-null.
		if (listBean.get(position).score.length()>4){
			viewHolder.txtFenshu.setText(listBean.get(position).score.substring(0,4));
		}else {
			viewHolder.txtFenshu.setText(""+listBean.get(position).score);
		}

		// Concatenating with an empty string turns the rank into text for the TextView.
		viewHolder.txtMingci.setText(""+listBean.get(position).rank);
		return convertView;
	}

	public static class ViewHolder{
		public View rootView;
		public CircleImageView imgHead;
		public TextView txtName;
		public TextView txtFenshu;
		public TextView txtMingci;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			this.imgHead = (CircleImageView) rootView.findViewById(R.id.img_head);
			this.txtName = (TextView) rootView.findViewById(R.id.txt_name);
			txtFenshu = (TextView) rootView.findViewById(R.id.txt_fenshu);
			txtMingci = (TextView) rootView.findViewById(R.id.txt_mingci);
		}
	}
}
